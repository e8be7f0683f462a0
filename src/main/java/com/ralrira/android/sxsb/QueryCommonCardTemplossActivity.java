/*
 * Runs a card temporary-loss request. onCreate fills an area spinner from the "area" array of the
 * dict.plist asset. A confirmed tap on the query button shows a modal progress dialog and starts a
 * worker thread. That thread calls query with the area key at the selected position, turns the
 * returned SoapObject into a Bundle, and posts it to a Handler bound to the UI thread, which
 * cancels the progress dialog and shows one alert. query returns the service response, a
 * SoapObject holding only "code" and "message" rebuilt from a fault body, or null, and the worker
 * handles each of these three cases separately.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.service.SxsbFactory;
import com.ralrira.android.sxsb.service.UserServiceImpl;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Receives the back action from the title bar fragment through backPressed.
 */
public class QueryCommonCardTemplossActivity extends FragmentActivity 
	implements MyBarActivity.OnFragmentListener {

	private MyBarActivity fragment;
	private Spinner spinnerArea;
	private ArrayAdapter<String> adapterArea;
	private Button btnQuery;
	private SysConfig sys;
	UserServiceImpl userServiceImpl;
	/**
	 * Parallel lists built from the plist: the spinner shows areaValue and the worker reads
	 * areaKey at the same index, so both lists must keep the same order and size.
	 */
	private List<String> areaKey;
	private List<String> areaValue;
	/**
	 * Created in the confirm handler before the worker starts and cancelled by the Handler, so
	 * every message the worker sends finds it already set.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_common_card_temploss);

		sys = new SysConfig(this);
		areaKey = new ArrayList<String>();
		areaValue = new ArrayList<String>();
		userServiceImpl = SxsbFactory.getUserServiceImpl(this);
		// Each entry of the "area" array must be a Dict whose "key" and "value" are plist strings;
		// any other shape fails a cast in this loop and stops onCreate.
		Dict plist = parserPList("dict.plist");
		Array objs = plist.getConfigurationArray("area");
		for (int i = 0; i < objs.size(); i++) {
			Dict obj = (Dict)objs.get(i);
			Map<String, PListObject> p = obj.getConfigMap();
			areaKey.add(((com.longevitysoft.android.xml.plist.domain.String)p.get("key")).getValue());
			areaValue.add(((com.longevitysoft.android.xml.plist.domain.String)p.get("value")).getValue());
		}
		
		fragment = (MyBarActivity)getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
        TextView TxtTitle = (TextView)(fragment.getView().findViewById(R.id.ItemTitle));
        TxtTitle.setText(getIntent().getStringExtra("title"));
        TextView TxtBack = (TextView)(fragment.getView().findViewById(R.id.BackTitle));
        TxtBack.setText("返回");
        
        spinnerArea = (Spinner)findViewById(R.id.spinnerArea);
		adapterArea = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				areaValue.toArray(new String[areaValue.size()]));     
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinnerArea.setAdapter(adapterArea); 
		
		// Built inside onCreate, so it is bound to the main thread's looper and handleMessage runs
		// on the UI thread, where dialogs may be shown.
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				final Boolean ret = bundle.getBoolean("result");
				progressDialog.cancel();
				
		        // A false result covers two cases. One is a SOAP fault, which carries "message".
		        // The other is a null response: its message has no data, so getBoolean yields
		        // false and the generic fallback text is shown.
		        if (!ret) {
		        	String message;
		        	if(bundle.containsKey("message"))
		        		message = bundle.getString("message");
		        	else
		        		message = "未知错误";
		        	new AlertDialog.Builder(QueryCommonCardTemplossActivity.this)
		        	.setTitle("提示")
		        	.setMessage(message)
		        	.setIcon(android.R.drawable.ic_dialog_info)
		        	.setPositiveButton("确定", null)
		        	.show();
		        } else {
		        	String message;
		        	List<HashMap<String, String>> retrieveList = (List<HashMap<String, String>>)bundle.getSerializable("retrieveList");
		        	// An empty list becomes an empty map, so result is null and none of the listed
		        	// codes match; the alert then shows the "结果未知" text with an empty err.
		        	HashMap<String, String> record = retrieveList.isEmpty() ? new HashMap<String, String>() : retrieveList.get(0);
		        	String result = record.get("RESULT");
		        	String err = record.get("ERR");
		        	// A missing ERR, or the literal text "anyType{}", counts as no error detail,
		        	// so the messages below end right after the colon.
		        	if(err == null || "anyType{}".equals(err))
		        		err = "";
		        	// Only the first record decides the outcome. "anyType{}" and "99" share the
		        	// failure text, and "01" shows a fixed text without err.
		        	if("anyType{}".equals(result))
		        		message = "临时挂失失败:" + err;
		        	else if("00".equals(result))
		        		message = "挂失成功:" + err;
		        	else if("01".equals(result))
		        		message = "已经临时挂失";
		        	else if("99".equals(result))
		        		message = "临时挂失失败:" + err;
		        	else
		        		message = "结果未知:" + err;
		        	new AlertDialog.Builder(QueryCommonCardTemplossActivity.this)
		        	.setTitle("提示")
		        	.setMessage(message)
		        	.setIcon(android.R.drawable.ic_dialog_info)
		        	.setPositiveButton("确定", null)
		        	.show();
		        }
			}
		};
		
		final Runnable runnable = new Runnable() {
		    @Override
		    public void run() {
				// 此处实现异步的连接WebService动作
		    	Message msg = new Message();
		    	
		    	Bundle bundle = new Bundle();
		    	// ArrayAdapter item ids equal positions, so the selected id indexes areaKey
		    	// directly; the spinner is read here on the worker thread.
		    	SoapObject soapObject = 
		    			query(areaKey.get((int)spinnerArea.getSelectedItemId()));
		    	
		   		if (soapObject != null) {
		   			// Having both keys marks the fault object that query builds from a SOAP fault
		   			// body.
		   			if (soapObject.hasProperty("message") && soapObject.hasProperty("code")) {
		                bundle.putBoolean("result", false);
		                bundle.putString("code", soapObject.getPropertyAsString("code"));
		                bundle.putString("message", soapObject.getPropertyAsString("message"));
		                msg.setData(bundle);
		   	        } else {
		                Integer totalNum = 0;
		                try {
		                	// A missing or non-numeric totalNum leaves totalNum at 0 and puts no
		                	// "totalNum" key in the bundle.
		                	totalNum = Integer.parseInt(soapObject.getPropertyAsString("totalNum"));
		                	bundle.putInt("totalNum", totalNum);
		                } catch (Exception e) {
		                	
		                }
		                
		                Map<String, String> structsMap = new LinkedHashMap<String, String>();
		                // Without structsEntities, or at an entry of another shape, the columns read so far are kept.
		                try {
		                SoapObject structsEntities = (SoapObject)soapObject.getProperty("structsEntities");
		                for(int i = 0, l = structsEntities.getPropertyCount(); i < l; i++) {
		                	SoapObject structsEntity = (SoapObject)structsEntities.getProperty(i);
		                	// Maps each entry's key to the "label" primitive inside its "value"
		                	// object, in arrival order.
		                	structsMap.put(structsEntity.getPropertyAsString("key"), 
		                			((SoapObject)structsEntity.getProperty("value")).getPrimitivePropertyAsString("label"));
		                }
		                } catch (Exception e) {
		                }
		                
		                List<HashMap<String, String>> retrieveList = new ArrayList<HashMap<String, String>>();
		                Log.i("QUERY", "soapObject count: " + soapObject.getPropertyCount());
		   	   	        // Every top-level property is tried. Any property that is not a SoapObject
		   	   	        // with a "results" child throws and is skipped, so the list may end up
		   	   	        // empty.
		   	   	        for(int i=0, l = soapObject.getPropertyCount(); i<l; i++) {
		   	        		try {       			
		   		        		SoapObject entity = (SoapObject)soapObject.getProperty(i);
		   		        		SoapObject result = (SoapObject)entity.getProperty("results");
		   		        		Log.i("QUERY", "result info: " + result);
		   		        		
		   		        		HashMap <String, String>retrieveMap = new HashMap<String, String>();
		   		        		for (int j=0, jl=result.getPropertyCount(); j<jl; j++) {
		   		        			SoapObject info = (SoapObject)result.getProperty(j);
		   		        			// Each results row becomes one key-to-value map without the
		   		        			// TOTALNUM pair; a later duplicate key overwrites an earlier
		   		        			// one.
		   		        			if(!"TOTALNUM".equals(info.getPropertyAsString("key")))
		   		        				retrieveMap.put(info.getPropertyAsString("key"),
		   		        						info.getPropertyAsString("value"));
		   		        		}
		   		        		
		   		      			retrieveList.add(retrieveMap);
		   	        		} catch (Exception e) {
		   	        			
		   	        		}
		   	        	}
		   	   	        
		                bundle.putBoolean("result", true);
		                bundle.putSerializable("structsMap", (Serializable)structsMap);
		                bundle.putSerializable("retrieveList", (Serializable)retrieveList);
		                msg.setData(bundle);
		   	        }
		   		} else {
		            // On this path msg gets no data, and the handler falls back to its default
		            // message.
		            bundle.putBoolean("result", false);
		   		}
		    	
		    	handler.sendMessage(msg);
		    }
		};

		btnQuery = (Button)findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(QueryCommonCardTemplossActivity.this);
				alert.setTitle("提示")
				.setMessage("确定要挂失吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								//先显示等待框
								
								progressDialog = new ProgressDialog(QueryCommonCardTemplossActivity.this); 
		   
								progressDialog.setMessage("正在提交，请稍候..."); 
								progressDialog.setIndeterminate(true); 
								progressDialog.setCancelable(false); 
								progressDialog.show();
								
								// One worker runs per confirmation. The progress dialog is not
								// cancelable, so the screen stays blocked until the Handler
								// cancels it.
								new Thread(runnable).start();
							}
						}).setNegativeButton("取消", null)
						.show();
			}
		});

	}
	
	/**
	 * Sends a common_card_temploss2 call to sys.getQueryUrl() with the area code, the UserInfo
	 * fields and the second element of findUser(), using a SOAP 1.0 envelope with
	 * UserInfo.soapAuthHeader() as its header. The network call blocks, so it runs on the worker
	 * thread.
	 */
	public SoapObject query(String aab301) {
		SoapObject soapObject = null;
		HttpTransportSE ht = null;
		
		
		
		try {
			SoapObject rpc = new SoapObject(sys.getNamespace(),
					"common_card_temploss2");			
			String[] user = userServiceImpl.findUser();
			rpc.addProperty("aab301", aab301);
			// Concatenating with "" turns the UserInfo values into strings, so a null is sent as
			// the text "null".
			rpc.addProperty("aaz500", "" + UserInfo.getAaz500());
			rpc.addProperty("userpw", user[1]);
			rpc.addProperty("aac002", UserInfo.getAac002() + "");
			rpc.addProperty("aac003", UserInfo.getAac003() + "");
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);

			envelope.headerOut = UserInfo.soapAuthHeader();
			
			
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);
			ht = new HttpTransportSE(sys.getQueryUrl());
			// debug keeps the raw reply in responseDump, and the fault parsing below reads that
			// dump.
			ht.debug = true;
			ht.call(null, envelope);
			System.out.println("response:" + envelope.getResponse().toString());
			soapObject = (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			// Any failure lands here, including a SOAP fault or a response that is not a
			// SoapObject.
			Log.i("SOAP", "SOAP:" + (ht == null ? null : ht.responseDump));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				org.w3c.dom.Document document = db.parse(new ByteArrayInputStream(ht.responseDump.getBytes("UTF-8")));
				org.w3c.dom.Element root = document.getDocumentElement();
		        // Takes the first child of the root's first child as the fault, then the first
		        // child of its detail element; this fails if whitespace text nodes sit between the
		        // elements.
		        org.w3c.dom.Element fault = (org.w3c.dom.Element)root.getChildNodes().item(0).getChildNodes().item(0);
		        org.w3c.dom.Element faultInfo = (org.w3c.dom.Element)fault.getElementsByTagName("detail").item(0).getChildNodes().item(0);
		        String message = faultInfo.getElementsByTagName("message").item(0).getTextContent(); 
		        String code = faultInfo.getElementsByTagName("code").item(0).getTextContent();
		        soapObject = new SoapObject();
		        soapObject.addProperty("code", code);
		        soapObject.addProperty("message", message);
			} catch(Exception e2) {
				// If ht is null, the dump is missing, or the XML has another layout, the method
				// returns null and the worker reports the generic failure.
				soapObject = null;
			}
		}

		return soapObject;
	}
	
	/**
	 * Parses an asset plist and returns its root as a Dict. Parse exceptions are only printed, and
	 * a root that is not a Dict fails the cast.
	 */
	public Dict parserPList(String file) {
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		try {
			parser.parse(getAssets().open(file));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		return (Dict)actualPList.getRootElement();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no options menu.
		return false;
	}

	@Override
	public void backPressed() {
		this.onBackPressed();
	}
}
