package com.ralrira.android.sxsb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrira.android.sxsb.common.LocalStore;
import com.ralrira.android.sxsb.common.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ldgl_wsklcxActivity extends FragmentActivity implements BackListener {
	private MyBarActivity titleBarFragment; 
	
	private ArrayAdapter areaAdapter;

	
	Spinner areaSpinner;
	private Button queryButton;
	
	
	List areaCodes;
	private List areaNames;

	private Map cityMap;
	private LocalStore dbHelper;
	
	String cityCode;
	String cityName;
	

	String serviceId;
	String title;
	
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
		setContentView(R.layout.activity_ldglwsklcx);
		
		
		cityCode = SessionManager.getCityCode();
		dbHelper = new LocalStore(this);

		title = this.getIntent().getStringExtra("title");
		serviceId = this.getIntent().getStringExtra("sid");
		
		titleBarFragment = (MyBarActivity)this.getSupportFragmentManager()
	            .findFragmentById(R.id.mybar_fragment);
	        ((TextView)titleBarFragment.getView().findViewById(R.id.ItemTitle)).setText(title);
	        ((TextView)titleBarFragment.getView().findViewById(R.id.BackTitle)).setText("返回");
	
		areaCodes = new ArrayList();
		areaNames = new ArrayList();
		com.a.a.b.a.a.d rd = loadPlist("dict.plist");
		com.a.a.b.a.a.a_2 area = rd.b("area");
		cityMap = ((com.a.a.b.a.a.d) rd.a("dict")).a();
		for (int i = 0; i < area.size(); i++) {
			Map object = ((com.a.a.b.a.a.d) area.b(i)).a();
			areaCodes.add(((com.a.a.b.a.a.l) object.get("key")).a());
			areaNames.add(((com.a.a.b.a.a.l) object.get("value")).a());
		}
		areaSpinner = (Spinner) findViewById(R.id.spinnerArea);
		areaAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, (String[]) areaNames
						.toArray(new String[areaNames.size()]));
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);
		// Preselect the area of the current city
		cityName="";
		if ((cityName == null || "".equals(cityName))
				&& (cityCode != null && !"".equals(cityCode))) {
			String areaCode = cityCode.substring(0,  1);
			try {
				cityName = ((com.a.a.b.a.a.l) cityMap.get("CITY_" + areaCode)).a();
			} catch (Exception e) {

			}
		}
		if (cityName != null && !"".equals(cityName)) {
			int i = areaCodes.indexOf(cityName);
			try {
				areaSpinner.setSelection(i,true);
			} catch (Exception e) {
			}
		}
		
		
		new CityLoader(this);
		new AreaSpinnerLoader(this);
		queryButton = (Button) findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(new AreaQueryClickListener(this));
		
	}
	
}
