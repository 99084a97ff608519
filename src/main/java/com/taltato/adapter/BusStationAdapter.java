/*
 * Lists the stops of one bus line in order, marks the searched stop and the stops where buses
 * currently are, and shows arrival estimates under one selected row. The nowStation array holds
 * indices into the stop list where a bus is. getCarInfo walks back from a row to find the three
 * nearest buses at or before it and turns their distances into stop counts. positionFlag records
 * the expanded row: getView shows the panel only for that row. A row click hides the old panel,
 * moves the flag, asks BusStationShow to refresh through busSearch, then shows the new panel
 * through getUpdateStation, which posts the change on TaltatoApp.handler.
 */
package com.taltato.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.BusStationShow;
import com.taltato.application.TaltatoApp;

import java.util.HashMap;

// 负责取list的每一项和对应的视图
public class BusStationAdapter extends BaseAdapter {
	String[] mylistArray;
	private BusStationShow mContext;
	private LayoutInflater mInflater;
	/**
	 * Name of the searched stop; the row whose text equals it gets the 25-pixel marker.
	 */
	private String station;
	/**
	 * Index of the row whose arrival panel is expanded; it starts at 0, so the first stop shows
	 * its panel until another row is clicked.
	 */
	private int positionFlag = 0;
	/**
	 * Stop indices where a bus is now; a value that appears twice counts as two buses at that
	 * stop.
	 */
	private int[] nowStation;

	public BusStationAdapter(BusStationShow mContext, String[] mylistArray,
			String station, int[] nowStation) {
		this.mylistArray = mylistArray;
		this.mContext = mContext;
		this.station = station;
		this.nowStation = nowStation;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mylistArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mylistArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str = null;
		if (position < 0) {
			return null;
		} else {
			ViewHolder hold;
			str = mylistArray[position];
			if (convertView == null) {
				hold = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bus_station, null);
				hold.tv_round = (TextView) convertView
						.findViewById(R.id.tv_round);
				hold.up = convertView.findViewById(R.id.tv_up);
				hold.down = convertView.findViewById(R.id.tv_down);
				hold.bus_station = (TextView) convertView
						.findViewById(R.id.bus_station);
				hold.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				hold.showBus = (LinearLayout) convertView
						.findViewById(R.id.showBus);
				hold.tv_first_carInfo = (TextView) convertView
						.findViewById(R.id.tv_first_carInfo);
				hold.tv_second_carInfo = (TextView) convertView
						.findViewById(R.id.tv_second_carInfo);
				hold.tv_third_carInfo = (TextView) convertView
						.findViewById(R.id.tv_third_carInfo);

				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}

			// A new listener on each bind keeps the captured position in step with the recycled
			// row.
			hold.rl.setOnClickListener(new clickListener(position, mContext,
					hold));

			// Visibility is set both ways on every bind because a recycled row may earlier have
			// been the expanded one.
			if (positionFlag != position) {
				hold.showBus.setVisibility(View.GONE);
			} else {
				hold.showBus.setVisibility(View.VISIBLE);
				String[] info = getCarInfo(position);
				if (null != info) {
					Log.e("log",info[0] + info[1] + info[2]);
					hold.tv_first_carInfo.setText(info[0]);
					hold.tv_second_carInfo.setText(info[1]);
					hold.tv_third_carInfo.setText(info[2]);
				} else {
					Log.e("log", "info error");
				}

			}

			// Marker priority: the searched stop wins over a stop with a bus, which wins over a
			// plain stop; the sizes are 25, 40 and 18 pixels.
			if (str.equals(station)) {
				hold.tv_round.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
				hold.tv_round.setBackgroundResource(R.drawable.round_bl_text);
			} else if (isNowStation(position)) {
				hold.tv_round.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
				hold.tv_round.setBackgroundResource(R.drawable.nowbusstation);
			} else {
				hold.tv_round.setLayoutParams(new LinearLayout.LayoutParams(18, 18));
				hold.tv_round.setBackgroundResource(R.drawable.round_h_text);
			}

			if (str != null) {
				hold.bus_station.setText(str);
				hold.bus_station.setTextColor(0xff333333);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_round;
		public TextView bus_station;
		public View up;
		public View down;
		public LinearLayout showBus;
		public TextView tv_first_carInfo;
		public TextView tv_second_carInfo;
		public TextView tv_third_carInfo;
		public RelativeLayout rl;
	}

	class clickListener implements View.OnClickListener {
		private int position;
		private BusStationShow mContext;
		private int typeShow = 0;
		private int typeGone = 1;

		public clickListener(int position, BusStationShow mContext,
				ViewHolder hold) {
			this.position = position;
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			// The previous panel is hidden before the flag moves, because getUpdateStation finds
			// rows by index and the old index is lost once positionFlag changes.
			getUpdateStation(positionFlag, mContext, typeGone);
			positionFlag = position;
			mContext.busSearch();
			getUpdateStation(positionFlag, mContext, typeShow);
		}
	}

	/**
	 * Linear scan that returns true when position matches any entry of nowStation, and false when
	 * the array is null.
	 */
	private boolean isNowStation(int position) {
		boolean isNow = false;
		if (nowStation != null) {
			for (int i = 0; i < nowStation.length; i++)
				if (position == nowStation[i])
					isNow = true;
		}

		return isNow;
	}

	

	/**
	 * Returns three texts for the nearest buses that have reached or passed this stop, nearest
	 * first. Counts per stop are tallied in nowSt, then the loop walks from position down to 0,
	 * filling overSta with each bus's stop index until three are found. Example: position 5 with
	 * nowStation {3,5,1} gives overSta {5,3,1} and distances {0,2,4}, so the texts read arrived, 2
	 * stops and 4 stops.
	 */
	public String[] getCarInfo(int position) {
		int staSub[] = { -2, -2, -2 };
		// -2 marks a slot with no bus; its distance becomes position+2, which fails the range test
		// below and yields the no-information text.
		int overSta[] = { -2, -2, -2 };
		int found = 0;
		int nowSt[] = new int[mylistArray.length];
		for (int i = 0; i < mylistArray.length; i++) {
			nowSt[i] = 0;
		}
		int flag = 0;
		String info[] = { "暂无信息", "暂无信息", "暂无信息" };

		if (nowStation == null || nowStation.length == 0) {
			return info;
		} else {
			for (int i = 0; i < nowStation.length; i++) {
				nowSt[nowStation[i]] += 1;
			}
			for (int i = position; i >= 0; i--) {
				if (nowSt[i] > 0) {
					for (int j = found; j < (found + nowSt[i]); j++) {
						if (j < 3) {
							overSta[j] = i;
						} else {
							// Buses beyond the third at one stop are dropped, and the search ends.
							flag = 1;
						}
					}
					found += nowSt[i];
					if (found >= 3) {
						flag = 1;
					}
				}
				if (flag == 1) {
					break;
				}
			}
			for (int i = 0; i < overSta.length; i++) {
				staSub[i] = position - overSta[i];
			}
			for (int i = 0; i < 3; i++) {
				Log.e("info" + i, "" + staSub[i]);
				if (staSub[i] > 0 && staSub[i]<=position) {
					info[i] = "还有" + staSub[i] + "站";
				} else if(staSub[i] == 0 ){
					info[i] = "已到达";
				}else{
					info[i] = "暂无信息";
				}
			}
			return info;
		}
	}

	public HashMap<Integer, View> viewHolderMap = new HashMap<Integer, View>();

	/**
	 * type 0 shows the arrival panel of the row at station and type 1 hides it. The view change is
	 * posted through TaltatoApp.handler.
	 */
	public void getUpdateStation(final int station,
			final BusStationShow mContext, final int type) {
		// The row view is obtained from the screen by list index rather than from this adapter's
		// holders.
		View view = mContext.getViewByPosition(station);

		final LinearLayout ll_showLayout = (LinearLayout) view
				.findViewById(R.id.showBus);
		final TextView bus_station = (TextView) view
				.findViewById(R.id.bus_station);
		final TextView tv_first_carInfo = (TextView) view
				.findViewById(R.id.tv_first_carInfo);
		final TextView tv_second_carInfo = (TextView) view
				.findViewById(R.id.tv_second_carInfo);
		final TextView tv_third_carInfo = (TextView) view
				.findViewById(R.id.tv_third_carInfo);
		View up = view.findViewById(R.id.tv_up);
		View down = view.findViewById(R.id.tv_down);

		// Nothing is posted when the row view has no showBus panel.
		if (null != ll_showLayout) {
			TaltatoApp.handler.post(new Runnable() {
				@Override
				public void run() {
					if (type == 0) {
						// The text check leaves a view alone if recycling has bound it to a
						// different stop since the lookup.
						if (bus_station.getText().toString()
								.equals(mylistArray[station])) {
							Log.e("busStation", bus_station.getText()
									.toString());
							ll_showLayout.setVisibility(View.VISIBLE);
							String[] info = getCarInfo(station);
							if (null != info) {
								Log.e("log", info[0] + info[1] + info[2]);
								tv_first_carInfo.setText(info[0]);
								tv_second_carInfo.setText(info[1]);
								tv_third_carInfo.setText(info[2]);
							} else {
								Log.e("log", "info error");
							}
						}

					} else if (type == 1) {
						if (bus_station.getText().toString()
								.equals(mylistArray[station])) {
							Log.e("busStation", bus_station.getText()
									.toString());
							ll_showLayout.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
}
