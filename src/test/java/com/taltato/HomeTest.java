/*
 * Tests for the home screen after login. They cover caching the user to the 002_fav file, the
 * notice bar text, an expired login key, the advert link, the promotion dialog, the signed
 * local-shop link, the hand-off to the Alipay scanner, and the double-back exit. Each test starts
 * from home(...) or opens IndexActivity directly and waits for background work with waitUntil.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.IndexActivity;
import com.taltato.activity.LoginActvity;
import com.taltato.activity.WebActivity;
import com.taltato.bean.UserBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpService;
import com.taltato.utils.SaveCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends AppTestBase {

	/**
	 * The user cache is the file CACHE_PATH/002_fav, and tests poll for it to exist before they
	 * load it with SaveCache.
	 */
	private static File userCache() {
		return new File(CommonUtil.CACHE_PATH, "002_fav");
	}

	@Test
	public void userInfoIsCachedAndNoticeBarShowsTheTwoNewest() {
		IndexActivity home = home("13900000002", "654321");
		waitUntil(() -> userCache().exists());
		assertEquals("李四", ((UserBean) SaveCache.load(userCache().getPath())).getUserName());
		TextView notices = (TextView) home.findViewById(R.id.mtv_advert);
		waitUntil(() -> notices.getText().length() > 0);
		// Only the two newest notices appear, each with a numbered prefix, its date and its title,
		// joined by full-width spaces.
		assertEquals("一.　2026-12-10 10:30:00　物业费缴纳提醒　　二.　2026-12-05 14:00:00　电梯检修", notices.getText().toString());
	}

	@Test
	public void unknownLoginKeySendsBackToLogin() {
		// A login key the server does not know makes home return to the login screen with the
		// expiry toast.
		pref("save_logined_lkey", "stale");
		open(IndexActivity.class, new Intent());
		waitForScreen(LoginActvity.class);
		waitForToast("登录过期,请重新登录!");
	}

	@Test
	public void advertTapOpensItsLink() {
		IndexActivity home = home("13900000002", "654321");
		// Waits until the ad view holds exactly one child, so the swipe lands on a loaded advert.
		waitUntil(() -> ((android.view.ViewGroup) home.findViewById(R.id.ad_view)).getChildCount() == 1);
		swipe(home.findViewById(R.id.ad_view), 50, 50);
		Intent link = nextScreen();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:8051/web/advert", link.getDataString());
	}

	@Test
	public void promotionDialogOpensTheOfferPage() {
		home("13800000001", "123456");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_firstPay).performClick();
		Intent page = waitForScreen(WebActivity.class);
		assertEquals("活动详情", page.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8051/web/firstPay", page.getStringExtra("url"));
	}

	@Test
	public void localShopOpensTheSignedAddress() {
		IndexActivity home = home("13900000002", "654321");
		waitUntil(() -> userCache().exists());
		waitUntil(() -> true);
		home.findViewById(R.id.index_4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_ikonw).performClick();
		// The expected ukmsg is the upper-case 32-character MD5 of the uid, uname, utel and ukey
		// string. The ukey field is signed but is not part of the URL itself.
		String sign = HttpService.encryptionMD5_32("uid=2001&uname=李四&utel=13900000002&ukey=k2001").toUpperCase();
		assertEquals("http://m.localshop.example/index.php?act=login&uid=2001&uname=李四&utel=13900000002&ukmsg=" + sign,
				waitForScreen(WebActivity.class).getStringExtra("url"));
	}

	@Test
	public void scanHandsOffToAlipayOrSaysItIsMissing() {
		IndexActivity home = home("13900000002", "654321");
		home.findViewById(R.id.ib_sao).performClick();
		assertEquals("com.eg.android.AlipayGphone", nextScreen().getComponent().getPackageName());
		// checkActivities(true) makes Robolectric check that an intent resolves. No Alipay
		// activity is registered, so the second tap ends in the missing-client toast.
		shadowOf(app).checkActivities(true);
		home.findViewById(R.id.ib_sao).performClick();
		waitForToast("未找到支付宝客户端，请先安装支付宝");
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() {
		IndexActivity home = home("13900000002", "654321");
		// The event times 1000 and 2500 are 1500 ms apart, inside the two-second window, so the
		// second press finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(1000, 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(2500, 2500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(home.isFinishing());
	}
}
