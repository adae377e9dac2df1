/*
 * Wraps a single Apache HttpClient that the constructor configures once, with 10-second connect
 * and read timeouts and, when the http.proxyHost system property is set, a default proxy. Both
 * request methods reuse that client and return the whole response body as a string, whatever the
 * status code. The POST sends its pairs as a UTF-8 form body, while the GET sends only the URL.
 */
package com.quanotec.lib;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpFetcher {
	/**
	 * Shared by both request methods and set once by the constructor.
	 */
	HttpClient client = null;
	
	public HttpFetcher() {
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时时间
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// 设置socket超时时间
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// The standard proxy settings, when given, route every request through that host.
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null) {
			// Integer.getInteger reads the http.proxyPort system property and falls back to 80
			// when it is absent or not a number.
			ConnRouteParams.setDefaultProxy(httpParameters, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		}
		client = new DefaultHttpClient(httpParameters);		
	}
	
	public String postJsonString(String url, List<BasicNameValuePair> keyValuePairs)
			throws ClientProtocolException, IOException
	{
		
		// Encodes the pairs as application/x-www-form-urlencoded. For example, [a=1, b=x y]
		// becomes the body a=1&b=x+y.
		HttpEntity entity = new UrlEncodedFormEntity(keyValuePairs, "UTF-8");
		
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setEntity(entity);
		
		HttpResponse response = client.execute(httpRequest);
		// EntityUtils.toString uses the charset from the response's Content-Type and reads the
		// entity to its end, which consumes it. A response with no entity makes it throw
		// IllegalArgumentException.
		return EntityUtils.toString(response.getEntity());
	}
	
	public String getJsonString (String url) throws ClientProtocolException, IOException {
		HttpGet getRequest = new HttpGet(url);
		HttpResponse response = client.execute(getRequest);
		return EntityUtils.toString(response.getEntity());
	}
}
