/*
 * Dropdown popup whose content is a vertical LinearLayout of TextViews, one per added item, in the
 * same order as the items list. A click on a view first dismisses the popup. It then passes that
 * item and its index to whichever listener is set at that moment.
 */
package com.ralrira.android.sxsb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右侧按钮下弹出的菜单：一列菜单项，点击一项后关闭并通知监听器。
 */
public class TitlePopupWindow extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(PopupMenuItem item, int position);
	}

	private final Context context;
	private final LinearLayout list;
	private final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
	private OnItemOnClickListener listener;

	/**
	 * width and height go to PopupWindow in pixels; being focusable and outside-touchable lets a
	 * touch outside close the popup.
	 */
	public TitlePopupWindow(Context context, int width, int height) {
		super(width, height);
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		setContentView(list);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItem(PopupMenuItem item) {
		// The position is fixed at insertion, so the third item added always reports index 2.
		final int position = items.size();
		items.add(item);
		TextView text = new TextView(context);
		text.setText(item.title);
		text.setBackgroundDrawable(item.drawable);
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		// Padding is in pixels, while text size 16 is in sp.
		text.setPadding(30, 12, 30, 12);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is read at click time, so one set after addItem still applies; with
				// none set, a click only closes the popup.
				if (listener != null)
					listener.onItemClick(items.get(position), position);
			}
		});
		list.addView(text);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
