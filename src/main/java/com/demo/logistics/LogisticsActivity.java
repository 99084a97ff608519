/*
 * Shows a waybill's trace as a list by parsing the JSON string, taking every entry of its "data"
 * array and turning it into one text row. If parsing fails, a toast is shown and the list keeps
 * the rows read before the failure.
 */
package com.demo.logistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.kalaiservice.R;
import com.taltato.activity.ExActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A waybill's trace from the "jsonStr" extra, one line a step. */
public class LogisticsActivity extends ExActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_logistics);
		ArrayList<String> lines = new ArrayList<String>();
		try {
			JSONArray data = new JSONObject(getIntent().getStringExtra("jsonStr")).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				// Each row is the entry's time, two spaces, then its context; e.g. time "T" and
				// context "C" give "T  C".
				lines.add(data.getJSONObject(i).getString("time") + "  " + data.getJSONObject(i).getString("context"));
			}
		} catch (Exception e) {
			Tip("物流信息有误");
		}
		((ListView) findViewById(R.id.lv)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
