/*
 * Immutable holder of a menu item's title, image and key strings, set once in the constructor with
 * no setters.
 */
package com.ralrira.android.sxsb.entity;

public class MenuEntity {

	private String title;
	private String image;
	private String key;

	public MenuEntity(String title, String image, String key) {
		this.title = title;
		this.image = image;
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getKey() {
		return key;
	}
}
