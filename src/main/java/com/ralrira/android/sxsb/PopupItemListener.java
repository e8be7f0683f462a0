/*
 * Saves the chosen menu title as label and maps it to htType with LdglCommon.htType. It then
 * reloads the same page with the host's loading dialog.
 */
package com.ralrira.android.sxsb;

/**
 * 区县刷卡量的标题弹出菜单：同比（"tong"）或环比（"huan"），重新查询当前页。
 */
class PopupItemListener implements TitlePopupWindow.OnItemOnClickListener {

	private final Ldgl_ldskzzResultActivity host;

	PopupItemListener(Ldgl_ldskzzResultActivity host) {
		this.host = host;
	}

	@Override
	public void onItemClick(PopupMenuItem item, int position) {
		host.label = item.title.toString();
		host.htType = LdglCommon.htType(host.label);
		LdglCommon.reload(host.loadingDialog, host.loadRunnable);
	}
}
