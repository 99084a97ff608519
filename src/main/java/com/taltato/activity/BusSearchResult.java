/*
 * Searches bus lines by the typed word and the checked radio button. A worker thread calls
 * HttpService.busSearch, and the UI thread then shows the answer through BusSeachAdapter. getItem
 * opens BusStationShow with the line map it is given.
 */
package com.taltato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.kalaiservice.R;
import com.taltato.adapter.BusSeachAdapter;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

import java.util.HashMap;

/** Bus lines by line name or by station; a direction of a line opens its stations. */
public class BusSearchResult extends ExActivity implements View.OnClickListener {
	private EditText et_search;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bussearch);
		et_search = (EditText) findViewById(R.id.et_search);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.menu_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_left) {
			finish();
			return;
		}
		final String word = et_search.getText().toString().trim();
		// When the station button is not checked, the search is by line ("bus").
		final String type = ((RadioButton) findViewById(R.id.rb_station)).isChecked() ? "station" : "bus";
		// The word is trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if (isEmpty(word)) {
			Tip("请输入线路或站点名称");
			return;
		}
		loadDialog.setMessage("正在查询，请稍后");
		loadDialog.show();
		new Thread() {
			public void run() {
				final HttpResult hr = HttpService.busSearch(type, word);
				runOnUiThread(new Runnable() {
					public void run() {
						loadDialog.dismiss();
						// A null list clears the old rows; error "0" means the query found
						// nothing, and any other error is shown as a network or service fault.
						if (hr.getBusList() == null) {
							lv.setAdapter(null);
							Tip("0".equals(hr.getError()) ? "未查询到相关线路" : "当前网络或服务异常,请稍后重试");
						} else {
							lv.setAdapter(new BusSeachAdapter(type, BusSearchResult.this, hr.getBusList()));
						}
					}
				});
			}
		}.start();
	}

	/** Opens the stations of the line's chosen direction. */
	public void getItem(String type, HashMap<String, String> map) {
		// BusStationShow reads "bus", "direction", "nowStation" and the station list keyed by the
		// direction value from this map.
		startActivity(new Intent(this, BusStationShow.class).putExtra("map", map));
	}
}
