/*
 * Process-wide level thresholds, loaded lazily from level.properties in the assets. init loads
 * once; getLevelConfig then looks up area.type.jbN for each of jb0 to jb2, falling back per level
 * to default.type.jbN.
 */
package com.ralrira.android.sxsb.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 网点地图标注的分级配置，随应用发布（assets/level.properties）：
 * 某地区、某类网点刷卡量的三个分级上限 jb0、jb1、jb2；没有单独配置的地区用 default 的。
 */
public class AppConfig {

	private static final String[] LEVELS = { "jb0", "jb1", "jb2" };

	private static Properties levels;

	public static synchronized void init(Context context) {
		if (levels != null) {
			return;
		}
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open("level.properties");
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Assigned even after a failed load, so an unreadable file leaves an empty set and later
		// init calls do not retry.
		levels = p;
	}

	/** 地区 area、网点类型 type 的 jb0..jb2，没有配置的项不在其中。 */
	public static synchronized Map getLevelConfig(String area, String type) {
		Map config = new HashMap();
		// Before init, the result is an empty map, not null.
		if (levels == null) {
			return config;
		}
		for (String level : LEVELS) {
			// For area A and type T, jb1 comes from A.T.jb1 if present, else from default.T.jb1; a
			// level found in neither is left out of the map.
			String value = levels.getProperty(area + "." + type + "." + level,
					levels.getProperty("default." + type + "." + level));
			if (value != null) {
				config.put(level, value.trim());
			}
		}
		return config;
	}
}
