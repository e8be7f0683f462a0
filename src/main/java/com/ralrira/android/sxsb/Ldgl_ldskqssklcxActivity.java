/*
 * Builds a month query screen. onCreate takes the title and sid extras from the intent, fills the
 * title bar, and puts the previous calendar month into a read-only yyyyMM field. Touching that
 * field opens a dialog with a year/month picker seeded from the field's text, which
 * DateConfirmListener confirms. The query button reads the field at click time and sends it as
 * "time", together with title and sid, to Ldgl_ldskqssklResultActivity. The title, sid and
 * timeEdit fields are package-visible so that the listener classes can read them from the host.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Ldgl_ldskqssklcxActivity extends FragmentActivity implements View.OnTouchListener,MyBarActivity.OnFragmentListener {
	private MyBarActivity titleBar;
	private Button pieChartButton;
	private Button queryButton;
	private SysConfig sysConfig;
	String sid;
	String title;
	String cityCode;
	EditText timeEdit;
	/*读取assets中的plist字典*/
	public com.longevitysoft.android.xml.plist.domain.Dict loadDictionary(String fileName) {
		// Parses a plist from assets and returns its root, which must be a dictionary or the cast
		// fails. Exceptions from opening or parsing are only printed, and the root is read from
		// the handler either way.
		com.longevitysoft.android.xml.plist.PListXMLParser parser = new com.longevitysoft.android.xml.plist.PListXMLParser();
		parser.setHandler(new com.longevitysoft.android.xml.plist.PListXMLHandler());
		try {
			
			parser.parse(getAssets().open(fileName));
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (com.longevitysoft.android.xml.plist.domain.Dict) ((com.longevitysoft.android.xml.plist.PListXMLHandler) parser.getHandler()).getPlist().getRootElement();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ldglqssklcx);
		cityCode=UserInfo.getCityCode();
		sysConfig = new SysConfig(this);
		this.title = this.getIntent().getStringExtra("title");
		sid = this.getIntent().getStringExtra("sid");
		FragmentManager fm = this.getSupportFragmentManager();
		titleBar = (MyBarActivity) fm.findFragmentById(R.id.mybar_fragment);
		TextView titleView = (TextView) titleBar.getView().findViewById(R.id.ItemTitle);
		timeEdit = (EditText) findViewById(R.id.edittime);
		// TYPE_NULL keeps the soft keyboard from opening and turning off long click removes the
		// paste menu, so the field is not typed into directly.
		timeEdit.setInputType(InputType.TYPE_NULL);
		timeEdit.setLongClickable(false);
		Calendar cal=Calendar.getInstance();
		// Goes back one month. Calendar.add rolls the year, so in January this gives December of
		// the year before.
		cal.add(Calendar.MONTH, -1);
		String currentTime = new SimpleDateFormat("yyyyMM").format(cal.getTime());
		timeEdit.setText(currentTime);
		
		titleView.setText(title);
		TextView backtitleView=(TextView)titleBar.getView().findViewById(R.id.BackTitle);
		backtitleView.setText("返回");

		this.loadDictionary("dict.plist");

		new SetupTask(this);
		new SetupTask2(this);
		this.pieChartButton = (Button) this.findViewById(R.id.btnbzt);
		pieChartButton.setOnClickListener(new PieChartClickListener(this));
		
		this.queryButton = (Button) this.findViewById(R.id.btnQuery);
		queryButton.setOnClickListener(new QueryClickListener(this));
		this.timeEdit.setOnTouchListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
          // Only ACTION_DOWN opens a dialog. Every action returns true, so the field's own touch
          // handling runs only through the call forwarded below.
          if(event.getAction()== MotionEvent.ACTION_DOWN){
        	  AlertDialog.Builder builder =new AlertDialog.Builder(this); 
              DatePicker picker=new DatePicker(this);
              try {
                   // Hides the day column by reflection: each field declared on the picker's class
                   // named mDayPicker, mDaySpinner or mDayWheel is made accessible and its view
                   // set to GONE. If no name matches, the day column stays visible, and reflection
                   // errors are only logged.
                   Field[] fields=picker.getClass().getDeclaredFields();
                   for(Field field:fields){
                		   if(field.getName().equals("mDayPicker")||field.getName().equals("mDaySpinner")||field.getName().equals("mDayWheel")){
                               field.setAccessible(true);
                               Object dayPicker = field.get(picker);
                               ((View)dayPicker).setVisibility(View.GONE);       
                          }
                	  
                   }
                   
              } catch (SecurityException e) {
                   Log.d("ERROR", e.getMessage());
              } catch (IllegalArgumentException e) {
                   Log.d("ERROR", e.getMessage());
              } catch (IllegalAccessException e) {
                   Log.d("ERROR", e.getMessage());
              } 
              builder.setView(picker);
              
              String time=timeEdit.getText().toString();
              
              long now=System.currentTimeMillis();//得到当前系统时间  
              Calendar c = Calendar.getInstance();  
              c.setTimeInMillis(now); 
              int currentYear=c.get(Calendar.YEAR); //当前系统时间 的 年    
              // The default is the current month, zero-based as Calendar returns it.
              int currentMonth=c.get(Calendar.MONTH);
              
              // Text of exactly six characters overrides the default: the first four are the year
              // and the last two the month minus one, since DatePicker months count from zero, so
              // "…03" becomes index 2.
              if(time!=null&&!"".equals(time)&&time.length()==6){
                  currentYear=Integer.parseInt(time.substring(0, 4));
                  currentMonth=Integer.parseInt(time.substring(4))-1;
              }
                  
              
        	  // The day is fixed at 1 because the day column is hidden, and no change listener is
        	  // attached.
        	  picker.init(currentYear, currentMonth, 1, null);	
	          if(v.getId()==R.id.edittime){
	                // Forwards the touch to the field while its input type is briefly TYPE_NULL,
	                // so it takes focus without a keyboard, then restores the type and moves the
	                // cursor to the end. timeEdit is the only view this class registers, so every
	                // dialog opened here gets the title and confirm button.
	                int currentInputType=timeEdit.getInputType(); 
	                timeEdit.setInputType(InputType.TYPE_NULL);
	                timeEdit.onTouchEvent(event);
	                timeEdit.setInputType(currentInputType);
	                timeEdit.setSelection(timeEdit.getText().length());
	                builder.setTitle("选取年月");
	                builder.setPositiveButton("确  定", new DateConfirmListener(this,picker));
	          }
	          AlertDialog  dialog= builder.create();
	          dialog.show();
	     }
         return true;
    }
	
	/**
	 * Called by the title bar fragment through OnFragmentListener, and hands the back action to
	 * the activity's standard back handling.
	 */
	@Override
	public void backPressed(){
		//系统会调试目前Activity的onBackPressed方法  
		this.onBackPressed();
	}

	/** 查询：所属年月 → Ldgl_ldskqssklResultActivity。 */
	static class QueryClickListener implements View.OnClickListener {

		private final Ldgl_ldskqssklcxActivity host;

		QueryClickListener(Ldgl_ldskqssklcxActivity host) {
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			// Reads the field when clicked, so the month last chosen in the picker is the one that
			// gets sent.
			LdglCommon.open(host, Ldgl_ldskqssklResultActivity.class, host.title, host.sid,
					"time", host.timeEdit.getText().toString());
		}
	}
}
