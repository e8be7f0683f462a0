/*
 * Shows paged results of a SOAP organ query. onCreate reads title, sid, params and curPage from
 * the intent, derives serviceMethod from sid, shows a progress dialog and starts ResultRequestTask
 * on a new thread; the task is built with a ResultLoader, which turns a reply into one button per
 * record under listLayout. sendRequest builds and posts one page request, and on a SOAP fault it
 * returns a reply carrying only code and message. curPage, progressDialog, organArea and wdType
 * are shared by the activity, its listeners and the loader. MoreClickListener advances curPage and
 * reruns the same task.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.NodeList;

public class ResultGGFWActivity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {

	/**
	 * With this constant false, logError writes nothing; logInfo is gated separately by
	 * BuildConfig.DEBUG.
	 */
	private final static Boolean debug = false;
	
	private MyBarActivity titleBarFragment;

	private Map dictMap;
	
	LinearLayout listLayout;
	LinearLayout moreLayout;

	private Button searchButton;

	private Button moreButton;

	private EditText organNameEdit;

	private Map params;
	private Map resultCache = new HashMap();

	String serviceId;
	String title;
	SysConfig sysConfig;
	private String personId;
	String organArea;
	private String organName;
	String wdType;

	/**
	 * This is the default method. onCreate replaces it for two service ids, and sendRequest uses
	 * it only when sid maps to no organ type.
	 */
	private String serviceMethod = "organ_info_byarea_page";
	private String organMethod = "organ_info";

	ProgressDialog progressDialog;

	Integer curPage;

	/**
	 * Logs only in debug builds and drops null or empty text, so absent response fields can be
	 * passed straight in.
	 */
	final void logInfo(String tag, String text) {
		if (BuildConfig.DEBUG && text != null && !"".equals(text)) {
			Log.i(tag, text);
		}
	}

	/**
	 * Shown when gs_dt_ydfw_info arrives without a wdtype parameter. onCreate still starts the
	 * request thread afterwards.
	 */
	private void showTypeRequiredDialog() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("必须选择网点类型!")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new TypeRequiredDialogListener(this))
				.show();
	}

	private void logError(String tag, String text) {
		if (debug) {
			Log.e(tag, String.valueOf(text));
		}
	}

	/**
	 * Builds one page request, posts it to the query URL with the user's auth header and returns
	 * the response body. gs_dt_yy_info, gs_dt_yd_info, gs_dt_jszk_info and gs_dt_sbzh_info become
	 * organ types yy, yd, jszk and sbzh and go through buildAreaRequest. Any other sid uses
	 * serviceMethod with organ_name, adding wdType when the method is organ_info_ydwd. For
	 * example, sid gs_dt_ydfw_info maps to no organ type and uses organ_info_ydwd. The method
	 * returns null when the call fails without a parseable raw response.
	 */
	final SoapObject sendRequest() {
       
		HttpTransportSE ht = null;
		SoapObject rpc;
		try {
		

			String organType = "";
			if ("gs_dt_yy_info".equals(serviceId)) {
				organType = "yy";
			} else if ("gs_dt_yd_info".equals(serviceId)) {
				organType = "yd";
			} else if ("gs_dt_jszk_info".equals(serviceId)) {
				organType = "jszk";
			} else if ("gs_dt_sbzh_info".equals(serviceId)) {
				organType = "sbzh";
			}
			
			String organArea = this.organArea;
			
			logInfo("DATA","=sid=================================================="+serviceId);
			if (!"".equals(organType)) {
				rpc = buildAreaRequest(organType,organArea);
			} else {
				rpc = new SoapObject(
						sysConfig.getNamespace(), this.serviceMethod);
				rpc.addProperty("curPage", curPage);
				rpc.addProperty("pageSize", sysConfig.getPageSize());
				rpc.addProperty("organArea", organArea);
				rpc.addProperty("organ_name", organNameEdit.getText().toString());
				if (this.serviceMethod.equals("organ_info_ydwd")) {
					rpc.addProperty("wdType", wdType);
				}
			}
	

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);

			ht = new HttpTransportSE(sysConfig.getQueryUrl());
			// This must stay true: ksoap2 keeps requestDump and responseDump only in debug mode,
			// and the fault handling below parses responseDump.
			ht.debug = true;

			ht.call(null, envelope);
		
			rpc = (SoapObject) envelope.getResponse();
			logInfo("DATA","response:" + rpc.toString());
			logInfo("DATA",rpc.getPropertySafelyAsString("totalNum"));
			
			logInfo("DATA","======================in=============================");
			logInfo("DATA",ht.requestDump);
			logInfo("DATA","======================in=end============================");
			logInfo("DATA",envelope.bodyIn.toString());
			logInfo("DATA","=====================out==============================");
			logInfo("DATA",envelope.getResponse().toString());
		
		
		} catch (Exception e) {
			logError("SOAP_TEST", "========= Request start =========");
			logError("SOAP_TEST", e.toString());
			logError("SOAP_TEST", String.valueOf(e.getMessage()));

			rpc = null;
			// onCreate creates progressDialog before any request thread starts, so it is not null
			// here; it is cancelled only if still showing.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();            
			}
			
			if (ht != null) {

				logError("SOAP_TEST", ht.requestDump);
				logError("SOAP_TEST", "========== Request end ==========");
				logError("SOAP_TEST", "========= Response start ========");
				logError("SOAP_TEST", ht.responseDump == null ? "":ht.responseDump);
				logError("SOAP_TEST", "========== Response end =========");

				logError("SOAP_TEST", ht.responseDump == null ? "":ht.responseDump);
				logError("SOAP_TEST", "========== Response end =========");
				String code = null;
				String message = null;
				if (ht.responseDump == null) {

				} else {
					// Turn the SOAP fault in the raw response into a code/message result
					DocumentBuilderFactory factory = null;
					DocumentBuilder builder = null;
					Document doc = null;
					Element rootElement;
					try {
						factory = DocumentBuilderFactory.newInstance();
						builder = factory.newDocumentBuilder();
						doc = builder.parse(new ByteArrayInputStream(ht.responseDump
								.getBytes("UTF-8")));
						rootElement = doc.getDocumentElement();
						try {
							// The first child of the root's first child is taken as the fault
							// element; when there is no whitespace between tags, this is the
							// Body's first entry. The first attempt reads message and code from
							// the first child of its detail element.
							Element elem = (Element) rootElement
									.getChildNodes().item(0).getChildNodes()
									.item(0);
							NodeList list = elem
									.getElementsByTagName("detail").item(0)
									.getChildNodes();
							elem = (Element) list.item(0);
							message = elem
									.getElementsByTagName("message").item(0)
									.getTextContent();
							code = elem
									.getElementsByTagName("code").item(0)
									.getTextContent();

						} catch (Exception e1) {
							// This is the fallback when that detail layout is absent: it reads the
							// standard faultcode and faultstring.
							Element fault = (Element) rootElement
									.getChildNodes().item(0).getChildNodes()
									.item(0);
							code = fault
									.getElementsByTagName("faultcode").item(0)
									.getTextContent();
							message = fault
									.getElementsByTagName("faultstring").item(0)
									.getTextContent();
							// One fixed fault string also logs the user out and gets a re-login
							// prompt appended to the message.
							if ("认证失败".equals(message)) {
								UserInfo.Logout();
								message += ",请重新登录!";
							}
						}
						// Building a plain SoapObject with code and message lets the caller show
						// the fault instead of receiving null. If the fallback lookup also throws,
						// the outer catch sets rpc to null.
						rpc = new SoapObject();
						rpc.addProperty("code", code);
						rpc.addProperty("message", message);

					} catch (Exception e1) {
						rpc = null;
					}
				}
			}
		}
		return rpc;
	}

	/**
	 * Builds organ_info_byarea_page for a typed sid. Unlike the generic branch, it sends the name
	 * as organName and always sends empty organAddress and organLevel.
	 */
	private SoapObject buildAreaRequest(String organType,String organArea) {
		SoapObject rpc;
		rpc = new SoapObject(sysConfig.getNamespace(),
				"organ_info_byarea_page");
		rpc.addProperty("curPage", curPage);
		rpc.addProperty("pageSize", sysConfig.getPageSize());

		rpc.addProperty("organType", organType);
		rpc.addProperty("organArea", organArea);
		rpc.addProperty("organAddress", "");
		rpc.addProperty("organLevel", "");
		rpc.addProperty("organName", organNameEdit.getText().toString());
		return rpc;
	}

	/**
	 * Works like the plist reader of the query screens: errors are printed, and the handler's root
	 * is cast to Dict regardless.
	 */
	public Dict loadPlist(String plistFile) {
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		try {
			parser.parse(this.getAssets().open(plistFile));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggfw_list_result);
		sysConfig = new SysConfig(this.getBaseContext());
		title = this.getIntent().getStringExtra("title");
		titleBarFragment = (MyBarActivity) this.getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) titleBarFragment.getView().findViewById(R.id.ItemTitle))
				.setText(title);
		((TextView) titleBarFragment.getView().findViewById(R.id.BackTitle))
				.setText("关闭");

		Dict rd = loadPlist("dict.plist");
		dictMap = ((Dict) rd.getConfigurationObject("dict")).getConfigMap();

		// params must be present in the intent, because every lookup below calls containsKey on
		// it.
		params = (Map) this.getIntent().getSerializableExtra("params");
		
		// Absent keys leave organArea and personId empty, while wdType and organName stay null.
		organArea="";
		personId = "";
		if (params.containsKey("aaz500")) {
			personId = (String) params.get("aaz500");
		}

		if (params.containsKey("wdtype")) {
			wdType = (String) params.get("wdtype");
		}

		logInfo("DATA","===AAZ500================="+personId);
		

		if  (params.containsKey("aab301")) {
			organArea = (String) params.get("aab301");
		}
		
		
		
		
		if (params.containsKey("organName")) {
			organName = (String) params.get("organName");
		}

		listLayout = (LinearLayout) findViewById(R.id.list);
		moreLayout = (LinearLayout) findViewById(R.id.listMore);
		serviceId = this.getIntent().getStringExtra("sid");
		// gs_dt_ydfw_info gets organ_info_ydwd and needs a non-empty wdtype, gs_dt_zzjf_info gets
		// organ_info_zzjfwd, and other ids keep the default method.
		if ("gs_dt_ydfw_info".equals(serviceId)) {
			this.serviceMethod = "organ_info_ydwd";
			if (wdType == null || "".equals(wdType)) {
				showTypeRequiredDialog();
			}
		} else if ("gs_dt_zzjf_info".equals(serviceId)) {
			this.serviceMethod = "organ_info_zzjfwd";
		}

		if (params.containsKey("bcc001")) {
			String bcc001 = (String) params.get("bcc001");
		}
		curPage = this.getIntent().getIntExtra("curPage", 1);
		
		moreButton = (Button) findViewById(R.id.btnMore);
	    
		ResultLoader loader = new ResultLoader(this);
		ResultRequestTask requestTask = new ResultRequestTask(this,loader);
		
		
		// This is looked up before the request thread starts, because sendRequest reads the name
		// filter from it.
		organNameEdit = (EditText) findViewById(R.id.editOrganname);

		if (organName != null && !"".equals(organName)) {
			organNameEdit.setText(organName.toCharArray(), 0, organName.length());
		}
		
	
		searchButton = (Button) this.findViewById(R.id.Buttonfjwd);
		searchButton
				.setOnClickListener(new SearchClickListener(this, requestTask));
	
		// The dialog must exist before the first request thread starts, because sendRequest may
		// cancel it on failure. It is not cancelable, so the user waits for the request to finish.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		
		progressDialog.show();
		
		
		// The first page loads off the main thread, because the SOAP call blocks.
		new Thread(requestTask).start();
		
		// The More button reuses the same task that is already loading page one.
		moreButton.setOnClickListener(new MoreClickListener(this,requestTask));

	}

	
	/** 一页网点：每个网点一行（名称、地址、电话），点一行在地图上看它；还有下一页时显示“更多”。 */
	static class ResultLoader extends OrganHandler {

		private final ResultGGFWActivity host;

		ResultLoader(ResultGGFWActivity host) {
			super(host);
			this.host = host;
		}

		@Override
		ProgressDialog progress() {
			return host.progressDialog;
		}

		/**
		 * Builds column labels from the reply's structsEntities in reply order, then adds one
		 * left-aligned button per record with one label-and-value line per column. Values that are
		 * null, "null" or "undefined" print as empty, so a record without a column still shows
		 * that label. Rows are appended to listLayout, so each further page lands below the
		 * earlier ones.
		 */
		@Override
		void showRecords(List<HashMap<String, String>> records, SoapObject reply) {
			Map<String, String> labels = new LinkedHashMap<String, String>();
			SoapObject structs = (SoapObject) reply.getProperty("structsEntities");
			for (int i = 0; i < structs.getPropertyCount(); i++) {
				SoapObject e = (SoapObject) structs.getProperty(i);
				labels.put(e.getPropertyAsString("key"), ((SoapObject) e.getProperty("value")).getPrimitivePropertyAsString("label"));
			}
			for (final HashMap<String, String> organ : records) {
				String content = "";
				for (Map.Entry<String, String> label : labels.entrySet()) {
					String value = organ.get(label.getKey());
					if (value == null || "null".equals(value) || "undefined".equals(value)) {
						value = "";
					}
					content = content + label.getValue() + "：" + value + "\n";
				}
				Button row = new Button(host);
				row.setBackgroundResource(R.drawable.menu_item);
				row.setPadding(15, 8, 15, 8);
				row.setTextSize(16);
				row.setGravity(Gravity.LEFT);
				row.setText(content.trim());
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens GGFWLocationinfosActivity with this record as par, plus the
						// current area, wdtype, title and sid.
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("par", organ);
						params.put("aab301", host.organArea);
						params.put("wdtype", host.wdType);
						Intent intent = new Intent(host, GGFWLocationinfosActivity.class);
						intent.putExtra("title", host.title);
						intent.putExtra("sid", host.serviceId);
						intent.putExtra("params", params);
						host.startActivity(intent);
					}
				});
				host.listLayout.addView(row);
			}
			// A missing or non-numeric totalNum counts as 0 and hides More. Example: with 25
			// records and page size 10, page 2 shows More (25 > 20) and page 3 hides it (25 > 30
			// is false).
			int totalNum = 0;
			try {
				totalNum = Integer.parseInt(reply.getPropertyAsString("totalNum"));
			} catch (Exception e) {
			}
			host.moreLayout.setVisibility(totalNum > host.curPage * host.sysConfig.getPageSize() ? View.VISIBLE : View.GONE);
		}
	}

	/** 更多：查下一页，接在列表后面。 */
	static class MoreClickListener implements View.OnClickListener {

		private final ResultGGFWActivity host;
		private final Runnable task;

		MoreClickListener(ResultGGFWActivity host, Runnable task) {
			this.host = host;
			this.task = task;
		}

		/**
		 * curPage is advanced before the task runs, so the request asks for the next page. Each
		 * click shows the dialog again and starts a new thread with the shared task.
		 */
		@Override
		public void onClick(View v) {
			host.curPage++;
			host.progressDialog.show();
			new Thread(task).start();
		}
	}
}
