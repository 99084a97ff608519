/*
 * Holds the screen width in pixels, written by CommonUtil.getScreenSize. It is 0 until that has
 * run.
 */
package com.taltato.utils;

public class DialogUtil {
	public static int SCREEN_WIDTH;
}
