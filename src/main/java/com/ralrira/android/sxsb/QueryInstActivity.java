/*
 * Query form on the activity_query_inst layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QueryInstActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_inst;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
