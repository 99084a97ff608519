/*
 * Fills community-service tiles from parallel arrays of icon resources, labels and colours, with
 * the icon array's length setting the tile count. Each tile gets a listener that maps its position
 * to a UICommon.INSTANCE.showActivity call. Positions 2 to 4 send a Bundle with a title and an
 * HttpService URL to the same target code, so one screen serves all three pages. Positions above 5
 * do nothing on click.
 */
package com.taltato.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.CommunityServer;
import com.taltato.utils.HttpService;
import com.taltato.utils.UICommon;

/**
 * 社区服务
 */
public class CommunityServerAdapter extends BaseAdapter {
    int[] icons = null;
    String[] texts = null;
    /**
     * Read only for logging in getView; only the labels and icons are drawn.
     */
    int[] colors = null;
    private CommunityServer mContext;
    private LayoutInflater mInflater;

    /**
     * texts and colors must be at least as long as icons, since getCount uses icons.length and
     * getView indexes all three arrays by position.
     */
    public CommunityServerAdapter(CommunityServer mContext, int[] icons, String[] texts, int[] colors) {
        this.mContext = mContext;
        this.icons = icons;
        this.texts = texts;
        this.colors = colors;
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no holder state
        // carries over between positions.
        convertView = mInflater.inflate(R.layout.base_item, null);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_item);
        TextView tv = (TextView) convertView.findViewById(R.id.text);
        ImageView iv = (ImageView) convertView.findViewById(R.id.image);
        ll.setOnClickListener(new ClickListener(position, mContext));
        iv.setImageResource(icons[position]);
        tv.setText(texts[position]);
        Log.e("color",""+colors[position]);
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        private int position = -1;
        private Activity ac;

        public ClickListener(int position, Activity ac) {
            this.position = position;
            this.ac = ac;
        }

        @Override
        public void onClick(View v) {
            // A Bundle is built on every click but filled and passed only for the web-page cases;
            // the other cases pass null.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                	//物业缴费
                    UICommon.INSTANCE.showActivity(16, null);
                    Log.e("点击测试","当前点击为：物业缴费");
                    break;
               
                case 1:
                    UICommon.INSTANCE.showActivity(29, null);
                    break;
                    
                case 2:
                	//小区论坛
                    bundle.putString("title", "社区论坛");
                    bundle.putString("url", HttpService.BBS);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                    
                case 3:
                	//政务信息
                    bundle.putString("title", "政务信息");
                    bundle.putString("url", HttpService.GOVINFO);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
               
               
                case 4:
                	//家政服务
                    bundle.putString("title", "家政服务");
                    bundle.putString("url",HttpService.HOMEMAKING);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 5:
                    UICommon.INSTANCE.showActivity(13, null);
                    break;
            }
        }
    }

    
}
