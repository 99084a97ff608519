/*
 * Shows the app name from resources, followed by the version name that CommonUtil reads for this
 * context; the back button only closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.utils.CommonUtil;

/** The app's name and version. */
public class AboutActivity extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + CommonUtil.getVerName(this));
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
