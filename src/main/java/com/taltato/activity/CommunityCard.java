/*
 * Shows the community card number saved in preferences, or a not-bound text when none is saved.
 * The bind button opens CommunityCardAdd. When that screen returns code 101, the card is read from
 * preferences again and shown.
 */
package com.taltato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.utils.PreferenceUitl;

/** The bound community card, or that none is; the button binds one. */
public class CommunityCard extends ExActivity implements View.OnClickListener {
	private static final int REQUEST_BIND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_communitycard);
		findViewById(R.id.menu_left).setOnClickListener(this);
		findViewById(R.id.tv_bind).setOnClickListener(this);
		showCard();
	}

	private void showCard() {
		String card = PreferenceUitl.getSharedPreference(this, PreferenceUitl.SAVE_COMMUNITY_CARD);
		((TextView) findViewById(R.id.tv_card)).setText(isEmpty(card) ? "尚未绑定社区卡" : card);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_left) {
			finish();
		} else {
			startActivityForResult(new Intent(this, CommunityCardAdd.class), REQUEST_BIND);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new card is read from preferences, not from the result intent.
		if (requestCode == REQUEST_BIND && resultCode == 101) {
			showCard();
		}
	}
}
