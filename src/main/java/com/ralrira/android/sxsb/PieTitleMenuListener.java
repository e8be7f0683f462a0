/*
 * Stores the chosen item's title as the compare label and derives htType from it through
 * LdglCommon.htType. It then re-runs the loader without changing curPage.
 */
package com.ralrira.android.sxsb;

/**
 * 饼状图页的标题弹出菜单：同比（"tong"）或环比（"huan"），重新查询。
 */
class PieTitleMenuListener implements TitlePopupWindow.OnItemOnClickListener {

	private final Ldgl_ldskqssklbztResultActivity host;

	PieTitleMenuListener(Ldgl_ldskqssklbztResultActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(PopupMenuItem item, int position) {
		host.compareLabel = item.title.toString();
		host.htType = LdglCommon.htType(host.compareLabel);
		LdglCommon.reload(host.progressDialog, host.loader);
	}
}
