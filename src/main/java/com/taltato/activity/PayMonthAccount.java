/*
 * Lists the monthly accounts tied to the logged-in courier and lets one be changed. reviseRec
 * shows a dialog prefilled with the account, writes the trimmed text into the bean and calls load
 * with it. load sends the revision first when given one, then fetches the list again on the same
 * worker thread, and updates the screen on the UI thread.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.kalaiservice.R;
import com.taltato.adapter.PayAccountAdapter;
import com.taltato.bean.PayAccountBean;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

/** The monthly accounts of the courier's company; a tap revises one on the server. */
public class PayMonthAccount extends ExActivity {
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_paymonth);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		load(null);
	}

	/** Saves the revised account first when one is given, then shows the list again. */
	private void load(final PayAccountBean revised) {
		loadDialog.setMessage("正在查询，请稍后");
		loadDialog.show();
		new Thread() {
			public void run() {
				String courier = PreferenceUitl.getSharedPreference(PayMonthAccount.this, "logined_user");
				final HttpResult saved = revised == null ? null
						: HttpService.revisePayAccount(courier, revised.getUserPhone(), revised.getPayAccount());
				final HttpResult hr = HttpService.getPayAccounts(courier);
				runOnUiThread(new Runnable() {
					public void run() {
						loadDialog.dismiss();
						if (saved != null) {
							Tip("1".equals(saved.getStatus()) ? "修改成功" : "修改失败");
						}
						// A null list clears the rows and shows the no-accounts toast; any save
						// toast has already been shown.
						if (hr.getAccountList() == null) {
							lv.setAdapter(null);
							Tip("暂无月结账户");
						} else {
							lv.setAdapter(new PayAccountAdapter(PayMonthAccount.this, hr.getAccountList()));
						}
					}
				});
			}
		}.start();
	}

	public void reviseRec(final PayAccountBean account) {
		final EditText input = new EditText(this);
		input.setText(account.getPayAccount());
		new AlertDialog.Builder(this, R.style.bulid).setTitle("修改月结账号 " + account.getUserPhone()).setView(input)
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						// Input of only spaces is empty after trim, and then neither the bean nor
						// the server is changed.
						if (isEmpty(text)) {
							Tip("月结账号不能为空");
							return;
						}
						// The bean is changed before the server answers, so it holds the new text
						// even if the save fails.
						account.setPayAccount(text);
						load(account);
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
	}
}
