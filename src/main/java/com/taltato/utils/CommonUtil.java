/*
 * Helpers shared across screens: storage paths, screen width, app version, camera capture, a
 * two-decimal price field, a text pattern check and network state. Some helpers write static
 * fields that other classes read, such as DialogUtil.SCREEN_WIDTH, so their callers must run
 * first.
 */
package com.taltato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class CommonUtil {
	/**
	 * All three paths are computed once, when the class loads. getSDRoot refreshes SDCARD_ROOT
	 * only, so CACHE_PATH and CACHE_PATH_IMG keep the first root.
	 */
	public static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String CACHE_PATH = SDCARD_ROOT + "/Esubao/cache";
	public static String CACHE_PATH_IMG = CACHE_PATH + "/img";

	public static String getSDRoot(Context context) {
		SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
		return SDCARD_ROOT;
	}

	/**
	 * Must run before code reads DialogUtil.SCREEN_WIDTH, which stays 0 until then.
	 */
	public static void getScreenSize(Context context) {
		DialogUtil.SCREEN_WIDTH = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 when the package lookup fails.
			return 0;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" when the package lookup fails.
			return "";
		}
	}

	/** The photo at path, decoded at 1/sampleSize of its size. */
	public static Bitmap getBitmapFromStreamFromPath(Context context, String path, int sampleSize) {
		// The context argument is not used. Decoding is left to PictureUtils.
		return PictureUtils.getSmallBitmap(path, sampleSize);
	}

	/** Asks the camera for a photo written to path; the answer comes back to the activity as request 1000. */
	public static void getPicFromPhoto(String path, Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this file rather than returning a thumbnail in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, 1000);
	}

	/** Keeps an amount typed into the field to two decimal places. */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				int point = text.indexOf('.');
				// "12.345" has its point at 2 and 6 - 2 - 1 = 3 digits after it, so it becomes
				// "12.34" with the cursor at 5. ".5" becomes "0.5" with the cursor at 2. setText
				// triggers this watcher again, but the new text already passes both checks, so it
				// stops there.
				if (point >= 0 && text.length() - point - 1 > 2) {
					editText.setText(text.substring(0, point + 3));
					editText.setSelection(point + 3);
				} else if (text.startsWith(".")) {
					editText.setText("0" + text);
					editText.setSelection(2);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** A waybill number: 6 to 20 letters and digits. */
	public static boolean isPwd(String text) {
		// The pattern must match the whole string. A null text throws a NullPointerException.
		return text.matches("[A-Za-z0-9]{6,20}");
	}

	private static NetworkInfo activeNetwork(Context context) {
		// getActiveNetworkInfo returns null when no network is active. Both callers treat null as
		// their true case.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/** true when there is no connected network. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network (null) gives true, and so does a network that is present but not
		// connected.
		return info == null || !info.isConnected();
	}

	/** true when the connected network is not Wi-Fi. */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network also gives true.
		return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
	}
}
