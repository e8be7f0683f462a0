/*
 * Query form on the activity_query_store layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QueryStoreActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_store;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
