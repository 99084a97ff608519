/*
 * Image-loading callback for Universal Image Loader that acts only when a load completes with a
 * bitmap. The target view is cast to ImageView, and if its tag is set and differs from the loaded
 * URI, the bitmap is faded in over 500 ms. A view with no tag, or whose tag equals the URI, is
 * left untouched here, and the cancelled, failed and started callbacks do nothing.
 */
package com.taltato.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DefaultLoading implements ImageLoadingListener {

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imgUri, View view, Bitmap bitmap) {
		if (bitmap != null) {
			ImageView imageView = (ImageView) view;

			Object obj = imageView.getTag();
			boolean isNewImage = false;
			if (obj != null) {
				isNewImage = !obj.equals(imgUri);
			}
			if (isNewImage) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

}
