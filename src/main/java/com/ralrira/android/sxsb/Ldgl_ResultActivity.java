/*
 * Runs a paged SOAP query named "no_card_amount" for the city held in the intent's params map,
 * while a progress dialog blocks the screen. onCreate reads the title, sid, params and curPage
 * from the intent and loads the "dict" map from the dict.plist asset. It then starts
 * CardAmountLoadTask on a new thread and gives the same task to the more button. queryCardAmount
 * reads params and curPage on every call and returns the service's response object. On a failure
 * it returns an object holding only "code" and "message" taken from the fault XML, or null if that
 * XML cannot be read. Two helpers build an error dialog and a bottom sheet with freeze and
 * unfreeze buttons, whose clicks go to separate listener classes.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements the title-bar fragment's listener interface so the fragment's back action can close
 * this screen.
 */
public class Ldgl_ResultActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

	private MyBarActivity titleBar;

	/**
	 * Created in onCreate and read by queryCardAmount for the namespace, page size and query URL,
	 * so it must exist before the load thread starts.
	 */
	SysConfig store;

	/**
	 * Shown in onCreate before the load thread starts; the error path of queryCardAmount calls
	 * isShowing on it, so it must already be assigned by then.
	 */
	ProgressDialog progressDialog;
	
	LinearLayout listLayout;

	LinearLayout moreLayout;
	
	private String sid;

	/**
	 * Intent extra cast to a raw Map; queryCardAmount reads its "aab301" entry as the city.
	 */
	private Map params;
	
	private Button moreButton;
	
	/**
	 * The "dict" sub-dictionary of dict.plist, as a raw map.
	 */
	Map dict;
	
	/**
	 * Page number sent with each request; it defaults to 1 when the intent has no "curPage" extra.
	 */
	Integer curPage=1;

	// 输出信息
	final void logIfEnabled(String tag, String text) {
		// Logging happens only when BuildConfig.DEBUG is set; empty or null text is skipped so Log.i
		// never gets null.
		if (!BuildConfig.DEBUG) {
			return;
		}
		if (text != null && !"".equals(text)) {
			Log.i(tag, text);
		}
	}

	/**
	 * Builds a one-button error dialog; the 22-dip span covers indices 0 to titleLength, so with
	 * the two-character title only the first line is enlarged and the text after the line break
	 * keeps its layout size.
	 */
	final void showNoPermissionDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.TsCustomDialog));
		View dialogView = View.inflate(this, R.layout.activity_title_error,
				null);

		dialog.setView(dialogView);

		TextView dialog_bt = (TextView) dialogView.findViewById(R.id.dialog_bt);
		String title = "错误";
		SpannableString ss = new SpannableString(title + "\r\n" + "您没有操作本功能的权限!");
		int titleLength = title.length();
		AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(22, true);
		ss.setSpan(titleSize, 0, titleLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog_bt.setText(ss);
		final AlertDialog alertDialog = dialog.create();

		// Sets the same view again with zero spacing on all four sides, so no frame padding is
		// added around the inflated layout.
		alertDialog.setView(dialogView, 0, 0, 0, 0);
		Button cancelButton = (Button) dialogView.findViewById(R.id.btncancel);
		cancelButton.setTextColor(Color.rgb(0, 153, 204));
		cancelButton.setOnClickListener(new NoPermissionDialogListener(this,
				alertDialog));
		alertDialog.show();
	}

	/**
	 * Builds a choice dialog anchored to the bottom of the window with a transparent background,
	 * adding the freeze and unfreeze buttons in code to the layout's list container; each button
	 * and the cancel button get their own listener, and each listener receives the dialog so it
	 * can act on it.
	 */
	final void showLockDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.TsCustomDialog));
		View dialogView = View
				.inflate(this, R.layout.activity_title_jz, null);

		dialog.setView(dialogView);

		TextView dialog_bt = (TextView) dialogView.findViewById(R.id.dialog_bt);
		String title = "提示";
		SpannableString ss = new SpannableString(title + "\r\n"
				+ "请选择您要进行的操作");
		int titleLength = title.length();
		AbsoluteSizeSpan titleSize = new AbsoluteSizeSpan(22, true);
		ss.setSpan(titleSize, 0, titleLength,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog_bt.setText(ss);

		LinearLayout dialogListLayout = (LinearLayout) dialogView
				.findViewById(R.id.list);

		Button button_lock = new Button(this);
		button_lock.setBackgroundResource(R.drawable.menu_item_gray);
		button_lock.setPadding(1, 12, 1, 12);
		button_lock.setTextSize(26);
		button_lock.setHeight(120);
		button_lock.setText("冻结");
		button_lock.setTextColor(Color.rgb(0, 153, 204));
		// This later setPadding replaces the 1/12/1/12 padding set above, so the freeze button
		// ends up with 10 px on every side, while the unfreeze button keeps 1/12/1/12 and has no
		// fixed height.
		button_lock.setPadding(10, 10, 10, 10);
		button_lock.setGravity(Gravity.CENTER);
		dialogListLayout.addView(button_lock);

		Button button_unlock = new Button(this);
		button_unlock.setBackgroundResource(R.drawable.menu_item_gray);
		button_unlock.setPadding(1, 12, 1, 12);
		button_unlock.setTextSize(26);
		button_unlock.setText("解冻");
		button_unlock.setTextColor(Color.rgb(0, 153, 204));
		button_unlock.setGravity(Gravity.CENTER);
		dialogListLayout.addView(button_unlock);

		final AlertDialog alertDialog = dialog.create();

		alertDialog.setView(dialogView, 0, 0, 0, 0);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		Button cancelButton = (Button) dialogView.findViewById(R.id.btncancel);
		button_lock.setOnClickListener(new LockButtonListener(this,
				alertDialog));
		button_unlock.setOnClickListener(new UnlockButtonListener(this,
				alertDialog));
		cancelButton.setTextColor(Color.rgb(0, 153, 204));
		cancelButton.setOnClickListener(new DialogCancelListener(this, alertDialog));
		alertDialog.show();
	}

	/**
	 * Sends one page request and returns the response SoapObject. If the call throws after the
	 * transport exists, it parses the raw response and returns a new SoapObject holding only
	 * "code" and "message". If the transport was never created, or the fault XML cannot be parsed,
	 * it returns null.
	 */
	@SuppressWarnings("deprecation")
	final SoapObject queryCardAmount() {
		HttpTransportSE ht = null;
		SoapObject result = null;
		try {
			SoapObject request = new SoapObject(store.getNamespace(), "no_card_amount");

			request.addProperty("city", params.get("aab301"));
			// Page size comes from SysConfig, so the paging window follows the stored setting
			// rather than a fixed count.
			request.addProperty("pageSize", store.getPageSize());
			request.addProperty("curPage", curPage);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER10);
			// The auth header comes from UserInfo; if the server rejects it, the fault branch
			// below logs the user out.
			envelope.headerOut = UserInfo.soapAuthHeader();
			envelope.bodyOut = request;
			envelope.dotNet = false;
			envelope.setOutputSoapObject(request);

			ht = new HttpTransportSE(
					store.getQueryUrl());

			// ksoap2 fills requestDump and responseDump only when debug is true, and the catch
			// block parses responseDump to recover the fault details.
			ht.debug = true;
			// call method
			ht.call(null, envelope);
			System.out.println("response:" + envelope.bodyIn.toString());
			System.out.println("response:" + envelope.getResponse().toString());
			// The cast assumes the response is a complex object; a primitive reply throws here and
			// goes to the fault-parsing path.
			result = (SoapObject) envelope.getResponse();
			System.out.println("response:" + result.toString());
			System.out.println(result.getPropertySafelyAsString("totalNum"));
			
			logIfEnabled("DATA", "response:" + result.toString());
			logIfEnabled("DATA", result.getPropertySafelyAsString("totalNum"));
			logIfEnabled("DATA","======================in=============================");
			logIfEnabled("DATA",envelope.bodyIn.toString());
			logIfEnabled("DATA","=====================out==============================");
			logIfEnabled("DATA",envelope.getResponse().toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Cancels the blocking progress dialog so the screen is not left locked when the
			// request fails.
			if(progressDialog.isShowing()){
				progressDialog.cancel();
			}
			// A null transport means the failure happened before the HTTP object was built, so
			// there is no dump to parse and null is returned.
			if (ht != null) {
				logIfEnabled("SOAP_TEST", "========= Request start =========");
				logIfEnabled("SOAP_TEST", ht.requestDump);
				logIfEnabled("SOAP_TEST", "========== Request end ==========");
				logIfEnabled("SOAP_TEST", "========= Response start ========");
				logIfEnabled("SOAP_TEST", ht.responseDump);
				logIfEnabled("SOAP_TEST", "========== Response end =========");
				logIfEnabled("SOAP_TEST", e.toString());
				logIfEnabled("SOAP_TEST", e.getMessage());
				logIfEnabled("SOAP", ht.responseDump);
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder;
				try {
					builder = factory.newDocumentBuilder();
					Document document = builder
							.parse(new ByteArrayInputStream(ht.responseDump
									.getBytes("UTF-8")));
					Element root = document.getDocumentElement();

					// Takes the envelope's first child as the Body and that node's first child as
					// the fault element; if either first child is not an element, the cast throws
					// and the outer catch returns null.
					NodeList list = root.getChildNodes().item(0)
							.getChildNodes();
					Element bodyEle = (Element) list.item(0);
					String errorInfo;
					String errorCode;
					// First tries a custom fault layout: the first child of <detail> holding
					// <message> and <code> elements.
					try {
						Element fault = (Element) (bodyEle.getElementsByTagName(
								"detail").item(0).getChildNodes().item(0));

						errorInfo = fault.getElementsByTagName("message").item(0)
								.getTextContent();

						errorCode = fault.getElementsByTagName("code").item(0)
								.getTextContent();

					} catch (Exception ee) {
						bodyEle = (Element) root.getChildNodes().item(0)
								.getChildNodes().item(0);

						errorCode = bodyEle.getElementsByTagName("faultcode")
								.item(0).getTextContent();

						errorInfo = bodyEle.getElementsByTagName("faultstring")
								.item(0).getTextContent();
						// An authentication-failure fault string logs the user out and appends a
						// prompt to log in again to the message.
						if("认证失败".equals(errorInfo)){
							UserInfo.Logout();
							errorInfo += ",请重新登录!";
						}
					}

					// Replaces any partial result, so on failure callers see only the "code" and
					// "message" properties.
					result = new SoapObject();
					result.addProperty("code", errorCode);
					result.addProperty("message", errorInfo);
				} catch (Exception e1) {
					result = null;
				}

			}
		}
		return result;
	}

	// 读取plist文件
	public Dict loadPlist(String fileName){
		// Parse errors are only printed and not rethrown, so the handler's plist is read even
		// after a failed parse.
		PListXMLParser parser = new PListXMLParser();
		parser.setHandler(new PListXMLHandler());
		try {
			parser.parse(this.getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PListXMLHandler handler = (PListXMLHandler) parser.getHandler();
		return (Dict) handler.getPlist().getRootElement();
	}
	
	
	/**
	 * Called by the title-bar fragment; forwards to the standard back handling, which finishes the
	 * activity.
	 */
	@Override
	public void backPressed() {
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldgl_cxresult);
		// Must run before anything that calls queryCardAmount, because that method reads the
		// namespace and URL from this object.
		store = new SysConfig(this.getBaseContext());

		// The title-bar fragment comes from the layout, so this lookup works only after
		// setContentView.
		titleBar = (MyBarActivity) getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		TextView itemTitle = (TextView) titleBar.getView().findViewById(
				R.id.ItemTitle);
		itemTitle.setText(getIntent().getStringExtra("title"));
		TextView backTitle = (TextView) titleBar.getView().findViewById(
				R.id.BackTitle);
		backTitle.setText("关闭");
		
		listLayout =(LinearLayout)findViewById(R.id.list);
		moreLayout = (LinearLayout)findViewById(R.id.listMore);
		
		sid = getIntent().getStringExtra("sid");
		
		params=(Map)getIntent().getSerializableExtra("params");
		
		// Restores the page number passed by the caller, or 1 if none was passed.
		curPage=getIntent().getIntExtra("curPage", 1);
		
		moreButton = (Button)findViewById(R.id.btnMore);
		
		Dict root = loadPlist("dict.plist");
		
		// The plist root must contain a "dict" dictionary, otherwise this cast or the getConfigMap
		// call below fails.
		Dict dictPlist = (Dict)root.getConfigurationObject("dict");
		
		dict = dictPlist.getConfigMap();
		
		
		final CardAmountHandler handler = new CardAmountHandler(this);
		final CardAmountLoadTask loadTask= new CardAmountLoadTask(this,handler);
		// The dialog is created and shown before the thread starts, because the error path of
		// queryCardAmount checks it from that thread.
		progressDialog =new ProgressDialog(this);
		progressDialog.setMessage("正在查询，请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// The network call must run off the main thread; the load task posts its results through
		// CardAmountHandler.
		new Thread(loadTask).start();
		
		// The more button gets the same task instance as the first load, so later loads share its
		// handler and this activity's curPage.
		moreButton.setOnClickListener(new MoreButtonListener(this, loadTask));
		
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
