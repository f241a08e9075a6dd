// Stand-in for the Baidu map SDK's initializer: the native SDK cannot run off a device, and the
// app only asks it to start. Nothing of the map is rebuilt here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * An empty body, unlike Baidu's initializer, which readies its SDK for use.
	 */
	public static void initialize(Context context) {
	}
}
