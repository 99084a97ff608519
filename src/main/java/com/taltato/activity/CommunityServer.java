/*
 * Shows the community service home screen as a grid of six tiles built from parallel icon, label
 * and color arrays, with a back button that closes the screen.
 */
package com.taltato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.adapter.CommunityServerAdapter;

//社区服务首页
public class CommunityServer extends ExActivity {

	//模块
	private CommunityServerAdapter cs_gd_adapter;
	private GridView cs_index;
	/* 构造图片id数组 */
	private int[] icon_cs = { R.drawable.wuyejiaofei1, R.drawable.shequgonggao1,
			R.drawable.shequluntan1, R.drawable.zhengwuxinxi1,
			R.drawable.jiazhengfuwu1,R.drawable.guzhangweixiu1};
	/* 构造文字数组 */
	private String[] item_cs = { "物业交费", "社区公告", "社区论坛",
		"政务信息", "家政服务", "故障维修"};
	/**
	 * Colors are ARGB ints with full alpha; index i of icon_cs, item_cs and colors describes one
	 * tile, so the three arrays must keep the same length and order.
	 */
	private int[] colors = {0xfff17aba,0xfff4556b,0xff619ef1,0xff44d7d1,0xff9447e3,0xff515bee};


	TextView ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_communityserver);
		initView();
	}

	void initView(){
		cs_gd_adapter = new CommunityServerAdapter(this, icon_cs,item_cs,colors);
		/* 为GridView加入图片id数组 */
		cs_index = (GridView) findViewById(R.id.gd_cserver_list);
		cs_index.setAdapter(cs_gd_adapter);

		ib_back=(TextView) findViewById(R.id.menu_left);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	}
}
