/*
 * Feeds a list of PayAccountBean items to an Android list view, each row showing a user phone and
 * a pay account. A tapped row's bean goes back to the PayMonthAccount screen through its reviseRec
 * method. getView inflates a row only when there is no view to reuse and caches its child views in
 * a ViewHolder tag. Every call then rebinds the text and attaches a fresh click listener.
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
import com.taltato.activity.PayMonthAccount;
import com.taltato.bean.PayAccountBean;

import java.util.ArrayList;

public class PayAccountAdapter extends BaseAdapter {
	/**
	 * Kept as the reference the caller passed in, so the owner's later edits to this list appear
	 * after the list view is told the data changed.
	 */
	ArrayList<PayAccountBean>accountList;
	private PayMonthAccount mContext;
	private LayoutInflater mInflater;

	public PayAccountAdapter(PayMonthAccount mContext,
			ArrayList<PayAccountBean>accountList) {
		this.mContext = mContext;
		this.accountList = accountList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return accountList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts whenever items before it are inserted or
		// removed.
		return position;
	}

	public static class ViewHolder {
		public LinearLayout ll;
		public TextView tv_userPhone;
		public TextView tv_payAccount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PayAccountBean account = accountList.get(position);
		ViewHolder viewHolder = null;
		// Only a brand-new row is inflated and searched with findViewById; a recycled row gets its
		// cached holder back from the tag, which skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_payaccount_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_userPhone = (TextView) convertView.findViewById(R.id.tv_userPhone);
			viewHolder.tv_payAccount = (TextView) convertView.findViewById(R.id.tv_payAccount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (account != null) {
			// A new listener on every bind ties the click to the bean now shown, not to whatever
			// bean the recycled row displayed before.
			viewHolder.ll.setOnClickListener(new itemClickListener(mContext,
					account));
			viewHolder.tv_userPhone.setText(account.getUserPhone());
			viewHolder.tv_payAccount.setText(account.getPayAccount());
		}
		return convertView;
	}

	class itemClickListener implements OnClickListener {
		private PayMonthAccount mContext;
		private PayAccountBean account;

		public itemClickListener(PayMonthAccount mContext, PayAccountBean account) {
			this.mContext = mContext;
			this.account = account;
		}

		@Override
		public void onClick(View v) {
			mContext.reviseRec(account);
		}

	}

}
