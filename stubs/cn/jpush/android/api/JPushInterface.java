// Stand-in for the JPush SDK: remembers the alias, sends nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
	}
}
