/*
 * Shows one sent express order, passed in as the serializable "data" extra, and offers whichever
 * action its status string allows: cancelling, paying, tracking the waybill number or calling the
 * courier. Taps go through onClick, and the network actions run HttpService calls on plain
 * background threads, then pass the HttpResult and a request code to HandleMessage, which reacts
 * on the UI thread. While the cached user's firstPrice is "0", paying a pay-on-delivery ("现付")
 * order in status 106 takes 10 off the price; checkIsFirstPay confirms this before userPay.
 * userPay hands nonzero amounts to WXPayEntryActivity, and onActivityResult then records the
 * payment through FirstPay or updatePayStatus. The order, the cached UserBean and the two prices
 * computed in initView are the state these steps share.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.logistics.ConnHelper;
import com.demo.logistics.LogisticsActivity;
import com.example.kalaiservice.R;
import com.example.kalaiservice.wxapi.WXPayEntryActivity;
import com.taltato.adapter.LibImageLoader;
import com.taltato.bean.PayBean;
import com.taltato.bean.UserBean;
import com.taltato.bean.UserSendedExpress;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.SaveCache;
import com.taltato.utils.UICommon;

public class userItemActivity extends ExActivity implements
		View.OnClickListener {
	private TextView tv_isendname;
	private TextView tv_isendphone;
	private TextView tv_isendaddress;
	
	private TextView tv_irecname;
	private TextView tv_irecphone;
	private TextView tv_irecaddress;
	
	private TextView tv_box;
	private TextView tv_drawer;
	private TextView tv_address;
	private TextView tv_imoney;
	private TextView tv_submit, tv_formID;
	private ImageView iphoto, courierPhoto;
	/**
	 * Order shown on this screen, read from the intent in initView; every later status check,
	 * price and request id comes from it.
	 */
	private UserSendedExpress data = null;
	/**
	 * User loaded from the "002_fav" cache file; its firstPrice of "0" enables the first-order
	 * discount, and it is saved back with "1" once that discount is used or refused.
	 */
	private UserBean userBean;
	private LinearLayout ll_courierImg, ll_money, ll_courierPhone, ll_formID;
	private TextView tv_courierPhone;
	private TextView tv_exMoney, tv_yuan, tv_type;
	private LinearLayout ll_companyName;
	private TextView tv_companyName;
	private View view_line;
	private LinearLayout ll_FirstPay;
	/**
	 * Receives the waybill lookup started by doSeach; it is created after initView, so it exists
	 * before any tap can use it.
	 */
	private Handler hd;
	private TextView menu_left;
	/**
	 * Request code for the payment screen started in userPay, and the result code onActivityResult
	 * expects back from it before recording the payment.
	 */
	public static final int REQUEST_FOR_ALIPAY = 500;
	public static final int REQUEST_FOR_ALIPAY_SUCCESS = 501;
	/**
	 * Codes HandleMessage switches on, one per kind of server call made here.
	 */
	static final int REQUEST_PAY = 0;
	static final int REQUEST_CANCLE = 1;
	static final int REQUEST_FIRSTPAY = 2;
	static final int REQUEST_FIRSTPAY_CHECK = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dingdanitem);
		initView();
		hd = getHandler();//快递查询
	}

	private void initView() {
		menu_left =(TextView) findViewById(R.id.menu_left);
		menu_left.setOnClickListener(this);
		iphoto = (ImageView) findViewById(R.id.iphoto);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		tv_isendname = (TextView) findViewById(R.id.tv_isendname);
		tv_isendphone = (TextView) findViewById(R.id.tv_isendphone);
		tv_isendaddress = (TextView) findViewById(R.id.tv_isendaddress);
		
		tv_irecname = (TextView) findViewById(R.id.tv_irecname);
		tv_irecphone = (TextView) findViewById(R.id.tv_irecphone);
		tv_irecaddress = (TextView) findViewById(R.id.tv_irecaddress);
		
		tv_box = (TextView) findViewById(R.id.tv_box);
		tv_drawer = (TextView) findViewById(R.id.tv_drawer);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_imoney = (TextView) findViewById(R.id.tv_imoney);
		tv_formID = (TextView) findViewById(R.id.tv_formID);
		tv_formID.setOnClickListener(this);
		// The waybill number and courier phone are underlined because tapping them starts a lookup
		// or a call.
		tv_formID.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_formID.getPaint().setAntiAlias(true);
		ll_courierImg = (LinearLayout) findViewById(R.id.ll_courierImg);
		courierPhoto = (ImageView) findViewById(R.id.courierPhoto);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_formID = (LinearLayout) findViewById(R.id.ll_formID);

		ll_courierPhone = (LinearLayout) findViewById(R.id.ll_courierPhone);
		tv_courierPhone = (TextView) findViewById(R.id.tv_courierPhone);
		tv_courierPhone.setOnClickListener(this);
		tv_courierPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_courierPhone.getPaint().setAntiAlias(true);
		tv_yuan = (TextView) findViewById(R.id.tv_yuan);
		tv_type = (TextView) findViewById(R.id.tv_type);
		ll_companyName = (LinearLayout) this.findViewById(R.id.ll_companyName);
		tv_companyName = (TextView) this.findViewById(R.id.tv_companyName);
		view_line = findViewById(R.id.view_line);
		tv_exMoney = (TextView) findViewById(R.id.tv_exMoney);
		ll_FirstPay = (LinearLayout) findViewById(R.id.ll_FirstPay);
		// Read before the order is shown, because the price logic below calls
		// userBean.getFirstPrice().
		userBean = (UserBean) SaveCache.load(CommonUtil.CACHE_PATH + '/'
				+ "002_fav");
		if (null != this.getIntent()) {
			data = (UserSendedExpress) this.getIntent().getSerializableExtra(
					"data");
			tv_isendname.setText(data.getTheSendName());
			tv_isendphone.setText(data.getTheSendPhone());
			tv_isendaddress.setText(data.getTheSendAddress());
			
			tv_irecname.setText(data.getTheRecName());
			tv_irecphone.setText(data.getTheRecPhone());
			tv_irecaddress.setText(data.getTheRecAddress());
			
			tv_box.setText(data.getTheBox());
			tv_drawer.setText(data.getTheDrawer());
			tv_address.setText(data.getTheAddress());
			
			// With no company name, its row and the divider line below it are both hidden.
			if(isEmpty(data.getCompanyName())){
				ll_companyName.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}else{
				tv_companyName.setText(data.getCompanyName());
			}
			Log.e("status", data.getStatus() + "");
			Log.e("express->item", data.getPayTime() + "");
			if (!isEmpty(data.getFromIMG())) {
				LibImageLoader
						.instance()
						.loadImg(
								HttpService.REQUERT_IMG
										+ data.getFromIMG(),
								iphoto, R.drawable.ig_default);
				iphoto.setBackgroundColor(Color.WHITE);
			} else {
				iphoto.setImageResource(R.drawable.icon_error);
			}
			//展示快递员电话
			if (data.getStatus().equals("100")||data.getStatus().equals("102")) {
				// Statuses 100 and 102 can still be cancelled, so the button reads "cancel order"
				// and no courier phone is shown; every other status shows the courier phone, and
				// only 106 turns the button into "pay order".
				tv_submit.setVisibility(View.VISIBLE);
				tv_submit.setText("取消订单");
			} else {
					ll_courierPhone.setVisibility(View.VISIBLE);
					tv_courierPhone.setText(data.getCourierPhone());
				if (data.getStatus().equals("106")) {
					tv_submit.setVisibility(View.VISIBLE);
					tv_submit.setText("支付订单");
				}else {
					tv_submit.setVisibility(View.GONE);
				}
			}
			// Prices exist only for 106 and 107; initMoney and factMoney keep their default 0 for
			// other statuses.
			if (data.getStatus().equals("106")||data.getStatus().equals("107")) {					//支付金额
				ll_money.setVisibility(View.VISIBLE);
				float money = Float.parseFloat(data.getFormPrice());
				initMoney = money;
				factMoney = money;
				// The discount applies only to an unpaid (106) pay-on-delivery order while
				// firstPrice is "0": the full price is shown struck through and 10 is taken off.
				if ((data.getPayWay().equals("现付"))
						&& userBean.getFirstPrice().equals("0") && data.getStatus().equals("106")) {
					tv_exMoney.setText(String.format("%.2f", money) + "  ");
					tv_exMoney.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					ll_FirstPay.setVisibility(View.VISIBLE);
					// Never goes below zero: 25.50 becomes 15.50, while 8.00 becomes 0, which
					// makes userPay skip the payment screen.
					money = money>10? (money - 10):0;
					factMoney = money;
				}
				tv_imoney.setText(String.format("%.2f", money));
				// A paid order with another pay way has that pay way added after the currency
				// unit.
				if((!data.getPayWay().equals("现付")) && (data.getStatus().equals("107"))){
					tv_yuan.setText(" 元(" + data.getPayWay() + ")");
				}
				//显示图片
				ll_courierImg.setVisibility(View.VISIBLE);
				if (!isEmpty(data.getCourierIMG())) {
					LibImageLoader.instance().loadImg(
							HttpService.REQUERT_IMG
									+ data.getCourierIMG(),
							courierPhoto, R.drawable.ig_default);
					courierPhoto.setBackgroundColor(Color.WHITE);
				}
			}else {
				// Without a price, an order not paid on delivery reuses the money row to show its
				// pay way as the express type.
				if (!data.getPayWay().equals("现付")) {
					ll_money.setVisibility(View.VISIBLE);
					tv_type.setText("快递类型：");
					tv_imoney.setText(data.getPayWay());
					tv_yuan.setText("");
				}
			}
			// Checked after the blocks above so that 1002 (self pickup) and 1004 (cancelled)
			// override the courier-phone row and the money row's text.
			if (data.getStatus().equals("107")) {
				ll_formID.setVisibility(View.VISIBLE);
				tv_formID.setText(data.getTheWuLiuId());
			}else if (data.getStatus().equals("1002")) {
				//自取件
				ll_courierPhone.setVisibility(View.GONE);
				ll_money.setVisibility(View.VISIBLE);
				tv_type.setText("快递类型：");
				tv_imoney.setText("自取件");
				tv_yuan.setText("");
			}else if (data.getStatus().equals("1004")){
				//已取消
				ll_money.setVisibility(View.VISIBLE);
				ll_courierPhone.setVisibility(View.GONE);
				tv_type.setText("快递类型：");
				tv_imoney.setText("已取消");
				tv_yuan.setText("");
			}
		}
	}
	/**
	 * Handles the reply to ConnHelper.Serach: what 0 opens LogisticsActivity with msg.obj's text
	 * as "jsonStr", and what -1 shows an error tip.
	 */
	private Handler getHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0) {
					System.out.println("msg" + msg.obj.toString());
					Intent it = new Intent(userItemActivity.this,LogisticsActivity.class);
					it.putExtra("jsonStr", msg.obj.toString());
					startActivity(it);

				}
				if (msg.what == -1) {
					Tip("error");
				}
				// The dialog shown by doSeach is closed here whatever the reply was.
				if(loadDialog != null)
				loadDialog.dismiss();
			}
		};
	}
	/**
	 * Called from the worker threads; the switch runs inside runOnUiThread because it shows tips,
	 * finishes the activity and touches views.
	 */
	void HandleMessage(final HttpResult hr,final int requestType) {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
		runOnUiThread(new Runnable() {
			public void run() {
				switch (requestType) {
				case REQUEST_PAY:
					// A reply counts as empty only when both status and message are empty;
					// otherwise only its status is compared.
					if (!(isEmpty(hr.getStatus()) && isEmpty(hr.getMsg()))) {
						if (hr.getStatus().equals("1")) {
							Tip("支付成功");
							UICommon.INSTANCE.showActivityForResult(
									4, null,
									MyExpressActivity.PAY_SUCCESS);
							finish();
						} else {
							Tip("支付状态更新失败");
						}
					} else {
						Log.e("支付测试", "返回消息为空");
						Tip("服务器或网络异常，请重试");
					}
					break;
				case REQUEST_CANCLE:
					if (!(isEmpty(hr.getStatus()) && isEmpty(hr.getMsg()))) {
						if (hr.getStatus().equals("1")) {
							Tip("面单取消成功");
							Intent intent = new Intent(userItemActivity.this,MyExpressActivity.class);
							// Result code PAY_SUCCESS goes back to the caller for a successful
							// cancel too; the screen closes whether or not the cancel succeeded.
							setResult(MyExpressActivity.PAY_SUCCESS, intent);
						} else {
							Tip("面单取消失败");
						}
						finish();
					} else {
						Log.e("取消接单", "返回消息为空");
						Tip("服务器或网络异常，请重试");
					}
					break;
				case REQUEST_FIRSTPAY:
					if (!(isEmpty(hr.getStatus()) && isEmpty(hr.getMsg()))) {
						// A first-order payment succeeds with status "100", not "1"; the user is
						// then saved with firstPrice "1" so the discount is not offered again.
						if (hr.getStatus().equals("100")) {
							Tip("支付成功");
							userBean.setFirstPrice("1");
								SaveCache.save(userBean, CommonUtil.CACHE_PATH + '/'
										+ "002_fav");
							Intent intent = new Intent(userItemActivity.this,MyExpressActivity.class);
							setResult(MyExpressActivity.PAY_SUCCESS, intent);
							finish();
						} else {
							Tip("支付状态更新失败");
						}
					} else {
						Tip("服务器或网络异常，请重试");
					}
					break;
				case REQUEST_FIRSTPAY_CHECK:
					if (!(isEmpty(hr.getStatus()) && isEmpty(hr.getMsg()))) {
						// Status "200" goes on to userPay; "-200" turns the discount off for this
						// user and closes the screen; any other status does nothing more.
						if (hr.getStatus().equals("200")) {
							userPay();
						} else if (hr.getStatus().equals("-200")) {
							Tip("您可能不符合\"首单减免\"活动的要求!请重新登录后再试!");
							userBean.setFirstPrice("1");
							SaveCache.save(userBean, CommonUtil.CACHE_PATH + '/'
									+ "002_fav");
							Intent intent = new Intent(userItemActivity.this,MyExpressActivity.class);
							setResult(MyExpressActivity.PAY_SUCCESS, intent);
							finish();
						}
					} else {
						Tip("服务器或网络异常，请重试");
					}
					break;
				default:
					break;
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);        
		// Runs only when the payment screen reports success; a first-order payment also sends both
		// prices to the server.
		if (requestCode == REQUEST_FOR_ALIPAY && resultCode == REQUEST_FOR_ALIPAY_SUCCESS) {
			// Only a cash order gets the first-order discount, so only its payment uses it up.
			if (userBean.getFirstPrice().equals("0") && data.getPayWay().equals("现付")) {
				FirstPay();
			}else {
				updatePayStatus();
			}
		}
	}
	/**
	 * Reports the order as paid with HttpService.UserPay and lets HandleMessage treat the reply as
	 * REQUEST_PAY; the dialog is shown before the thread starts.
	 */
	private void updatePayStatus() {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在更新支付状态，请稍后");
			loadDialog.show();
			new Thread() {
				public void run() {
					final HttpResult hr = HttpService.UserPay(data.getTheID()+"");
					if (hr != null) {
						HandleMessage(hr, REQUEST_PAY);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
						if(loadDialog!=null)
						loadDialog.dismiss();
					}
				};
			}.start();
		}
	}
	@SuppressWarnings("deprecation")
	public void doCancle(final UserSendedExpress data) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl
							.getSharedPreference(userItemActivity.this, "logined_user");
					final HttpResult hr = HttpService.UserCancle((data.getTheID()), loginedExpresser);
					if(loadDialog!=null)
					loadDialog.dismiss();
					if (hr != null) {
						HandleMessage(hr, REQUEST_CANCLE);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
					}
				};
			}.start();
		}
	}
	/**
	 * Pays factMoney, the price after any first-order discount set in initView.
	 */
	public void userPay() {
		PayBean b = new PayBean();
		b.setClassname(userItemActivity.class.getName());
		float money = factMoney;
		// An amount of 0 needs no payment screen, so the payment is recorded at once, through
		// FirstPay if the discount is still unused.
		if (money == 0) {	//第一次支付导致费用为0，提交更新支付状态
			if (userBean.getFirstPrice().equals("0")) {
				FirstPay();
			}else {
				updatePayStatus();
			}
			
		} else {
			b.setMoney(String.format("%.2f", money));
			Log.e("快递支付测试", "费用："+String.format("%.2f", money));
			b.setItemID(data.getTheID() + "");
			b.setName("快递费用");
			Intent intent = new Intent(userItemActivity.this, WXPayEntryActivity.class);
			// The intent carries no extras; the amount, item id and name are written to the
			// "003_fav" cache file before the screen starts.
			SaveCache.save(b, CommonUtil.CACHE_PATH + '/'
					+ "003_fav");
	        startActivityForResult(intent, REQUEST_FOR_ALIPAY);
		}
	}
	/**
	 * The lookup goes to ConnHelper.Serach with "shunfen" and the waybill number, and its reply
	 * arrives in hd, which closes the dialog shown here.
	 */
	public void doSeach(final  String formId) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			ConnHelper.Serach("shunfen", formId, hd);
			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();
		}
	}
	/**
	 * Asks before dialing: the number is shown padded with full-width spaces, and only the
	 * positive button starts ACTION_CALL with a "tel:" URI.
	 */
	void makePhoneCall(final String number) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(
				userItemActivity.this, R.style.bulid)
				.setMessage("　" + number + "　")
				.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_CALL,
										Uri.parse("tel:" + number));
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.cancel), null);
		dialog.show();
	}
	/**
	 * 首次支付
	 */
	void FirstPay(){
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl
							.getSharedPreference(userItemActivity.this,
									"logined_user");
					// Sends "pay" with the order id and both prices as two-decimal strings, so the
					// server sees the discount, for example 25.50 and 15.50.
					final HttpResult hr = HttpService.firstPayUsed("pay",loginedExpresser,data.getTheID(),String.format("%.2f", initMoney),String.format("%.2f", factMoney));
					if(loadDialog!=null)
					loadDialog.dismiss();
					if (hr != null) {
						HandleMessage(hr, REQUEST_FIRSTPAY);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
					}
				};
			}.start();
		}
	}
	/**
	 * 查询是否满足首单减免　条件
	 */
	void checkIsFirstPay(){
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl
							.getSharedPreference(userItemActivity.this,
									"logined_user");
					// "check" sends only the user; the order id and prices are null, since this
					// call only asks whether the discount may still be used.
					final HttpResult hr = HttpService.firstPayUsed("check",loginedExpresser,null,null,null);
					if(loadDialog!=null)
					loadDialog.dismiss();
					if (hr != null) {
						HandleMessage(hr, REQUEST_FIRSTPAY_CHECK);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
					}
				};
			}.start();
		}
	}
	@Override
	public void onClick(View v) {
		// The button's action follows the same statuses initView used to label it: 106 pays, 100
		// and 102 ask before cancelling.
		if (v.getId() == R.id.tv_submit) {
			if (data.getStatus().equals("106")) {//支付
				// With firstPrice "0", the server check comes first, and userPay runs only if it
				// replies "200".
				if (userBean.getFirstPrice().equals("0")) {
					checkIsFirstPay();
				}else {
					userPay();
				}
			} else if (data.getStatus().equals("100")||data.getStatus().equals("102")) {
				new AlertDialog.Builder(this,R.style.bulid)
				.setTitle(getString(R.string.prompt))
				.setMessage(getString(R.string.cancel_mail))
				.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						doCancle(data);
					}
				}).setNegativeButton(getString(R.string.cancel), null)
				.show();
			}
		}
		if (v.getId() == R.id.menu_left) {
			finish();
		}
		// The text of the waybill row set in initView for status 107 is used as the lookup number.
		if (v.getId() == R.id.tv_formID) {
			//快递单号
			doSeach(tv_formID.getText().toString());
			Log.e("test", tv_formID.getText().toString());
		}
		if (v.getId() == R.id.tv_courierPhone) {
			//快递员电话
			String number = tv_courierPhone.getText().toString();
			makePhoneCall(number);
		}
	}
	/**
	 * initMoney is the order's price and factMoney the amount charged after the discount; both are
	 * set in initView for statuses 106 and 107.
	 */
	private float initMoney,factMoney;
}
