/*
 * Reads the three count thresholds for the host's area and outlet type into lowCount, midCount and
 * highCount.
 */
package com.ralrira.android.sxsb;

import com.ralrira.android.sxsb.common.AppConfig;

import java.util.Map;

/**
 * 附近网点地图的标注分级：本地区、本类网点刷卡量的三个分级上限（jb0..jb2，见 AppConfig），
 * 没有配置的保留默认值。
 */
class LevelConfigLoader {

	LevelConfigLoader(GGFWLocationActivity host) {
		Map config = AppConfig.getLevelConfig(host.organArea, host.organType);
		host.lowCount = level(config, "jb0", host.lowCount);
		host.midCount = level(config, "jb1", host.midCount);
		host.highCount = level(config, "jb2", host.highCount);
	}

	private static int level(Map config, String key, int def) {
		// Any failure, including a null config, a missing key or a non-numeric value, keeps the
		// threshold the host already had.
		try {
			return Integer.parseInt(config.get(key).toString());
		} catch (Exception e) {
			return def;
		}
	}
}
