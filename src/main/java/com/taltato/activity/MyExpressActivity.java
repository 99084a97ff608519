/*
 * Shows the logged-in user's sent parcels and parcels waiting for pickup, searches outlets by
 * keyword or by current position, and opens the tracking, detail and mail-sending screens. Server
 * queries run on background threads through HttpService and return to the UI thread in HandleMsg,
 * which picks the list views to fill by a request-type constant. Location fixes and tracking
 * results arrive instead as Messages on the static handler. The handler stores coordinates in
 * jingdu and weidu, which doSeachLocal later reads. Each query shows the shared loadDialog, which
 * is dismissed when its result is handled.
 */
package com.taltato.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.demo.logistics.ConnHelper;
import com.demo.logistics.LogisticsActivity;
import com.example.kalaiservice.R;
import com.taltato.adapter.NetQueryAdapter;
import com.taltato.application.TaltatoApp;
import com.taltato.adapter.UserGetAdapter;
import com.taltato.adapter.UserSendAdapter;
import com.taltato.adapter.UserSendedExpressAdapter;
import com.taltato.bean.ExpressNet;
import com.taltato.bean.UserSendedExpress;
import com.taltato.service.BDLocationService;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.SaveCache;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MyExpressActivity extends ExActivity implements View.OnClickListener{

	private TextView ib_back;
	/**
	 * REQUEST_FOR_DETAIL and EXPRESS_NET_SUCCESS share 302. One is compared only as a request
	 * code and the other only as a result code in onActivityResult.
	 */
	public static int REQUEST_FOR_MAIL = 300; 
	public static int MAIL_SUCCESS = 301; 
	public static int EXPRESS_NET_SUCCESS = 302; 
	public static int REQUEST_FOR_DETAIL = 302; 
	public static int PAY_SUCCESS = 303; 
	
	private TextView tv_jijian,tv_qujian;
	/**
	 * Static, so it is reachable without an activity reference; each initHandler call replaces it,
	 * so messages reach the most recently created instance.
	 */
	public static Handler handler;
	UserSendAdapter sendAdapter =null;
	ExpressNet net;
	ArrayList<ExpressNet> netList;
	
	private ImageButton ib_search;
	private EditText et_expressNo;
	private TextView tv_jijianQuery,tv_no,tv_no2;
	private TextView get_nomsg,send_nomsg;
	
	private ListView lv1,lv_get,lv_send;
	private ListView lv2;
	private RelativeLayout rl_get,rl_send;
	
	private LinearLayout ll_lv;
	/**
	 * jingdu holds longitude and weidu latitude, as assigned in the handler; both stay 0 until a
	 * CHOSE_LOCATION message arrives.
	 */
	private double jingdu,weidu;
	private static final int REQUEST_FOR_NET_QUERY = 2;
	/**
	 * Half-width in degrees of the square box doSeachLocal matches against; at longitude 116.40 an
	 * outlet matches from 116.39 to 116.41, and likewise for latitude.
	 */
	private double subvalue = 0.01;
	
	/**
	 * Request types switched on in HandleMsg; REQUEST_FOR_NET_QUERY is also compared as a request
	 * code in onActivityResult.
	 */
	private static final int REQUEST_FOR_GETEXPRESS_QUERY=1;
	private static final int REQUEST_FOR_SENDEDEXPRESS_QUERY=3;
	private static final int REQUEST_FOR_CANCLE=4;
	
	/**
	 * Null until the first doGetLocal call.
	 */
	BDLocationService lbsService =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myexpress);
		initView();
	}
	/**
	 * Finds and wires the views, then builds the handler and starts both list queries at once;
	 * both queries show the same loadDialog.
	 */
	private void initView() {
		loadDialog.setCancelable(true);
		ib_back = (TextView) findViewById(R.id.menu_left);
		ib_back.setOnClickListener(this);
		
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		et_expressNo =(EditText) findViewById(R.id.et_expressnum);
		tv_jijianQuery = (TextView) findViewById(R.id.tv_jjinquiry);
		
		tv_jijian = (TextView) findViewById(R.id.tv_jijian);
		tv_jijian.setOnClickListener(this);
		tv_qujian = (TextView) findViewById(R.id.tv_qujian);
		tv_qujian.setOnClickListener(this);
		tv_jijianQuery.setOnClickListener(this);
		
		lv1 = (ListView) findViewById(R.id.lv1);
		lv2 = (ListView) findViewById(R.id.lv2);
		lv_get =(ListView) findViewById(R.id.lv_get);
		lv_send = (ListView) findViewById(R.id.lv_send);
		rl_get = (RelativeLayout) findViewById(R.id.rl_get);
		rl_send = (RelativeLayout) findViewById(R.id.rl_send);
		
		tv_no = (TextView) findViewById(R.id.tv_no);
		tv_no2 = (TextView) findViewById(R.id.tv_no2);
		get_nomsg = (TextView) findViewById(R.id.get_nomsg);
		send_nomsg = (TextView) findViewById(R.id.send_nomsg);
		
		ll_lv = (LinearLayout) findViewById(R.id.ll_lv);

		initHandler();
		refreshQueryji();
		refreshQueryQu();
	}

	@SuppressLint("HandlerLeak")
	void initHandler() {
		// Created on the thread running onCreate, so messages are handled on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// CHOSE_LOCATION carries a BDLocation. Latitude and longitude are stored before
				// NotifyLocationList because doSeachLocal filters on jingdu and weidu.
				if(msg.what==TaltatoApp.CHOSE_LOCATION){
					BDLocation bdlocation = (BDLocation) msg.obj;
					List<Poi> list = bdlocation.getPoiList();
					weidu =bdlocation.getLatitude();
					jingdu = bdlocation.getLongitude();
					NotifyLocationList(list);
				}else{
					// what 0 carries a JSON string that is passed to LogisticsActivity as
					// "jsonStr". Every message other than CHOSE_LOCATION dismisses the load dialog.
					if(msg.what==0){
						// A what-0 message must carry a non-null obj, or toString throws here.
						System.out.println("msg"+msg.obj.toString());
						Intent it =new Intent(MyExpressActivity.this,LogisticsActivity.class);
						it.putExtra("jsonStr", msg.obj.toString());
						startActivity(it);
					}
					if(msg.what==-1){
						Tip("error");
					}
					if(loadDialog!=null){
						loadDialog.dismiss();
					}
					
				}
			}
		};
	}
	
	public void NotifyLocationList(List<Poi> list) {
		// A null or empty POI list leaves the outlet list untouched; otherwise the search runs
		// with the coordinates already stored, and any exception, including a number-format error
		// from doSeachLocal, is logged and dropped.
		if  (list!=null && list.size() > 0) {
           try {
                String[] info = new String[list.size()];
                for (int i = 0; i < 1; i++) {
                   Poi poi = list.get(i);
                   info[i] = poi.getName();
                }
               doSeachLocal();
               Log.e("当前经纬度", jingdu+","+weidu);
        } catch (Exception e) {
            Log.v("httplog", "locdialog-->" + e.getMessage());
        }
		}
	 }

	/**
	 * 处理HTTP返回信息
	 */
	private void HandleMsg(final HttpResult hr, final int requestType){
		// Callers run on worker threads, so view updates are posted to the UI thread. In every
		// case, a null list in the HttpResult is treated as nothing found.
		runOnUiThread(new Runnable() {
			@Override
			@SuppressWarnings("static-access")
			public void run() {
				if (loadDialog != null) {
					loadDialog.dismiss();
				}
				switch (requestType) {
				case REQUEST_FOR_GETEXPRESS_QUERY:
					if (hr.getUserExpressList()==null) {
						get_nomsg.setVisibility(View.VISIBLE);
						Tip("没有待取快递");
						tv_no2.setVisibility(View.VISIBLE);
						lv_get.setAdapter(null);
						lv2.setAdapter(null);
						// A null adapter makes the helper set the list height to 10.
						setListViewHeightBasedOnChildren(lv_get,null);
					} else {
						tv_no2.setVisibility(View.GONE);
						get_nomsg.setVisibility(View.GONE);
						lv_send.setAdapter(null);
						lv_get.setAdapter(null);
						lv2.setAdapter(null);
						UserGetAdapter getAdapter= new UserGetAdapter(MyExpressActivity.this, hr.getUserExpressList());
						
						// Only lists of fewer than 5 items get a height fitted to their rows; with
						// 5 or more, lv_get keeps its current layout height.
						if(getAdapter.getCount()<5){
							Log.e("length", getAdapter.getCount()+"");
							setListViewHeightBasedOnChildren(lv_get,getAdapter);
						}
						
						lv_get.setAdapter(getAdapter);
						
						// lv2 gets its own adapter instance over the same list.
						UserGetAdapter adapter = new UserGetAdapter(MyExpressActivity.this, hr.getUserExpressList());
						lv2.setAdapter(adapter);
					}
					
					break;

				case REQUEST_FOR_NET_QUERY:
					lv1.setAdapter(null);
					lv1.setVisibility(View.VISIBLE);
					if (hr.getExpressNetList()==null) {
						tv_no.setVisibility(View.VISIBLE);
						tv_no.setText("暂无网点信息");
						Tip("未搜索到网点,请更换关键字");
					} else {
						NetQueryAdapter adapter = new NetQueryAdapter(MyExpressActivity.this, hr.getExpressNetList());
						lv_send.setAdapter(null);
						lv_get.setAdapter(null);
						lv1.setAdapter(null);
						lv2.setAdapter(null);
						lv1.setAdapter(adapter);
						tv_no.setVisibility(View.GONE);
					}
					break;
				case REQUEST_FOR_SENDEDEXPRESS_QUERY:
					if (hr.getUserSendedExpressList()==null) {
						tv_no.setVisibility(View.VISIBLE);
						tv_no.setText("暂无寄件信息");
						lv_send.setAdapter(null);
						lv1.setAdapter(null);
						Tip("未查询到您的寄件");
					} else {
						send_nomsg.setVisibility(View.GONE);
						lv_send.setAdapter(null);
						lv1.setAdapter(null);
						
						UserSendedExpressAdapter send_adapter = new UserSendedExpressAdapter(MyExpressActivity.this, hr.getUserSendedExpressList());
						lv1.setAdapter(send_adapter);
						sendAdapter = new UserSendAdapter(MyExpressActivity.this, hr.getUserSendedExpressList());
						lv_send.setAdapter(sendAdapter);
						tv_no.setVisibility(View.GONE);
					}
					break;
				case REQUEST_FOR_CANCLE:
					// Both status and message empty counts as no answer. Status "1" means the
					// cancel succeeded, and the sent list is reloaded. Any other status shows the
					// server's message.
					if (isEmpty(hr.getStatus()) && isEmpty(hr.getMsg())) {
						Log.e("取消接单", "返回消息为空");
						Tip("服务器或网络异常，请重试");
					}else if("1".equals(hr.getStatus())){
						Tip("面单取消成功");
						refreshQueryji();
					}else{
						Tip(hr.getMsg());
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the mail screen with MAIL_SUCCESS, or from the detail screen with
		// PAY_SUCCESS, reloads the sent-parcel list.
		if(requestCode==REQUEST_FOR_MAIL &&resultCode==MAIL_SUCCESS ){
			refreshQueryji();
		}
		else if(requestCode==REQUEST_FOR_DETAIL&&resultCode==PAY_SUCCESS ){
			refreshQueryji();
		}
		else if (requestCode == REQUEST_FOR_NET_QUERY && resultCode == EXPRESS_NET_SUCCESS) {
			BDLocationService.ADDRESS.length();
			// data must be non-null here; the chosen outlet is only kept in the net field.
			net =(ExpressNet) data.getSerializableExtra("net");
		}
	}
	
	/**
	 * Loads the user's sent parcels, rendered through REQUEST_FOR_SENDEDEXPRESS_QUERY. An error
	 * code other than "0" closes the dialog without touching the lists.
	 */
	void refreshQueryji() {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			return;
		} else {
			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();
			// The user key is read on the UI thread before the worker starts, and the worker
			// closes over it.
			final String loginUser = PreferenceUitl.getSharedPreference(this, "logined_user");
			new Thread() {
				public void run() {
					HttpResult hr = HttpService.getUserSendedExpressQuery(loginUser);
					if (hr.getError().equals("0")) {
						HandleMsg(hr, REQUEST_FOR_SENDEDEXPRESS_QUERY);
					}else{
						loadDialog.dismiss();
						Tip("当前网络或服务异常,请稍后重试");
					}
				}
			}.start();
		}
	}
	
	/**
	 * Same flow as refreshQueryji, but for parcels waiting to be collected, rendered through
	 * REQUEST_FOR_GETEXPRESS_QUERY.
	 */
	void refreshQueryQu() {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			return;
		} else {
			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();
			final String loginUser = PreferenceUitl.getSharedPreference(this, "logined_user");
			new Thread() {
				public void run() {
					HttpResult hr = HttpService.getExpressQuery(loginUser);
					if (hr.getError().equals("0")) {
						HandleMsg(hr, REQUEST_FOR_GETEXPRESS_QUERY);
						Log.e("hr", hr.toString());
					}else{
						loadDialog.dismiss();
						Tip("当前网络或服务异常,请稍后重试");
					}
				}
			}.start();
		}
	}
	
	
	public void doShowDetail(UserSendedExpress data) {
		// Started with REQUEST_FOR_DETAIL so that a PAY_SUCCESS result reloads the sent list.
		Intent it = new Intent(this,userItemActivity.class);
		it.putExtra("data", data);
		startActivityForResult(it, REQUEST_FOR_DETAIL);
	}
			
	public void doCancle(final UserSendedExpress data) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			return;
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl.getSharedPreference(MyExpressActivity.this, "logined_user");
					// Cancels by the parcel's ID together with the logged-in user. A null result
					// shows a tip instead of reaching HandleMsg.
					HttpResult hr = HttpService.UserCancle(data.getTheID(),loginedExpresser);
					loadDialog.dismiss();
					if (hr != null) {
						HandleMsg(hr, REQUEST_FOR_CANCLE);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
						if (loadDialog != null) {
							loadDialog.dismiss();
						}
					}
				}
			}.start();
		}
	}
	
	public void doGetLocal() {
		// Each call starts a fresh BDLocationService, stopping the previous one first if it
		// exists.
		if(lbsService==null){
			 lbsService = new BDLocationService(getApplicationContext());
			 lbsService.startLocation();
		}else{
			lbsService.stopLocation();
			lbsService = new BDLocationService(getApplicationContext());
			 lbsService.startLocation();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void doSeachLocal() {
		// Reads the cached outlet list from CACHE_PATH + "/001_fav". Each entry's latitude and
		// longitude strings are parsed with Double.parseDouble, so non-numeric values throw.
		ArrayList<ExpressNet> array=(ArrayList<ExpressNet>) SaveCache.load(CommonUtil.CACHE_PATH+'/'+ "001_fav");
		ExpressNet bean;
		ArrayList<ExpressNet> nearby = new ArrayList<ExpressNet>();
		int flag =0;
		for (int i = 0; i < array.size(); i++) {
			bean=array.get(i);
			Log.e("net_location", bean.getLatitude()+","+bean.getLongitude());
			double lati=Double.parseDouble(bean.getLatitude());
			double logti=Double.parseDouble(bean.getLongitude());
			// Keeps an outlet only when both coordinates lie within subvalue of the current
			// position. For example, with weidu 39.90 and jingdu 116.40, an outlet at 39.905,
			// 116.395 is kept, and one at 39.92 is not.
			if(logti<=jingdu+subvalue && logti>=jingdu-subvalue && lati<=weidu+subvalue && lati>=weidu-subvalue){
				nearby.add(bean);
				flag=1;
				Log.e("location", bean.getNetCode());
			}
		}
	   // flag is 1 exactly when nearby is non-empty. A hit shows the matches in lv1; otherwise the
	   // no-outlet text is shown.
	   if(flag==1){
		   NetQueryAdapter adapter = new NetQueryAdapter(MyExpressActivity.this, nearby);
		   tv_no.setVisibility(View.GONE);
		   lv1.setAdapter(null);
		   lv2.setAdapter(null);
		   rl_get.setVisibility(View.GONE);
		   rl_send.setVisibility(View.VISIBLE);
		   lv1.setAdapter(adapter);
	   }else{
		   rl_send.setVisibility(View.VISIBLE);
		   lv_send.setVisibility(View.GONE);
		   lv_get.setVisibility(View.GONE);
		   tv_no.setVisibility(View.VISIBLE);
		   tv_no.setText("暂无网点信息");
		   Tip("暂无网点信息");
	   }
	}
	public void doSeach() {
		// Trimmed input. Empty input falls back to searching by location, and any other text is
		// sent as a keyword to queryNetNode.
		final String net =et_expressNo.getText().toString().trim()+"";
		// Any running location service is stopped before either search starts.
		if(lbsService!=null){
			lbsService.stopLocation();
		}
		
		if (isEmpty(net)) {
			doGetLocal();
		} else if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			return;
		} else {
			rl_send.setVisibility(View.VISIBLE);
			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();
			new Thread() {
				public void run() {
					HttpResult hr = HttpService.queryNetNode(net);
					HandleMsg(hr, REQUEST_FOR_NET_QUERY);
				}
			}.start();
		} 
	}
	
	public void doSeachlogistics(String formId) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			return;
		} else {
			// The dialog shown next is dismissed in handler when a message other than CHOSE_LOCATION arrives.
			ConnHelper.Serach("shunfen", formId, handler);
			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();
		}
	}
	
	/**
	 * 按子项总高度（含分割线）设置 listview 的高度，adapter 为空时高度设为 10
	 * 
	 * @param listView
	 * @param listAdapter
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,UserGetAdapter listAdapter) {
		// Measures every row unconstrained and sums the heights, plus one divider between each
		// pair of rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
		// 304.
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}else{
			Log.e("return", "true");
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = 10;
			listView.setLayoutParams(params);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id.
		if(v.getId()==R.id.tv_jijian){
			Intent it = new Intent(this,jiJianActivity.class);
			startActivityForResult(it, REQUEST_FOR_MAIL);
		}
		else if(v.getId()==R.id.tv_qujian){
			// The query posts its result to the UI thread, so clearing the lists here in the same
			// click always happens before they are refilled.
			refreshQueryQu();
			lv1.setAdapter(null);
			lv2.setAdapter(null);
			lv_send.setAdapter(null);
			lv_get.setAdapter(null);
			rl_get.setVisibility(View.VISIBLE);
			rl_send.setVisibility(View.GONE);
		}
		else if(v.getId()==R.id.menu_left){
			finish();
		}
		else if(v.getId()==R.id.tv_jjinquiry){
			refreshQueryji();
			lv_send.setAdapter(null);
			lv_get.setAdapter(null);	
			rl_send.setVisibility(View.VISIBLE);
			rl_get.setVisibility(View.GONE);
		}
		else if(v.getId()==R.id.ib_search){
			doSeach();
			rl_send.setVisibility(View.VISIBLE);
			rl_get.setVisibility(View.GONE);
			ll_lv.setVisibility(View.GONE);
		}
	}
}
