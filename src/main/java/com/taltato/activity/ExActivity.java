/*
 * Gives every screen a non-cancelable progress dialog made in onCreate, and reports onCreate,
 * onResume and onDestroy to UICommon.INSTANCE. onDestroy dismisses the dialog if it is still
 * showing. Tip posts a short toast through runOnUiThread, so worker threads may call it.
 */
package com.taltato.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.utils.UICommon;

/**
 * Base of every screen: a load dialog, toasts from any thread, and the open-screen list of UICommon.
 */
public class ExActivity extends Activity {
	protected ProgressDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDialog = new ProgressDialog(this);
		loadDialog.setCancelable(false);
		UICommon.INSTANCE.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UICommon.INSTANCE.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed first.
		if (loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
		UICommon.INSTANCE.onDestroy(this);
		super.onDestroy();
	}

	public void Tip(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Null and zero length count as empty but whitespace does not, so callers trim before
	 * checking.
	 */
	public boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
