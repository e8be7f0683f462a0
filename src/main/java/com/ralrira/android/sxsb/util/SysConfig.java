/*
 * Loads key/value settings from a bundled raw resource once, at construction, and serves them
 * through getters. Most getters fall back to a built-in default when their key is absent. The
 * Properties object is created before the resource is opened, so a failed load leaves it empty and
 * those getters return their defaults instead of failing.
 */
package com.ralrira.android.sxsb.util;

import android.content.Context;

import com.ralrira.android.sxsb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SysConfig {

	/**
	 * Holds the loaded settings; every getter reads it, and nothing changes it after construction.
	 */
	private Properties prop;
	
	public SysConfig(Context context) {
		
		InputStream is = null;
		try {
			prop = new Properties();
			is = context.getResources().openRawResource(R.raw.config);
			prop.load(is);
		} catch (IOException e) {
			// A read failure is only logged; the object stays usable and answers with defaults.
			e.printStackTrace();
		} finally {
			try {
				// is stays null if opening the resource threw, so it is checked before closing.
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
	}
	
	public String getNamespace() {
		return prop.getProperty("namespace", "http://webservice.service.example/");
	}
	
	public String getMemberUrl() {
		return prop.getProperty("member.url", "http://203.0.113.12:8000/services/member?wsdl");
	}
	
	public String getQueryUrl() {
		return prop.getProperty("query.url", "http://203.0.113.12:8000/services/query?wsdl");
	}
	
	public String getUpdateUrl() {
		return prop.getProperty("update.url", "http://203.0.113.12:8000/preview/apk/update.txt");
	}
	
	public String getUpdateUrlby() {
		return prop.getProperty("update.urlby", "Http://www.updates.example/preview/apk/update.txt");
	}
	
	public String getArticleUrl() {
		return prop.getProperty("article_url", "http://203.0.113.12:8000/webservice/articleList.action");
	}
	
	public String getCategoryUrl() {
		return prop.getProperty("category_url", "http://203.0.113.12:8000/webservice/categoryList.action");
	}
	
	public String getMsgUrl() {
		return prop.getProperty("msg_url", "http://203.0.113.12:8000/webservice/msgList.action");
	}
	
	public String getMsgViewUrl() {
		// The default is a String.format template with one %s, for the message id.
		return prop.getProperty("msg_view_url", "http://203.0.113.12:8000/webservice/msg.action?msgId=%s&siteTemplate=default");
	}
	
	public String getMsgInsertUrl() {
		return prop.getProperty("msg_insert_url", "http://203.0.113.12:8000/webservice/msgInsert.action");
	}
	
	public String getSingleArticleUrl() {
		return prop.getProperty("single_view_url", "http://203.0.113.12:8000/webservice/single.action?articleKey=%s&alias=shebao");
	}
	
	public String getArticleViewUrl() {
		// Template with two %s slots filled in order: article id first, then category id.
		return prop.getProperty("article_view_url", 
				"http://203.0.113.12:8000/webservice/article.action?articleId=%s&alias=shebao&categoryId=%s");
	}
	
	public String getShareUrl() {
		// No default here, so this getter and getVersion return null when their key is missing.
		return prop.getProperty("share_url");
	}
	
	public String getVersion() {
		return prop.getProperty("version");
	}
	
	public Integer getPageSize() {
		// Defaults to 10; a non-numeric value makes Integer.parseInt throw NumberFormatException.
		String pageSize = prop.getProperty("pageSize", "10");
		return Integer.parseInt(pageSize);
	}
	
	
}
