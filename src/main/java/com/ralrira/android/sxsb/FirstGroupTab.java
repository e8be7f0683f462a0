/*
 * Hosts the first tab's activity stack: stores itself in the static group so child screens can
 * push activities, then starts FirstActivity as the first child.
 */
package com.ralrira.android.sxsb;

import android.content.Intent;
import android.os.Bundle;

import com.ralrira.android.common.TabGroupActivity;

public class FirstGroupTab extends TabGroupActivity {
	public static TabGroupActivity group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		group = this;

		Intent intent = new Intent(this, FirstActivity.class);
		startChildActivity("FirstActivity", intent);
	}
}
