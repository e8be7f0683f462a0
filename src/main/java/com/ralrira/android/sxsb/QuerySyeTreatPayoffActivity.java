/*
 * Query form on the activity_query_sye_treat_payoff layout, with results paged from page 1.
 */
package com.ralrira.android.sxsb;

public class QuerySyeTreatPayoffActivity extends QueryFormActivity {

	@Override
	protected int layout() {
		return R.layout.activity_query_sye_treat_payoff;
	}

	@Override
	protected boolean paged() {
		return true;
	}
}
