/*
 * Fetches knowledge points from remote HTTP handlers and turns the JSON replies into
 * KnowledgeModel objects. GetList returns a map with a Long under "ResultCount" and the models
 * under "ResultList". With no keyword it lists popular knowledge; otherwise it runs a paged
 * search, and the reply's ResultType decides how each row is read. GetModel builds one knowledge
 * point with its related provisions and sends an extra request for each provision to get its
 * paragraphs.
 */
package com.quanotec.data;

import android.text.TextUtils;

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

public class KnowledgeProvider {
	
	/**
	 * 获取知识点列表
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Map<String, Object> GetList(String keyword, String type, String pageIndex, String pageSize) throws ClientProtocolException, IOException, JSONException {
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		HttpFetcher fetcher = new HttpFetcher();
		String jsonData = null;
		
		List<KnowledgeModel> lst = new ArrayList<KnowledgeModel>();
		long count = 0;
		
		// An empty or null keyword selects the popular list. In that case type, pageIndex and
		// pageSize are not sent, and the count is just the number of rows returned.
		if (TextUtils.isEmpty(keyword)) {
			params.add(new BasicNameValuePair("Action", "GetPopularKnowledge"));
			
			jsonData = fetcher.postJsonString("http://www.lawportal.example/Handler/PopularRecordHandler.ashx", params);
			JSONObject json = new JSONObject(jsonData);
			
			JSONArray jsonArr = json.getJSONArray("pRecord");
			count = jsonArr.length();
			
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				
				KnowledgeModel knowledge = new KnowledgeModel();
				// Popular rows get the Type "KnowledgeDefault"; search rows get the server's
				// ResultType instead.
				knowledge.setType("KnowledgeDefault");
				knowledge.setId(item.getString("SearchKeyWordID"));
				knowledge.setKnowledgePointName(item.getString("SearchKeyWord"));
				
				lst.add(knowledge);
			}
			
		} else {
			params.add(new BasicNameValuePair("Keyword", keyword));
			params.add(new BasicNameValuePair("PageIndex", pageIndex));
			params.add(new BasicNameValuePair("PageSize", pageSize));
			params.add(new BasicNameValuePair("Type", type));
			
			jsonData = fetcher.postJsonString("http://www.lawportal.example/Popular/Premium/LawKPSearchHandler.ashx", params);
			JSONObject json = new JSONObject(jsonData);
			
			// In the search branch the count comes from the reply's ResultCount, not from the
			// length of ResultList.
			count = json.getLong("ResultCount");
			JSONArray jsonArr = json.getJSONArray("ResultList");
			String resultType = json.getString("ResultType");
			
			// 结果为法规时按法规字段解析
			if (resultType.equalsIgnoreCase("Provision")) {
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject item = jsonArr.getJSONObject(i);
					KnowledgeModel knowledge = new KnowledgeModel();
					knowledge.setType(resultType);
					knowledge.setId(item.getString("LawID"));
					knowledge.setProvisionName(item.getString("LawTitleHighLighter"));
					knowledge.setProvisionNo(item.getString("LawRefNoHighLighter"));
					knowledge.setHighLighterContent(item.getString("LawContent"));
					lst.add(knowledge);
				}
			} else {
				// Any ResultType other than "Provision", compared case-insensitively, is read as
				// knowledge rows with an ID, a highlighted name and auxiliary keywords.
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject item = jsonArr.getJSONObject(i);
					KnowledgeModel knowledge = new KnowledgeModel();
					knowledge.setType(resultType);
					knowledge.setId(item.getString("ID"));
					knowledge.setKnowledgePointName(item.getString("KnowledgePointNameHighlighter"));
					// setAuxiliaryKeyword turns the semicolon-separated keywords into
					// space-separated text.
					knowledge.setAuxiliaryKeyword(item.getString("AuxiliaryKeywordHighlighter"));
					lst.add(knowledge);
				}
			}
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		// count is a long, so it is stored boxed as a Long.
		map.put("ResultCount", count);
		map.put("ResultList", lst);
		
		return map;
	}
	
	/**
	 * Network errors throw, and a JSON error is thrown as an IOException with it as the cause.
	 */
	public static KnowledgeModel GetModel(String id) throws ClientProtocolException, IOException {
		String url = "http://www.lawportal.example:8100/knowledge/KnowledgeDetail?id=" + id;
		HttpFetcher fetcher = new HttpFetcher();
		String jsonData = fetcher.getJsonString(url);
		
		KnowledgeModel knowledge = new KnowledgeModel();
		try {
			
			JSONObject json = new JSONObject(jsonData);
			
			knowledge.setId(json.getString("id"));
			knowledge.setKnowledgePointName(json.getString("title"));
			
			JSONArray versionArr = json.getJSONArray("versionlines");
			// Only the first version line is read; when there are none, DatePublished and
			// Provisions stay null.
			if (versionArr.length() > 0) {
				
				JSONObject versionItem = versionArr.getJSONObject(0);
				
				knowledge.setDatePublished(versionItem.getString("version_date"));
				
				JSONArray levelArr = versionItem.getJSONArray("levels");
				List<ProvisionModel> provisions = new ArrayList<ProvisionModel>();
				// Laws from every level go into one flat list, in level order and then in their
				// order within each level.
				for (int i = 0; i < levelArr.length(); i++) {
					JSONObject levelItem = levelArr.getJSONObject(i);
					JSONArray lawArr = levelItem.getJSONArray("laws");
					for (int j = 0; j < lawArr.length(); j++) {
						JSONObject lawItem = lawArr.getJSONObject(j);
						ProvisionModel law = new ProvisionModel();
						law.setId(lawItem.getString("id"));
						law.setProvisionName(lawItem.getString("title"));
						law.setProvisionNo(lawItem.getString("refno"));
						// Util.DateStringFormat reformats the effective date here, while
						// ProvisionProvider uses Util.JsonDateToDateString.
						law.setEffectiveDate(Util.DateStringFormat(lawItem.getString("effective_date")));
						
						String elid = lawItem.getString("elid");
						String _url = "http://www.lawportal.example:8100/knowledge/KPParagraphsDetail?elid=" + elid;
						// One more GET per law, on the same fetcher and one after another, fetches
						// that law's paragraphs, so a knowledge point with n laws costs n + 1
						// requests.
						String _jsonData = fetcher.getJsonString(_url);
						List<String> _paragraphs = new ArrayList<String>();
						JSONObject _json = new JSONObject(_jsonData);
						JSONArray _paragraphArr = _json.getJSONArray("paragraphs");
						for (int k = 0; k < _paragraphArr.length(); k++) {
							JSONObject _paragraphItem = _paragraphArr.getJSONObject(k);
							_paragraphs.add(_paragraphItem.getString("content"));
						}
						
						law.setParagraphs(_paragraphs);
						
						provisions.add(law);
					}
				}
				knowledge.setProvisions(provisions);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		
		return knowledge;
		
		
		
	}
}
