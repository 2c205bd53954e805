// Stand-in for the Baidu Map SDK initializer: nothing to initialize.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * This stub does nothing, unlike the Baidu Map SDK, whose initializer must run before any
	 * MapView is created.
	 */
	public static void initialize(Context context) {
	}
}
