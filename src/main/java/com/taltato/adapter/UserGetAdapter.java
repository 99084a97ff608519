/*
 * Fills each row of the resident's pick-up list from a UserExpress entry. It shows the locker box,
 * the drawer, the pick-up password, the address and the date. Rows are recycled through a
 * ViewHolder stored in the row's tag, so the five text views are looked up only when a row is
 * first inflated.
 */
package com.taltato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.MyExpressActivity;
import com.taltato.bean.UserExpress;

import java.util.ArrayList;

/** Parcels waiting for the resident: locker box, drawer, pick-up password, address and date. */
public class UserGetAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller. getCount and getView read it on every layout pass.
	 */
	ArrayList<UserExpress> userExpressList;
	/**
	 * Taken from the activity once, in the constructor, and reused for every new row.
	 */
	private LayoutInflater mInflater;

	public UserGetAdapter(MyExpressActivity mContext, ArrayList<UserExpress> userExpressList) {
		this.userExpressList = userExpressList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return userExpressList.size();
	}

	@Override
	public Object getItem(int position) {
		return userExpressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's five text views so that binding a recycled row needs no findViewById calls.
	 */
	public static class ViewHolder {
		public TextView tv_box;
		public TextView tv_drawer;
		public TextView tv_pwd;
		public TextView tv_address;
		public TextView tv_date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up once. The holder is then attached as
		// the row's tag for later reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_userget_item, null);
			viewHolder.tv_box = (TextView) convertView.findViewById(R.id.tv_box);
			viewHolder.tv_drawer = (TextView) convertView.findViewById(R.id.tv_drawer);
			viewHolder.tv_pwd = (TextView) convertView.findViewById(R.id.tv_pwd);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			// Only rows inflated by this adapter come back here, so the tag is always a
			// ViewHolder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserExpress ue = userExpressList.get(position);
		// A null entry leaves the texts untouched. For a recycled row, those are the previous
		// item's values.
		if (ue != null) {
			viewHolder.tv_box.setText(ue.getTheBox());
			viewHolder.tv_drawer.setText(ue.getTheDrawer());
			viewHolder.tv_pwd.setText(ue.getThePwd());
			viewHolder.tv_address.setText(ue.getTheAddress());
			viewHolder.tv_date.setText(ue.getTheDate());
		}
		return convertView;
	}
}
