package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;

import com.ralrira.android.common.OnTabActivityResultListener;
import com.ralrira.android.common.TabGroupActivity;
import com.ralrira.android.sxsb.util.UserInfo;

public class SecondGroupTab extends TabGroupActivity implements OnTabActivityResultListener
{
	public static TabGroupActivity group;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        group = this;
        init();
    }
    
    public void init() {
		if (!UserInfo.isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("TabGroup", true);
			this.getParent().startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			startChildActivity("UserInfoActivity", intent);
		}
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
 

}
