/*
 * Sends form-encoded POST requests to URLs taken from SysConfig and returns the response body as
 * text. getResult performs the request synchronously on the calling thread. It returns "" for any
 * status other than 200 and for any exception, so an empty reply and a failure look the same to
 * callers. A null pageSize becomes 10.
 */
package com.ralrira.android.sxsb.service;

import android.content.Context;

import com.ralrira.android.sxsb.util.SysConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class SiteServiceImpl {

	private Context context;

	public SiteServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Example: page 1, null pageSize and categoryId "5" post page=1, pageSize=10, categoryId=5.
	 */
	public String findArticle(int page, Integer pageSize, String categoryId) {
		if (pageSize == null) {
			pageSize = 10;
		}
		SysConfig sysConfig = new SysConfig(context);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		params.add(new BasicNameValuePair("categoryId", categoryId));
		return getResult(sysConfig.getArticleUrl(), params);
	}

	public String findCategory(String categoryId) {

		SysConfig sysConfig = new SysConfig(context);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("categoryId", categoryId));
		return getResult(sysConfig.getCategoryUrl(), params);
	}

	public String findMsg(int page, Integer pageSize) {
		if (pageSize == null) {
			pageSize = 10;
		}
		SysConfig sysConfig = new SysConfig(context);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("pageSize", pageSize + ""));
		// Messages always use category "2".
		params.add(new BasicNameValuePair("categoryId", "2"));
		return getResult(sysConfig.getMsgUrl(), params);
	}

	/**
	 * Each map entry becomes one form field, in the map's iteration order.
	 */
	public String insertMsg(Map<String, String> fields) {
		SysConfig sysConfig = new SysConfig(context);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			params.add(new BasicNameValuePair(field.getKey(), field.getValue()));
		}
		return getResult(sysConfig.getMsgInsertUrl(), params);
	}

	private String getResult(String url, List<NameValuePair> params) {
		String result = "";
		HttpPost httpPost = new HttpPost(url);
		try {
			// Fields are URL-encoded as UTF-8, and a new DefaultHttpClient is built for each
			// request.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpPost);
			// A 404, for example, leaves result as "".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
