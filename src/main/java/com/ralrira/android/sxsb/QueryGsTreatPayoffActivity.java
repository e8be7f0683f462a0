/*
 * Query form on the activity_query_gs_treat_payoff layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QueryGsTreatPayoffActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_gs_treat_payoff;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
