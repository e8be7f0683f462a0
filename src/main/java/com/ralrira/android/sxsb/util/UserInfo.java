/*
 * Keeps the signed-in user's profile in static fields shared across the whole process, and builds
 * the SOAP header that authenticates web-service calls. Login state is judged from aaz500 alone.
 * soapAuthHeader reads auth and aaz500 at call time, so the setters must run before any
 * authenticated request is built.
 */
package com.ralrira.android.sxsb.util;

import com.ralrira.android.common.util.DESCryptUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.kxml2.kdom.Element;

public class UserInfo {

	private static String auth;
	private static String aaz500;
	private static String aac002;
	private static String aac003;
	private static String aac004;
	private static String aac005;
	private static String aac006;
	private static String aae005;
	private static String aae006;
	private static String aae007;
	private static String bcc001;
	private static String email;
	private static String mobile;
	private static String cityCode;
	private static String operatorId;
	/**
	 * Key passed to DESCryptUtils.encrypt when soapAuthHeader builds the token.
	 */
	private static String KEY_PWD = "changeme";
	/**
	 * True only for a non-null, non-empty aaz500; the other fields play no part.
	 */
	public static boolean isLogin() {
		return (aaz500 != null && !"".equals(aaz500));
	}
	/**
	 * Clears aaz500 only, which is enough for isLogin to report false. The other profile fields
	 * keep their values until they are overwritten.
	 */
	public static void Logout() {
		aaz500 = null;
	}
	public static String getAac002() {
		return aac002;
	}
	public static void setAac002(String aac002) {
		UserInfo.aac002 = aac002;
	}
	public static String getAac003() {
		return aac003;
	}
	public static void setAac003(String aac003) {
		UserInfo.aac003 = aac003;
	}
	public static String getAac004() {
		return aac004;
	}
	public static void setAac004(String aac004) {
		UserInfo.aac004 = aac004;
	}
	public static String getAac005() {
		return aac005;
	}
	public static void setAac005(String aac005) {
		UserInfo.aac005 = aac005;
	}
	public static String getAac006() {
		return aac006;
	}
	public static void setAac006(String aac006) {
		UserInfo.aac006 = aac006;
	}
	public static String getAae005() {
		return aae005;
	}
	public static void setAae005(String aae005) {
		UserInfo.aae005 = aae005;
	}
	public static String getAae006() {
		return aae006;
	}
	public static void setAae006(String aae006) {
		UserInfo.aae006 = aae006;
	}
	public static String getAae007() {
		return aae007;
	}
	public static void setAae007(String aae007) {
		UserInfo.aae007 = aae007;
	}
	public static String getAaz500() {
		return aaz500;
	}
	public static void setAaz500(String aaz500) {
		UserInfo.aaz500 = aaz500;
	}
	public static String getBcc001() {
		return bcc001;
	}
	public static void setBcc001(String bcc001) {
		UserInfo.bcc001 = bcc001;
	}
	public static String getEmail() {
		return email;
	}
	public static void setEmail(String email) {
		UserInfo.email = email;
	}
	public static String getMobile() {
		return mobile;
	}
	public static void setMobile(String mobile) {
		UserInfo.mobile = mobile;
	}
	public static String getCityCode() {
		return cityCode;
	}
	public static void setCityCode(String cityCode) {
		UserInfo.cityCode = cityCode;
	}
	public static String getOperatorId() {
		return operatorId;
	}
	public static void setOperatorId(String operatorId) {
		UserInfo.operatorId = operatorId;
	}
	public static String getAuth() {
		return auth;
	}
	public static void setAuth(String auth) {
		UserInfo.auth = auth;
	}
	
	/**
	 * Returns a one-element header array. Its element carries a single "token" attribute in the
	 * same namespace as the element.
	 */
	public static Element[] soapAuthHeader() {
		
    	Element[] header = new Element[1];
        header[0] = new Element().createElement("http://webservice.service.example/", "hello");
        
    	// Millisecond precision makes the plaintext differ between calls made within the same
    	// second. A new SimpleDateFormat is created per call because instances of that class are
    	// not thread-safe.
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINESE);
        String dateStr = df.format(new Date());
    	
        // The three fields are joined with semicolons in a fixed order; String.format writes a
        // null auth or aaz500 as the text "null".
        String authstr = String.format("%s;%s;%s", auth, aaz500, dateStr);
        
        String authCrypt = DESCryptUtils.encrypt(authstr, KEY_PWD);
    	
        header[0].setAttribute("http://webservice.service.example/", "token", authCrypt);
        
        return header;
    }

}
