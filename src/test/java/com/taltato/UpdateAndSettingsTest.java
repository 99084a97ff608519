/*
 * These tests cover the update check and the settings screen against the stub server. `newVersion`
 * raises the server's app version code to 2 with a flag; here "1" brings the forced dialog and "0"
 * the optional one. `network` fakes an active connection of a chosen type, and `downloaded` names
 * the file an update download lands in. `dialogTitled` waits for an alert with a given title, and
 * `progressShown` looks for a visible progress dialog. The tests cover a forced update that cannot
 * start and then closes home on cancel, a download on Wi-Fi, rejection of an update file not
 * signed like the app, the newest-version toast, and the settings rows.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.AboutActivity;
import com.taltato.activity.ElseActivity;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class UpdateAndSettingsTest extends AppTestBase {

	private void newVersion(String flag) {
		// These tests treat code 2 as newer than the installed app, so each screen that checks for
		// updates offers one.
		server.state.getAsJsonObject("app").addProperty("verCode", 2);
		server.state.getAsJsonObject("app").addProperty("flag", flag);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available network of the given type; the type decides whether the app
		// downloads unasked (Wi-Fi) or asks first (mobile).
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static File downloaded() {
		// The update file lands at Esubao/E速宝 on external storage; tests check it by its length
		// and whether it exists.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Esubao", "E速宝");
	}

	private static AlertDialog dialogTitled(String title) {
		// Polls until the newest alert dialog has exactly this title, since dialogs open only
		// after server answers; an older dialog with another title does not count.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean progressShown() {
		// Only progress dialogs still showing count, so a download progress that was dismissed
		// reads as false.
		return ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown instanceof ProgressDialog && shown.isShowing());
	}

	@Test
	public void forcedUpdateAsksAgainWhenTheDownloadCannotStartAndCancelClosesTheApp() {
		newVersion("1");
		network(ConnectivityManager.TYPE_MOBILE);
		IndexActivity home = home("13900000002", "654321");
		AlertDialog forced = dialogTitled("更新提示");
		// Dropping the network after the dialog shows makes the download fail to start when the
		// positive button is pressed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("当前网络异常,请稍后重试");
		waitUntil(() -> !progressShown());
		// After the failure the forced dialog comes back; its negative button finishes the home
		// screen.
		dialogTitled("更新提示").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(home::isFinishing);
	}

	@Test
	public void newVersionIsFetchedOnWifiAndOffWifiAFileNotSignedLikeThisAppIsNotInstalled() {
		newVersion("0");
		loginAs("13900000002", "654321");
		network(ConnectivityManager.TYPE_WIFI);
		open(IndexActivity.class, new Intent());
		// On Wi-Fi the new version is fetched without a dialog, and "newApp" becomes "1" once the
		// file is saved.
		waitUntil(() -> pref("newApp").equals("1"));
		assertTrue(downloaded().length() > 0);

		// On mobile the app asks first. The stub's file is not signed like this app, so it fails
		// the check and is deleted.
		network(ConnectivityManager.TYPE_MOBILE);
		open(IndexActivity.class, new Intent());
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("更新文件校验失败,请稍后重试");
		assertFalse(downloaded().exists());
	}

	@Test
	public void settingsUpdateRowDownloadsAndRejectsAFileNotSignedLikeThisApp() {
		newVersion("0");
		ElseActivity settings = open(ElseActivity.class, new Intent());
		// tv_star shows once settings has learnt from the server that a newer version exists.
		waitUntil(() -> settings.findViewById(R.id.tv_star).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.rl_update).performClick();
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("更新文件校验失败,请稍后重试");
		assertFalse(downloaded().exists());

		// A directory now sits at the download file's path, so the next download cannot be
		// written; the app reports this with the network toast.
		downloaded().mkdirs();
		settings.findViewById(R.id.rl_update).performClick();
		dialogTitled("软件更新").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("当前网络异常,请稍后重试");
		waitUntil(() -> !progressShown());
	}

	@Test
	public void settingsWithoutNewerVersionSaysItIsTheNewest() throws Exception {
		ElseActivity settings = open(ElseActivity.class, new Intent());
		// Half a second plus draining the queues lets the settings screen finish its own version
		// check before the click.
		Thread.sleep(500);
		waitUntil(() -> true);
		settings.findViewById(R.id.rl_update).performClick();
		waitForToast("当前版本为最新版本,无需更新!");
		// With the seeded version not newer, tv_star stays hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.tv_star).getVisibility());
	}

	@Test
	public void settingsRowsOpenInfoAboutAndLogOut() {
		loginAs("13800000001", "123456");
		pref("save_login_user_default", "13800000001");
		// The card number set on the server reaches the "community_card" preference, which shows
		// that home has loaded the user info before settings is opened.
		server.find("users", "phone", "13800000001").addProperty("iPass", "8800123");
		IndexActivity home = open(IndexActivity.class, new Intent());
		waitUntil(() -> pref("community_card").equals("8800123"));
		home.findViewById(R.id.index_6).performClick();
		ElseActivity settings = follow(ElseActivity.class);

		settings.findViewById(R.id.rl_info).performClick();
		UserInfoActivity info = follow(UserInfoActivity.class);
		assertEquals("13800000001", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("8800123", ((TextView) info.findViewById(R.id.tv_card)).getText().toString());

		settings.findViewById(R.id.rl_about).performClick();
		AboutActivity about = follow(AboutActivity.class);
		assertEquals("E速宝 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// Each click flips the toggle's horizontal gravity, first to right and then back to left.
		LinearLayout toggle = (LinearLayout) settings.findViewById(R.id.lin_switch);
		toggle.performClick();
		assertEquals(Gravity.RIGHT, toggle.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		toggle.performClick();
		assertEquals(Gravity.LEFT, toggle.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		settings.findViewById(R.id.rl_eIntegral).performClick();
		waitForToast("该功能暂未开放敬请期待!");

		// Logging out clears the saved user and login type, and finishes both home and settings.
		settings.findViewById(R.id.tv_loginOut).performClick();
		waitForScreen(LoginActvity.class);
		assertEquals("", pref("save_login_user_default"));
		assertEquals("", pref("logined_type"));
		assertTrue(home.isFinishing() && settings.isFinishing());
	}
}
