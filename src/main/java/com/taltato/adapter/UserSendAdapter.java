/*
 * Lists a user's UserSendedExpress records, each row showing a status label, a caption, one
 * timestamp and a coloured frame, all chosen from the record's status code. A tapped record is
 * passed to MyExpressActivity.doShowDetail. Rows are inflated once and reused through a ViewHolder
 * tag. A flag, true by default and changed through setFlag, decides at click time whether a tap
 * opens the detail view.
 */
package com.taltato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.MyExpressActivity;
import com.taltato.bean.UserSendedExpress;

import java.util.ArrayList;

public class UserSendAdapter extends BaseAdapter {
	ArrayList<UserSendedExpress> userExpresssList;
	private MyExpressActivity mContext;
	private LayoutInflater mInflater;
	/**
	 * Read when a row is clicked, not when it is bound, so setFlag(false) also silences rows
	 * already on screen until it is set back to true.
	 */
	private boolean flag = true;

	public UserSendAdapter(MyExpressActivity mContext, ArrayList<UserSendedExpress> userExpresssList) {
		this.mContext = mContext;
		this.userExpresssList = userExpresssList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return userExpresssList.size();
	}

	@Override
	public Object getItem(int position) {
		return userExpresssList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public LinearLayout ll;
		public LinearLayout ll_tvframe;
		public TextView tv_status;
		public TextView tv_date;
		public TextView tv0;
	}

	/**
	 * Binding compares the status string with fixed codes in a series of separate ifs, and each
	 * code matches at most one block. That block sets the caption, the timestamp source, the label
	 * and the frame colour; for example, "102" and "103" share one block and both show
	 * getSendTime.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder viewHolder = null;
		// Only a new row is inflated and has its five child views looked up; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_myexpress_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv0 = (TextView) convertView.findViewById(R.id.tv0);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.ll_tvframe = (LinearLayout) convertView.findViewById(R.id.ll_tvframe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserSendedExpress data = userExpresssList.get(position);
		if (data != null) {
			// A new listener per bind makes a reused row open the record it now shows.
			viewHolder.ll.setOnClickListener(new clickListener(mContext, data));
			// User time is the default date; the status blocks below replace it with the time that
			// fits the stage, and only "100" and "1004" keep this source.
			viewHolder.tv_date.setText(data.getUserTime());
			// Codes are matched as whole strings with equals, so "100" and "1002" are distinct and
			// never both match.
			if (data.getStatus().equals("100")) {
				viewHolder.tv0.setText("下单时间:");
				viewHolder.tv_date.setText(data.getUserTime());
				viewHolder.tv_status.setText("待存件");
				viewHolder.tv_status.setTextColor(Color.WHITE);
				// setBackgroundColor takes an ARGB int; the leading FF byte makes each frame
				// colour fully opaque.
				viewHolder.ll_tvframe.setBackgroundColor(0xFF0920FF);
			}
			if (data.getStatus().equals("102") || data.getStatus().equals("103")) {
				viewHolder.tv_status.setText("待接单");
				viewHolder.tv0.setText("存件时间:");
				viewHolder.tv_status.setTextColor(Color.WHITE);
				viewHolder.tv_date.setText(data.getSendTime());
				viewHolder.ll_tvframe.setBackgroundColor(0xFF268FED);
			}
			if (data.getStatus().equals("104")) {
				viewHolder.tv_status.setText("待取件");
				viewHolder.tv0.setText("接单时间:");
				viewHolder.tv_date.setText(data.getOrderTime());
				viewHolder.tv_status.setTextColor(Color.WHITE);
				viewHolder.ll_tvframe.setBackgroundColor(0xFFED7F26);
			}

			// "105", "1002" and "1004" all use the same frame colour and differ only in caption,
			// label and time source.
			if (data.getStatus().equals("105")) {
				viewHolder.tv_status.setText("已取件");
				viewHolder.tv0.setText("取件时间:");
				viewHolder.tv_status.setTextColor(Color.WHITE);
				viewHolder.tv_date.setText(data.getCourierTime());
				viewHolder.ll_tvframe.setBackgroundColor(0xFF333333);
			}

			if (data.getStatus().equals("1002")) {// 自取件
				viewHolder.tv0.setText("取件时间:");
				viewHolder.tv_date.setText(data.getCourierTime());
				viewHolder.tv_status.setText("自取件");
				viewHolder.tv_status.setTextColor(Color.WHITE);

				viewHolder.ll_tvframe.setBackgroundColor(0xFF333333);
			}
			if (data.getStatus().equals("1004")) {// 已取消
				viewHolder.tv0.setText("下单时间:");
				viewHolder.tv_date.setText(data.getUserTime());
				viewHolder.tv_status.setText("已取消");
				viewHolder.tv_status.setTextColor(Color.WHITE);

				viewHolder.ll_tvframe.setBackgroundColor(0xFF333333);
			}
			// Status "106" still shows the courier time, the same source as "105", under its own
			// label and frame colour.
			if (data.getStatus().equals("106")) {
				viewHolder.tv_status.setText("待付款");
				viewHolder.tv0.setText("取件时间:");
				viewHolder.tv_status.setTextColor(Color.WHITE);
				viewHolder.tv_date.setText(data.getCourierTime());
				viewHolder.ll_tvframe.setBackgroundColor(0xFFFF2A2A);
			}
			// "107" is the only code that reads getPayTime.
			if (data.getStatus().equals("107")) {
				viewHolder.tv_status.setText("已付款");
				viewHolder.tv0.setText("付款时间:");
				viewHolder.tv_status.setTextColor(Color.WHITE);
				viewHolder.tv_date.setText(data.getPayTime());
				viewHolder.ll_tvframe.setBackgroundColor(0xFFa0a0a0);
			}

		}

		return convertView;
	}

	class clickListener implements OnClickListener {
		MyExpressActivity mContext;
		UserSendedExpress data;

		public clickListener(MyExpressActivity mContext, UserSendedExpress data) {
			this.data = data;
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			// flag belongs to the enclosing adapter and is reached through this inner class's
			// implicit outer reference, so its current value decides each tap.
			if (flag) {
				mContext.doShowDetail(data);
			}
		}
	}
}
