/*
 * These tests cover the launch screen. App start initialises the image loader and leaves the push
 * alias empty. The welcome screen replaces a saved server address with the one the stub server
 * answers, 127.0.0.1. A first run shows swipeable guide pages, and the last page opens login. A
 * later run with the current version saved opens login after two seconds, or home when a user and
 * login type are saved.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.example.kalaiservice.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.WelcomeActivity;
import com.taltato.utils.CommonUtil;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void appStartSetsUpLoaderAliasAndKeepsServerAddress() {
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("", JPushInterface.getAlias());
		pref("serverip", "localhost");
		open(WelcomeActivity.class, new Intent());
		waitUntil(() -> pref("serverip").equals("127.0.0.1"));
	}

	@Test
	public void firstRunShowsFourGuidePagesAndTheLastOpensLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
		View pages = welcome.findViewById(R.id.ad_view);
		// Three swipes with the same arguments move through the first pages; the fourth swipe,
		// with other arguments, leads on from the last page to login.
		for (int i = 0; i < 3; i++) {
			swipe(pages, 300, 20);
		}
		swipe(pages, 100, 100);
		waitForScreen(LoginActvity.class);
	}

	@Test
	public void laterRunOpensLoginAfterTwoSecondsOrHomeForASavedUser() {
		// Saving the installed version name and code marks the run as not the first, so no guide
		// pages are shown.
		pref("verName", CommonUtil.getVerName(app));
		pref("verCode", CommonUtil.getVerCode(app) + "");
		open(WelcomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitForScreen(LoginActvity.class);

		// A saved default user with login type "1" makes the same two-second start go to home
		// instead of login.
		pref("save_login_user_default", "13800000001");
		pref("logined_type", "1");
		open(WelcomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		waitForScreen(IndexActivity.class);
	}
}
