/*
 * Feeds a grid of service shortcuts, pairing each icon resource in icons with the label at the
 * same index in texts. Every getView inflates a new base_item view instead of reusing convertView,
 * and attaches a listener that remembers the position. A tap on positions 0 to 5 builds a Bundle
 * with a title and a URL constant from HttpService. It then passes that Bundle to
 * UICommon.INSTANCE.showActivity with the code 17.
 */
package com.taltato.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.GMServerActivity;
import com.taltato.utils.HttpService;
import com.taltato.utils.UICommon;

public class GMServerAdapter extends BaseAdapter {

    int[] icons = null;
    String[] texts = null;
    private GMServerActivity mContext;
    private LayoutInflater mInflater;

    public GMServerAdapter(GMServerActivity context, int[] icons, String[] texts) {
        super();
        this.mContext = context;
        this.icons = icons;
        this.texts = texts;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from icons alone, so texts must have at least as many entries or getView
        // throws ArrayIndexOutOfBoundsException.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // The item returned is the icon resource id at that position.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        // convertView is ignored, so each call creates a fresh row view. Passing a null parent
        // means the root element's layout parameters are not applied against the grid.
        v = mInflater.inflate(R.layout.base_item, null);

        LinearLayout ll_bg = (LinearLayout) v.findViewById(R.id.ll_item);
        TextView text = (TextView) v.findViewById(R.id.text);
        ImageView img_pic = (ImageView) v.findViewById(R.id.image);

        // The listener holds the position, so where a tile sits decides what it opens, not which
        // icon it shows.
        ll_bg.setOnClickListener(new ClickListener(position, mContext));

        img_pic.setImageResource(icons[position]);
        text.setText(texts[position]);

        return v;
    }

    class ClickListener implements View.OnClickListener {

        private int position = -1;
        private Activity ac = null;

        public ClickListener(int pos, Activity activity) {
            this.position = pos;
            this.ac = activity;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Positions must line up with the icon and text arrays the activity passes. Positions
            // above 5 create the bundle but open nothing, and each case differs only in title and
            // URL.
            switch (position) {
                case 0:// 水务
                    bundle.putString("title", "水务");
                    bundle.putString("url", HttpService.WATER);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 1:// 电力
                    bundle.putString("title", "电力");
                    bundle.putString("url", HttpService.ELECTRIC);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 2:// 公交
                    bundle.putString("title", "公交");
                    bundle.putString("url", HttpService.BUS);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 3:// 燃气
                    bundle.putString("title", "燃气");
                    bundle.putString("url", HttpService.GAS);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 4:// 房产局
                    bundle.putString("title", "房产局");
                    bundle.putString("url", HttpService.HOUSE);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
                case 5:// 环保局
                    bundle.putString("title", "环保局");
                    bundle.putString("url", HttpService.EMPROTECTION);
                    UICommon.INSTANCE.showActivity(17, bundle);
                    break;
            }
        }
    }
}
