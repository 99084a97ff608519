package com.taltato.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileOutputStream;

public class PictureUtils {

	/** The photo decoded at 1/sampleSize of its width and height. */
	public static Bitmap getSmallBitmap(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes the bitmap as a JPEG. */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			Log.e("PictureUtils", "save " + path + ": " + e.getMessage());
		}
	}
}
