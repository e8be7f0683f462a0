/*
 * Immutable pair of a title and a drawable, looked up once from the resource id at construction.
 */
package com.ralrira.android.sxsb;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 标题弹出菜单的一项：文字和背景图。
 */
public class PopupMenuItem {

	public final CharSequence title;
	public final Drawable drawable;

	public PopupMenuItem(Context context, CharSequence title, int drawableId) {
		this.title = title;
		this.drawable = context.getResources().getDrawable(drawableId);
	}
}
