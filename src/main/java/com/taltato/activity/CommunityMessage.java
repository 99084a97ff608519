/*
 * Fetches community notices from the server and lists them. getMessage signs a request covering
 * IDs from 0 to Integer.MAX_VALUE, sends it on a worker thread and passes the reply to HandleMsg,
 * which parses it on the UI thread, sorts the entries and sets the ListView adapter; getItem opens
 * CommunityMessageItem for one entry.
 */
package com.taltato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.logistics.GsonUtils;
import com.example.kalaiservice.R;
import com.taltato.adapter.CommunityMessageAdapter;
import com.taltato.bean.CommunityMessageBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.ComparatorCMessageTime;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;

import java.util.ArrayList;
import java.util.Collections;

public class CommunityMessage extends ExActivity implements View.OnClickListener {


	ListView lv;
	TextView menu_left;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_message);
	   initview();
	}


	private void initview() {
		lv=(ListView)findViewById(R.id.lv);
		menu_left=(TextView)findViewById(R.id.menu_left);
		menu_left.setOnClickListener(this);
		// Loading starts as soon as the views are bound, so the list is requested every time the
		// screen is created.
		getMessage();
	}
	
	public void getMessage(){
		if (CommonUtil.isNetworkAvailable(this)) {
				Tip("当前网络异常,请稍后重试");
				} else {
		// The signed string repeats the NodeID, Code, BeginID and EndID sent in the URL, joined by
		// "$" after the fixed prefix.
		String request="1234567890123456"+"$1000$"+"PPropertyMessage$"+"0"+"$"+"2147483647";
		
		String Authenticator=HttpService.MD5_Base64(request);
		Log.e("final", Authenticator);
		
		final String url_request = String.format("http://%s:%s/api/Data?NodeID=%s&Code=%s&BeginID=%s&EndID=%s&Authenticator=%s", HttpService.ip, "8054", "1000", "PPropertyMessage","0","2147483647",Authenticator);
	
		
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpResult hr = HttpService.httpGet(url_request);
				
				if (hr != null) {
					HandleMsg(hr);
				} else {
					Tip("服务端异常");
					
				
				}
			}
		}).start();
		}
	}
	
private void HandleMsg(final HttpResult hr ){
	runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			
			// An empty reply, or any result other than "000" with "成功", leaves the list unset and
			// shows nothing to the user.
			if (isEmpty(hr.getThirdShare())) {
				Log.e("公告测试", "返回消息为空");
			} else {
				CommunityMessageBean tabMessage = GsonUtils.jsonToObject(hr.getThirdShare(), CommunityMessageBean.class);
				if (tabMessage.getResultCode().equals("000") && tabMessage.getResultMessage().equals("成功")) {
					ArrayList<CommunityMessageBean.Respones> list=tabMessage.getMessage();
					ComparatorCMessageTime comparator=new ComparatorCMessageTime();
					Collections.sort(list,comparator);
					ArrayList<CommunityMessageBean.Respones> newestFirst=new ArrayList<CommunityMessageBean.Respones>();
					Log.e("list", "error");
					// Copies the sorted list backwards, so entries come out in the reverse of the
					// comparator's order: sorted [a, b, c] becomes [c, b, a].
					for(int i=list.size();i>0;i--){
						newestFirst.add(list.get(i-1));
					}
					Log.e("list", "error1");
					
					CommunityMessageAdapter adapter=new CommunityMessageAdapter(CommunityMessage.this, newestFirst);
					lv.setAdapter(adapter);
				}
			}
		}
	});
}

	
public void getItem(CommunityMessageBean.Respones respones){
		Intent intent=new Intent(this,CommunityMessageItem.class);
		// The chosen entry is passed whole as the "message" extra.
		intent.putExtra("message", respones);
		startActivity(intent);
}

@Override
public void onClick(View v) {
	if(v.getId()==R.id.menu_left){
		finish();
	}
}

}
