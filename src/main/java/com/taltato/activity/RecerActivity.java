/*
 * Shows the contact list passed in the "list" extra and lets each contact be edited. reviseRec
 * opens a dialog prefilled with the name, phone and address. save checks the input, then on a
 * worker thread sends the change and fetches the contacts again. On success it shows the new list
 * and sets result 1.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.kalaiservice.R;
import com.taltato.adapter.RecGuanLiAdapter;
import com.taltato.bean.ReceiverBean;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

import java.util.ArrayList;

/** The resident's contacts, from the "list" extra; a tap edits one on the server and reloads the list. */
public class RecerActivity extends ExActivity {
	private ListView lv;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recer);
		lv = (ListView) findViewById(R.id.lv);
		show((ArrayList<ReceiverBean>) getIntent().getSerializableExtra("list"));
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void show(ArrayList<ReceiverBean> list) {
		// A null list leaves the view with no adapter instead of building one.
		lv.setAdapter(list == null ? null : new RecGuanLiAdapter(this, list));
	}

	public void reviseRec(final ReceiverBean rec) {
		final View view = getLayoutInflater().inflate(R.layout.dialog_editrec, null);
		final EditText name = (EditText) view.findViewById(R.id.et_name);
		final EditText phone = (EditText) view.findViewById(R.id.et_phone);
		final EditText addr = (EditText) view.findViewById(R.id.et_addr);
		name.setText(rec.getRecName());
		phone.setText(rec.getRecPhone());
		addr.setText(rec.getRecAddr());
		new AlertDialog.Builder(this, R.style.bulid).setTitle("修改联系人").setView(view)
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save(rec, name.getText().toString().trim(), phone.getText().toString().trim(), addr.getText().toString().trim());
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
	}

	private void save(final ReceiverBean rec, final String name, final String phone, final String addr) {
		// The phone must start with 1 and be at least 11 characters long; e.g. "12345678901"
		// passes but "22345678901" and "1234567" fail.
		if (isEmpty(name) || phone.length() < 11 || !phone.startsWith("1") || isEmpty(addr)) {
			Tip("请填写姓名、11位手机号和地址");
			return;
		}
		loadDialog.setMessage("正在保存，请稍后");
		loadDialog.show();
		new Thread() {
			public void run() {
				String user = PreferenceUitl.getSharedPreference(RecerActivity.this, "logined_user");
				final HttpResult saved = HttpService.reviseContact(user, rec.getRecId(), name, phone, addr);
				// The list is fetched right after the save even when the save fails; it is shown
				// only after a successful save.
				final HttpResult hr = HttpService.getContactQuery(user);
				runOnUiThread(new Runnable() {
					public void run() {
						loadDialog.dismiss();
						if ("1".equals(saved.getStatus())) {
							Tip("修改成功");
							// Result code 1 tells the calling screen that a contact changed.
							setResult(1);
							show(hr.getRecerList());
						} else {
							// The server's own message is shown when there is one; an empty
							// message falls back to a general error text.
							Tip(isEmpty(saved.getMsg()) ? "服务器或网络异常，请重试" : saved.getMsg());
						}
					}
				});
			}
		}.start();
	}
}
