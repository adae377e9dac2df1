/*
 * Reads provisions from remote HTTP handlers. GetList posts a classic keyword search with paging
 * and an optional region, and returns a map with a Long under "ResultCount" and ProvisionModel
 * rows under "ResultList". GetModel posts twice to the same view handler, first for the head
 * fields and then for the paragraphs, and merges both replies into one model.
 */
package com.quanotec.data;

import com.quanotec.lib.HttpFetcher;
import com.quanotec.lib.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionProvider {
	
	/**
	 * Unlike GetModel, any JSON error here is thrown to the caller, along with network errors.
	 */
	public static Map<String, Object> GetList(String keyword, String local, String pageIndex, String pageSize) throws ClientProtocolException, IOException, JSONException {
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Keyword", keyword));
		params.add(new BasicNameValuePair("PageIndex", pageIndex));
		params.add(new BasicNameValuePair("PageSize", pageSize));
		// The list view uses -1 for no region, and in that case Local is left out of the request.
		// A null local throws NullPointerException.
		if (!local.equals("-1")) {
			params.add(new BasicNameValuePair("Local", local));
		}
		// The remaining parameters are the same for every list request.
		params.add(new BasicNameValuePair("SearchType", "Classic"));
		params.add(new BasicNameValuePair("SearchMode", "1"));
		params.add(new BasicNameValuePair("ContentType", "0"));
		params.add(new BasicNameValuePair("FirstLoad", "0"));

		String jsonData = new HttpFetcher().postJsonString("http://www.lawportal.example/Popular/Basic/DefaultSearchProcess.ashx", params);
		List<ProvisionModel> lst = new ArrayList<ProvisionModel>();
		
		JSONObject json = new JSONObject(jsonData);
		
		long ResultCount = json.getLong("ResultCount");			// 搜索结果条数
		JSONArray jsonArr = json.getJSONArray("ResultList");
		// Each row's title and number come from the highlighted fields, and LawContent becomes the
		// excerpt.
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject item = jsonArr.getJSONObject(i);
			ProvisionModel provision = new ProvisionModel();
			
			provision.setId(item.getString("LawID"));
			provision.setProvisionName(item.getString("LawTitleHighLighter"));
			provision.setProvisionNo(item.getString("LawRefNoHighLighter"));
			provision.setHighLighterContent(item.getString("LawContent"));
			
			lst.add(provision);
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ResultCount", ResultCount);
		map.put("ResultList", lst);
		
		return map;
	}
	
	/**
	 * 获取法规详细数据
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static ProvisionModel GetModel(String id) throws ClientProtocolException, IOException {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("ID", id));
		params.add(new BasicNameValuePair("Action", "GetHead"));
		
		HttpFetcher fetcher = new HttpFetcher();
		String jsonData1 = fetcher.postJsonString("http://www.lawportal.example/Popular/Basic/LawViewLoadHandler.ashx", params);
		
		ProvisionModel provision = new ProvisionModel();
		// A malformed head reply is printed and skipped rather than thrown. The fields after the
		// failing key stay unset, and the paragraphs are still fetched.
		try {
			JSONObject json = new JSONObject(jsonData1);
			
			provision.setId(json.getString("LawID")); //法规id
			provision.setProvisionName(json.getString("LawTitle")); 
			provision.setProvisionNo(json.getString("LawRefNo")); 
			provision.setBasicCategory(json.getString("LawBasicCategory")); // 法规类别
			provision.setTransactionType(json.getString("LawTransactionType"));
			provision.setIndustry(json.getString("LawIndustry"));
			provision.setStatus(json.getInt("LawStatus"));  
			provision.setStatusString(json.getString("LawStatusName")); // 法规生效状态
			// The dates are converted by Util.JsonDateToDateString before they are stored.
			provision.setIssueDate(Util.JsonDateToDateString(json.getString("IssuedDate")));  // 发文日期 
			provision.setEffectiveDate(Util.JsonDateToDateString(json.getString("EffectiveDate")));  // 生效日期
			provision.setExpirationDate(Util.JsonDateToDateString(json.getString("ExpirationDate"))); 
			provision.setAgency(json.getString("IssuingAuthority"));  // 发文机关
			provision.setRegion(json.getString("Local"));						// 法规的地区信息
			provision.setLegalEffect(json.getString("LegalEffect"));    // 法律效力
			provision.setDescription(json.getString("Description"));		// 法规描述
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The same parameter list is cleared and refilled, so the ID is added again with the
		// second Action.
		params.clear();
		params.add(new BasicNameValuePair("ID", id));
		params.add(new BasicNameValuePair("Action", "GetParagraphs"));
		String jsonText = fetcher.postJsonString("http://www.lawportal.example/Popular/Basic/LawViewLoadHandler.ashx", params);
		
		// If the paragraph reply cannot be parsed, Paragraphs stays null; network errors from
		// either request are thrown to the caller.
		try {
			JSONArray jsonArray = new JSONArray(jsonText);
			
			List<String> paragraphs = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String s = jsonArray.getJSONObject(i).getString("ParagraphContent");
				paragraphs.add(s);
			}
			
			provision.setParagraphs(paragraphs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return provision;
	}
}
