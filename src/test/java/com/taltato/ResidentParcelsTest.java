/*
 * Tests for the resident's parcel screens: the sent list with its labels and colours, the pick-up
 * list, empty states, net search by word and by location, cancelling, tracking, sending a parcel,
 * contacts, the detail for each status, WeChat payment, calling the courier, and a payment push.
 * Most tests use resident 13800000001, whose sent list has six rows, while the courier phone shows
 * the empty states. Detail screens are opened directly with an order fetched through HttpService
 * as the "data" extra, and results go back to the list with receiveResult.
 */
package com.taltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;


import com.demo.logistics.LogisticsActivity;
import com.example.kalaiservice.R;
import com.example.kalaiservice.wxapi.WXPayEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltato.activity.MyExpressActivity;
import com.taltato.activity.RecerActivity;
import com.taltato.activity.WebActivity;
import com.taltato.activity.jiJianActivity;
import com.taltato.activity.userItemActivity;
import com.taltato.bean.UserSendedExpress;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpService;
import com.taltato.utils.SaveCache;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class ResidentParcelsTest extends AppTestBase {

	/**
	 * Logs in first, then opens MyExpressActivity with no extras.
	 */
	private MyExpressActivity myParcels(String phone, String password) {
		loginAs(phone, password);
		return open(MyExpressActivity.class, new Intent());
	}

	/**
	 * Returns the first order that the by-id query gives back. Tests call it again after an action
	 * to read the server's new status.
	 */
	private UserSendedExpress order(String id) {
		return HttpService.getUserSendedExpressQueryById(id).getUserSendedExpressList().get(0);
	}

	/**
	 * Fetches the user with the stored login key and writes it to CACHE_PATH/002_fav before the
	 * detail opens, so the detail starts with that user already cached.
	 */
	private userItemActivity detail(String id) {
		SaveCache.save(HttpService.UserInfo(pref("save_logined_lkey")).getUser(), CommonUtil.CACHE_PATH + "/002_fav");
		return open(userItemActivity.class, new Intent().putExtra("data", order(id)));
	}

	@Test
	public void homeTileOneOpensTheSentListWithEachStatusAndThePickUpList() {
		home("13800000001", "123456").findViewById(R.id.index_1).performClick();
		MyExpressActivity parcels = follow(MyExpressActivity.class);
		// Each row's label and its ll_tvframe background colour are checked together by index.
		ListView sent = list(parcels, R.id.lv1, 6);
		String[] labels = { "待存件", "待接单", "待取件", "待付款", "已付款", "已取消" };
		int[] colours = { 0xFF0920FF, 0xFF268FED, 0xFFED7F26, 0xFFFF2A2A, 0xFFa0a0a0, 0xFF333333 };
		for (int i = 0; i < labels.length; i++) {
			View row = row(sent, i);
			assertEquals(labels[i], text(row, R.id.tv_status));
			assertEquals(colours[i], ((ColorDrawable) row.findViewById(R.id.ll_tvframe).getBackground()).getColor());
		}
		assertEquals("2026-12-14 10:00:00", text(row(sent, 1), R.id.tv_date));

		// Row 3 is order 5004, and tapping it starts the detail for a result with that order as
		// the serialized extra.
		row(sent, 3).findViewById(R.id.ll).performClick();
		Intent detail = shadowOf(parcels).getNextStartedActivityForResult().intent;
		assertEquals("5004", ((UserSendedExpress) detail.getSerializableExtra("data")).getTheID());

		// tv_qujian switches to the pick-up list. Waiting for one child means the row has been
		// laid out before its positions are measured.
		parcels.findViewById(R.id.tv_qujian).performClick();
		ListView pickUps = list(parcels, R.id.lv_get, 1);
		waitUntil(() -> pickUps.getChildCount() == 1);
		View pickUp = pickUps.getChildAt(0);
		assertEquals("A05 2 836201 幸福小区1号楼快递柜 2026-12-15", text(pickUp, R.id.tv_box) + " " + text(pickUp, R.id.tv_drawer) + " "
				+ text(pickUp, R.id.tv_pwd) + " " + text(pickUp, R.id.tv_address) + " " + text(pickUp, R.id.tv_date));
		View code = pickUp.findViewById(R.id.tv_pwd);
		// The code field must have a width, end inside the list and share its top with the box
		// field, so the fields sit on one line within the list's width.
		assertTrue(code.getWidth() > 0 && code.getRight() <= pickUps.getWidth() && code.getTop() == pickUp.findViewById(R.id.tv_box).getTop());
	}

	@Test
	public void emptyListsSaySo() {
		// The courier phone has no resident orders or pick-ups, so both empty markers appear.
		MyExpressActivity parcels = myParcels("13900000002", "654321");
		waitUntil(() -> parcels.findViewById(R.id.get_nomsg).getVisibility() == View.VISIBLE);
		waitUntil(() -> "暂无寄件信息".equals(text(parcels.getWindow().getDecorView(), R.id.tv_no)));
	}

	@Test
	public void netSearchByWordAndByLocation() {
		MyExpressActivity parcels = myParcels("13800000001", "123456");
		SaveCache.save(HttpService.queryAllNetNode("13800000001").getExpressNetList(), CommonUtil.CACHE_PATH + "/001_fav");
		((EditText) parcels.findViewById(R.id.et_expressnum)).setText("5号楼");
		parcels.findViewById(R.id.ib_search).performClick();
		waitUntil(() -> "N002".equals(text(row(list(parcels, R.id.lv1, 1), 0), R.id.tv_netcode)));

		// An empty search word makes the search use location. A fix at 39.9105, 116.4010 lists two
		// nets with N001 first, and moving to latitude 30.0 lists none. The time is set 1000 ms
		// later so that the second fix is the newer one.
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9105);
		here.setLongitude(116.4010);
		here.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(here);
		((EditText) parcels.findViewById(R.id.et_expressnum)).setText("");
		parcels.findViewById(R.id.ib_search).performClick();
		ListView near = list(parcels, R.id.lv1, 2);
		assertEquals("N001", text(row(near, 0), R.id.tv_netcode));

		here.setLatitude(30.0);
		here.setTime(System.currentTimeMillis() + 1000);
		shadowOf(manager).simulateLocation(here);
		parcels.findViewById(R.id.ib_search).performClick();
		waitForToast("暂无网点信息");
	}

	@Test
	public void cancelFromTheListAndFromTheDetail() {
		MyExpressActivity parcels = myParcels("13800000001", "123456");
		// The action on row 0 cancels after confirm(), and the same position then shows the
		// cancelled label.
		row(list(parcels, R.id.lv1, 6), 0).findViewById(R.id.tv_action).performClick();
		confirm();
		waitForToast("面单取消成功");
		waitUntil(() -> "已取消".equals(text(row(list(parcels, R.id.lv1, 6), 0), R.id.tv_status)));

		// Order 5002 offers cancel in the detail. After confirming, the detail finishes with
		// PAY_SUCCESS and the server status becomes 1004.
		userItemActivity detail = detail("5002");
		assertEquals("取消订单", text(detail.getWindow().getDecorView(), R.id.tv_submit));
		detail.findViewById(R.id.tv_submit).performClick();
		confirm();
		waitUntil(detail::isFinishing);
		assertEquals(MyExpressActivity.PAY_SUCCESS, shadowOf(detail).getResultCode());
		assertEquals("1004", order("5002").getStatus());
	}

	@Test
	public void trackingAPaidOrderFromTheListAndTheDetail() {
		MyExpressActivity parcels = myParcels("13800000001", "123456");
		// Row 4's action opens tracking with five entries. On the detail of 5005, tapping
		// tv_formID does the same and passes the tracking JSON as jsonStr.
		row(list(parcels, R.id.lv1, 6), 4).findViewById(R.id.tv_action).performClick();
		LogisticsActivity trace = follow(LogisticsActivity.class);
		assertEquals(5, ((ListView) trace.findViewById(R.id.lv)).getAdapter().getCount());

		detail("5005").findViewById(R.id.tv_formID).performClick();
		assertTrue(waitForScreen(LogisticsActivity.class).getStringExtra("jsonStr").contains("顺丰速运已发出"));
	}

	@Test
	public void sendAParcelWithItsChecksPhotoAndMonthlyAccount() throws Exception {
		// Company C3 and a monthly account for it are added before the form opens. The form then
		// has three companies, and the third maps to YJ-9001.
		server.state.getAsJsonArray("companies").add(JsonParser.parseString("{'companyId':'C3','companyName':'中通快递'}"));
		server.state.getAsJsonArray("accounts").add(JsonParser.parseString("{'companyId':'C3','userPhone':'13800000001','payAccount':'YJ-9001'}"));
		MyExpressActivity parcels = myParcels("13800000001", "123456");
		parcels.findViewById(R.id.tv_jijian).performClick();
		Intent sending = shadowOf(parcels).getNextStartedActivityForResult().intent;
		jiJianActivity form = open(jiJianActivity.class, sending);
		waitUntil(() -> "张三".equals(((EditText) form.findViewById(R.id.et_sendname)).getText().toString()));

		// Each step holds the toast expected on submit, an id name and the value to type. The
		// value fixes that fault or moves on to the next phone check: 10 digits, then a number not
		// starting with 1, then a valid one. The last step stops at the missing photo.
		String[][] steps = { { "收件人姓名不为空", "et_recname", "赵六" }, { "收件人手机号不为空", "et_rephone", "2350000000" },
				{ "手机号不足11位", "et_rephone", "23500000005" }, { "手机号必须以1开头", "et_rephone", "13500000005" },
				{ "收件人地址不为空", "et_recaddress", "阳光花园8号楼" }, { "请先拍照", null, null } };
		for (String[] step : steps) {
			form.findViewById(R.id.tv_submit).performClick();
			assertEquals(step[0], ShadowToast.getTextOfLatestToast());
			// Ids are resolved by name with getIdentifier so the step table can hold them as
			// strings.
			if (step[1] != null) {
				((EditText) form.findViewById(form.getResources().getIdentifier(step[1], "id", form.getPackageName()))).setText(step[2]);
			}
		}
		// The first click clears the agreement box to get the agreement toast, and the second
		// click sets it again.
		form.findViewById(R.id.cbAgree).performClick();
		form.findViewById(R.id.tv_submit).performClick();
		assertEquals("请先同意《E速宝寄件协议》", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.cbAgree).performClick();
		form.findViewById(R.id.tvAgreement).performClick();
		assertEquals("file:///android_asset/agreeSend.html", waitForScreen(WebActivity.class).getStringExtra("url"));

		((RadioButton) form.findViewById(R.id.rad_three)).setChecked(true);
		// The monthly radio toasts when no company is picked, and again for company 1, where this
		// user has no account. Company 0 fills YJ-8001, and while monthly stays checked each
		// company switch refills the field for the new company.
		assertEquals("请先选择快递公司", ShadowToast.getTextOfLatestToast());
		pickCompany(form, 1);
		((RadioButton) form.findViewById(R.id.rad_three)).setChecked(true);
		assertEquals("您在该公司没有月结帐号,请联系快递员!", ShadowToast.getTextOfLatestToast());
		pickCompany(form, 0);
		((RadioButton) form.findViewById(R.id.rad_three)).setChecked(true);
		assertEquals("YJ-8001", text(form.getWindow().getDecorView(), R.id.et_payAccount));
		pickCompany(form, 2);
		assertEquals("YJ-9001", text(form.getWindow().getDecorView(), R.id.et_payAccount));
		pickCompany(form, 0);
		assertEquals("YJ-8001", text(form.getWindow().getDecorView(), R.id.et_payAccount));

		cancelCamera(form);
		form.findViewById(R.id.tv_submit).performClick();
		assertEquals("请先拍照", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.iv_pic).performClick();
		// Any solid 60x60 bitmap works as the photo.
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF336699);
		answerCamera(form, photo);
		form.findViewById(R.id.tv_submit).performClick();
		waitForToast("面单提交成功");
		waitUntil(form::isFinishing);
		assertEquals(MyExpressActivity.MAIL_SUCCESS, shadowOf(form).getResultCode());

		// Order 5009 is stored with monthly payment and YJ-8001, and its fromIMG name must fetch
		// from the image endpoint.
		JsonObject created = server.find("orders", "theID", "5009");
		assertEquals("月结", created.get("payWay").getAsString());
		assertEquals("YJ-8001", created.get("payAccount").getAsString());
		assertNotNull(HttpService.httpGet(HttpService.REQUERT_IMG + created.get("fromIMG").getAsString()).getThirdShare());
		waitUntil(() -> HttpService.getContactQuery("13800000001").getRecerList().size() == 2);

		// Passing MAIL_SUCCESS back to the list makes it show seven rows.
		shadowOf(parcels).receiveResult(sending, MyExpressActivity.MAIL_SUCCESS, new Intent());
		list(parcels, R.id.lv1, 7);
	}

	@Test
	public void contactListsFillTheFormAndManageEditsAContact() {
		loginAs("13800000001", "123456");
		// Empty companies are set before the form opens, and the test taps et_company before using
		// the contact dialogs. Row 1 of the receiver dialog fills the receiver phone.
		server.state.add("companies", new JsonArray());
		jiJianActivity form = open(jiJianActivity.class, new Intent());
		waitUntil(() -> "张三".equals(((EditText) form.findViewById(R.id.et_sendname)).getText().toString()));
		form.findViewById(R.id.et_company).performClick();
		form.findViewById(R.id.tv_receiver).performClick();
		ListView contacts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		row(contacts, 1).findViewById(R.id.ll).performClick();
		assertEquals("13500000005", ((EditText) form.findViewById(R.id.et_rephone)).getText().toString());

		form.findViewById(R.id.tv_sender).performClick();
		// tv_guanli in the sender dialog opens RecerActivity. Editing row 1's address in its
		// dialog must update that row after the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_guanli).performClick();
		RecerActivity manage = follow(RecerActivity.class);
		row((ListView) manage.findViewById(R.id.lv), 1).findViewById(R.id.ll).performClick();
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) edit.findViewById(R.id.et_addr)).setText("阳光花园9号楼");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功");
		assertEquals("阳光花园9号楼", text(row((ListView) manage.findViewById(R.id.lv), 1), R.id.tv_recaddr));
	}

	@Test
	public void detailShowsWhatEachStatusHas() {
		loginAs("13800000001", "123456");
		View unpaid = detail("5004").getWindow().getDecorView();
		// Order 5004 shows its money, the first-pay block, the courier phone and the pay button.
		// Order 5005 shows its waybill number, the monthly suffix and no submit button. Order 5006
		// shows the cancelled label in the money field.
		assertEquals("15.00", text(unpaid, R.id.tv_imoney));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_FirstPay).getVisibility());
		assertEquals("13900000002", text(unpaid, R.id.tv_courierPhone));
		assertEquals("支付订单", text(unpaid, R.id.tv_submit));

		View paid = detail("5005").getWindow().getDecorView();
		assertEquals("SF1234567890", text(paid, R.id.tv_formID));
		assertEquals(" 元(月结)", text(paid, R.id.tv_yuan));
		assertEquals(View.GONE, paid.findViewById(R.id.tv_submit).getVisibility());

		assertEquals("已取消", text(detail("5006").getWindow().getDecorView(), R.id.tv_imoney));
	}

	@Test
	public void payWithTheFirstOrderDiscountAfterWeChatAnswersPaid() {
		loginAs("13800000001", "123456");
		userItemActivity detail = detail("5004");
		detail.findViewById(R.id.tv_submit).performClick();
		// The one-element array lets the lambda store the intent it finds. The lambda peeks first,
		// so it only takes a started intent once one exists.
		Intent[] asked = new Intent[1];
		waitUntil(() -> (asked[0] = shadowOf(detail).peekNextStartedActivityForResult() == null ? null
				: shadowOf(detail).getNextStartedActivityForResult().intent) != null);
		WXPayEntryActivity pay = open(WXPayEntryActivity.class, asked[0]);
		assertEquals("15.00 元", text(pay.getWindow().getDecorView(), R.id.tv_money));
		pay.findViewById(R.id.tv_wxpay).performClick();
		// Without WeChat installed, the pay button only shows a toast and the order stays at 106.
		// Calling onResp with errCode 0 then drives the paid path and gives
		// REQUEST_FOR_ALIPAY_SUCCESS.
		assertEquals("未安装微信客户端，无法支付", ShadowToast.getTextOfLatestToast());
		assertEquals("106", order("5004").getStatus());

		PayResp paid = new PayResp();
		paid.errCode = 0;
		pay.onResp(paid);
		assertEquals(userItemActivity.REQUEST_FOR_ALIPAY_SUCCESS, shadowOf(pay).getResultCode());
		shadowOf(detail).receiveResult(asked[0], userItemActivity.REQUEST_FOR_ALIPAY_SUCCESS, null);
		waitForToast("支付成功");
		assertEquals("107", order("5004").getStatus());
		// After payment, order 5004 is at 107 and the user's firstPrice is set to 1.
		assertEquals("1", server.find("users", "phone", "13800000001").get("firstPrice").getAsString());
	}

	@Test
	public void courierPhoneAsksThenDials() {
		loginAs("13800000001", "123456");
		// The phone tap asks first, and an ACTION_CALL intent with a tel: URI starts only after
		// confirm().
		detail("5004").findViewById(R.id.tv_courierPhone).performClick();
		confirm();
		Intent call = waitForIntent(next -> Intent.ACTION_CALL.equals(next.getAction()));
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void pushForAPaymentOpensHomeAndThatOrder() {
		// A resident payment push opens the detail with order 5004 as data. The second push, about
		// a new order, only has to open without failing.
		pushOpened("13800000001", "123456", "您有一笔快递待付款", "5004");
		Intent order = waitForScreen(userItemActivity.class);
		assertEquals("5004", ((UserSendedExpress) order.getSerializableExtra("data")).getTheID());
		pushOpened("13800000001", "123456", "您有新的快递待接单", "5002");
	}
}
