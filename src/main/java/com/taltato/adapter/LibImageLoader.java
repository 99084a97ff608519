/*
 * Wraps Universal Image Loader behind one shared instance. Each call builds display options that
 * use the given placeholder while loading and on failure, and that cache the image in memory and
 * on disk.
 */
package com.taltato.adapter;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads an address into an image view, showing a placeholder until it arrives. */
public class LibImageLoader {
	/**
	 * Created eagerly when the class loads. instance() always returns this object.
	 */
	private static final LibImageLoader INSTANCE = new LibImageLoader();

	public static LibImageLoader instance() {
		return INSTANCE;
	}

	public void loadImg(String url, ImageView imageView, int placeholder) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
		// Universal Image Loader requires its singleton to be initialised before displayImage is
		// called.
		ImageLoader.getInstance().displayImage(url, imageView, options, new DefaultLoading());
	}
}
