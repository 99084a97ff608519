package com.taltato.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class CommonUtil {
	public static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String CACHE_PATH = SDCARD_ROOT + "/Esubao/cache";
	public static String CACHE_PATH_IMG = CACHE_PATH + "/img";

	public static String getSDRoot(Context context) {
		SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
		return SDCARD_ROOT;
	}

	public static void getScreenSize(Context context) {
		DialogUtil.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** true when there is no connected network. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null || !info.isConnected();
	}

	/** true when the connected network is not Wi-Fi. */
	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
	}
}
