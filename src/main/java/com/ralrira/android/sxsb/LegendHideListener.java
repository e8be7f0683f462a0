/*
 * Tapping the legend overlay on the nearby-outlets map hides that overlay.
 */
package com.ralrira.android.sxsb;

import android.view.View;

/**
 * 附近网点地图上的图例浮层：点一下收起。
 */
class LegendHideListener implements View.OnClickListener {

	LegendHideListener(GGFWLocationActivity host) {
	}

	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
	}
}
