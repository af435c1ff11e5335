/*
 * Sends form-encoded POSTs and plain GETs with Apache HttpClient, and parses name=value&...
 * response text. The static post and get build the URL from SERVERURL and return the response
 * entity only on status 200, otherwise null; postMethod and postMethodReturnString turn that
 * entity into a UTF-8 string. initHttpUtil does a whole POST against the separate url field and
 * returns the body text itself. An instance wraps one response string and parses it into a map on
 * the first getAttribute call.
 */
package com.caldanor.tools;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	public static final String HTTPCODING = "UTF-8";
	/**
	 * Base address for post and get; it starts empty and must be set before those calls.
	 */
	public static String SERVERURL = "";
	public static String url="http://server.example/app/servlet";
	public static String AUTHCODE = "";

	/**
	 * Sent as the Cookie header by post only; get and initHttpUtil do not send it.
	 */
	public static String cookie = "";
	private String rtnStringContent;
	private Map<String, String> param_map;

	public static Header[] header;

	public HttpUtils() {

	}

	public HttpUtils(String rtnStringContent) {
		this.rtnStringContent = rtnStringContent;
	}

	public static HttpEntity post(String intf, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		HttpPost request = new HttpPost(SERVERURL + "/" + intf + ".action");

		if (params != null) {
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTPCODING);
			request.setEntity(entity);

		}
		request.setHeader("Cookie", cookie);
		HttpParams httpParams = new BasicHttpParams();
		int timeoutConnection = 60000;// 设置请求超时的毫秒数，当Socket没有连接上时
		HttpConnectionParams.setConnectionTimeout(httpParams,
				timeoutConnection);
		int timeoutSocket = 60000;// 设置等待数据的毫秒数，当Socket已经连接上，但数据没抵达
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
		// 实例化DefaultHttpClient
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpEntity httpEntity = null;
		try {
			HttpResponse response = httpClient.execute(request);
			// Any status other than 200, or any exception while executing, leaves the result null.
			if (response.getStatusLine().getStatusCode() == 200) {
				httpEntity = response.getEntity();
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return httpEntity;
	}

	/**
	 * post请求
	 * 
	 * @param intf
	 * @param params
	 * @return
	 */
	public static String postMethodReturnString(String intf,
			List<NameValuePair> params) {
		String res = "";
		try {
			res = EntityUtils.toString(post(intf, params), HTTPCODING);
			Log.v(intf, res);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return res;
	}

	public static String postMethod(String intf, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		String res = "";
		try {
			res = EntityUtils.toString(post(intf, params), HTTPCODING);
			Log.d(intf, res);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return res;
	}

	public static String initHttpUtil(String intf, List<NameValuePair> params) {
		String res = "";

		try {
			// Targets url rather than SERVERURL and sends no cookie; a non-200 status or any
			// exception gives null.
			HttpPost request = new HttpPost(url + "/" + intf + ".action");
			System.out.println("url:" + url);
			if (params != null) {
				HttpEntity entity = new UrlEncodedFormEntity(params, HTTPCODING);
				request.setEntity(entity);

			}
			HttpParams httpParams = new BasicHttpParams();
			int timeoutConnection = 60000;// 设置请求超时的毫秒数，当Socket没有连接上时
			HttpConnectionParams.setConnectionTimeout(httpParams,
					timeoutConnection);
			int timeoutSocket = 60000;// 设置等待数据的毫秒数，当Socket已经连接上，但数据没抵达
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
			// 实例化DefaultHttpClient
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				res = EntityUtils.toString(response.getEntity(), HTTPCODING);
			} else {
				res = null;
			}
		} catch (Exception e) {
			res = null;
			Log.v("initHttpUtil", String.valueOf(e.getMessage()));
		}

		return res;
	}

	public static HttpEntity get(String intf) throws ClientProtocolException,
			IOException {
		// No timeouts are set here, unlike post, and intf is appended without the .action suffix.
		HttpGet request = new HttpGet(SERVERURL + "/" + intf);
		HttpEntity httpEntity = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = httpClient.execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			httpEntity = response.getEntity();
		}

		return httpEntity;
	}

	/*
	 * 获取参数
	 */
	public String getAttribute(String parameterName) {

		// The map is built once from rtnStringContent and reused by later calls.
		if (param_map == null) {
			if (this.rtnStringContent == null)
				return null;
			String params = rtnStringContent.trim();

			// Everything up to and including the 17-character "Connection: close" marker is
			// dropped, skipping a raw header block before the body.
			int nStart = params.indexOf("Connection: close");
			if (nStart != -1) {
				params = params.substring(nStart + 17, params.length());
			}

			param_map = new HashMap<String, String>();
			int nPos = params.indexOf("&");
			while (nPos >= 0 || params.equals("") == false) {
				String param;
				int nLenParams_old = params.length();

				if (nPos == -1 && params.equals("") == false) {
					param = params;
				} else {
					param = params.substring(0, nPos);
				}

				// Segments without '=' are skipped; values are URL-decoded as UTF-8, keys are not,
				// and a repeated key keeps its last value.
				int nPosSub = param.indexOf("=");
				String chParm = "";
				if (nPosSub >= 0) {
					try {
						chParm = URLDecoder.decode(
								param.substring(nPosSub + 1, param.length()),
								HTTPCODING);
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
					param_map.put(param.substring(0, nPosSub), chParm);
				}
				params = params.substring(nPos + 1, params.length());
				int nLenParams_new = params.length();

				// For the last segment nPos is -1, so substring(0) leaves params unchanged and the
				// equal length ends the loop; "a=1&b=2" yields a→1, then b→2, then stops.
				if (nLenParams_new == nLenParams_old) {
					break;
				}
				nPos = params.indexOf("&");
			}

		}

		// A missing name comes back as an empty string, indistinguishable from an empty value.
		String res = param_map.get(parameterName);
		if (res == null)
			res = "";

		return res;
	}

	/**
	 * Null until getAttribute has run once on non-null content.
	 */
	public Map<String, String> getParam_map() {
		return param_map;
	}

}
