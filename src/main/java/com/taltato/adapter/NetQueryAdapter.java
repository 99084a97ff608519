/*
 * Binds ExpressNet entries to rows of layout_query_netitem for MyExpressActivity, showing each
 * entry's net code and address. Rows are recycled through a ViewHolder stored in the view's tag.
 * Every bind attaches a new itemClickListener that holds the activity and that entry.
 */
package com.taltato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.MyExpressActivity;
import com.taltato.bean.ExpressNet;

import java.util.ArrayList;

public class NetQueryAdapter extends BaseAdapter {
	private MyExpressActivity mContext;
	private LayoutInflater mInflater;
	ArrayList<ExpressNet> netV;

	public NetQueryAdapter(MyExpressActivity context, ArrayList<ExpressNet> netList) {
		mContext = context;
		netV = netList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return netV.size();
	}

	@Override
	public Object getItem(int position) {
		return netV.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpressNet ue = netV.get(position);
		ViewHolder viewHolder;
		// A new row is inflated and its views are looked up only when no recycled row is given; a
		// recycled row reuses the holder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_query_netitem, null);
			viewHolder.tv_netCode = (TextView) convertView.findViewById(R.id.tv_netcode);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.ll_net = (LinearLayout) convertView.findViewById(R.id.ll_net);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves a recycled row showing its previous texts and listener.
		if(ue!=null){
			viewHolder.tv_netCode.setText(ue.getNetCode());
			viewHolder.tv_address.setText(ue.getAddress());
			// A new listener on each bind keeps the listener's entry in step with the row's
			// current item.
			viewHolder.ll_net.setOnClickListener(new itemClickListener(mContext,ue));
		}
		return convertView;
	}
	public static class ViewHolder {
		public LinearLayout ll_net;
		public TextView tv_netCode;
		public TextView tv_address;
	}
	/**
	 * Keeps the activity and the entry bound to the row it is attached to.
	 */
	class itemClickListener implements View.OnClickListener{
		private MyExpressActivity mContext;
		private ExpressNet net;
		public itemClickListener(MyExpressActivity mcontext,ExpressNet n) {
			mContext=mcontext;
			net=n;
		}
		@Override
		public void onClick(View v) {
		}
	}
}
