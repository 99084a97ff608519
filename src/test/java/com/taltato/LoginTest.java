/*
 * Tests for the login screen. They cover the field checks, resident and courier login with what
 * each stores in preferences and as the JPush alias, the wrong-password and frozen-account
 * messages, password reset, registration, closing every screen, and the double-back exit. login()
 * opens a new LoginActvity and submits, while fill() submits again on the same screen so that one
 * screen can step through several checks.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.example.kalaiservice.R;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.RegisterActivity;
import com.taltato.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginTest extends AppTestBase {

	private LoginActvity login(String phone, String password) {
		LoginActvity login = open(LoginActvity.class, new Intent());
		fill(login, phone, password);
		return login;
	}

	/**
	 * Sets both fields before clicking, so each call replaces whatever the previous attempt left.
	 */
	private static void fill(LoginActvity login, String phone, String password) {
		((EditText) login.findViewById(R.id.edTel)).setText(phone);
		((EditText) login.findViewById(R.id.edPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void eachCheckShowsItsMessage() {
		LoginActvity login = login("", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, "1380000", "123456");
		assertEquals("手机号不足11位", ShadowToast.getTextOfLatestToast());
		fill(login, "23800000001", "123456");
		assertEquals("手机号必须以1开头", ShadowToast.getTextOfLatestToast());
		fill(login, "13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fill(login, "13800000001", "12345");
		assertEquals("密码不足6位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void residentLoginSavesTheLoginCachesNetsAndOpensHome() {
		login("13800000001", "123456");
		waitForScreen(IndexActivity.class);
		assertEquals("13800000001", pref("logined_user"));
		assertEquals("1", pref("logined_type"));
		// Without the switch, the login key is stored but save_login_user_default stays empty.
		assertFalse(pref("save_logined_lkey").isEmpty());
		assertEquals("", pref("save_login_user_default"));
		assertEquals("13800000001", JPushInterface.getAlias());
		waitUntil(() -> new File(CommonUtil.CACHE_PATH, "001_fav").exists());
	}

	@Test
	public void courierLoginWithSwitchOnKeepsTheDefaultUserAndDebugServer() {
		LoginActvity login = open(LoginActvity.class, new Intent());
		// lin_switch shows the extra options. With rad_two checked, the login stores type 2, keeps
		// the phone as the default user and writes "debug" to the http preference.
		login.findViewById(R.id.lin_switch).performClick();
		((RadioButton) login.findViewById(R.id.rad_two)).setChecked(true);
		fill(login, "13900000002", "654321");
		waitForScreen(IndexActivity.class);
		assertEquals("2", pref("logined_type"));
		assertEquals("13900000002", pref("save_login_user_default"));
		assertEquals("debug", pref("http"));
	}

	@Test
	public void wrongPasswordAndFrozenAccountShowTheirMessages() {
		login("13800000001", "000000");
		waitForToast("密码错误");
		login("13700000003", "111111");
		waitForToast("该账号已被冻结,请联系客服!");
	}

	@Test
	public void passwordResetAfterItsConfirm() {
		LoginActvity login = open(LoginActvity.class, new Intent());
		((EditText) login.findViewById(R.id.edTel)).setText("13800000001");
		// The reset uses the phone already typed and runs only after the dialog's positive button.
		// The new password 000001 must then log in.
		login.findViewById(R.id.tv_forget).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("密码重置成功!");
		login("13800000001", "000001");
		waitForScreen(IndexActivity.class);
	}

	@Test
	public void registerANewPhoneThenLogInWithIt() {
		LoginActvity login = open(LoginActvity.class, new Intent());
		login.findViewById(R.id.btnRegister).performClick();
		RegisterActivity register = follow(RegisterActivity.class);
		((EditText) register.findViewById(R.id.et_phone)).setText("13600000009");
		((EditText) register.findViewById(R.id.et_password)).setText("abcdef");
		register.findViewById(R.id.btn_register).performClick();
		waitForToast("注册成功");
		// The screen is finishing after success, yet a second click still reaches the server and
		// gets the duplicate-phone toast.
		assertTrue(register.isFinishing());
		register.findViewById(R.id.btn_register).performClick();
		waitForToast("该手机号已注册");
		fill(login, "13600000009", "abcdef");
		waitForScreen(IndexActivity.class);
	}

	@Test
	public void closeAsksThenClosesEveryScreen() {
		LoginActvity first = open(LoginActvity.class, new Intent());
		// Two login screens are stacked, and confirming from the left menu must finish both, not
		// only the one in front.
		LoginActvity login = open(LoginActvity.class, new Intent());
		login.findViewById(R.id.menu_left).performClick();
		assertFalse(first.isFinishing());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> first.isFinishing() && login.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() {
		LoginActvity login = open(LoginActvity.class, new Intent());
		// The times 1000 and 3500 are 2500 ms apart, outside the two-second window, so the second
		// press only shows the toast again. The press at 4000 comes 500 ms later and quits.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(1000, 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(3500, 3500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(4000, 4000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(login.isFinishing());
	}
}
