/*
 * Turns the community notice list into rows showing each notice's title and creation time. Each
 * row's tap hands its notice back to the owning CommunityMessage screen, which decides how to open
 * it. The adapter holds no state of its own beyond the screen and the list it was given.
 */
package com.taltato.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.CommunityMessage;
import com.taltato.bean.CommunityMessageBean;

import java.util.ArrayList;

/** Notices as title and time rows; a tap opens the notice. */
public class CommunityMessageAdapter extends BaseAdapter {
	/**
	 * The screen serves two roles: it is the context for inflating rows, and it receives taps
	 * through its getItem method.
	 */
	private final CommunityMessage mContext;
	/**
	 * Kept by reference, not copied. Changes the caller makes to this list appear once the list
	 * view is told the data changed.
	 */
	private final ArrayList<CommunityMessageBean.Respones> messages;

	public CommunityMessageAdapter(CommunityMessage mContext, ArrayList<CommunityMessageBean.Respones> messages) {
		this.mContext = mContext;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only a missing row is inflated, and it has no parent
		// layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_item, null);
		}
		final CommunityMessageBean.Respones message = messages.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getCreateTime());
		// The listener is set again on every bind because a recycled row may have shown another
		// notice. It captures this position's notice.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mContext.getItem(message);
			}
		});
		return convertView;
	}
}
