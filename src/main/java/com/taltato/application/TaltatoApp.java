/*
 * Application subclass that prepares process-wide services once at start-up, before any activity
 * runs. onCreate stores the instance for getInstance and configures the global ImageLoader. It
 * then starts JPush, binds the stored default login user as the push alias, registers a
 * notification style and creates a static Handler. getInstance and handler return null until
 * onCreate has run.
 */
package com.taltato.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.kalaiservice.R;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.PreferenceUitl;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class TaltatoApp extends Application {
	public static final int UPDATA_UI = 100;
	public static final int CHOSE_LOCATION = 200;
	/**
	 * Built in onCreate, which runs on the main thread, so the no-argument Handler constructor
	 * ties it to the main looper; every caller shares this one instance.
	 */
	public static Handler handler;
	private static TaltatoApp instance;

	public static TaltatoApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance already works for the rest of start-up.
		instance = this;
		initImageLoader(getApplicationContext());
		// Debug mode is set before init so it is in effect when the SDK starts.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		String loginedExpresser = PreferenceUitl.getSharedPreference(getApplicationContext(),
				PreferenceUitl.SAVE_LOGIN_USER_DEFAULT);

		// Only a zero result code is logged; other codes pass silently and no retry is made here.
		JPushInterface.setAlias(getApplicationContext(), loginedExpresser, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					Log.e("alias", "success" + alias);
				}
			}
		});
		setStyleBasic();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

			}

		};
	}

	/**
	 * Registers this style under builder id 1, so only notifications asking for style 1 use it;
	 * auto-cancel removes a notification once tapped, and the default sound plays on arrival.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声的提醒方式
		builder.developerArg0 = "developerArg1";
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	public void initImageLoader(Context context) {
		// RGB_565 stores 2 bytes per pixel instead of 4, so a 1080x1920 bitmap takes 4,147,200
		// bytes rather than 8,294,400.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		CommonUtil.getScreenSize(this);
		int cacheMaxSize = 1024 * 1024; // 内存缓存大小 1 Mb
		File file = new File(CommonUtil.CACHE_PATH_IMG);
		// The disk cache itself keeps the 200 Mb and 500-file limits; the unlimited one is only
		// the fallback when that cache cannot be opened.
		DiskCache diskCache;
		try {
			diskCache = new LruDiscCache(file, null, new HashCodeFileNameGenerator(), 200 * 1024 * 1024, 500);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(file);
		}
		// NORM_PRIORITY - 2 is 3, below normal UI work; LIFO loads the most recently requested
		// image first, and denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in
		// memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).diskCacheSize(200 * 1024 * 1024) // 200 Mb
				.diskCacheFileCount(500).memoryCache(new LruMemoryCache(cacheMaxSize)).memoryCacheSize(cacheMaxSize)// 内存缓存大小
				.diskCache(diskCache).imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(defaultOptions).build();
		// Must run before any ImageLoader display call, which otherwise throws; doing it in
		// onCreate puts it ahead of every activity.
		ImageLoader.getInstance().init(config);
	}

}
