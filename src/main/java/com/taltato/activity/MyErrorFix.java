/*
 * Lists the logged-in user's repairs and lets the user score one. load runs on a worker thread:
 * given a repair and score, it sends the score first, then fetches the list again. On the UI
 * thread it shows the save result and then the list. doGotoEva opens the score dialog and passes
 * the chosen score to load.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.kalaiservice.R;
import com.taltato.adapter.ErrorFixQueryAdapter;
import com.taltato.bean.ErrorFixQuery;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

/** The user's repair records; a finished, unscored repair can be scored from 1 to 5. */
public class MyErrorFix extends ExActivity {
	/**
	 * Order matters: index 0 is the lowest score and index 4 the highest.
	 */
	private static final String[] SCORES = { "很不满意", "不满意", "一般", "比较满意", "非常满意" };
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_errorfix);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		load(null, null);
	}

	/** Saves the score first when one is given, then shows the records again. */
	private void load(final ErrorFixQuery scored, final String score) {
		loadDialog.setMessage("正在查询，请稍后");
		loadDialog.show();
		new Thread() {
			public void run() {
				String user = PreferenceUitl.getSharedPreference(MyErrorFix.this, "logined_user");
				// The save and the fetch run one after the other on the same thread, so the fetch
				// starts only after the save has answered.
				final HttpResult saved = scored == null ? null : HttpService.evaluateRepair(user, scored.getCode(), score);
				final HttpResult hr = HttpService.getRepairs(user);
				runOnUiThread(new Runnable() {
					public void run() {
						loadDialog.dismiss();
						if (saved != null) {
							Tip("1".equals(saved.getStatus()) ? "评价成功" : "评价失败");
						}
						// A null list clears the old rows and shows the no-records toast.
						if (hr.getErrorfixList() == null) {
							lv.setAdapter(null);
							Tip("暂无维修记录");
						} else {
							lv.setAdapter(new ErrorFixQueryAdapter(MyErrorFix.this, hr.getErrorfixList()));
						}
					}
				});
			}
		}.start();
	}

	public void doGotoEva(final ErrorFixQuery repair) {
		new AlertDialog.Builder(this, R.style.bulid).setTitle("请评价本次维修")
				.setItems(SCORES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog index starts at 0 and the score at 1, e.g. "一般" at index 2
						// sends "3".
						load(repair, String.valueOf(which + 1));
					}
				}).show();
	}
}
