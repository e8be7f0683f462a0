/*
 * Query form on the activity_query_yl_accout_state layout; not paged, so no curPage extra is sent.
 */
package com.ralrira.android.sxsb;

public class QueryYlAccoutStateActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_yl_accout_state;
	}

	@Override
	protected boolean paged() {
		return false;
	}
}
