/*
 * Three Robolectric tests check app rules against the stub back end. With no active network, login
 * shows a network toast at once. With the server address pointed where nothing listens,
 * `HttpService.UserLogin` answers error "-1" with an empty status, and the login screen shows a
 * server toast. The home screen's advert strip moves on by itself and stops once paused. The
 * property-fee amount field keeps two decimals. The login helper drives the real login screen, so
 * each check goes through the same fields and button a user would.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.kalaiservice.R;
import com.google.gson.JsonObject;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.Wuye;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RulesTest extends AppTestBase {

	/**
	 * Each call opens a new login screen, types both fields and clicks the login button; the
	 * caller reads the outcome from toasts.
	 */
	private void login(String phone, String password) {
		LoginActvity login = open(LoginActvity.class, new Intent());
		((EditText) login.findViewById(R.id.edTel)).setText(phone);
		((EditText) login.findViewById(R.id.edPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void noNetworkOrNoServerSaySoAndAnUnreachableServerAnswersError() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connected network can be put back after the no-network check.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// A null active network is the no-network case; its toast is read straight after the
		// click, without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		login("13800000001", "123456");
		assertEquals("当前网络异常,请稍后重试", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(connected);
		HttpService.ip = "127.0.0.2";
		HttpResult hr = HttpService.UserLogin("13800000001", "123456");
		assertEquals("-1", hr.getError());
		assertEquals("", hr.getStatus());
		login("13800000001", "123456");
		// Unlike the no-network toast, this one is waited for, because it only comes after the
		// failed connection.
		waitForToast("服务器或网络异常，请重试");
	}

	@Test
	public void advertsMoveOnByThemselvesUntilHomeIsPaused() {
		JsonObject second = new JsonObject();
		second.addProperty("img", "ad1.png");
		second.addProperty("content", "http://127.0.0.1:8051/web/second");
		// A second advert in the stub server's state gives the strip two pages to move between.
		server.state.getAsJsonArray("adverts").add(second);
		loginAs("13900000002", "654321");
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
		ViewGroup ads = (ViewGroup) controller.get().findViewById(R.id.ad_view);
		// The adverts arrive from the server, so the test waits until both pages are in the strip.
		waitUntil(() -> ads.getChildCount() == 2);
		assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
		// Three seconds of main-looper time is enough for the strip to move on to the second
		// advert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.VISIBLE, ads.getChildAt(1).getVisibility());
		controller.pause();
		// After the pause, twice the time that moved the strip before passes, and it still shows
		// the second advert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(View.VISIBLE, ads.getChildAt(1).getVisibility());
	}

	@Test
	public void moneyKeepsTwoDecimals() {
		EditText money = (EditText) open(Wuye.class, new Intent()).findViewById(R.id.et_wy_money);
		// The third decimal is cut off, not rounded: 12.345 gives 12.34, not 12.35.
		money.setText("12.345");
		assertEquals("12.34", money.getText().toString());
		// A leading point gets a zero in front, so ".5" reads "0.5".
		money.setText(".5");
		assertEquals("0.5", money.getText().toString());
	}
}
