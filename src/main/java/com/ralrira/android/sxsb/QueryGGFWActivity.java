/*
 * Builds a search form that opens ResultGGFWActivity at page 1 with the chosen conditions. The
 * area spinner is filled from the area array of the bundled dict.plist and preselected from the
 * user's city code through a CITY_ entry in the plist's dict map. A second spinner, filled from
 * the wdtyp array, is shown only when the sid extra is gs_dt_ydfw_info. The query parameters come
 * from OrganClickListener.params applied to this activity, and the nearby button uses an
 * OrganClickListener as well.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QueryGGFWActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {
	private MyBarActivity titleBarFragment;

	EditText organNameEdit;

	private ArrayAdapter wdTypeAdapter;
	private ArrayAdapter areaAdapter;

	private Button queryButton;
	private Button nearbyButton;

	private LinearLayout wdTypeLayout;

	List wdTypeCodes;
	private List wdTypeNames;

	List areaCodes;
	private List areaNames;
	private SysConfig sysConfig;

	private Map dictMap;

	Spinner wdTypeSpinner;
	Spinner areaSpinner;

	String cityCode;
	String areaCode;
	String serviceId;

	String title;
	/**
	 * Set true only in the gs_dt_ydfw_info branch of onCreate, where the wdtyp spinner is shown,
	 * and false otherwise.
	 */
	Boolean wdTypeVisible = false;

	/**
	 * Reads a plist asset and returns its root Dict. Parse and I/O errors are printed, and the
	 * handler's root is read anyway, so the asset must parse to a dictionary root.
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
		setContentView(R.layout.activity_ggfw_query);

		cityCode = UserInfo.getCityCode();
		sysConfig = new SysConfig(this);

		title = this.getIntent().getStringExtra("title");
		serviceId = this.getIntent().getStringExtra("sid");

		titleBarFragment = (MyBarActivity) this.getSupportFragmentManager()
				.findFragmentById(R.id.mybar_fragment);
		((TextView) titleBarFragment.getView().findViewById(R.id.ItemTitle))
				.setText(title);
		((TextView) titleBarFragment.getView().findViewById(R.id.BackTitle))
				.setText("返回");

		// Codes and names grow in one loop, so a spinner position indexes both lists. Each area
		// entry must be a dict with string key and value items, or the casts throw.
		areaCodes = new ArrayList();
		areaNames = new ArrayList();
		Dict rd = loadPlist("dict.plist");
		dictMap = ((Dict) rd.getConfigurationObject("dict")).getConfigMap();
		Array area = rd.getConfigurationArray("area");
		for (int i = 0; i < area.size(); i++) {
			Map object = ((Dict) area.get(i)).getConfigMap();
			areaCodes.add(((com.longevitysoft.android.xml.plist.domain.String) object.get("key")).getValue());
			areaNames.add(((com.longevitysoft.android.xml.plist.domain.String) object.get("value")).getValue());
		}
		areaSpinner = (Spinner) findViewById(R.id.spinnerArea);
		areaAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, (String[]) areaNames
						.toArray(new String[areaNames.size()]));
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);

		wdTypeCodes = new ArrayList();
		wdTypeNames = new ArrayList();
		wdTypeLayout = (LinearLayout) findViewById(R.id.layoutwdtyp);
		// For any other service id the row is hidden, wdTypeSpinner and wdTypeAdapter stay null,
		// and the wdtyp code and name lists stay empty.
		if ("gs_dt_ydfw_info".equals(serviceId)) {

			Array wdtyp = rd.getConfigurationArray("wdtyp");
			wdTypeVisible = true;

			for (int i = 0; i < wdtyp.size(); i++) {
				Map object = ((Dict) wdtyp.get(i)).getConfigMap();
				wdTypeCodes.add(((com.longevitysoft.android.xml.plist.domain.String) object.get("key")).getValue());
				wdTypeNames.add(((com.longevitysoft.android.xml.plist.domain.String) object.get("value")).getValue());
			}
			wdTypeSpinner = (Spinner) findViewById(R.id.spinnerwdtyp);
			wdTypeAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, (String[]) wdTypeNames
							.toArray(new String[wdTypeNames.size()]));
			wdTypeAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			wdTypeSpinner.setAdapter(wdTypeAdapter);
			wdTypeLayout.setVisibility(LinearLayout.VISIBLE);
			wdTypeSpinner.setSelection(0,true);

		} else {
			wdTypeLayout.setVisibility(LinearLayout.GONE);
			wdTypeVisible = false;

		}
		// Preselect the area of the current city
		areaCode = "";
		// areaCode was just emptied, so the lookup runs whenever cityCode is non-empty. Its first
		// character forms the key: a city code beginning with 6 looks up CITY_6. A missing or
		// non-string entry throws and is ignored, leaving areaCode empty.
		if ((areaCode == null || "".equals(areaCode))
				&& (cityCode != null && !"".equals(cityCode))) {
			String provinceCode = cityCode.substring(0, 1);
			try {
				areaCode = ((com.longevitysoft.android.xml.plist.domain.String) dictMap.get("CITY_" + provinceCode)).getValue();
			} catch (Exception e) {

			}
		}
		if (areaCode != null && !"".equals(areaCode)) {
			// A code that is not in the list gives index -1, and any exception from setSelection
			// is dropped.
			int i = areaCodes.indexOf(areaCode);
			try {
				areaSpinner.setSelection(i,true);
			} catch (Exception e) {
			}
		}

		// AreaLoader and WdTypeLoader are constructed without being kept, after the spinners that
		// this screen sets up already have their adapters.
		new AreaLoader(this);
		new WdTypeLoader(this);
		organNameEdit = (EditText) findViewById(R.id.editOrganname);

		queryButton = (Button) findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(new QueryClickListener(this));

		nearbyButton = (Button) findViewById(R.id.Buttonfjwd);
		nearbyButton.setOnClickListener(new OrganClickListener(this));

	}

	/** 查询：带上查询条件打开结果页（第一页）。 */
	static class QueryClickListener implements View.OnClickListener {

		private final QueryGGFWActivity host;

		QueryClickListener(QueryGGFWActivity host) {
			this.host = host;
		}

		/**
		 * The query always starts at page 1. title and sid are passed on, and the result screen
		 * picks its SOAP method from sid.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(host, ResultGGFWActivity.class);
			intent.putExtra("title", host.title);
			intent.putExtra("sid", host.serviceId);
			intent.putExtra("params", OrganClickListener.params(host));
			intent.putExtra("curPage", 1);
			host.startActivity(intent);
		}
	}
}
