/*
 * Stores the picked item's title as compareLabel, derives htType from it through
 * LdglCommon.htType, then reloads with the host's progress dialog and loader.
 */
package com.ralrira.android.sxsb;

/**
 * 标题弹出菜单：同比（ht_type "tong"）或环比（"huan"），重新查询各地区刷卡量。
 */
class TitleMenuListener implements TitlePopupWindow.OnItemOnClickListener {

	private final Ldgl_ldskqssklResultActivity host;

	TitleMenuListener(Ldgl_ldskqssklResultActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(PopupMenuItem item, int position) {
		host.compareLabel = item.title.toString();
		// Must follow the label assignment, since htType is computed from it.
		host.htType = LdglCommon.htType(host.compareLabel);
		LdglCommon.reload(host.progressDialog, host.loader);
	}
}
