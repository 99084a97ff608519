/*
 * Shows the stations of one line direction together with the current bus positions. onCreate reads
 * the line, direction and searched station from the "map" extra, splits the station list and calls
 * busSearch. busSearch asks the server on a worker thread and updates the list on the UI thread.
 * The first answer builds a BusStationAdapter. Later answers with the same bus count write into
 * the shared nowStation array so the adapter only redraws.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.adapter.BusStationAdapter;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

import java.util.HashMap;

/** The stations of one direction of a line, the searched station and where the line's buses are now. */
public class BusStationShow extends ExActivity {
	private ListView lv;
	private String[] stations;
	private String station;
	private String bus;
	private String direction;
	/**
	 * Shared with the adapter: busSearch overwrites it in place when the count is unchanged, so
	 * the adapter must keep using this same array.
	 */
	private int[] nowStation;
	private BusStationAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_busstation);
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		bus = map.get("bus");
		direction = map.get("direction");
		station = map.get("nowStation");
		// The direction value is also the key of a "|"-separated station list; e.g. "A|B|C" gives
		// three stations and the title "A → C".
		stations = map.get(direction).split("\\|");
		((TextView) findViewById(R.id.tv_title)).setText(bus + "  " + stations[0] + " → " + stations[stations.length - 1]);
		lv = (ListView) findViewById(R.id.lv);
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		busSearch();
	}

	/** Asks the back end where the line's buses are now; the open row stays open. */
	public void busSearch() {
		new Thread() {
			public void run() {
				final HttpResult hr = HttpService.busNow(bus, direction);
				runOnUiThread(new Runnable() {
					public void run() {
						if (!"1".equals(hr.getStatus())) {
							Tip("暂无车辆信息");
							return;
						}
						// The message is a comma-separated list of integers; e.g. "2,5" gives now
						// = {2, 5}, and an empty message gives an empty array.
						String[] parts = isEmpty(hr.getMsg()) ? new String[0] : hr.getMsg().split(",");
						int[] now = new int[parts.length];
						for (int i = 0; i < parts.length; i++) {
							now[i] = Integer.parseInt(parts[i]);
						}
						// A changed count, or the first answer when adapter is null, needs a new
						// array and a new adapter; the same count only copies values across.
						if (adapter != null && now.length == nowStation.length) {
							System.arraycopy(now, 0, nowStation, 0, now.length);
							adapter.notifyDataSetChanged();
						} else {
							nowStation = now;
							adapter = new BusStationAdapter(BusStationShow.this, stations, station, nowStation);
							lv.setAdapter(adapter);
						}
					}
				});
			}
		}.start();
	}

	/** The row view of a station, whether or not it is on the screen. */
	public View getViewByPosition(int position) {
		int first = lv.getFirstVisiblePosition();
		// Rows outside the visible range have no child view, so the adapter builds one; e.g. with
		// first = 3 and 5 children, positions 3 to 7 come from the list and 8 is built anew.
		if (position < first || position >= first + lv.getChildCount()) {
			return lv.getAdapter().getView(position, null, lv);
		}
		return lv.getChildAt(position - first);
	}
}
