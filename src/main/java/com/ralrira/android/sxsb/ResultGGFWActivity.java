package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrira.android.sxsb.common.LocalStore;
import com.ralrira.android.sxsb.common.SessionManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResultGGFWActivity extends FragmentActivity implements
		BackListener {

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
	LocalStore dbHelper;
	private String personId;
	String organArea;
	private String organName;
	String wdType;

	private String serviceMethod = "organ_info_byarea_page";
	private String organMethod = "organ_info";

	ProgressDialog progressDialog;

	Integer curPage;

	final void logInfo(String tag, String text) {
		if (AppConfig.debug && text != null && !"".equals(text)) {
			Log.i(tag, text);
		}
	}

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

	final b.a.a.h sendRequest() {
       
		b.a.b.a_2 ht = null;
		b.a.a.h rpc;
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
				rpc = new b.a.a.h(
						dbHelper.getNamespace(), this.serviceMethod);
				rpc.b("curPage", curPage);
				rpc.b("pageSize", dbHelper.getPageSize());
				rpc.b("organArea", organArea);
				rpc.b("organ_name", organNameEdit.getText().toString());
				if (this.serviceMethod.equals("organ_info_ydwd")) {
					rpc.b("wdType", wdType);
				}
			}
	

			b.a.a.j envelope = new b.a.a.j(100);
			envelope.d = SessionManager.getToken();
			envelope.b_3 = rpc;
			envelope.p = false;
			envelope.a(rpc);

			ht = new b.a.b.a_2(dbHelper.getSecureUrl());
			ht.d = true;

			ht.a(null, envelope);
		
			rpc = (b.a.a.h) envelope.a();
			logInfo("DATA","response:" + rpc.toString());
			logInfo("DATA",rpc.f("totalNum"));
			
			logInfo("DATA","======================in=============================");
			logInfo("DATA",ht.e);
			logInfo("DATA","======================in=end============================");
			logInfo("DATA",envelope.a.toString());
			logInfo("DATA","=====================out==============================");
			logInfo("DATA",envelope.a().toString());
		
		
		} catch (Exception e) {
			logError("SOAP_TEST", "========= Request start =========");
			logError("SOAP_TEST", e.toString());
			logError("SOAP_TEST", String.valueOf(e.getMessage()));

			rpc = null;
			if (progressDialog.isShowing()) {
				progressDialog.cancel();            
			}
			
			if (ht != null) {

				logError("SOAP_TEST", ht.e);
				logError("SOAP_TEST", "========== Request end ==========");
				logError("SOAP_TEST", "========= Response start ========");
				logError("SOAP_TEST", ht.f == null ? "":ht.f);
				logError("SOAP_TEST", "========== Response end =========");

				logError("SOAP_TEST", ht.f == null ? "":ht.f);
				logError("SOAP_TEST", "========== Response end =========");
				String code = null;
				String message = null;
				if (ht.f == null) {

				} else {
					// Turn the SOAP fault in the raw response into a code/message result
					DocumentBuilderFactory factory = null;
					DocumentBuilder builder = null;
					Document doc = null;
					Element rootElement;
					try {
						factory = DocumentBuilderFactory.newInstance();
						builder = factory.newDocumentBuilder();
						doc = builder.parse(new ByteArrayInputStream(ht.f
								.getBytes("UTF-8")));
						rootElement = doc.getDocumentElement();
						try {
							Element elem = (Element) rootElement
									.getChildNodes().item(0).getChildNodes()
									.item(0);
							NodeList list = ((Element) elem
									.getElementsByTagName("detail").item(0))
									.getChildNodes();
							elem = (Element) list.item(0);
							message = ((Element) (elem
									.getElementsByTagName("message").item(0)))
									.getTextContent();
							code = ((Element) (elem
									.getElementsByTagName("code").item(0)))
									.getTextContent();

						} catch (Exception e1) {
							Element rpc1 = (Element) rootElement
									.getChildNodes().item(0).getChildNodes()
									.item(0);
							code = ((Element) (rpc1
									.getElementsByTagName("faultcode").item(0)))
									.getTextContent();
							message = ((Element) (rpc1
									.getElementsByTagName("faultstring").item(0)))
									.getTextContent();
							if ("认证失败".equals(message)) {
								SessionManager.logout();
								message += ",请重新登录!";
							}
						}
						rpc = new b.a.a.h();
						rpc.b("code", code);
						rpc.b("message", message);

					} catch (Exception e1) {
						rpc = null;
					}
				}
			}
		}
		return rpc;
	}

	private b.a.a.h buildAreaRequest(String organType,String organArea) {
		b.a.a.h rpc;
		rpc = new b.a.a.h(dbHelper.getNamespace(),
				"organ_info_byarea_page");
		rpc.b("curPage", curPage);
		rpc.b("pageSize", dbHelper.getPageSize());

		rpc.b("organType", organType);
		rpc.b("organArea", organArea);
		rpc.b("organAddress", "");
		rpc.b("organLevel", "");
		rpc.b("organName", organNameEdit.getText().toString());
		return rpc;
	}

	public com.a.a.b.a.a.d loadPlist(String plistFile) {
		com.a.a.b.a.e parser = new com.a.a.b.a.e();
		parser.a(new com.a.a.b.a.b_2());
		try {
			parser.a(this.getAssets().open(plistFile));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		com.a.a.b.a.a.d rd = (com.a.a.b.a.a.d) ((com.a.a.b.a.b_2) parser.a()).a().a();
		return rd;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggfw_list_result);
		dbHelper = new LocalStore(this.getBaseContext());
		title = this.getIntent().getStringExtra("title");
		titleBarFragment = (MyBarActivity) this.getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) titleBarFragment.getView().findViewById(R.id.ItemTitle))
				.setText(title);
		((TextView) titleBarFragment.getView().findViewById(R.id.BackTitle))
				.setText("关闭");

		com.a.a.b.a.a.d rd = loadPlist("dict.plist");
		dictMap = ((com.a.a.b.a.a.d) rd.a("dict")).a();

		params = (Map) this.getIntent().getSerializableExtra("params");
		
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
		
		
		organNameEdit = (EditText) findViewById(R.id.editOrganname);

		if (organName != null && !"".equals(organName)) {
			organNameEdit.setText(organName.toCharArray(), 0, organName.length());
		}
		
	
		searchButton = (Button) this.findViewById(R.id.Buttonfjwd);
		searchButton
				.setOnClickListener(new SearchClickListener(this, requestTask));
	
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		
		progressDialog.show();
		
		
		new Thread(requestTask).start();
		
		moreButton.setOnClickListener(new MoreClickListener(this,requestTask));

	}

	
}
