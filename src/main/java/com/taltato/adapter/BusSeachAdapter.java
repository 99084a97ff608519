/*
 * Binds bus-line search results, each a map of string fields, into rows that show the line name
 * and the first and last stops of its forward and backward routes. The type string given at
 * construction picks the mode. In "bus" mode both route endpoints are shown. In "station" mode
 * only the direction panels whose route contains the map's "nowStation" value are shown, and the
 * current-station label is filled. Tapping a direction panel records that direction in the row's
 * own map and hands the map back to the BusSearchResult screen through its getItem method.
 */
package com.taltato.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.BusSearchResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公交搜索查找adapter
 */
public class BusSeachAdapter extends BaseAdapter {
	/**
	 * Result rows; each map is read for the "bus", "forward" and "backward" keys, plus
	 * "nowStation" in station mode, and is changed in place by clicks.
	 */
	ArrayList<HashMap<String,String>> mylistArray ;
	
	private   BusSearchResult mContext;
	private LayoutInflater mInflater;
    /**
     * Mode string compared against "bus" and "station"; any other value leaves only the line name
     * and the click handlers set on the row.
     */
    private String type;

    public BusSeachAdapter(String type,BusSearchResult mContext, ArrayList<HashMap<String,String>> mylistArray) {
        this.mylistArray = mylistArray;
        this.mContext = mContext;
        this.type=type;
        mInflater =(LayoutInflater) mContext
        		.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mylistArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mylistArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String,String>map = mylistArray.get(position);
		// Views are recycled through a ViewHolder kept as the row's tag, so findViewById runs only
		// when a row is first inflated.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bus_station_seach, null);

			viewHolder.ll_forward_station=(LinearLayout)convertView.findViewById(R.id.ll_forward_station);
			viewHolder.ll_backward_station=(LinearLayout)convertView.findViewById(R.id.ll_backward_station);
			
			
			viewHolder.tv_busName=(TextView)convertView.findViewById(R.id.tv_busName);
			viewHolder.bus_forward_start=(TextView)convertView.findViewById(R.id.bus_forward_start);
			viewHolder.bus_forward_end=(TextView)convertView.findViewById(R.id.bus_forward_end);

			viewHolder.bus_backward_start=(TextView)convertView.findViewById(R.id.bus_backward_start);
			viewHolder.bus_backward_end=(TextView)convertView.findViewById(R.id.bus_backward_end);
			
			viewHolder.station_now=(TextView)convertView.findViewById(R.id.station_now);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		if(map!=null){
			// Routes are stops joined by '|', escaped because split takes a regex; "A|B|C" yields
			// start "A" and end "C", and a route with no separator gives the same stop as both
			// ends.
			String[] forwardstations = map.get("forward").split("\\|");
			String forwardstart=forwardstations[0];
			String forwardEnd=forwardstations[forwardstations.length-1];
			
			String[] backwardstations = map.get("backward").split("\\|");
			String backwardstart=backwardstations[0];
			String backwardEnd=backwardstations[backwardstations.length-1];
			
			
			// Listeners are created again on each bind so a recycled row always reports the map of
			// its current position.
			viewHolder.ll_forward_station.setOnClickListener(new itemClickListener(mContext,type,map));
			viewHolder.ll_backward_station.setOnClickListener(new itemClickListener(mContext,type,map));
			
			viewHolder.tv_busName.setText(map.get("bus"));
			
			if(type.equals("bus")){
				viewHolder.station_now.setVisibility(View.GONE);
				viewHolder.bus_forward_start.setText(forwardstart);
				viewHolder.bus_forward_end.setText(forwardEnd);
				viewHolder.bus_backward_start.setText(backwardstart);
				viewHolder.bus_backward_end.setText(backwardEnd);
				
			}else if(type.equals("station")){
				
				// A plain substring test on the joined route string, so the panel shows when
				// nowStation appears anywhere in it; visibility is set in both branches because a
				// recycled row may still carry the state of an earlier one.
				if(map.get("forward").indexOf(map.get("nowStation"))!=-1){
					viewHolder.ll_forward_station.setVisibility(View.VISIBLE);
					viewHolder.bus_forward_start.setText(forwardstart);
					viewHolder.bus_forward_end.setText(forwardEnd);
					viewHolder.bus_backward_start.setText(backwardstart);
					viewHolder.bus_backward_end.setText(backwardEnd);
				}else{
					viewHolder.ll_forward_station.setVisibility(View.GONE);
				}
				
				if(map.get("backward").indexOf(map.get("nowStation"))!=-1){
					viewHolder.ll_backward_station.setVisibility(View.VISIBLE);
					viewHolder.bus_forward_start.setText(forwardstart);
					viewHolder.bus_forward_end.setText(forwardEnd);
					viewHolder.bus_backward_start.setText(backwardstart);
					viewHolder.bus_backward_end.setText(backwardEnd);
				}else{
					viewHolder.ll_backward_station.setVisibility(View.GONE);
				}
				
				
				viewHolder.station_now.setText(map.get("nowStation"));
			}
		
		}
		return convertView;
	}
		
	public static class ViewHolder{
		
		public LinearLayout ll_forward_station;
		public LinearLayout ll_backward_station;
		
		public TextView tv_busName;
		public TextView bus_forward_start;
		public TextView bus_forward_end;
		public TextView bus_backward_start;
		public TextView bus_backward_end;
		public TextView station_now;
		
	}
	/**
	 * Holds the same map object as the adapter's list, so the "direction" entry put here stays in
	 * the adapter's data after the click.
	 */
	class itemClickListener implements View.OnClickListener {
		 HashMap<String,String>map ;
		private BusSearchResult mContext;
		private  String typeString ;
		public itemClickListener(BusSearchResult mContext,String type,HashMap<String,String>map) {
			this.mContext = mContext;
			this.typeString=type;
			this.map=map;
		}
		
		@Override
		public void onClick(View v) {
			
			// The direction comes from which panel's id was clicked, since both panels share this
			// listener type.
			if(v.getId()==R.id.ll_backward_station){
				
				map.put("direction", "backward");
			
			}
			if(v.getId()==R.id.ll_forward_station){
				
				map.put("direction", "forward");
			
			}
			
			
			mContext.getItem(typeString,map);
			
		}
    }
}
