/*
 * Query form on the activity_query_yb_rei_list layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QueryYbReiListActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_yb_rei_list;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
