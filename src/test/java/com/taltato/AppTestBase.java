package com.taltato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.jiJianActivity;

import org.robolectric.RuntimeEnvironment;

import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.UICommon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Starts the stub back end with its seed state and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		UICommon.INSTANCE.finishApp_noDialog();
		deleteAll(new File(CommonUtil.CACHE_PATH));
		pref(PreferenceUitl.SAVE_SERVERIP, StubServer.HOST);
		HttpService.ip = StubServer.HOST;
		HttpService.setV1Url();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The device's media store, which hands the camera the photo's file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The camera that the activity asked for takes this photo. */
	protected static void answerCamera(Activity activity, Bitmap photo) throws Exception {
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The camera that the activity asked for comes back without a photo; earlier toasts are forgotten. */
	protected static void cancelCamera(Activity activity) {
		activity.findViewById(R.id.iv_pic).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		ShadowToast.reset();
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/** A saved login, then an opened push notification starts the app; two seconds later Home opens. */
	protected com.taltato.activity.WelcomeActivity pushOpened(String phone, String password, String alert, String id) {
		loginAs(phone, password);
		pref("save_login_user_default", phone);
		pref("verName", CommonUtil.getVerName(app));
		pref("verCode", CommonUtil.getVerCode(app) + "");
		new com.example.jpushdemo.MyReceiver().onReceive(app, new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_ALERT, alert).putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, id));
		com.taltato.activity.WelcomeActivity welcome = open(com.taltato.activity.WelcomeActivity.class,
				waitForScreen(com.taltato.activity.WelcomeActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		waitForScreen(com.taltato.activity.IndexActivity.class);
		return welcome;
	}

	/** Home, opened for a user who has logged in. */
	protected com.taltato.activity.IndexActivity home(String phone, String password) {
		loginAs(phone, password);
		return open(com.taltato.activity.IndexActivity.class, new Intent());
	}

	/** Logs in on the back end as the login screen does and keeps what it keeps. */
	protected void loginAs(String phone, String password) {
		com.taltato.utils.HttpResult hr = HttpService.UserLogin(phone, password);
		pref("save_logined_lkey", hr.getMsg());
		pref("logined_user", phone);
		pref("logined_type", hr.getStatus());
	}

	protected void pref(String key, String value) {
		PreferenceUitl.saveSharedPreference(app, key, value);
	}

	protected String pref(String key) {
		return PreferenceUitl.getSharedPreference(app, key);
	}

	/** Lets the main looper run until the condition holds, while worker threads talk to the server. */
	protected static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen that the app asked to open next, or null. */
	protected Intent nextScreen() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent waitForScreen(Class<?> cls) {
		return waitForIntent(next -> next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()));
	}

	/** The first intent that the app starts and that passes the check, skipping the others. */
	protected Intent waitForIntent(java.util.function.Predicate<Intent> check) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next = nextScreen();
			if (next != null && check.test(next)) {
				found[0] = next;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens the screen that the app asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Class<T> cls) {
		return open(cls, waitForScreen(cls));
	}

	protected static ListView list(Activity activity, int id, int count) {
		ListView lv = (ListView) activity.findViewById(id);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return lv;
	}

	protected static View row(android.widget.AbsListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void confirm() {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> true);
	}

	/** Picks a company once the form has its list from the server (the form has no sign of it but the list). */
	protected static void pickCompany(jiJianActivity form, int which) throws Exception {
		java.lang.reflect.Field loaded = jiJianActivity.class.getDeclaredField("comList");
		loaded.setAccessible(true);
		waitUntil(() -> {
			try {
				return loaded.get(form) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		form.findViewById(R.id.et_company).performClick();
		AlertDialog companies = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(companies).clickOnItem(which);
	}

	protected static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
	}
}
