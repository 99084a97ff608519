/*
 * Robolectric tests of the community screens against the stub server, each beginning from the seed
 * state AppTestBase sets up. They press views, follow the intents that screens start, and pass
 * activity results back by hand, since Robolectric neither opens started activities nor returns
 * their results. The helpers fee, query and payByCard fill and submit the property-fee form, the
 * card query form and the card payment path. Server state is checked afterwards with server.find
 * on named collections.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.kalaiservice.R;
import com.example.kalaiservice.wxapi.WXPayEntryActivity;
import com.taltato.activity.CommunityCard;
import com.taltato.activity.CommunityCardAdd;
import com.taltato.activity.CommunityMessage;
import com.taltato.activity.CommunityMessageItem;
import com.taltato.activity.CommunityServer;
import com.taltato.activity.ElseActivity;
import com.taltato.activity.MyErrorFix;
import com.taltato.activity.WebActivity;
import com.taltato.activity.Wuye;
import com.taltato.utils.HttpService;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTestBase {

	@Test
	public void servicesGridOpensEachScreen() {
		// index_3 on Home leads to the services grid; each of its six items is checked for its
		// label and for the screen and "url" extra it starts.
		home("13800000001", "123456").findViewById(R.id.index_3).performClick();
		CommunityServer services = follow(CommunityServer.class);
		GridView grid = (GridView) services.findViewById(R.id.gd_cserver_list);
		// WebActivity appears three times and is told apart only by the page passed as "url"; the
		// other screens get no url, so null is expected.
		Class<?>[] screens = { Wuye.class, CommunityMessage.class, WebActivity.class, WebActivity.class, WebActivity.class, MyErrorFix.class };
		String[] pages = { null, null, HttpService.BBS, HttpService.GOVINFO, HttpService.HOMEMAKING, null };
		String[] names = { "物业交费", "社区公告", "社区论坛", "政务信息", "家政服务", "故障维修" };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(names[i], text(row(grid, i), R.id.text));
			row(grid, i).findViewById(R.id.ll_item).performClick();
			// waitForScreen skips any other started intents until one targets the expected class.
			Intent screen = waitForScreen(screens[i]);
			assertEquals(pages[i], screen.getStringExtra("url"));
		}
	}

	private Wuye fee(String account, String amount) {
		// Each call opens a new fee screen, fills both fields and submits at once.
		Wuye fee = open(Wuye.class, new Intent());
		((EditText) fee.findViewById(R.id.et_wy_card)).setText(account);
		((EditText) fee.findViewById(R.id.et_wy_money)).setText(amount);
		fee.findViewById(R.id.tv_wy_recharge).performClick();
		return fee;
	}

	@Test
	public void propertyFeeChecksThenIsRecordedOnceWeChatPays() {
		loginAs("13800000001", "123456");
		// The invalid inputs are judged by the latest toast straight after the click, so these
		// checks need no waiting.
		fee("", "20");
		assertEquals("账户名不能为空", ShadowToast.getTextOfLatestToast());
		fee("WY-1001", "");
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		fee("WY-1001", "2.3.4");
		assertEquals("输入金额格式有误", ShadowToast.getTextOfLatestToast());
		fee("WY-1001", "1000");
		// An amount of 1000 brings up a confirmation dialog showing it with two decimals instead
		// of going on to payment.
		assertEquals("当前金额为:1000.00   由于金额过大请确认后支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Wuye fee = fee("WY-1001", "16.15");
		// A valid amount makes the fee screen ask for the payment screen for a result; the test
		// opens it with that same intent.
		Intent asked = shadowOf(fee).getNextStartedActivityForResult().intent;
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, asked);
		pay.findViewById(R.id.tv_wxpay).performClick();
		// With no WeChat client in the test environment the button only toasts, so a successful
		// PayResp with errCode 0 is handed to onResp directly.
		assertEquals("未安装微信客户端，无法支付", ShadowToast.getTextOfLatestToast());
		PayResp paid = new PayResp();
		paid.errCode = 0;
		pay.onResp(paid);
		// The payment screen's result code goes back to the fee screen as the system would deliver
		// it.
		shadowOf(fee).receiveResult(asked, shadowOf(pay).getResultCode(), null);
		waitForToast("充值成功");
		// 16.15 is stored as 1615, so the server keeps amounts in hundredths.
		assertEquals(1615, server.find("properties", "account", "WY-1001").get("paid").getAsLong());
		assertEquals("WY-1001", pref("community_payaccount"));

		Wuye unknown = fee("WY-9999", "20");
		// For an account the server does not know, the test replays
		// Wuye.REQUEST_FOR_ALIPAY_SUCCESS as the result, and the failure toast comes from the
		// server's reply.
		shadowOf(unknown).receiveResult(shadowOf(unknown).getNextStartedActivityForResult().intent, Wuye.REQUEST_FOR_ALIPAY_SUCCESS, null);
		waitForToast("充值失败，物业账户不存在");
	}

	@Test
	public void noticesNewestFirstAndATapOpensOne() {
		home("13800000001", "123456").findViewById(R.id.mtv_advert).performClick();
		CommunityMessage notices = follow(CommunityMessage.class);
		// list waits for three rows, since the notices arrive from a worker thread.
		ListView lv = list(notices, R.id.lv, 3);
		assertEquals("物业费缴纳提醒", text(row(lv, 0), R.id.tv_title));
		assertEquals("停水通知", text(row(lv, 2), R.id.tv_title));
		// The middle notice is opened, and its content is read from the window's decor view.
		row(lv, 1).performClick();
		CommunityMessageItem notice = follow(CommunityMessageItem.class);
		assertEquals("3号楼电梯周三检修。", text(notice.getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void repairsShowTheirBadgesAndAFinishedOneIsScored() {
		loginAs("13800000001", "123456");
		MyErrorFix repairs = open(MyErrorFix.class, new Intent());
		// The five seeded repairs give one row per badge; the spaces padding some badges are part
		// of the expected text.
		ListView lv = list(repairs, R.id.lv, 5);
		String[] badges = { "  未维修  ", "  待评价  ", "比较满意", "　暂缓　", "无法处理" };
		for (int i = 0; i < badges.length; i++) {
			assertEquals(badges[i], text(row(lv, i), R.id.tv_fix_status));
		}
		assertEquals("未分配", text(row(lv, 0), R.id.tv_fix_repairer));
		// Tapping the awaiting-review repair opens a rating dialog; choosing item 4 scores it, and
		// the reloaded list then shows the new badge.
		row(lv, 1).findViewById(R.id.fix_ll).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		waitForToast("评价成功");
		// list is called again inside the condition, so the reloaded adapter is read each time.
		waitUntil(() -> "非常满意".equals(text(row(list(repairs, R.id.lv, 5), 1), R.id.tv_fix_status)));
	}

	private CommunityCardAdd query(CommunityCardAdd add, String phone, String password) {
		((EditText) add.findViewById(R.id.et_cardPhone)).setText(phone);
		((EditText) add.findViewById(R.id.et_cardPWD)).setText(password);
		add.findViewById(R.id.tv_cardSet).performClick();
		return add;
	}

	@Test
	public void communityCardIsQueriedAndBoundFromSettings() {
		loginAs("13800000001", "123456");
		open(ElseActivity.class, new Intent()).findViewById(R.id.rl_communityCard1).performClick();
		CommunityCard card = follow(CommunityCard.class);
		assertEquals("尚未绑定社区卡", text(card.getWindow().getDecorView(), R.id.tv_card));
		card.findViewById(R.id.tv_bind).performClick();
		// The bind button asks for CommunityCardAdd for a result, and each attempt below reopens
		// that screen with the same intent.
		Intent asked = shadowOf(card).getNextStartedActivityForResult().intent;

		// Unknown phone, then a wrong password, then the right password on the same screen: the
		// query button alone shows the 50.0 balance.
		query(open(CommunityCardAdd.class, asked), "13000000000", "123456");
		waitForToast("账户不存在");
		CommunityCardAdd retyped = query(open(CommunityCardAdd.class, asked), "13800000001", "000000");
		waitForToast("密码错误!");
		((EditText) retyped.findViewById(R.id.et_cardPWD)).setText("123456");
		retyped.findViewById(R.id.tv_cardQuery).performClick();
		waitUntil(() -> "50.0元".equals(text(retyped.getWindow().getDecorView(), R.id.tv_cardMoney)));
		// A card already bound to another user can still be queried, but binding it is refused.
		CommunityCardAdd held = query(open(CommunityCardAdd.class, asked), "13900000002", "654321");
		waitUntil(() -> "立即绑定".equals(text(held.getWindow().getDecorView(), R.id.tv_cardSet)));
		held.findViewById(R.id.tv_cardSet).performClick();
		waitForToast("该一卡通已被绑定");

		// The user's own card is queried and bound; the add screen ends with result 101, which the
		// test passes to the card screen by hand before the card number appears.
		CommunityCardAdd add = query(open(CommunityCardAdd.class, asked), "13800000001", "123456");
		waitUntil(() -> "立即绑定".equals(text(add.getWindow().getDecorView(), R.id.tv_cardSet)));
		assertEquals("50.0元", text(add.getWindow().getDecorView(), R.id.tv_cardMoney));
		add.findViewById(R.id.tv_cardSet).performClick();
		waitForToast("绑定成功");
		assertEquals(101, shadowOf(add).getResultCode());
		shadowOf(card).receiveResult(asked, 101, null);
		assertEquals("8800123", text(card.getWindow().getDecorView(), R.id.tv_card));
	}

	/** From the pay screen: query, bind and pay with the card; the fee is then recorded. */
	private void payByCard(Wuye fee, String expectedToast) {
		// Three screens wait on results here, fee then pay then card; results are passed back in
		// reverse order, but only if the add screen finished.
		Intent asked = shadowOf(fee).getNextStartedActivityForResult().intent;
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, asked);
		pay.findViewById(R.id.tv_cardpay).performClick();
		Intent cardAsked = shadowOf(pay).getNextStartedActivityForResult().intent;
		CommunityCardAdd add = query(open(CommunityCardAdd.class, cardAsked), "13800000001", "123456");
		// On the pay path the bind button carries the bind-and-pay text, which shows that the
		// query has returned.
		waitUntil(() -> "立即绑定并支付".equals(text(add.getWindow().getDecorView(), R.id.tv_cardSet)));
		add.findViewById(R.id.tv_cardSet).performClick();
		waitForToast(expectedToast);
		// When the balance is short the add screen stays open, so no result is passed back and the
		// fee is not recorded.
		if (add.isFinishing()) {
			shadowOf(pay).receiveResult(cardAsked, shadowOf(add).getResultCode(), null);
			shadowOf(fee).receiveResult(asked, shadowOf(pay).getResultCode(), null);
		}
	}

	@Test
	public void payByCommunityCardMovesTheMoneyOrSaysTheBalanceIsShort() {
		loginAs("13800000001", "123456");
		payByCard(fee("WY-1001", "16.15"), "支付成功");
		waitForToast("充值成功");
		// The card balance drops from 50.00 by 16.15 to 33.85, stored as 3385, and the property
		// fee rises by the same 1615.
		assertEquals(3385, server.find("cardAccounts", "AccountID", "8800123").get("Balance").getAsLong());
		assertEquals(1615, server.find("properties", "account", "WY-1001").get("paid").getAsLong());

		// 40 exceeds the remaining 33.85, so the payment is refused and the balance stays at 3385.
		payByCard(fee("WY-1001", "40"), "余额不足");
		assertEquals(3385, server.find("cardAccounts", "AccountID", "8800123").get("Balance").getAsLong());
	}
}
