/*
 * Binds ReceiverBean entries to receiver rows for the jiJianActivity screen, showing the name,
 * address and phone. A tapped row's entry is passed to showRec. Row views are inflated once and
 * reused through a ViewHolder tag. On every call, getView refills the texts and replaces the click
 * listener so each visible row reports the entry it currently shows.
 */
package com.taltato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.jiJianActivity;
import com.taltato.bean.ReceiverBean;

import java.util.ArrayList;

public class ReceiverAdapter extends BaseAdapter {
	/**
	 * The caller's list is used directly; its size is the row count, and a position outside it
	 * throws from get.
	 */
	ArrayList<ReceiverBean>recList;
	private jiJianActivity mContext;
	private LayoutInflater mInflater;

	public ReceiverAdapter(jiJianActivity mContext,
			ArrayList<ReceiverBean>recList) {
		this.mContext = mContext;
		this.recList = recList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return recList.size();
	}

	@Override
	public Object getItem(int position) {
		return recList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions and change when the list is reordered.
		return position;
	}

	public static class ViewHolder {
		public LinearLayout ll;
		public TextView tv_recname;
		public TextView tv_recaddr;
		public TextView tv_recphone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ReceiverBean rec = recList.get(position);
		ViewHolder viewHolder = null;
		// Inflation and findViewById happen only for a new row; later binds reuse the holder saved
		// with setTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_receiver_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_recname = (TextView) convertView.findViewById(R.id.tv_recname);
			viewHolder.tv_recaddr = (TextView) convertView.findViewById(R.id.tv_recaddr);
			viewHolder.tv_recphone = (TextView) convertView.findViewById(R.id.tv_recphone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (rec != null) {
			// The click listener is replaced on every bind, so a recycled row hands showRec the
			// entry now displayed.
			viewHolder.ll.setOnClickListener(new itemClickListener(mContext,
					rec));
			viewHolder.tv_recname.setText(rec.getRecName());
			viewHolder.tv_recaddr.setText(rec.getRecAddr());
			viewHolder.tv_recphone.setText(rec.getRecPhone());
		}
		return convertView;
	}

	class itemClickListener implements OnClickListener {
		private jiJianActivity mContext;
		private ReceiverBean rec;

		public itemClickListener(jiJianActivity mContext, ReceiverBean rec) {
			this.mContext = mContext;
			this.rec = rec;
		}

		@Override
		public void onClick(View v) {
			mContext.showRec(rec);
		}

	}

}
