/*
 * Binds a list of ErrorFixQuery records to rows of layout_errorfixitem for the MyErrorFix screen,
 * showing date, address, item, repairer and a status badge. Rows are recycled through a ViewHolder
 * kept in each view's tag. Every bind attaches a new click listener that holds that row's record.
 * The badge text and frame come from the status and score strings together. The listener passes a
 * record to MyErrorFix.doGotoEva only when status is "1" and score is "0", the same case that
 * shows the awaiting-rating label.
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
import com.taltato.activity.MyErrorFix;
import com.taltato.bean.ErrorFixQuery;

import java.util.ArrayList;

public class ErrorFixQueryAdapter  extends BaseAdapter{
	private MyErrorFix mContext;
	private LayoutInflater mInflater;
	ArrayList<ErrorFixQuery> errorFixList;
	public ErrorFixQueryAdapter(MyErrorFix myErrorFix, ArrayList<ErrorFixQuery> errorFixList) {
		mContext=myErrorFix;
		this.errorFixList=errorFixList;
		// The inflater is taken from the activity once and reused for every row.
		mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
	}
	 @Override
	    public int getCount() {
	        return errorFixList.size();
	    }
	  @Override
	    public Object getItem(int position) {
	        return errorFixList.get(position);
	    }
	  @Override
	  public long getItemId(int position) {
	      return position;
	  }
	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		ErrorFixQuery ue = errorFixList.get(position);
	    ViewHolder viewHolder;
       // A null convertView means no recycled row was handed in, so a new one is inflated and its
       // child views are looked up once; otherwise the holder stored in the tag is reused.
       if (convertView == null) {
          viewHolder = new ViewHolder();
          convertView = mInflater.inflate(R.layout.layout_errorfixitem, null);
          
          viewHolder.ll=(LinearLayout) convertView.findViewById(R.id.fix_ll);
          viewHolder.tv_date=(TextView) convertView.findViewById(R.id.tv_fix_time);
          viewHolder.tv_address=(TextView) convertView.findViewById(R.id.tv_fix_address);
          viewHolder.tv_info=(TextView) convertView.findViewById(R.id.tv_fix_item);
          viewHolder.tv_rep=(TextView) convertView.findViewById(R.id.tv_fix_repairer);
          viewHolder.tv_status=(TextView) convertView.findViewById(R.id.tv_fix_status);
          viewHolder.ll_tvframe=(LinearLayout) convertView.findViewById(R.id.ll_tvframe);
          convertView.setTag(viewHolder);
       }else {
          viewHolder = (ViewHolder) convertView.getTag();
       }
       if(ue!=null){
		// A new listener is set on every bind so a recycled row never keeps the record it showed
		// before.
		viewHolder.ll.setOnClickListener(new clickListener(mContext, ue));
       viewHolder.tv_date.setText(ue.getDatetime());
       viewHolder.tv_address.setText(ue.getAddress());
       viewHolder.tv_info.setText(ue.getInfo());
       String rep=ue.getRepairer();
       // An empty repairer string shows the fixed "未分配" (unassigned) label instead of a blank
       // field.
       if(rep.length()>0){
    	   viewHolder.tv_rep.setText(rep);
       }else{
    	   viewHolder.tv_rep.setText("未分配"); 
       }
       // This branch covers unrated records and any status other than "1". For example, status "1"
       // with score "0" shows "待评价" on the blue frame, and status "0" shows "未维修". Any status
       // besides 1, 0, 100 and 101 sets neither text nor frame here, so the row keeps what it
       // showed before.
       if (ue.getScore().equals("0")||!ue.getStatus().equals("1")) {
    	   if(ue.getStatus().equals("1")){
    		   viewHolder.tv_status.setText("  待评价  ");
       	        viewHolder.ll_tvframe.setBackgroundResource(R.drawable.tuoyuan_blue);  
    	   }else if(ue.getStatus().equals("0")){
    		   viewHolder.tv_status.setText("  未维修  ");
       	        viewHolder.ll_tvframe.setBackgroundResource(R.drawable.tuoyuan_blue);  
    	   }
		else if (ue.getStatus().equals("100")) {
			viewHolder.tv_status.setText("　暂缓　");
			viewHolder.ll_tvframe.setBackgroundResource(R.drawable.tuoyuan_blue);
		}else if (ue.getStatus().equals("101")) {
			viewHolder.tv_status.setText("无法处理");
			viewHolder.ll_tvframe.setBackgroundResource(R.drawable.tuoyuan_blue);
		}
       } else if(ue.getStatus().equals("1")) {
    	   	viewHolder.ll_tvframe.setBackgroundResource(R.drawable.tuoyuan_hui);  
    	   if(ue.getScore().equals("1")){
    	      	viewHolder.tv_status.setText("很不满意");
    	   }else if(ue.getScore().equals("2")){
    		    viewHolder.tv_status.setText("  不满意  ");
    	   }else if(ue.getScore().equals("3")){
  	      	viewHolder.tv_status.setText("　一般　");
  	      }else if(ue.getScore().equals("4")){
  	      	viewHolder.tv_status.setText("比较满意");
  	      }else if(ue.getScore().equals("5")){
  	      	viewHolder.tv_status.setText("非常满意");
  	      }
      }
       }
       return convertView;
	 }
	 
	 /**
	  * Holds a row's child views so getView looks them up only when the row is first inflated.
	  */
	 public static class ViewHolder{
		 //保存控件 id
		 public LinearLayout ll ;
		 public  TextView tv_date;
		 public TextView tv_address;
		 public TextView tv_info;
		 public TextView tv_rep;
		 public TextView tv_status;
		 public LinearLayout ll_tvframe;
	 }
 class clickListener implements View.OnClickListener {

	 ErrorFixQuery data;
	 MyErrorFix mContext;
	 
	 public clickListener(MyErrorFix context,ErrorFixQuery data) {
		this.data=data;
		mContext=context;
	}
	@Override
	 public void onClick(View v) {
		 // Matches the "待评价" case in getView; taps on any other row do nothing.
		 if(data.getStatus().equals("1")&&data.getScore().equals("0")){
			 mContext.doGotoEva(data);
			 Log.e("评价测试", data.getCode()+"");
		 }
	}
 }
}
