/*
 * A single enum instance tracks the app's activities through lifecycle calls that each activity
 * must make: onCreate adds it to the list, onResume makes it the top, and onDestroy removes it.
 * screen maps integer codes to activity classes, and every start goes from the top activity, or
 * from the application with a new-task flag when none is tracked as top. finishApp,
 * finishApp_noDialog and logoutApp close every tracked activity, and logoutApp first wipes the
 * saved login and starts the login screen.
 */
package com.taltato.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.example.kalaiservice.R;
import com.taltato.activity.AboutActivity;
import com.taltato.activity.BusSearchResult;
import com.taltato.activity.CaptureActivity;
import com.taltato.activity.CommunityCard;
import com.taltato.activity.CommunityMessage;
import com.taltato.activity.CommunityServer;
import com.taltato.activity.ConvenientPay;
import com.taltato.activity.ElseActivity;
import com.taltato.activity.ExpresserIndexActivity;
import com.taltato.activity.GMServerActivity;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.MyErrorFix;
import com.taltato.activity.MyExpressActivity;
import com.taltato.activity.RegisterActivity;
import com.taltato.activity.UserInfoActivity;
import com.taltato.activity.userItemActivity;
import com.taltato.activity.WebActivity;
import com.taltato.activity.Wuye;
import com.taltato.application.TaltatoApp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens screens by their code and keeps the open ones, so the app can be closed from anywhere.
 */
public enum UICommon {
	INSTANCE;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * top is the last resumed activity; pausing does not clear it, only its destroy or finishing
	 * everything does.
	 */
	private Activity top;

	public void onCreate(Activity activity) {
		activities.add(activity);
	}

	public void onResume(Activity activity) {
		top = activity;
	}

	public void onDestroy(Activity activity) {
		activities.remove(activity);
		// Only the current top is cleared, so destroying a background activity leaves the
		// foreground one as the start point.
		if (top == activity) {
			top = null;
		}
	}

	/**
	 * Codes that are not listed, such as 5 or 7, throw IllegalArgumentException rather than
	 * opening anything.
	 */
	private Class<?> screen(int code) {
		switch (code) {
		case 1:
			return IndexActivity.class;
		case 2:
			return LoginActvity.class;
		case 3:
			return RegisterActivity.class;
		case 4:
			return MyExpressActivity.class;
		case 6:
			return ExpresserIndexActivity.class;
		case 8:
			return CaptureActivity.class;
		case 11:
			return userItemActivity.class;
		case 12:
			return CommunityServer.class;
		case 13:
			return MyErrorFix.class;
		case 16:
			return Wuye.class;
		case 17:
			return WebActivity.class;
		case 18:
			return UserInfoActivity.class;
		case 23:
			return ElseActivity.class;
		case 24:
			return AboutActivity.class;
		case 25:
			return ConvenientPay.class;
		case 26:
			return GMServerActivity.class;
		case 29:
			return CommunityMessage.class;
		case 32:
			return BusSearchResult.class;
		case 35:
			return CommunityCard.class;
		default:
			throw new IllegalArgumentException("no screen " + code);
		}
	}

	/** The screen on top, or the application when none is open. */
	private Context from() {
		return top != null ? top : TaltatoApp.getInstance();
	}

	private Intent intent(int code, Bundle bundle) {
		Intent intent = new Intent(from(), screen(code));
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and
		// from() returns the application exactly when top is null.
		if (top == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}

	public void showActivity(int code, Bundle bundle) {
		from().startActivity(intent(code, bundle));
	}

	/** Opens the screen with the object as its "data" extra. */
	public void showActivity2(int code, Serializable data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", data);
		showActivity(code, bundle);
	}

	public void showActivityForResult(int code, Bundle bundle, int requestCode) {
		// With no activity there is nothing to receive a result, so the screen is started plainly
		// and requestCode is dropped.
		if (top == null) {
			showActivity(code, bundle);
		} else {
			top.startActivityForResult(intent(code, bundle), requestCode);
		}
	}

	/** Asks first, then closes every open screen. */
	public void finishApp() {
		if (top == null) {
			finishApp_noDialog();
			return;
		}
		new AlertDialog.Builder(top, R.style.bulid).setTitle(top.getString(R.string.prompt))
				.setMessage("确定退出吗?")
				.setPositiveButton(top.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishApp_noDialog();
					}
				}).setNegativeButton(top.getString(R.string.cancel), null).show();
	}

	public void finishApp_noDialog() {
		// Iterating a copy means that any removal through onDestroy while finishing cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Clearing the list and top makes the next start go from the application context with the
		// new-task flag.
		activities.clear();
		top = null;
	}

	/** Clears the saved login and opens Login. */
	public void logoutApp() {
		// The context is taken while top still exists, before finishApp_noDialog clears it.
		Context context = from();
		PreferenceUitl.saveSharedPreference(context, PreferenceUitl.SAVE_LOGIN_USER_DEFAULT, "");
		PreferenceUitl.saveSharedPreference(context, PreferenceUitl.SAVE_LOGINED_USER, "");
		PreferenceUitl.saveSharedPreference(context, PreferenceUitl.SAVE_LOGINED_TYPE, "");
		PreferenceUitl.saveSharedPreference(context, PreferenceUitl.SAVE_LOGINED_LKEY, "");
		// Login starts first, from the current top; its own onCreate runs later, so the finish-all
		// that follows does not close it.
		showActivity(2, null);
		finishApp_noDialog();
	}
}
