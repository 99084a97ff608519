/*
 * Shows the signed-in resident's profile: the name comes from a cached UserBean file, and the
 * phone and community card come from shared preferences. A left menu button closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.bean.UserBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.SaveCache;

/** The cached user: name, phone and community card. */
public class UserInfoActivity extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		// The cache file may be absent. A null result leaves the name view as the layout defines
		// it.
		UserBean user = (UserBean) SaveCache.load(CommonUtil.CACHE_PATH + '/' + "002_fav");
		if (user != null) {
			((TextView) findViewById(R.id.tv_name)).setText(user.getUserName());
		}
		((TextView) findViewById(R.id.tv_phone)).setText(PreferenceUitl.getSharedPreference(this, PreferenceUitl.SAVE_LOGINED_USER));
		// An empty card value means no card is bound, and a fixed placeholder text is shown
		// instead.
		String card = PreferenceUitl.getSharedPreference(this, PreferenceUitl.SAVE_COMMUNITY_CARD);
		((TextView) findViewById(R.id.tv_card)).setText(isEmpty(card) ? "未绑定" : card);
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
