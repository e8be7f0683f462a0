/*
 * Saves the user's name and password as one "name,pwd" string, encrypted with DESCryptUtils, in
 * SharedPreferences, and findUser decrypts and splits it back. login sends a SOAP 1.0 "login"
 * request with aaz500 and passwd to the member URL from SysConfig.
 */
package com.ralrira.android.sxsb.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrira.android.common.util.DESCryptUtils;
import com.ralrira.android.sxsb.util.SysConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserServiceImpl {

	private static final String SP_SXSB = "SP_SXSB";
	private static final String RESULT_DATA = "RESULT_DATA";
	private static final String WWW_RALRIRA_COM = "CHANGEME";
	
	private Context context;
	
	public UserServiceImpl(Context context) {
		this.context = context;
	}


	public void saveUser(String userName, String pwd) {
		String ret = userName + "," + pwd;
		ret = DESCryptUtils.encrypt(ret, WWW_RALRIRA_COM);
		SharedPreferences sp = context.getSharedPreferences(SP_SXSB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(RESULT_DATA, ret);
		editor.commit();
	}
	
	public String[] findUser(){
		SharedPreferences sp = context.getSharedPreferences(SP_SXSB,
				Context.MODE_PRIVATE);
		// Returns null when nothing has been saved.
		String ret = sp.getString(RESULT_DATA, null);
		if(ret != null){
			ret = DESCryptUtils.decrypt(ret, WWW_RALRIRA_COM);
			// The limit of 2 keeps commas inside the password. For example, "A1,p,w" gives ["A1",
			// "p,w"].
			return ret.split(",", 2);
		}else {
			return null;
		}
	}


	public String login(String card, String pwd) {
		String result = null;
		try {
			SysConfig sys = new SysConfig(context);
			SoapObject rpc = new SoapObject(sys.getNamespace(), "login");
			// The card number is upper-cased before it is sent. A null card throws inside the try
			// and makes the result null.
			card = card.toUpperCase();
			rpc.addProperty("aaz500", card);
			rpc.addProperty("passwd", pwd);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(sys.getMemberUrl());
			ht.debug = true;
			// No SOAP action is sent.
			ht.call(null, envelope);

			System.out.println("response:" + envelope.getResponse().toString());
			// 取返回信息
			result = envelope.getResponse().toString();
		} catch (Exception e) {
			// Any failure, including a missing response, is only logged, and null is returned.
			Log.e("WEBSERVICE", "F" + e.getMessage());
		}

		return result;
	}

}
