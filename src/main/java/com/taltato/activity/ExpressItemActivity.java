/*
 * Shows one courier order and sets the submit button by the order's status. Status 102 or 103
 * accepts the order through one or two server confirms on a worker thread. Status 105 opens
 * ExpresserMail and waits for code 600. Both successes set an ExpresserIndexActivity result code
 * and finish. Any other status hides the button.
 */
package com.taltato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.bean.ExpresserQueryExpressBean;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

/**
 * The courier's view of one order from the "data" extra. An order to accept (102, 103) is accepted
 * here; a picked-up one (105) gets its waybill through ExpresserMail.
 */
public class ExpressItemActivity extends ExActivity implements View.OnClickListener {
	private static final int REQUEST_WAYBILL = 1;
	private ExpresserQueryExpressBean data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_expressitem);
		data = (ExpresserQueryExpressBean) getIntent().getSerializableExtra("data");
		show(R.id.tv_code, data.getCode());
		show(R.id.tv_address, data.getTerminalAddr() + " " + data.getBox() + "柜 " + data.getDrawer() + "格");
		show(R.id.tv_sender, data.getSendName() + " " + data.getSendPhone());
		show(R.id.tv_receiver, data.getRecName() + " " + data.getRecPhone() + " " + data.getRecAddress());
		// The pay account is appended after a space only when it is present.
		show(R.id.tv_payway, data.getPayWay() + (isEmpty(data.getPayAccount()) ? "" : " " + data.getPayAccount()));
		show(R.id.tv_waybill, data.getTheWuLiuId());
		TextView submit = (TextView) findViewById(R.id.tv_submit);
		String status = data.getStatus();
		if (status.equals("102") || status.equals("103")) {
			submit.setText("接单");
		} else if (status.equals("105")) {
			submit.setText("填写面单");
		} else {
			submit.setVisibility(View.GONE);
		}
		// The listener is set even on a hidden button; a GONE view receives no clicks.
		submit.setOnClickListener(this);
		findViewById(R.id.menu_left).setOnClickListener(this);
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_left) {
			finish();
		} else if (data.getStatus().equals("105")) {
			Intent intent = new Intent(this, ExpresserMail.class);
			intent.putExtra("data", data);
			startActivityForResult(intent, REQUEST_WAYBILL);
		} else {
			accept();
		}
	}

	/** The first confirm for a 102 order, then the second; a 103 order needs the second only. */
	private void accept() {
		loadDialog.setMessage("正在确认状态");
		loadDialog.show();
		new Thread() {
			public void run() {
				String courier = PreferenceUitl.getSharedPreference(ExpressItemActivity.this, "logined_user");
				// For a 103 order no first call is made and hr stays null, which sends it straight
				// to the second confirm.
				HttpResult hr = data.getStatus().equals("102")
						? HttpService.ExpresserFirstConfirmAcceptTask(data.getCode(), courier) : null;
				// A 102 order goes on to the second confirm only when the first confirm answered
				// "1"; otherwise the first answer becomes the result.
				if (hr == null || "1".equals(hr.getStatus())) {
					hr = HttpService.ExpresserSecondConfirmAcceptTask(data.getCode(), courier);
				}
				final HttpResult answer = hr;
				runOnUiThread(new Runnable() {
					public void run() {
						loadDialog.dismiss();
						if ("1".equals(answer.getStatus())) {
							Tip("接单成功");
							setResult(ExpresserIndexActivity.SUCCESS_CONFIRM);
							finish();
						} else if ("-100".equals(answer.getStatus())) {
							Tip("接单失败,该单已被接");
						} else {
							Tip("接单失败");
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only code 600 from the waybill screen counts; the detail result code is passed up and
		// this screen closes.
		if (requestCode == REQUEST_WAYBILL && resultCode == 600) {
			setResult(ExpresserIndexActivity.DETAIL_SUCCESS_RESPONE);
			finish();
		}
	}
}
