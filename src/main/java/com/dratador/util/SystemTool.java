/*
 * Ends the app by killing its own process at once.
 */
package com.dratador.util;

public class SystemTool {

	/**
	 * 完全退出程序
	 */
	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
