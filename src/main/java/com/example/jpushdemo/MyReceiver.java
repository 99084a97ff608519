package com.example.jpushdemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.taltato.activity.WelcomeActivity;

/**
 * Handles an opened push notification: keeps its order id and text, then starts the app from
 * WelcomeActivity with the notification's extras.
 */
public class MyReceiver extends BroadcastReceiver {
	public static String id = "";
	public static String msg = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			msg = bundle.getString(JPushInterface.EXTRA_ALERT, "");
			id = bundle.getString(JPushInterface.EXTRA_EXTRA, "");
			Intent start = new Intent(context, WelcomeActivity.class);
			start.putExtras(bundle);
			start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(start);
		}
	}
}
