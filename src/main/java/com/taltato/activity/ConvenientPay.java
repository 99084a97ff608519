/*
 * Shows a grid of payment tiles built by ConvenientPayAdapter from two parallel arrays of icons
 * and texts; the back button closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.example.kalaiservice.R;
import com.taltato.adapter.ConvenientPayAdapter;

/** Convenient payments; the sixth tile looks up bus lines. */
public class ConvenientPay extends ExActivity {
	/**
	 * Icons and texts pair by index, e.g. index 5 is the bus icon with "公交查询", so both arrays must
	 * keep the same length and order.
	 */
	private int[] icons = { R.drawable.cp_phone, R.drawable.cp_water, R.drawable.cp_electric, R.drawable.cp_gas,
			R.drawable.cp_tv, R.drawable.gm_bus };
	private String[] texts = { "话费充值", "水费", "电费", "燃气费", "有线电视", "公交查询" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grid);
		((GridView) findViewById(R.id.gd)).setAdapter(new ConvenientPayAdapter(this, icons, texts));
		findViewById(R.id.menu_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
