/*
 * Wraps a Baidu LocationClient. Each fix stores its address string in ADDRESS and sends the whole
 * BDLocation to MyExpressActivity.handler as a CHOSE_LOCATION message. startLocation and
 * stopLocation start and stop the client.
 */
package com.taltato.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.taltato.activity.MyExpressActivity;
import com.taltato.application.TaltatoApp;

/** Locates the phone and posts the fix to MyExpressActivity.handler as TaltatoApp.CHOSE_LOCATION; keeps its address. */
public class BDLocationService {
	/**
	 * Shared by every instance. It is "" until the first fix arrives and is then overwritten by
	 * each later fix.
	 */
	public static String ADDRESS = "";
	private final LocationClient client;

	public BDLocationService(Context context) {
		client = new LocationClient(context);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				ADDRESS = location.getAddrStr();
				// MyExpressActivity.handler must be set before a fix arrives. The message's obj is
				// the BDLocation.
				MyExpressActivity.handler.obtainMessage(TaltatoApp.CHOSE_LOCATION, location).sendToTarget();
			}
		});
	}

	public void startLocation() {
		client.start();
	}

	public void stopLocation() {
		client.stop();
	}
}
