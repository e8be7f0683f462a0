/*
 * Sets up an area query screen. The intent's title and sid extras label the shared title bar. The
 * bundled dict.plist asset supplies the area codes and display names for the spinner, and the
 * user's city code picks an initial area through a CITY_ entry of the plist's dict map. After the
 * spinner is filled, CityLoader, AreaSpinnerLoader and AreaQueryClickListener are each built with
 * the activity itself.
 */
package com.ralrira.android.sxsb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ldgl_wsklcxActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {
	private MyBarActivity titleBarFragment; 
	
	private ArrayAdapter areaAdapter;

	
	Spinner areaSpinner;
	private Button queryButton;
	
	
	List areaCodes;
	private List areaNames;

	private Map dictMap;
	private SysConfig sysConfig;
	
	String cityCode;
	String areaCode;
	

	String serviceId;
	String title;
	
	/**
	 * Parses a plist asset and returns its root as a Dict. Open and parse errors are only printed,
	 * and the root is read from the handler and cast either way, so the asset must exist and have
	 * a dictionary at its root.
	 */
	public com.longevitysoft.android.xml.plist.domain.Dict loadPlist(String plistFile) {
		com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
		parser.setHandler(new com.longevitysoft.android.xml.plist.PListXMLHandler());
		try {
			parser.parse(this.getAssets().open(plistFile));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return (com.longevitysoft.android.xml.plist.domain.Dict) ((com.longevitysoft.android.xml.plist.PListXMLHandler) parser.getHandler()).getPlist().getRootElement();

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
		setContentView(R.layout.activity_ldglwsklcx);
		
		
		cityCode = UserInfo.getCityCode();
		sysConfig = new SysConfig(this);

		title = this.getIntent().getStringExtra("title");
		serviceId = this.getIntent().getStringExtra("sid");
		
		titleBarFragment = (MyBarActivity)this.getSupportFragmentManager()
	            .findFragmentById(R.id.mybar_fragment);
	        ((TextView)titleBarFragment.getView().findViewById(R.id.ItemTitle)).setText(title);
	        ((TextView)titleBarFragment.getView().findViewById(R.id.BackTitle)).setText("返回");
	
		// Both lists are filled in the same loop, so spinner position i always maps to
		// areaCodes.get(i). Each area entry must be a dict whose key and value items are plist
		// strings, or the casts throw.
		areaCodes = new ArrayList();
		areaNames = new ArrayList();
		com.longevitysoft.android.xml.plist.domain.Dict rd = loadPlist("dict.plist");
		com.longevitysoft.android.xml.plist.domain.Array area = rd.getConfigurationArray("area");
		dictMap = ((com.longevitysoft.android.xml.plist.domain.Dict) rd.getConfigurationObject("dict")).getConfigMap();
		for (int i = 0; i < area.size(); i++) {
			Map object = ((com.longevitysoft.android.xml.plist.domain.Dict) area.get(i)).getConfigMap();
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
		// Preselect the area of the current city
		areaCode="";
		// areaCode was just emptied, so the lookup runs whenever a city code is known. Its first
		// character forms the key: a city code starting with 6 reads dict entry CITY_6. A missing
		// or non-string entry throws and is swallowed, leaving areaCode empty and nothing
		// preselected.
		if ((areaCode == null || "".equals(areaCode))
				&& (cityCode != null && !"".equals(cityCode))) {
			String provinceCode = cityCode.substring(0,  1);
			try {
				areaCode = ((com.longevitysoft.android.xml.plist.domain.String) dictMap.get("CITY_" + provinceCode)).getValue();
			} catch (Exception e) {

			}
		}
		if (areaCode != null && !"".equals(areaCode)) {
			// indexOf gives -1 for a code not in the area list, and any exception from
			// setSelection is ignored. This must come after setAdapter, because the position
			// indexes the adapter's items.
			int i = areaCodes.indexOf(areaCode);
			try {
				areaSpinner.setSelection(i,true);
			} catch (Exception e) {
			}
		}
		
		
		// These objects are not kept; they are constructed after the spinner already has its
		// adapter and initial selection.
		new CityLoader(this);
		new AreaSpinnerLoader(this);
		queryButton = (Button) findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(new AreaQueryClickListener(this));
		
	}
	
}
