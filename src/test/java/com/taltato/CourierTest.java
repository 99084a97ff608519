/*
 * Robolectric tests for the courier side of the app. They cover the order list and its status, net
 * and date filters, accepting an order from a row badge or from the detail screen, filling a
 * waybill with a scanned barcode and a photo, revising monthly accounts, and a push that opens the
 * order list. Each test drives real activities by clicking views, then checks both the screen and
 * the fake server's JSON through server.find and server.state. A test that edits server state does
 * so before it opens the screen that is meant to show the change.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;


import com.example.kalaiservice.R;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.taltato.activity.CaptureActivity;
import com.taltato.activity.ExpressItemActivity;
import com.taltato.activity.ExpresserIndexActivity;
import com.taltato.activity.ExpresserMail;
import com.taltato.activity.PayMonthAccount;
import com.taltato.activity.WelcomeActivity;
import com.taltato.activity.jiJianActivity;
import com.taltato.bean.ExpresserQueryExpressBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpService;
import com.taltato.utils.SaveCache;
import com.taltato.view.KCalendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class CourierTest extends AppTestBase {

	/**
	 * Logs in as the courier and saves that courier's net list to CACHE_PATH/001_fav before the
	 * list activity is created. It then opens ExpresserIndexActivity with an empty intent. Each
	 * call builds a new activity, so tests call it again after editing server state to get a
	 * screen opened on the new data.
	 */
	private ExpresserIndexActivity orders() {
		loginAs("13900000002", "654321");
		SaveCache.save(HttpService.queryAllNetNode("13900000002").getExpressNetList(), CommonUtil.CACHE_PATH + "/001_fav");
		return open(ExpresserIndexActivity.class, new Intent());
	}

	/**
	 * Searches the activity's whole view tree for R.id.tv_status, so it returns the first match
	 * that findViewById meets. The first test compares that with the first row's own tv_status.
	 */
	private static String status(ExpresserIndexActivity orders) {
		return text(orders.getWindow().getDecorView(), R.id.tv_status);
	}

	/**
	 * Queries every courier order with all three filters set to "-1" and returns the first bean
	 * whose getCode equals id, or null when no order matches. Callers pass the bean as the "data"
	 * extra of the screen they open.
	 */
	private static ExpresserQueryExpressBean bean(String id) {
		for (ExpresserQueryExpressBean bean : HttpService.expresserQuerExpress("13900000002", "-1", "-1", "-1").getExpresserQueryExpressList()) {
			if (bean.getCode().equals(id)) {
				return bean;
			}
		}
		return null;
	}

	/** The newest window on the screen: the date popup. */
	private static View popup() {
		// Returns the root of the last name in getViewRootNames, so it finds the calendar only
		// while that popup is the most recently added window.
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		return windows.getRootView(names[names.length - 1]);
	}

	/**
	 * Clicks the filter view to open its chooser, then clicks position which in the latest
	 * AlertDialog. Position 2 on the status filter is therefore the dialog's third entry.
	 */
	private static void choose(View filter, int which) {
		filter.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/**
	 * Checks that the home tile index_1 opens the list on its first status and that the filter
	 * label agrees with the first row. The test then rewrites every server order to status 107 and
	 * opens a new list, which must open on a different label.
	 */
	@Test
	public void homeTileOpensOrdersOnTheFirstNonEmptyStatus() {
		home("13900000002", "654321").findViewById(R.id.index_1).performClick();
		ExpresserIndexActivity orders = follow(ExpresserIndexActivity.class);
		ListView lv = list(orders, R.id.lv, 1);
		assertEquals("待接单", status(orders));
		assertEquals("待接单", text(row(lv, 0), R.id.tv_status));

		// The loop edits the order objects inside the shared server state in place, and the screen
		// opened next is the one that gets checked.
		for (JsonElement order : server.state.getAsJsonArray("orders")) {
			order.getAsJsonObject().addProperty("status", "107");
		}
		ExpresserIndexActivity paid = orders();
		// Waits only for an adapter to be set, because no row count is asserted after the rewrite.
		waitUntil(() -> ((ListView) paid.findViewById(R.id.lv)).getAdapter() != null);
		assertEquals("已付款", status(paid));
	}

	/**
	 * All filters are applied one after another on one screen, so each new query must keep the
	 * earlier choices. After status index 2, net index 0 gives the empty toast for that status,
	 * and net index 2 brings one row back.
	 */
	@Test
	public void statusNetAndDateFiltersKeepEachOtherAndPullRepeats() {
		ExpresserIndexActivity orders = orders();
		list(orders, R.id.lv, 1);
		choose(orders.findViewById(R.id.ll_express_querystatus), 2);
		waitUntil(() -> "待取件".equals(text(row(list(orders, R.id.lv, 1), 0), R.id.tv_status)));
		choose(orders.findViewById(R.id.ll_express_querynet), 0);
		waitForToast("暂无待取件数据");
		choose(orders.findViewById(R.id.ll_express_querynet), 2);
		list(orders, R.id.lv, 1);

		// A day in the future is refused with a toast. A past day then runs a query that comes
		// back empty and writes that date into tv_datequery.
		orders.findViewById(R.id.ll_express_querydate).performClick();
		KCalendar calendar = (KCalendar) popup().findViewById(R.id.popupwindow_calendar);
		// showCalendar(year, month) pages the popup, and each day cell is found by a yyyy-MM-dd
		// tag.
		calendar.showCalendar(2099, 1);
		calendar.findViewWithTag("2099-01-15").performClick();
		assertEquals("请选择今天以前的日期", ShadowToast.getTextOfLatestToast());
		calendar.showCalendar(2026, 12);
		// Resetting here means the latest-toast text no longer holds the rejection message while
		// the next toast is awaited.
		ShadowToast.reset();
		calendar.findViewWithTag("2026-12-13").performClick();
		waitForToast("暂无待取件数据");
		assertEquals("2026-12-13", text(orders.getWindow().getDecorView(), R.id.tv_datequery));
		// Reopening the popup and pressing enter without picking a day clears the date: the label
		// returns to its default text and one row shows again.
		orders.findViewById(R.id.ll_express_querydate).performClick();
		popup().findViewById(R.id.popupwindow_calendar_bt_enter).performClick();
		list(orders, R.id.lv, 1);
		assertEquals("按时间查询", text(orders.getWindow().getDecorView(), R.id.tv_datequery));

		// Moving order 5007 to status 104 adds a second row under the current filters, and that
		// row only appears if the pull gesture starts a new query.
		server.find("orders", "theID", "5007").addProperty("status", "104");
		View pull = orders.findViewById(R.id.refreshable_view);
		// Sends one synthetic drag that shares a downTime: down at y=10, a move to y=400 50 ms
		// later, and up at 100 ms. This 390 px pull must make the list refresh, which the final
		// count of 2 rows checks.
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		list(orders, R.id.lv, 2);
	}

	/**
	 * Tapping the ll_tvframe badge on the first row accepts order 5002, and the server moves it to
	 * 104. The order is then reset to 102 and accepted by another courier, so the same tap on a
	 * new screen must show the taken message.
	 */
	@Test
	public void acceptFromTheBadgeOrSayItWasTaken() {
		ExpresserIndexActivity orders = orders();
		View row = row(list(orders, R.id.lv, 1), 0);
		row.findViewById(R.id.ll_tvframe).performClick();
		waitForToast("接单成功");
		// Polls the row view captured before the tap, so the new status has to appear on that same
		// view.
		waitUntil(() -> "待取件".equals(text(row, R.id.tv_status)));
		assertEquals("104", server.find("orders", "theID", "5002").get("status").getAsString());

		server.find("orders", "theID", "5002").addProperty("status", "102");
		ExpresserIndexActivity again = orders();
		View second = row(list(again, R.id.lv, 1), 0);
		// Runs before the tap so that 13900000004 already holds the order when this courier's
		// request reaches the server.
		HttpService.ExpresserFirstConfirmAcceptTask("5002", "13900000004");
		second.findViewById(R.id.ll_tvframe).performClick();
		waitForToast("接单失败,该单已被接");
	}

	/**
	 * The detail screen is opened from the intent that the list started for a result. Because the
	 * two activities were opened separately, its result code is handed back to the list with
	 * receiveResult.
	 */
	@Test
	public void detailAcceptsOrTakesTheWaybillAndTheListReloads() {
		ExpresserIndexActivity orders = orders();
		row(list(orders, R.id.lv, 1), 0).findViewById(R.id.ll_item).performClick();
		Intent asked = shadowOf(orders).getNextStartedActivityForResult().intent;
		ExpressItemActivity detail = open(ExpressItemActivity.class, asked);
		detail.findViewById(R.id.tv_submit).performClick();
		waitUntil(detail::isFinishing);
		assertEquals(ExpresserIndexActivity.SUCCESS_CONFIRM, shadowOf(detail).getResultCode());
		shadowOf(orders).receiveResult(asked, ExpresserIndexActivity.SUCCESS_CONFIRM, null);
		// After the reload no order is left in the list's default status, so the empty-data toast
		// appears.
		waitForToast("暂无待接单数据");

		// Order 5008 opens the detail in a state whose button leads to ExpresserMail. The code 600
		// that ExpresserMail returns is turned into DETAIL_SUCCESS_RESPONE on the detail.
		ExpressItemActivity picked = open(ExpressItemActivity.class, new Intent().putExtra("data", bean("5008")));
		assertEquals("填写面单", text(picked.getWindow().getDecorView(), R.id.tv_submit));
		picked.findViewById(R.id.tv_submit).performClick();
		Intent mail = shadowOf(picked).getNextStartedActivityForResult().intent;
		assertEquals(ExpresserMail.class.getName(), mail.getComponent().getClassName());
		shadowOf(picked).receiveResult(mail, 600, new Intent());
		assertEquals(ExpresserIndexActivity.DETAIL_SUCCESS_RESPONE, shadowOf(picked).getResultCode());
	}

	@Test
	public void waybillWithScanChecksPhotoAndPriceConfirm() throws Exception {
		loginAs("13900000002", "654321");
		ExpresserMail mail = open(ExpresserMail.class, new Intent().putExtra("data", bean("5008")));
		assertEquals("5008", ((EditText) mail.findViewById(R.id.et_express_id)).getText().toString());

		mail.findViewById(R.id.iv_wuliu).performClick();
		Intent scan = shadowOf(mail).getNextStartedActivityForResult().intent;
		CaptureActivity capture = open(CaptureActivity.class, scan);
		// Draws a 300x80 Code 128 matrix onto a white 320x100 bitmap, which gives the decoder
		// inside CaptureActivity a white margin around the bars.
		BitMatrix bars = new Code128Writer().encode("SF20261216", BarcodeFormat.CODE_128, 300, 80);
		Bitmap code = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
		code.eraseColor(0xFFFFFFFF);
		for (int x = 0; x < bars.getWidth(); x++) {
			for (int y = 0; y < bars.getHeight(); y++) {
				if (bars.get(x, y)) {
					// The 10 px offset keeps every bar inside the bitmap: the largest x written is
					// 299+10=309, below 320, and the largest y is 79+10=89, below 100.
					code.setPixel(x + 10, y + 10, 0xFF000000);
				}
			}
		}
		answerCamera(capture, code);
		// Capture finishes with code 0, and the test forwards that code and the capture's result
		// intent to the mail screen, which fills et_sm_content.
		assertEquals(0, shadowOf(capture).getResultCode());
		shadowOf(mail).receiveResult(scan, 0, shadowOf(capture).getResultIntent());
		EditText number = (EditText) mail.findViewById(R.id.et_sm_content);
		assertEquals("SF20261216", number.getText().toString());

		EditText price = (EditText) mail.findViewById(R.id.et_express_price);
		// Each row holds a tracking number, a price and the toast expected on submit. Only one
		// field is wrong in each row, so each check is reached in turn, and the last row with
		// valid fields stops at the missing photo.
		String[][] steps = { { "", "12", "物流单号不能为空" }, { "SF-1", "12", "物流单号格式不正确" }, { "SF20261216", "", "快递价格不能为空" },
				{ "SF20261216", "1..2", "快递价格格式有误" }, { "SF20261216", "-5", "快递价格不能为负" }, { "SF20261216", "1000", "快递价格过高" },
				{ "SF20261216", "150", "请先拍照" } };
		for (String[] step : steps) {
			number.setText(step[0]);
			price.setText(step[1]);
			mail.findViewById(R.id.tv_submit).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// A cancelled camera must leave the form without a photo, so submit still asks for one.
		cancelCamera(mail);
		mail.findViewById(R.id.tv_submit).performClick();
		assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
		mail.findViewById(R.id.iv_pic).performClick();
		answerCamera(mail, code);
		mail.findViewById(R.id.tv_submit).performClick();
		// With a photo and a price of 150, submit asks for confirmation before posting. The
		// message shows the amount parsed as a double, hence 150.0.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前金额为:150.0   由于金额过大请确认后支付", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("面单成功");
		assertEquals(600, shadowOf(mail).getResultCode());
		assertEquals("106", server.find("orders", "theID", "5008").get("status").getAsString());
		assertEquals("SF20261216", server.find("orders", "theID", "5008").get("theWuLiuId").getAsString());

		// Order 5003 is set to 105, and its large-amount dialog is refused with the negative
		// button. Lowering the price to 50 and submitting again must then store formPrice 50 on
		// the server.
		server.find("orders", "theID", "5003").addProperty("status", "105");
		ExpresserMail lowered = open(ExpresserMail.class, new Intent().putExtra("data", bean("5003")));
		((EditText) lowered.findViewById(R.id.et_sm_content)).setText("SF20261217");
		((EditText) lowered.findViewById(R.id.et_express_price)).setText("150");
		lowered.findViewById(R.id.iv_pic).performClick();
		answerCamera(lowered, code);
		lowered.findViewById(R.id.tv_submit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		((EditText) lowered.findViewById(R.id.et_express_price)).setText("50");
		lowered.findViewById(R.id.tv_submit).performClick();
		waitUntil(() -> "50".equals(server.find("orders", "theID", "5003").get("formPrice").getAsString()));
	}

	/**
	 * tv_submit on the courier list opens PayMonthAccount. Tapping its first row gives an
	 * AlertDialog whose view is an EditText, and the new account YJ-9001 must then reach the
	 * resident's sending form.
	 */
	@Test
	public void monthlyAccountIsRevisedAndTheSendingFormOffersIt() throws Exception {
		ExpresserIndexActivity orders = orders();
		orders.findViewById(R.id.tv_submit).performClick();
		PayMonthAccount accounts = open(PayMonthAccount.class, shadowOf(orders).getNextStartedActivityForResult().intent);
		ListView lv = list(accounts, R.id.lv, 2);
		row(lv, 0).findViewById(R.id.ll).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(edit).getView()).setText("YJ-9001");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功");
		waitUntil(() -> "YJ-9001".equals(text(row(list(accounts, R.id.lv, 2), 0), R.id.tv_payAccount)));

		// The resident's form reads the revised account after a separate login, which shows that
		// the edit reached the server.
		loginAs("13800000001", "123456");
		jiJianActivity form = open(jiJianActivity.class, new Intent());
		waitUntil(() -> "张三".equals(((EditText) form.findViewById(R.id.et_sendname)).getText().toString()));
		pickCompany(form, 0);
		((RadioButton) form.findViewById(R.id.rad_three)).setChecked(true);
		assertEquals("YJ-9001", text(form.getWindow().getDecorView(), R.id.et_payAccount));
	}

	/**
	 * For a courier push about a new order, WelcomeActivity's next activity started for a result
	 * must be the courier order list.
	 */
	@Test
	public void pushForAnOrderToTakeOpensHomeAndTheOrderList() {
		WelcomeActivity welcome = pushOpened("13900000002", "654321", "您有新的快递待接单", "5002");
		assertEquals(ExpresserIndexActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
