/*
 * Recharges an account, identified by a typed card number, by a typed amount after a payment
 * screen succeeds. A click on the recharge button validates both fields, asks for confirmation at
 * 1000 or more, and starts WXPayEntryActivity with a PayBean holding the name, the amount as a
 * two-decimal string and this class name. When that screen returns the success code,
 * onActivityResult converts the amount to cents and sends userPropertyFee on a worker thread.
 * HandleMsg then shows the outcome on the UI thread. Static fields carry the card number and
 * amount from the click to the result.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.example.kalaiservice.wxapi.WXPayEntryActivity;
import com.taltato.bean.PayBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

public class Wuye extends ExActivity implements OnClickListener{
	
	private static final int REQUEST_FOR_DEDUCT = 1;
	private static final int REQUEST_FOR_RECHARGE = 2;
	

	private TextView ib_back;
	private TextView tv_alipay_qy, tv_recharge, tv_deduct;

	private EditText et_money, et_card;

	/**
	 * Set to 0 while the large-amount confirmation dialog is open, so the direct payment path
	 * below is skipped and the dialog buttons decide instead.
	 */
	private int wuye_pay_flag = 1;// 标志不弹

	/**
	 * Static so that the card number and amount typed at click time are still there in
	 * onActivityResult after the payment screen returns.
	 */
	private static String card_num,loginUser;
	private static double money;
	/**
	 * Amount in cents sent to the server; for example, 0.29 gives Math.round(28.999999999999996) =
	 * 29, where a plain cast would give 28.
	 */
	private static long imoney;
	
	/**
	 * Request code for the payment screen and the result code it must return before the recharge
	 * is sent.
	 */
	public static final int REQUEST_FOR_ALIPAY = 502;
	public static final int REQUEST_FOR_ALIPAY_SUCCESS = 503;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wuye);
		initView();
	}

	void initView() {
		ib_back = (TextView) findViewById(R.id.menu_left);
		ib_back.setOnClickListener(this);
		
		tv_recharge = (TextView) findViewById(R.id.tv_wy_recharge);
		tv_recharge.setOnClickListener(this);
		
		tv_deduct = (TextView) findViewById(R.id.tv_wy_deduct);
		tv_deduct.setOnClickListener(this);
		
		et_card = (EditText) findViewById(R.id.et_wy_card);
		// Prefills the account saved after the last successful recharge.
		String last_payaccount = getSharedPreferences("taltato_base_pre", Context.MODE_PRIVATE).getString("community_payaccount", "");
		et_card.setText(last_payaccount);
		
		et_money = (EditText) findViewById(R.id.et_wy_money);
		CommonUtil.setPricePoint(et_money);
	}

	@Override
	public void onClick(View v) {
		// The fields are read on every click, including back, before the view id is checked.
		card_num = et_card.getText().toString();
		String smoney = et_money.getText().toString();
		final PayBean pay = new PayBean();
		
		loginUser = PreferenceUitl.getSharedPreference(this, "logined_user");
		
		if (v.getId() == R.id.menu_left) {
			finish();
		} else if (v.getId() == R.id.tv_wy_deduct) {
			Tip("该功能暂未开放,敬请期待!");
		}
		else if (v.getId() == R.id.tv_wy_recharge) {
			if (isEmpty(card_num)) {
				Tip("账户名不能为空");
			} else if (isEmpty(smoney)) {
				Tip("金额不能为空");
			} else {
				try {
					money = Double.parseDouble(smoney);
				} catch (Exception e) {
					Tip("输入金额格式有误");
					return;
				}
				// At 1000 or more, payment starts only from the confirm button; below that it
				// starts at once through the flag check.
				if (money >= 1000) {
					wuye_pay_flag=0;
					// 弹窗提示
					new AlertDialog.Builder(this, R.style.bulid)
					.setTitle(getString(R.string.prompt))
					.setMessage(
							"当前金额为:"+String.format("%.2f", money)+"   由于金额过大请确认后支付")
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									
									pay.setName("物业充值");
									// The amount travels as a two-decimal string; for example,
									// 12.5 becomes 12.50.
									pay.setMoney(String.format("%.2f",money));
									pay.setClassname(Wuye.class.getName());
									Log.e("充值测试", "类名"+Wuye.class.getName());
									Intent intent = new Intent(Wuye.this, WXPayEntryActivity.class);
									intent.putExtra("bean", pay);
									startActivityForResult(intent, REQUEST_FOR_ALIPAY);
									
								}
					}).setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Cancel only resets the flag; no payment starts.
									wuye_pay_flag= 1;
								}
					}).show();
					
				} else {
					wuye_pay_flag = 1;
				}
				
					if (wuye_pay_flag == 1) {
					
					pay.setName("物业充值");
					pay.setMoney(String.format("%.2f",money));
					Log.e("money.2f", String.format("%.2f",money)+"");
					pay.setClassname(Wuye.class.getName());
					Log.e("充值测试", "类名"+Wuye.class.getName());
					Intent intent = new Intent(Wuye.this, WXPayEntryActivity.class);
					intent.putExtra("bean", pay);
					startActivityForResult(intent, REQUEST_FOR_ALIPAY);
				}
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The recharge is posted only when the payment screen returns REQUEST_FOR_ALIPAY_SUCCESS
		// for REQUEST_FOR_ALIPAY; any other result is ignored.
		if(requestCode==REQUEST_FOR_ALIPAY&&resultCode==REQUEST_FOR_ALIPAY_SUCCESS){
			
			imoney = Math.round(money*100);
			Log.e("充值测试", "充值金额为："+imoney);
			loadDialog.setMessage("正在充值，请稍后");
			loadDialog.show();
			
			final String loginUser = PreferenceUitl.getSharedPreference(
					Wuye.this, "logined_user");
			
			// The network call runs on a worker thread, and HandleMsg moves back to the UI thread.
			new Thread(){
				public void run(){
					HttpResult hr = HttpService.userPropertyFee(loginUser, card_num,
							imoney);
					HandleMsg(hr, REQUEST_FOR_RECHARGE);
				}
			}.start();
		}
	}



	private void HandleMsg(final HttpResult hr, final int requestType) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The loading dialog is dismissed before any outcome is shown, errors included.
				if (loadDialog!=null) {
					loadDialog.dismiss();
				}
				
				// A null result, or one whose status and message are both empty, counts as a
				// network failure.
				if (hr == null || (isEmpty(hr.getStatus()) && isEmpty(hr.getMsg()))) {
					Log.e("信息修改测试", "返回消息为空");
					Tip("服务器或网络异常，请重试");
					return;
				}
				switch (requestType) {

				case REQUEST_FOR_DEDUCT:// 请求物业扣款
					Log.e("扣款测试", hr.toString() + "");
					Log.e("扣款测试", "返回值：" + hr.getStatus());
					Log.e("扣款测试", "返回信息" + hr.getMsg());
					// Only status 1 means success; 121, 0 and any other status show the server
					// message as a failure.
					if (hr.getStatus().equals("1")) {
						Tip("扣款成功");
					} else if (hr.getStatus().equals("121")) {
						Tip("扣款失败，" + hr.getMsg());
					} else if (hr.getStatus().equals("0")) {
						Tip("扣款失败，" + hr.getMsg());
					} else {
						Tip("扣款失败，" + hr.getMsg());
					}
					break;
				case REQUEST_FOR_RECHARGE:// 请求物业充值
					if (hr.getStatus().equals("1")) {
						Tip("充值成功");
						// The trimmed account is saved so that initView prefills it next time.
						PreferenceUitl.saveSharedPreference(Wuye.this, "community_payaccount", et_card.getText().toString().trim());//使得账户连续
					} else if (hr.getStatus().equals("121")) {
						Tip("充值失败，" + hr.getMsg());
					} else if (hr.getStatus().equals("0")) {
						Tip("充值失败，" + hr.getMsg());
					} else {
						Tip("充值失败，" + hr.getMsg());
					}
					break;

				}

			}
		});

	}



}
