/*
 * Lets the user pick an area and a category, each read from the dict.plist asset, and sends them
 * with the user's bcc001 in a common_card_reg1 SOAP query. onCreate parses the plist into parallel
 * key and label lists; the spinners show the labels, and the chosen position selects the key. The
 * button shows a blocking progress dialog and starts a thread that calls query. That thread turns
 * the reply into a Bundle and passes it to a Handler, which closes the dialog and shows the
 * outcome. query returns the response object, a code/message object built from a SOAP fault, or
 * null.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QueryCommonCardReg1Activity extends FragmentActivity implements
		MyBarActivity.OnFragmentListener {
	private MyBarActivity fragment;
	private ProgressDialog progressDialog;
	
	private SysConfig sys;

	/**
	 * These are parallel lists: the key at index i belongs to the label at index i, so both must
	 * be filled in the same order.
	 */
	private List<String> area_key, area_value;
	private List<String> aae140_key, aae140_value;
	private Spinner spinnerArea, spinnerAae140;
	private ArrayAdapter<String> adapterArea, adapterAae140;
	private Button btnQuery;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_query_common_card_reg1);
		
		sys = new SysConfig(this);
		
		fragment = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		
		View fragView = fragment.getView();
		TextView itemTitle = (TextView) fragView.findViewById(R.id.ItemTitle);
		itemTitle.setText(this.getIntent().getStringExtra("title"));

		TextView backTitle = (TextView) fragView.findViewById(R.id.BackTitle);
		backTitle.setText("返回");

		area_key = new ArrayList<String>();
		area_value = new ArrayList<String>();

		aae140_key = new ArrayList<String>();
		aae140_value = new ArrayList<String>();

		// Each entry of the "area" and "aae140" arrays is a dict with "key" and "value" strings;
		// an entry without one of them throws in the loops below.
		Dict root = parserPList("dict.plist");
		Array areas = root.getConfigurationArray("area");
		for (int i = 0; i < areas.size(); i++) {
			Dict obj = (Dict) areas.get(i);
			Map<String, PListObject> p = obj.getConfigMap();
			area_key.add(((com.longevitysoft.android.xml.plist.domain.String) p
					.get("key")).getValue());
			area_value.add(((com.longevitysoft.android.xml.plist.domain.String) p
					.get("value")).getValue());
		}

		Array classes = root.getConfigurationArray("aae140");
		for (int i = 0; i < classes.size(); i++) {
			Dict obj = (Dict) classes.get(i);
			Map<String, PListObject> p = obj.getConfigMap();
			aae140_key.add(((com.longevitysoft.android.xml.plist.domain.String) p
					.get("key")).getValue());
			aae140_value.add(((com.longevitysoft.android.xml.plist.domain.String) p
					.get("value")).getValue());
		}

		spinnerArea = (Spinner) findViewById(R.id.spinnerArea);
		// The spinner shows labels only; keys are looked up by position when a query runs.
		adapterArea = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				area_value.toArray(new String[area_value.size()]));
		adapterArea
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArea.setAdapter(adapterArea);

		spinnerAae140 = (Spinner) findViewById(R.id.spinnerClass);
		adapterAae140 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				aae140_value.toArray(new String[aae140_value.size()]));
		adapterAae140
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAae140.setAdapter(adapterAae140);

		// Runs on the UI thread. It always closes the progress dialog, then shows the failure or the
		// records of the reply, one "caption：value" line per column.
		final Handler handler = new Handler() {
			@Override
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				// A missing "result" reads as false, so an empty Bundle counts as a failure.
				Boolean isQueryOk = bundle.getBoolean("result");

				// The dialog is closed before either outcome, so the one shown in onClick never
				// stays up after a reply.
				progressDialog.cancel();

				if (!isQueryOk) {
					// 查询失败
					String message;

					// The null-response path sets no message, so it falls back to the default
					// text.
					if (bundle.containsKey("message"))
						message = bundle.getString("message");
					else
						message = "未知结果";
					new AlertDialog.Builder(QueryCommonCardReg1Activity.this)
							.setTitle("提示").setMessage(message)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确定", null).show();
				} else {
					// structsMap gives the column order and captions, and record values are looked
					// up by the same keys. A column missing from a record prints as "null" through
					// string concatenation.
					Map<String, String> structsMap = (Map<String, String>) bundle.getSerializable("structsMap");
					String message = "";
					// Example: columns {A: "Name", B: "Date"} with two records give four lines,
					// Name then Date for each record.
					for (HashMap<String, String> record : (List<HashMap<String, String>>) bundle.getSerializable("retrieveList"))
						for (Map.Entry<String, String> column : structsMap.entrySet())
							if (!"TOTALNUM".equals(column.getKey()))
								message += column.getValue() + "：" + record.get(column.getKey()) + "\n";
					new AlertDialog.Builder(QueryCommonCardReg1Activity.this)
							.setTitle("提示").setMessage(message.trim())
							.setIcon(android.R.drawable.ic_dialog_info)
							.setPositiveButton("确定", null).show();
				}
			}
		};

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message m = new Message();
				Bundle b = new Bundle();

				// For an ArrayAdapter, getSelectedItemId is the position, so selecting the third
				// label sends area_key.get(2).
				String aab301 = area_key.get((int) spinnerArea
						.getSelectedItemId());
				String aae140 = aae140_key.get((int) spinnerAae140
						.getSelectedItemId());

				SoapObject response = query(UserInfo.getBcc001(), aab301,
						aae140);

				if (response != null) {
					// query builds objects with exactly these two properties from a SOAP fault, so
					// their presence marks a server-side error.
					if (response.hasProperty("message") && response.hasProperty("code")) {
						// soap 有错误
						b.putBoolean("result", false);
						b.putString("code", response.getPropertyAsString("code"));
						b.putString("message",
								response.getPropertyAsString("message"));
                    	m.setData(b);					
					} else {
	                    Integer totalnum = 0;                    
	                    
	                    try {
	                    	// A missing or non-numeric totalNum leaves 0 and adds no "totalNum"
	                    	// entry to the Bundle.
	                    	totalnum = Integer.parseInt(response.getPropertyAsString("totalNum"));
	                    	b.putInt("totalNum", totalnum);
	                    } catch(Exception e) {}
	
	                    // LinkedHashMap keeps the columns in the order the server lists them, and
	                    // the Handler uses that order for its lines.
	                    Map<String, String> structsMap = new LinkedHashMap<String, String>();
	                    // Without structsEntities, or at an entry of another shape, the columns read so far are kept.
	                    try {
	                    SoapObject structsEntities = (SoapObject) response.getProperty("structsEntities");
	                    
	                    for(int i=0, count = structsEntities.getPropertyCount(); i<count; i++) {
	                    	SoapObject se = (SoapObject) structsEntities.getProperty(i);
	                    	SoapObject value = (SoapObject) se.getProperty("value");
	                    	
	                    	// Maps a column key to its display label, taken from the nested value
	                    	// object.
	                    	structsMap.put(se.getPropertyAsString("key"), value.getPrimitivePropertyAsString("label"));
	                    }
	                    } catch(Exception e) {}

	                    List<HashMap<String, String>> retrieveList = new ArrayList<HashMap<String, String>>();
	                    HashMap<String, String> retrieveMap; 
	                    
	                    SoapObject result;
	                    
	                    Log.i("QUERY", "soapObject count: " + response.getPropertyCount());

	                    // Every top-level property is tried. Those that are not objects with
	                    // "results" throw and are skipped, so only record entries reach
	                    // retrieveList.
	                    for(int i=0, count=response.getPropertyCount(); i<count; i++) {
	                    	try {
		                    	SoapObject object = (SoapObject) response.getProperty(i);
		                    	
		                    	result = (SoapObject) object.getProperty("results");
		                    	
		                    	Log.i("QUERY", "result info: " + result);
		                    	
		                    	retrieveMap = new HashMap<String, String>();
		                    	
		                    	// Each entry of results is one key/value cell of a record.
		                    	for(int x=0, y=result.getPropertyCount(); x<y; x++) {
		                    		SoapObject e = (SoapObject) result.getProperty(x);
		                    		
		                    		if("TOTALNUM".equals(e.getPropertyAsString("key"))) 
		                    			continue;
		                    		
		                    		retrieveMap.put(e.getPropertyAsString("key"), e.getPropertyAsString("value"));
		                    	}
		                    	
		                    	retrieveList.add(retrieveMap);
	                    	} catch (Exception e) {}
	                    }
	                    
	                    b.putBoolean("result", true);
	                    // The casts are needed because putSerializable takes a Serializable;
	                    // LinkedHashMap, ArrayList and HashMap all implement it.
	                    b.putSerializable("structsMap", (Serializable)structsMap);
	                    b.putSerializable("retrieveList", (Serializable)retrieveList);                    
	                    m.setData(b);
					} // end of soap has no error 
                	
				} else {
					// xml 有错误
                    b.putBoolean("result", false);
                	m.setData(b);
				}
				
				// A message is sent on every path, so the Handler always runs and closes the
				// progress dialog.
				handler.sendMessage(m);
			}
		};

		btnQuery = (Button) findViewById(R.id.btnQuery);
		btnQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new non-cancelable dialog on each click keeps the user from starting a second
				// query until the Handler cancels it.
				progressDialog = new ProgressDialog(
						QueryCommonCardReg1Activity.this);
				progressDialog.setMessage("正在提交，请稍候...");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();

				new Thread(runnable).start();

			}

		});
	}

	/**
	 * Sends the request and returns the reply, the code and message of a fault, or null.
	 */
	public SoapObject query(String bcc001, String aab301, String aae140) {
		SoapObject rpc;
		SoapSerializationEnvelope envelope = null;
		HttpTransportSE ht = null;

		try {
			rpc = new SoapObject(sys.getNamespace(), "common_card_reg1");
			rpc.addProperty("bcc001", UserInfo.getBcc001());
			rpc.addProperty("aab301", aab301);
			rpc.addProperty("aae140", aae140);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
			// The auth header from UserInfo goes with every call.
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = rpc;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(rpc);

			ht = new HttpTransportSE(sys.getQueryUrl());
			ht.debug = true;

			// Throws on a SOAP fault or a transport error, which sends control into the catch
			// block.
			ht.call(null, envelope);

			System.out.println("response:" + envelope.getResponse().toString());
			return (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			Log.i("SOAP", "SOAP:" + ht.responseDump);
			// The raw reply text is parsed here to read the fault details.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// the fault body comes from the server; keep DTDs and entities out
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				Document doc;

				doc = db.parse(new ByteArrayInputStream(ht.responseDump
						.getBytes("UTF-8")));
				Element root = doc.getDocumentElement();
				// Walks the first child of the root, then that node's first child, expecting the
				// envelope's Body and then its Fault.
				Element fault = (Element) root.getChildNodes().item(0)
						.getChildNodes().item(0);
				Element detail = (Element) fault.getElementsByTagName("detail")
						.item(0);
				// The first child of detail holds the message and code elements.
				Element faultInfo = (Element) detail.getChildNodes().item(0);
				String message = faultInfo.getElementsByTagName("message").item(0)
						.getTextContent();
				String code = faultInfo.getElementsByTagName("code").item(0)
						.getTextContent();

				// Built with only code and message, which the Runnable checks to tell a fault from
				// data.
				SoapObject error_ret = new SoapObject();
				error_ret.addProperty("code", code);
				error_ret.addProperty("message", message);
				return error_ret;
			} catch (Exception ee) {
				// Any failure while reading the fault, including a reply that is not XML, gives
				// null, which the Runnable treats as an unknown failure.
				return null;
			}

		}
	}

	/**
	 * Reads a plist asset and returns its root dict. Read and parse errors are only printed, and
	 * the handler's result is still read afterwards.
	 */
	public Dict parserPList(String fileName) {
		PListXMLParser parser = new PListXMLParser();
		PListXMLHandler handler = new PListXMLHandler();
		parser.setHandler(handler);
		InputStream in = null;
		try {
			in = getAssets().open(fileName);
			parser.parse(in);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}

		// The handler collects the plist during the parse; the root element must be a dict for the
		// cast.
		PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
		return (Dict) actualPList.getRootElement();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void backPressed() {

		// Acts as the system back key when the bar fragment calls it.
		this.onBackPressed();
	}

}
