/*
 * Captures a photo into scan.jpg in the external cache and, when one comes back, decodes a barcode
 * from its pixels with ZXing. Decoded text is returned as "zx" with result code 0, and a failed
 * decode shows a toast. The screen finishes after any result.
 */
package com.taltato.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.taltato.utils.CommonUtil;

/** Takes a photo and reads the barcode on it; the text goes back as the "zx" extra with result code 0. */
public class CaptureActivity extends ExActivity {
	private String photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photo = getExternalCacheDir() + "/scan.jpg";
		CommonUtil.getPicFromPhoto(photo, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK capture is read; a cancelled one skips decoding and just finishes.
		Bitmap bitmap = resultCode == RESULT_OK ? CommonUtil.getBitmapFromStreamFromPath(this, photo, 1) : null;
		if (bitmap != null) {
			// The array holds width × height ARGB values, e.g. 640 × 480 gives 307200 ints, read
			// row by row with the width as stride.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			try {
				String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
				setResult(0, new Intent().putExtra("zx", text));
			} catch (Exception e) {
				Tip("未识别到条码，请重试");
			}
		}
		finish();
	}
}
