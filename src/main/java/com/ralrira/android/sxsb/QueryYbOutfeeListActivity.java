/*
 * Query form on the activity_query_yb_outfee_list layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QueryYbOutfeeListActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_yb_outfee_list;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
