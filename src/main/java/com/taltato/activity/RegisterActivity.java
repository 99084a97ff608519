/*
 * Registers an account by checking the trimmed phone and password locally, then sending them to
 * HttpService.register on a worker thread while the load dialog blocks the screen. Status "1"
 * closes the screen. Otherwise the server's message is shown, or a general error text when that
 * message is empty.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.kalaiservice.R;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

/** A new account: phone and password. */
public class RegisterActivity extends ExActivity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.menu_left).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_left) {
			finish();
			return;
		}
		final String phone = et_phone.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// A valid phone starts with 1 and is at least 11 characters long, e.g. "12345678901";
		// otherwise no request is sent.
		if (phone.length() < 11 || !phone.startsWith("1")) {
			Tip("请输入11位手机号");
		} else if (password.length() < 6) {
			Tip("密码不足6位");
		} else {
			loadDialog.setMessage("正在注册，请稍后");
			loadDialog.show();
			new Thread() {
				public void run() {
					final HttpResult hr = HttpService.register(phone, password);
					runOnUiThread(new Runnable() {
						public void run() {
							loadDialog.dismiss();
							if ("1".equals(hr.getStatus())) {
								Tip("注册成功");
								finish();
							} else {
								Tip(isEmpty(hr.getMsg()) ? "服务器或网络异常，请重试" : hr.getMsg());
							}
						}
					});
				}
			}.start();
		}
	}
}
