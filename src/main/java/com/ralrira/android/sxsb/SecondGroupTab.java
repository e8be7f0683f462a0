/*
 * Tab group that shows the login screen or the user info screen. Each onResume runs init: logged
 * out, it starts LoginActivity through the parent with request code 2; logged in, it pushes
 * UserInfoActivity.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;

import com.ralrira.android.common.OnTabActivityResultListener;
import com.ralrira.android.common.TabGroupActivity;
import com.ralrira.android.sxsb.util.UserInfo;

public class SecondGroupTab extends TabGroupActivity implements OnTabActivityResultListener
{
	public static TabGroupActivity group;
	// 未登录就离开了登录页：这次回到页签时不再打开它
	private boolean loginLeft;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        group = this;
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
		// Set when the login screen returns without a login, so the next resume skips init once
		// and does not reopen login.
		loginLeft = !UserInfo.isLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loginLeft) init();
		loginLeft = false;
	}
 

}
