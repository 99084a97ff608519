/*
 * Binds courier orders (ExpresserQueryExpressBean) to rows for ExpresserIndexActivity and keeps
 * side tables keyed by order code. Each getView paints the status badge from the status string 102
 * to 107, records the order in that status's map through saveDifferentStateData, and saves the row
 * view under the code in viewHolderMap. updateStateOfExpress later uses viewHolderMap to find a
 * row still showing that order and repaints its badge through TaltatoApp.handler. A badge tap
 * reads the 102 and 103 maps to choose between a take-task request, a confirmation dialog and the
 * detail screen. Its action therefore depends on the statuses recorded while rows were bound.
 */
package com.taltato.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.ExpresserIndexActivity;
import com.taltato.application.TaltatoApp;
import com.taltato.bean.ExpresserQueryExpressBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExpresserQueryExpressAdapter extends BaseAdapter {
	private ExpresserIndexActivity mContext;
	private LayoutInflater mInflater;
	ArrayList<ExpresserQueryExpressBean> userExpresssList;
	/**
	 * Maps an order code to the last row view bound for it; a recycled view can sit under several
	 * codes at once.
	 */
	public HashMap<String, View> viewHolderMap = new HashMap<String,View>();
	/**
	 * Each of these six maps holds orders by code for one status, in the order 102, 103, 104, 105,
	 * 106, 107. They are filled only as rows are bound.
	 */
	public HashMap<String, ExpresserQueryExpressBean> WAITE_GET_TASK_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public HashMap<String, ExpresserQueryExpressBean> WAITE_GET_TASKSURE_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public HashMap<String, ExpresserQueryExpressBean> WAITE_GET_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public HashMap<String, ExpresserQueryExpressBean> GET_BUT_NOT_GIVE_PRICE_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public HashMap<String, ExpresserQueryExpressBean> WAITE_USER_PAY_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public HashMap<String, ExpresserQueryExpressBean> WAITE_EXPRESS_viewHolderMap = new HashMap<String,ExpresserQueryExpressBean>();
	public ExpresserQueryExpressAdapter(ExpresserIndexActivity mcontext,
			ArrayList<ExpresserQueryExpressBean>  userE) {
		mContext = mcontext;
		userExpresssList = userE;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Moves an order into the map for its status and out of the maps listed for that status; from
	 * 104 on it also leaves the 102 and 103 maps that a badge tap reads. Values other than 102 to
	 * 107 change nothing.
	 */
	public void saveDifferentStateData(ExpresserQueryExpressBean data,String ExpressStatue) {
		if (ExpressStatue.equals("102")) {
			saveDataToMap(WAITE_GET_TASK_viewHolderMap, data);
		}
		if (ExpressStatue.equals("103")) {
			saveDataToMap(WAITE_GET_TASKSURE_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASK_viewHolderMap, data);
		}
		if (ExpressStatue.equals("104")) {
			saveDataToMap(WAITE_GET_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASKSURE_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASK_viewHolderMap, data);
			removeDataFromMap(GET_BUT_NOT_GIVE_PRICE_viewHolderMap, data);
		}
		if (ExpressStatue.equals("105")) {
			saveDataToMap(GET_BUT_NOT_GIVE_PRICE_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASK_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASKSURE_viewHolderMap, data);
			logMap(GET_BUT_NOT_GIVE_PRICE_viewHolderMap, "givep-->change");
			logMap(WAITE_GET_viewHolderMap, "waiteget--change");
		}
		if (ExpressStatue.equals("106")) {
			saveDataToMap(WAITE_USER_PAY_viewHolderMap, data);
			removeDataFromMap(GET_BUT_NOT_GIVE_PRICE_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASK_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASKSURE_viewHolderMap, data);
		}
		if (ExpressStatue.equals("107")) {
			saveDataToMap(WAITE_EXPRESS_viewHolderMap, data);
			removeDataFromMap(WAITE_USER_PAY_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASK_viewHolderMap, data);
			removeDataFromMap(WAITE_GET_TASKSURE_viewHolderMap, data);
		}
	}

	private void saveDataToMap(
			HashMap<String, ExpresserQueryExpressBean> saveData,
			ExpresserQueryExpressBean newData) {

		// An order already present under its code is kept as it is; the new bean does not replace
		// it.
		if (!saveData.containsKey(newData.getCode())) {
			saveData.put(newData.getCode(), newData);
		}

	}

	private void removeDataFromMap(
			HashMap<String, ExpresserQueryExpressBean> removeData,
			ExpresserQueryExpressBean newData) {
		if (removeData.containsKey(newData.getCode())) {
			removeData.remove(newData.getCode());
		}

	}

	/**
	 * The later view always wins, because an existing entry for the code is replaced.
	 */
	public void saveView(String Id, View view) {
		if (!viewHolderMap.containsKey(Id)) {
			viewHolderMap.put(Id, view);
		} else {
			viewHolderMap.remove(Id);
			viewHolderMap.put(Id, view);
		}
	}

	/**
	 * Returns null when no row has been bound for the code.
	 */
	public View getView(String Id) {
		View view = null;
		if (viewHolderMap.containsKey(Id)) {
			view = viewHolderMap.get(Id);
		}
		return view;
	}

	/**
	 * Looks up the row saved for the code and accepts its holder only if that row still shows the
	 * order. For example, view V binds code "A" and is then recycled for "B". Both "A" and "B" now
	 * map to V, and findHolder("A") returns null because V's holder item is "B".
	 */
	private ViewHolder findHolder(String ID) {
		ViewHolder holder;
		View view = viewHolderMap.get(ID);
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			return isInTheArray(holder, ID);
		} else
			return null;
	}

	// Only returns the holder if it still shows the item with the given code
	private ViewHolder isInTheArray(ViewHolder holder, String id) {
		if (holder != null && holder.item != null && holder.item.getCode() != null && holder.item.getCode().equals(id))
			return holder;
		else
			return null;
	}

	/**
	 * Repaints the badge of the row currently showing the item, if there is one; it does not touch
	 * the status maps. Statuses 103 to 106 are handled, while 102, 107 and any other value change
	 * nothing.
	 */
	public void updateStateOfExpress(ExpresserQueryExpressBean item,
			String curStatue) {
		final ViewHolder viewHolder = findHolder(item.getCode() + "");
		if (viewHolder != null) {
			// The view change is posted through TaltatoApp.handler rather than applied on the
			// calling thread.
			TaltatoApp.handler.post(new Runnable() {
				@Override
				public void run() {
					// These colours and drawables repeat the ones getView uses for the same
					// status, so a repainted row matches one drawn later.
					if (curStatue.equals("104")) { 
						viewHolder.tv_statue.setText("待取件");
						viewHolder.tv_statue.setTextColor(0xffED7F26);
						viewHolder.ll_tvframe
								.setBackgroundResource(R.drawable.tvframe_origen);
					}
					if (curStatue.equals("103")) {
						viewHolder.tv_statue.setText("待确认");
						viewHolder.ll_tvframe
								.setBackgroundResource(R.drawable.tvframe_red);
						viewHolder.tv_statue.setTextColor(0xffff2a2a);
					}
					if (curStatue.equals("105")) {
						viewHolder.tv_statue.setText("已取件");
						viewHolder.tv_statue.setTextColor(0xffED7F26);
						viewHolder.ll_tvframe
								.setBackgroundResource(R.drawable.tvframe_origen);
					}
					if (curStatue.equals("106")) {
						viewHolder.tv_statue.setText("待付款");
						viewHolder.tv_statue.setTextColor(0xffa0a0a0);
						viewHolder.ll_tvframe
								.setBackgroundResource(R.drawable.tvframe_hui);
					}
				}
			});
		}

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpresserQueryExpressBean ue = userExpresssList.get(position);
		ViewHolder viewHolder;
		View view;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.layout_expresserquery_item, null);
			viewHolder.ll_item = (LinearLayout) view
					.findViewById(R.id.ll_item);
			viewHolder.tv_address = (TextView) view
					.findViewById(R.id.tv_address);
			viewHolder.tv_senderphone = (TextView) view
					.findViewById(R.id.tv_sendphone);
			viewHolder.tv_statue = (TextView) view.findViewById(R.id.tv_status);
			viewHolder.ll_tvframe = (LinearLayout) view
					.findViewById(R.id.ll_tvframe);
			view.setTag(viewHolder);
			convertView = view;
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (ue != null) {
			// Appending "" turns a null code into the key "null". Both the saved view and the
			// holder's item must be updated on every bind for findHolder to reject stale views.
			saveView(ue.getCode() + "", convertView);
			// Setting item here is what lets isInTheArray tell whether this view still shows the
			// order.
			viewHolder.item = ue;
			// The whole row and the badge frame both get listeners, and onClick tells them apart
			// by view id.
			viewHolder.ll_item.setOnClickListener(new clickListener(ue,
					mContext));
			viewHolder.ll_tvframe.setOnClickListener(new clickListener(ue,
					mContext));
			viewHolder.tv_address.setText(ue.getTerminalAddr());
			// Each status branch sets text, colour and frame and records the status. A status
			// outside 102 to 107 leaves the recycled row's badge as it was and records nothing.
			if (ue.getStatus().equals("102")) {
				viewHolder.tv_statue.setText("待接单");
				viewHolder.tv_statue.setTextColor(0xffff2a2a);
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_red);

				// Recording happens on every bind, so scrolling an order back into view confirms
				// its map membership again without replacing the stored bean.
				saveDifferentStateData(ue, "102");
			}
			if (ue.getStatus().equals("103")) {
				viewHolder.tv_statue.setText("待确认");
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_red);
				viewHolder.tv_statue.setTextColor(0xffff2a2a);
				saveDifferentStateData(ue, "103");
			}

			if (ue.getStatus().equals("104")) {
				viewHolder.tv_statue.setText("待取件");
				viewHolder.tv_statue.setTextColor(0xffED7F26);
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_origen);
				saveDifferentStateData(ue, "104");
			}
			if (ue.getStatus().equals("105")) {
				viewHolder.tv_statue.setText("已取件");
				viewHolder.tv_statue.setTextColor(0xffED7F26);
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_origen);
				saveDifferentStateData(ue, "105");
			}
			if (ue.getStatus().equals("106")) {
				viewHolder.tv_statue.setText("待付款");
				viewHolder.tv_statue.setTextColor(0xffa0a0a0);
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_hui);
				saveDifferentStateData(ue, "106");
			}
			if (ue.getStatus().equals("107")) {
				viewHolder.tv_statue.setText("已付款");
				viewHolder.tv_statue.setTextColor(0xff268fed);
				viewHolder.ll_tvframe
						.setBackgroundResource(R.drawable.tvframe_bule2);
				saveDifferentStateData(ue, "107");
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		// 保存控件 id
		public ExpresserQueryExpressBean item;
		public LinearLayout ll_item;
		public TextView tv_address;
		public TextView tv_senderphone;
		public TextView tv_statue;
		public LinearLayout ll_tvframe;
		public TextView tv_code;
	}

	class clickListener implements View.OnClickListener {

		ExpresserQueryExpressBean data;
		ExpresserIndexActivity mContext;

		public clickListener(ExpresserQueryExpressBean data,
				ExpresserIndexActivity context) {
			this.data = data;
			mContext = context;
		}

		@Override
		public void onClick(View v) {
			// A tap on the row logs the codes held in three status maps and opens the detail
			// screen.
			if (v.getId() == R.id.ll_item) {

				Log.v("map1", "cur-->" + data.getCode());
				logMap(WAITE_GET_TASK_viewHolderMap, "wait_get_task");
				logMap(WAITE_GET_viewHolderMap, "wait_get");
				logMap(GET_BUT_NOT_GIVE_PRICE_viewHolderMap, "wait_giveprice");
				mContext.doShowExpressDetail(data);
			} else if (v.getId() == R.id.ll_tvframe) {
				// For example, an order bound with status "102" is in the first map, so a badge
				// tap sends doGetTaskRequest. An order bound with "103" opens mContext.dialog.
				// Anything else, including codes never bound, opens the detail screen.
				if (WAITE_GET_TASK_viewHolderMap.containsKey(data.getCode())) {
					mContext.doGetTaskRequest(data);
				} else if (WAITE_GET_TASKSURE_viewHolderMap.containsKey(data
						.getCode())) {
					mContext.dialog(data);
				} else
					mContext.doShowExpressDetail(data);
			}
		}

	}

	/**
	 * Writes one verbose log line per order code in the map under the tag "map1"; an empty map
	 * logs nothing.
	 */
	void logMap(
			HashMap<String, ExpresserQueryExpressBean> map,
			String tag) {
		if (map.size() > 0) {
			Iterator<Map.Entry<String, ExpresserQueryExpressBean>> it = map
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ExpresserQueryExpressBean> entry = it.next();
				ExpresserQueryExpressBean temp = entry.getValue();
				Log.v("map1", tag + "-->" + temp.getCode());
			}
		}

	}
}
