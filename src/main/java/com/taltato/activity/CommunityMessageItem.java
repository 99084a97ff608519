/*
 * Shows one community notice passed as a serialized CommunityMessageBean.Respones, filling its
 * title, creation time and content into three text views; the back button closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.bean.CommunityMessageBean;

/** One notice from the "message" extra: title, time and content. */
public class CommunityMessageItem extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_detail);
		// There is no fallback here, so callers must put a message in this extra.
		CommunityMessageBean.Respones message = (CommunityMessageBean.Respones) getIntent().getSerializableExtra("message");
		((TextView) findViewById(R.id.tv_title)).setText(message.getTitle());
		((TextView) findViewById(R.id.tv_time)).setText(message.getCreateTime());
		((TextView) findViewById(R.id.tv_content)).setText(message.getContent());
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
