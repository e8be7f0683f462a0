/*
 * Hosts child activities inside one tab so that each opened screen replaces the tab's content and
 * going back returns to the previous screen. startChildActivity adds a screen and records its id
 * in history; onBackPressed finishes the top child, and Android routes a child's finish to
 * finishFromChild, which pops history and shows the screen below. history is the only state, and
 * onCreate must run before either method touches it.
 */
package com.ralrira.android.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;

/**
 * 页签内的活动组：子界面在本页签内打开，返回时回到上一个子界面。
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Child ids from bottom to top; the last element is the screen currently shown, and each id
	 * appears at most once.
	 */
	private ArrayList<String> history;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<String>();
	}

	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			// Removing before adding moves a reopened id to the top instead of adding a duplicate,
			// so back from it never lands on a stale copy of itself.
			history.remove(id);
			history.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		// Index of the top child; with fewer than two entries there is nothing to fall back to, so
		// the whole group finishes.
		int index = history.size() - 1;
		if (index < 1) {
			finish();
			return;
		}
		// For history [A, B, C], C is destroyed and removed, index becomes 1, and B is started
		// again from its own intent and shown.
		manager.destroyActivity(history.get(index), true);
		history.remove(index);
		index--;
		String lastId = history.get(index);
		Intent lastIntent = manager.getActivity(lastId).getIntent();
		Window newWindow = manager.startActivity(lastId, lastIntent);
		setContentView(newWindow.getDecorView());
	}

	@Override
	public void onBackPressed() {
		// Finishing the top child here leads on to finishFromChild; with one child or none, the
		// default back behaviour handles it.
		int length = history.size();
		if (length > 1) {
			Activity current = getLocalActivityManager().getActivity(history.get(length - 1));
			current.finish();
		} else {
			super.onBackPressed();
		}
	}
}
