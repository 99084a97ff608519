/*
 * Adds one action label to each sent-parcel row built by UserSendAdapter. Status "100" or "102"
 * shows a cancel label that asks for confirmation and then calls the activity's doCancle. Status
 * "107" with a waybill id shows that id, and a tap passes it to doSeachlogistics. Every other
 * status hides the label.
 */
package com.taltato.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.MyExpressActivity;
import com.taltato.bean.UserSendedExpress;

import java.util.ArrayList;

/**
 * The resident's sent parcels as UserSendAdapter shows them, with the action each status allows:
 * cancelling an order still at 100 or 102, and tracking a paid order's waybill.
 */
public class UserSendedExpressAdapter extends UserSendAdapter {
	/**
	 * Typed as MyExpressActivity because the row actions call its doCancle, doSeachlogistics and
	 * isEmpty methods.
	 */
	private final MyExpressActivity activity;

	public UserSendedExpressAdapter(MyExpressActivity mContext, ArrayList<UserSendedExpress> userExpresssList) {
		super(mContext, userExpresssList);
		activity = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds and fills the row. Its layout must contain tv_action.
		View row = super.getView(position, convertView, parent);
		final UserSendedExpress data = (UserSendedExpress) getItem(position);
		TextView action = (TextView) row.findViewById(R.id.tv_action);
		// Hidden first because rows are recycled. Without this, a row reused from a cancellable
		// order would keep that order's label.
		action.setVisibility(View.GONE);
		// getStatus() is compared directly, so a null status would throw a NullPointerException
		// here.
		if (data.getStatus().equals("100") || data.getStatus().equals("102")) {
			action.setVisibility(View.VISIBLE);
			action.setText("取消订单");
			action.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only the positive button acts. The negative button has no listener and just
					// dismisses the dialog.
					new AlertDialog.Builder(activity, R.style.bulid).setTitle(activity.getString(R.string.prompt))
							.setMessage(activity.getString(R.string.cancel_mail))
							.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									activity.doCancle(data);
								}
							}).setNegativeButton(activity.getString(R.string.cancel), null).show();
				}
			});
		} else if (data.getStatus().equals("107") && !activity.isEmpty(data.getTheWuLiuId())) {
			// A listener left over from an earlier bind stays on a hidden label. It cannot be
			// tapped, because the label is GONE for every status other than these.
			action.setVisibility(View.VISIBLE);
			action.setText("运单号 " + data.getTheWuLiuId());
			action.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.doSeachlogistics(data.getTheWuLiuId());
				}
			});
		}
		return row;
	}
}
