/*
 * Shows convenient-payment tiles from parallel icon and label arrays, sized by the icon array,
 * with labels drawn in grey. Clicks are routed by tile position through the nested ClickListener,
 * which opens a screen for one tile and shows a toast for the rest.
 */
package com.taltato.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kalaiservice.R;
import com.taltato.activity.ConvenientPay;
import com.taltato.utils.UICommon;

/**
 * 便捷缴费
 */
public class ConvenientPayAdapter extends BaseAdapter {
	int[] icons = null;
	String[] texts = null;
	private ConvenientPay mContext;
	private LayoutInflater mInflater;

	public ConvenientPayAdapter(ConvenientPay mContext, int[] icons,
			String[] texts) {
		this.mContext = mContext;
		// getView indexes texts by the same position, so this array must be at least as long as
		// icons.
		this.icons = icons;
		this.texts = texts;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call, so each tile's listener, text and colour are always
		// set on a fresh view.
		convertView = mInflater.inflate(R.layout.kadb_item, null);
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_item);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setTextColor(0xff969696);
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		ll.setOnClickListener(new ClickListener(position, mContext));
		tv.setText(texts[position]);
		iv.setImageResource(icons[position]);
		return convertView;
	}

	class ClickListener implements View.OnClickListener {
		private int position = -1;
		/**
		 * The activity is kept as the context for the Toast.
		 */
		private Activity ac;

		public ClickListener(int position, Activity ac) {
			this.position = position;
			this.ac = ac;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// Only position 5 opens a screen. Every other tile shows a "not yet available" toast.
			switch (position) {
			case 5:
				UICommon.INSTANCE.showActivity(32,null);
				break;
			default:
				Toast.makeText(ac, "该功能暂未开放敬请期待!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
