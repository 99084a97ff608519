/*
 * Shows six public-service tiles in a grid through GMServerAdapter, built from parallel icon and
 * text arrays; the back button closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.kalaiservice.R;
import com.taltato.adapter.GMServerAdapter;

/** The public-service pages: water, power, bus, gas, housing and environment. */
public class GMServerActivity extends ExActivity {
	/**
	 * Entries pair by index, e.g. index 2 is the bus icon with "公交", so both arrays must stay the
	 * same length.
	 */
	private int[] icons = { R.drawable.gm_water, R.drawable.gm_electric, R.drawable.gm_bus, R.drawable.gm_gas,
			R.drawable.gm_house, R.drawable.gm_emprotection };
	private String[] texts = { "水务", "电力", "公交", "燃气", "房产局", "环保局" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grid);
		((GridView) findViewById(R.id.gd)).setAdapter(new GMServerAdapter(this, icons, texts));
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
