/*
 * Drives a courier's order list: it fetches the logged-in courier's orders over HTTP on background
 * threads, then hands results to handleMessage, which switches to the UI thread and rebuilds the
 * ListView adapter. The fields type and typeFlag hold the current status filter, and netName and
 * dateName hold the branch and date filters. Every later query and refresh reuses them, so a
 * dialog or the calendar popup only changes one filter and re-queries. Accepting an order is a
 * chain: doGetTaskRequest, then dealFirtHttpResponse, then dialog, then doSencondConfirm. Results
 * from child screens come back through onActivityResult and trigger a reload with the current
 * filters.
 */
package com.taltato.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.adapter.ExpresserQueryExpressAdapter;
import com.taltato.bean.ExpressNet;
import com.taltato.bean.ExpresserQueryExpressBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.RefreshableView;
import com.taltato.utils.RefreshableView.PullToRefreshListener;
import com.taltato.utils.SaveCache;
import com.taltato.view.KCalendar;
import com.taltato.view.KCalendar.OnCalendarClickListener;
import com.taltato.view.KCalendar.OnCalendarDateChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExpresserIndexActivity extends ExActivity implements OnClickListener {

	private Context mContext = null;
	private ListView lvItemLevel = null;
	private ListView lv;
	private PopupWindow popupWindow = null;
	/**
	 * Labels for the status dialog. statusDialog maps index 0 to 5 onto status codes 102 to 107,
	 * and index 6 ("全部") onto -1, so the order here must match that switch.
	 */
	private String[] itemLevel = new String[] { "待接单", "待确认", "待取件", "已取件", "待付款",
			"已付款", "全部" };
	private LinearLayout querynet;
	private LinearLayout querystatus;
	private LinearLayout querydate;
	private TextView menu_left;
	private TextView tv_nomsg;
	private TextView tv_netName;
	private TextView tv_datequery;
	private TextView tv_status;
	private TextView tv_submit;
	/**
	 * Label of the current status filter. makeExpresserQueryData shows it and also puts it into
	 * the "no data" message, so it must be set before that method runs.
	 */
	private String type="";
	/**
	 * Current status code, either -1 (no status filter) or one of 102 to 107. Queries send it as a
	 * string, e.g. 104 becomes "104".
	 */
	private int typeFlag=-1;
	ArrayAdapter<String> adapterLevel = null;
	ExpresserQueryExpressAdapter adapter = null;
	private Dialog mDialog = null;
	/**
	 * Selected branch code, or "-1" when no branch filter is applied. "-1" is the same value
	 * initList sends for every filter.
	 */
	String netName="-1";
	/**
	 * Selected date string in yyyy-MM-dd form, or "-1" when no date filter is applied.
	 */
	String dateName="-1";
	/**
	 * Date last picked in the calendar popup, or null. When it is set, the popup reopens on that
	 * month with the day highlighted.
	 */
	String date = null;
	/**
	 * Order bean that was last acted on. The confirm, mail and detail paths set it, and
	 * handleMessage uses it to update that row in the adapter.
	 */
	ExpresserQueryExpressBean dealdata;
	private RefreshableView refreshableView;
	/**
	 * doWhat codes for handleMessage. The plain literal 3 used by initList is a further code that
	 * triggers auto-selection of a status.
	 */
	public static final int GET_EXPRESS_DATA = 105;//获取数据
	public static final int FIRST_CONFIRM = 106;//首次确认
	public static final int SECOND_CONFIRM = 107;//二次确认
	public static final int SUCCESS_CONFIRM = 108;
	/**
	 * Request and result codes exchanged with ExpresserMail, ExpressItemActivity and
	 * PayMonthAccount through onActivityResult.
	 */
	public static final int MAIL_REQUEST = 400;
	public static final int MAIL_SUCCESS_RESPONE = 401;
	public static final int DETAIL_REQUEST = 402;
	public static final int DETAIL_SUCCESS_RESPONE = 403;
	public static final int DETAIL_SUCCESS_CANCLE = 404;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_expresser_index);
		mContext = this;
		initView();
	}

	void initView() {
		// The shared loading dialog cannot be dismissed by the user. Every request path closes it
		// itself.
		loadDialog.setCancelable(false);
		lv = (ListView) findViewById(R.id.lv);
		querynet = (LinearLayout) findViewById(R.id.ll_express_querynet);
		querynet.setOnClickListener(this);
		querystatus=(LinearLayout) findViewById(R.id.ll_express_querystatus);
		querystatus.setOnClickListener(this);
		querydate=(LinearLayout) findViewById(R.id.ll_express_querydate);
		querydate.setOnClickListener(this);
		menu_left = (TextView) findViewById(R.id.menu_left);
		menu_left.setOnClickListener(this);
		tv_nomsg=(TextView) findViewById(R.id.tv_nomsg);
		tv_netName=(TextView) findViewById(R.id.tv_netName);
		tv_datequery=(TextView) findViewById(R.id.tv_datequery);
		tv_status=(TextView) findViewById(R.id.tv_status);
		
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        // Pull-to-refresh re-runs the query with the current typeFlag and filters through
        // flashExpresserList, which shows no loading dialog because the refresh header already
        // gives feedback.
        refreshableView.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                 // Maps typeFlag back to its label and code string. Every value typeFlag can take
                 // in the shown code (-1 and 102 to 107) has a case.
                 switch (typeFlag) {
				case -1:
					type = "";
					flashExpresserList("-1",netName,dateName);
					break;
				case 102:
					type = "待接单";
					flashExpresserList("102",netName,dateName);
					break;
				case 103:
					type = "待确认";
					flashExpresserList("103",netName,dateName);
					break;
				case 104:
					type = "待取件";
					flashExpresserList("104",netName,dateName);
					break;
				case 105:
					type = "已取件";
					flashExpresserList("105",netName,dateName);
					break;
				case 106:
					type = "待付款";
					flashExpresserList("106",netName,dateName);
					break;
				case 107:
					type = "已付款";
					flashExpresserList("107",netName,dateName);
					break;
			}
            }
        }, 0);
		// The first load runs only after the views and the refresh listener are set up, because
		// its result writes to lv, tv_status and tv_nomsg.
		initList();
	}

	// 初始化数据
	private void initList() {
		// 调用网络通信模块访问网络，获取数据
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			// Initial load with "-1" for status, branch and date, i.e. all orders. The result goes
			// to handleMessage with code 3, which picks which status to display.
			loadDialog.setMessage("正在获取待处理快递列表，请稍后");
			loadDialog.show();
			new Thread() {
				public void run() {
					HttpResult hr = HttpService.expresserQuerExpress(
							PreferenceUitl.getSharedPreference(
									ExpresserIndexActivity.this, "logined_user"),
							"-1", "-1","-1");
					// An error code of "0" counts as success. Anything else shows a tip and closes
					// the dialog here, on the worker thread.
					if (hr.getError().equals("0")) {
						handleMessage(hr, 3, null);
					} else {
						Tip("当前网络或服务异常,请稍后重试");
						if (loadDialog != null)
							loadDialog.dismiss();
					}
				};
			}.start();
		}
	}
	
	/**
	 * Single place where network results reach the UI. It runs everything through runOnUiThread,
	 * closes the loading dialog first, then branches on doWhat. data is the bean the request acted
	 * on, or null for list queries.
	 */
	void handleMessage(final HttpResult hr,final int doWhat,final ExpresserQueryExpressBean data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog != null) {
                   loadDialog.dismiss();
                }
                if(doWhat == GET_EXPRESS_DATA){
                	// Ends the pull-to-refresh animation, because both initExpresserList and
                	// flashExpresserList report success through GET_EXPRESS_DATA.
                	refreshableView.finishRefreshing();
                	makeExpresserQueryData(hr.getExpresserQueryExpressList());
                }
                if(doWhat == FIRST_CONFIRM){
                	// dealFirtHttpResponse may start the second confirmation. The row for dealdata
                	// is then set to state "103" whatever status the server returned.
                	dealFirtHttpResponse(hr,data);
                	adapter.updateStateOfExpress(dealdata,"103");
                }
                if(doWhat == SECOND_CONFIRM){
        			    Tip("接单成功");
        			    if(adapter!=null){
        			    	adapter.updateStateOfExpress(dealdata,"104");
        			    	adapter.saveDifferentStateData(data, "104");
        			    	// Marks the bean itself as "104" after the adapter has updated its row
        			    	// and its per-state data.
        			    	data.setStatus("104");
        			    	Log.v("tag1","pwd-->"+hr.getMsg());
        			    }
                }
                // Initial load: sorts beans into buckets by status code, then shows the first
                // non-empty bucket in the order 102, 103, 104, 105, 107. Example: statuses {103,
                // 105, 103} leave "wait" empty, so the two 103 beans are shown with type "待确认" and
                // typeFlag 103.
                if(doWhat == 3){
                	ArrayList<ExpresserQueryExpressBean> data = hr.getExpresserQueryExpressList();
                	ArrayList<ExpresserQueryExpressBean> waitGet = new ArrayList<ExpresserQueryExpressBean>();
                	ArrayList<ExpresserQueryExpressBean> geted = new ArrayList<ExpresserQueryExpressBean>();
                	ArrayList<ExpresserQueryExpressBean> wait = new ArrayList<ExpresserQueryExpressBean>();
                	ArrayList<ExpresserQueryExpressBean> waitSure = new ArrayList<ExpresserQueryExpressBean>();
                	ArrayList<ExpresserQueryExpressBean> payed = new ArrayList<ExpresserQueryExpressBean>();
                    // Status codes other than 102, 103, 104, 105 and 107 go into no bucket. They
                    // can only appear through the final fallback below.
                    if(data != null && data.size() > 0){
                    	for (int i = 0; i < data.size(); i++) {
							ExpresserQueryExpressBean bean = data.get(i);
							if(bean.getStatus().equals("102")){
								wait.add(bean);
							}else if(bean.getStatus().equals("103")){
								waitSure.add(bean);
							}else if(bean.getStatus().equals("104")){
								waitGet.add(bean);
							}else if(bean.getStatus().equals("107")){
								payed.add(bean);
							}else if(bean.getStatus().equals("105")){
					                	geted.add(bean);
							}
						}
                    	if(wait.size() > 0){
							//将待接单
					    	type = "待接单";
							typeFlag = 102;
                    		makeExpresserQueryData(wait);
                    	}else{
					    	if(waitSure.size() > 0){
								//将待确认
						    	type = "待确认";
								typeFlag = 103;
					    		makeExpresserQueryData(waitSure);
					    	}else{
					    		if(waitGet.size() > 0){
									//将待取件
							    	type = "待取件";
									typeFlag = 104;
						    		makeExpresserQueryData(waitGet);
					    		}else{
					    			if(geted.size() > 0){
										//将已取件
								    	type = "已取件";
										typeFlag = 105;
							    		makeExpresserQueryData(geted);
					    			}else{
					    				// Beans with status 107 are shown under 已付款; what is left
					    				// (106) under 待付款.
					    				if(payed.size() > 0){
											//将已付款
									    	type = "已付款";
											typeFlag = 107;
								    		makeExpresserQueryData(payed);
					    				}else{
											//将待付款
									    	type = "待付款";
											typeFlag = 106;
								    		// Fallback when no bucket matched: the whole list is
								    		// shown under "待付款" with typeFlag 106, whatever codes
								    		// it holds.
								    		makeExpresserQueryData(data);
					    				}
					    			}						    				
					    		}
					    	}
                    	}

                    }else{
                    	// With an empty or null result, only the filter state is reset. The list
                    	// and the "no data" text are left untouched.
                    	type = "";
						typeFlag = -1;
                    }


                }
                
            }


        });
	}
	
	//判断列表是否为空
	void makeExpresserQueryData(ArrayList<ExpresserQueryExpressBean> data){
		// Replaces the adapter with a new one built on the given list. A null or empty list clears
		// the ListView and shows "暂无" + type + "数据"; with type "" that reads "暂无数据".
		if(data != null && data.size() != 0 ){
			   lv.setAdapter(null);
				if (!isEmpty(type)) {
					tv_status.setText(type);
				} else {
					tv_status.setText("按状态查询");
				}
				adapter = new ExpresserQueryExpressAdapter(ExpresserIndexActivity.this,data);
				tv_nomsg.setText("");
				lv.setAdapter(adapter);
		}else{
			lv.setAdapter(null);
			tv_nomsg.setText("暂无"+type+"数据");
			Tip("暂无"+type+"数据");
		}
	}

	// 获取网络数据
	void initExpresserList(final String type,
			final String keywords,final String dates) {
		// Like initList, but it passes the given status, branch and date to the server and shows
		// the result as-is, without choosing a bucket.
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在获取待处理快递列表，请稍后");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl.getSharedPreference(
							ExpresserIndexActivity.this, "logined_user");
					HttpResult hr = HttpService.expresserQuerExpress(
							loginedExpresser,type, keywords,dates);
					if (hr.getError().equals("0")) {
						handleMessage(hr, GET_EXPRESS_DATA, null);
					} else {
						Tip("服务异常,请稍后重试");
						if (loadDialog != null)
							loadDialog.dismiss();
					}
				};
			}.start();
		}
	}
	
	// 刷新数据
	void flashExpresserList(final String type,
			final String keywords,final String dates) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			// Refresh variant: no loading dialog. On failure it must call finishRefreshing itself
			// on the UI thread, otherwise the pull header would stay open.
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl.getSharedPreference(
							ExpresserIndexActivity.this, "logined_user");
					HttpResult hr = HttpService.expresserQuerExpress(
							loginedExpresser,type, keywords,dates);
					if (hr.getError().equals("0")) {
						handleMessage(hr, GET_EXPRESS_DATA, null);
					} else {
						Tip("服务异常,请稍后重试");
						if (loadDialog != null)
							loadDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								refreshableView.finishRefreshing();
							}
						});
					}
				};
			}.start();
		}
	}

	// 获取任务通信接口
	public void doGetTaskRequest(final ExpresserQueryExpressBean data) {
		// First step of accepting an order. It sends the bean's code with the courier id and
		// passes any non-null result on as FIRST_CONFIRM.
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl.getSharedPreference(
							ExpresserIndexActivity.this, "logined_user");
					Log.e("test-theID", data.getCode()+"");
					// 调用网络通信模块访问网络，获取数据
					HttpResult hr = HttpService.ExpresserFirstConfirmAcceptTask(data.getCode()+"",
							loginedExpresser);
					loadDialog.dismiss();
					// Stored before handleMessage runs, because the FIRST_CONFIRM branch updates
					// the adapter row through dealdata.
					dealdata = data;
					if(hr!=null){
						handleMessage(hr, FIRST_CONFIRM, data);
					}else {
						Tip("当前网络或服务异常,请稍后重试");
						if (loadDialog != null)
							loadDialog.dismiss();
					}
				};
			}.start();
		}
	}
	
	//处理第一次确认返回的状态码
	void dealFirtHttpResponse(HttpResult hr,ExpresserQueryExpressBean data) {
		dealdata = data;
		// Status "1" moves straight on to the second confirmation. "-100" means another courier
		// already took the order, and any other status is a general failure.
		if (hr.getStatus().equals("1")) {
			dialog(data);
		} else if(hr.getStatus().equals("-100")){
			Tip("接单失败,该单已被接");
		}else{
			Tip("接单失败");
		}
	}

	// 直接进行二次确认接单
	public void dialog(final ExpresserQueryExpressBean data) {
		// No dialog is shown: despite its name, this method goes directly to the second
		// confirmation.
		dealdata = data;
		doSencondConfirm(data);
	}

	/**
	 * Second step of accepting an order. Only status "1" reaches handleMessage as SECOND_CONFIRM,
	 * where the row becomes state "104". A null result or any other status closes the dialog and
	 * shows a tip.
	 */
	public void doSencondConfirm(final ExpresserQueryExpressBean data) {
		// 调用网络通信模块访问网络，获取数据
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			loadDialog.setMessage("正在确认状态");
			loadDialog.show();
			new Thread() {
				public void run() {
					String loginedExpresser = PreferenceUitl.getSharedPreference(
							ExpresserIndexActivity.this, "logined_user");
					// 调用网络通信模块访问网络，获取数据
					HttpResult hr = HttpService.ExpresserSecondConfirmAcceptTask(data.getCode()+"",
							loginedExpresser);
					if(hr == null || hr.toString() == ""){
						if (loadDialog != null)
							loadDialog.dismiss();
						Tip("服务器返回异常");
					}else if (hr.getStatus().equals("1")) {
						handleMessage(hr, SECOND_CONFIRM, data);
					} else {
						if (loadDialog != null)
							loadDialog.dismiss();
						Tip("确认失败");
					}
				};
			}.start();
		}
	}

	// 接到函件后发起联系标的快递员通信接口
	public void doMail(ExpresserQueryExpressBean data) {
		// Opens the mail screen for this order. A MAIL_SUCCESS_RESPONE result reloads the list in
		// onActivityResult.
		dealdata = data;
		Intent intent = new Intent(this, ExpresserMail.class);
		intent.putExtra("data", data);
		startActivityForResult(intent, MAIL_REQUEST);
	}
	
	// 查看快递详情
			public void doShowExpressDetail(ExpresserQueryExpressBean data) {
				dealdata = data;
				Intent intent = new Intent(this, ExpressItemActivity.class);
				intent.putExtra("data", data);
				startActivityForResult(intent, DETAIL_REQUEST);
			}

	// 获取跳转过来的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch reloads only when an adapter exists, i.e. after at least one non-empty list
		// has been shown. PayMonthAccount also uses MAIL_REQUEST, so its result is handled here
		// too.
		if(requestCode == MAIL_REQUEST && resultCode == MAIL_SUCCESS_RESPONE){
			if(adapter != null){
				initExpresserList(typeFlag+"",netName,dateName);
			}
		}
		if(requestCode == DETAIL_REQUEST && resultCode == DETAIL_SUCCESS_RESPONE){
			if(adapter != null){
				// A successful detail action refreshes silently with the current filters. A cancel
				// reloads with the loading dialog instead.
				flashExpresserList(typeFlag+"",netName,dateName);
			}
		}
		if(requestCode == DETAIL_REQUEST && resultCode == DETAIL_SUCCESS_CANCLE){
			if(adapter != null){
				initExpresserList(typeFlag+"",netName,dateName);
			}
		}
		if(requestCode == DETAIL_REQUEST && resultCode == SUCCESS_CONFIRM){
			if(adapter != null){
				// After a confirmation on the detail screen, the list switches to status 102 with
				// no branch or date filter. typeFlag is left unchanged.
				initExpresserList("102","-1","-1");
			}
		}
		// Result -100 restarts the initial load, which picks the status again.
		if(requestCode == DETAIL_REQUEST && resultCode == -100){
			if(adapter != null){
				initList();
			}
		}
	}

	// 设置网点下拉列表
	public void Netdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.bulid);
		builder.setTitle("选择一个网点");
		// Branch list read from the local cache. An extra "全部" entry is appended, so it is always
		// the last item.
		final ArrayList<ExpressNet> array = (ArrayList<ExpressNet>) SaveCache
				.load(CommonUtil.CACHE_PATH + '/' + "001_fav");
		ExpressNet all = new ExpressNet();
		all.setNetCode("全部");
		array.add(all);

		final String[] str = new String[array.size()];
		for (int i = 0; i < array.size(); i++) {
			ExpressNet bean = array.get(i);
			Log.e("getNet", bean.getNetCode());
			str[i] = bean.getNetCode();
		}
		builder.setItems(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing the appended last entry clears the branch filter back to "-1". Any
				// other choice uses that branch's code as netName.
				if (which == (array.size() - 1)) {
					tv_netName.setText("按网点查询");
					netName = "-1";
					initExpresserList(typeFlag+"",netName,dateName);
				} else {
					tv_netName.setText(str[which]);
					netName = str[which];
					initExpresserList(typeFlag+"",netName,dateName);

				}

			}
		});
		builder.show();
	}

	// 设置订单状态下列列表
	public void statusDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.bulid);
		builder.setTitle("请选择订单状态");
		// Each choice sets type and typeFlag together and then queries with the current branch and
		// date. The label below falls back to "按状态查询" when type is empty.
		builder.setItems(itemLevel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					type = "待接单";
					typeFlag = 102;
					initExpresserList("102",netName,dateName);
					break;
				case 1:
					type = "待确认";
					typeFlag = 103;
					initExpresserList("103",netName,dateName);
					break;
				case 2:
					type = "待取件";
					typeFlag = 104;
					initExpresserList("104",netName,dateName);
					break;
				case 3:
					type = "已取件";
					typeFlag = 105;
					initExpresserList("105",netName,dateName);
					break;
				case 4:
					type = "待付款";
					typeFlag = 106;
					initExpresserList("106",netName,dateName);
					break;
				case 5:
					type = "已付款";
					typeFlag = 107;
					initExpresserList("107",netName,dateName);
					break;
				case 6:
					type = "";
					typeFlag = -1;
					initExpresserList("-1",netName,dateName);
				default:
					Log.v("myLog", "其他");
				}
				if (!isEmpty(type)) {
					tv_status.setText(type);
				} else {
					tv_status.setText("按状态查询");
				}
			}
		});
		builder.show();

	}

	@Override
	public void onClick(View v) {
		// A single click handler for all views: menu_left closes the screen, and each query bar
		// opens its own picker.
		if (v.getId() == R.id.menu_left) {
			finish();
		}
		if (v.getId() == R.id.ll_express_querynet) {
			Netdialog();
		}
		if (v.getId() == R.id.ll_express_querystatus) {
			statusDialog();
		}
		if (v.getId() == R.id.ll_express_querydate) {
			// The PopupWindows constructor shows itself, so creating it is enough to open the
			// calendar.
			new PopupWindows(ExpresserIndexActivity.this,querydate);
		}
		if (v.getId() == R.id.tv_submit) {
			Intent intent = new Intent(this, PayMonthAccount.class);
			// Uses MAIL_REQUEST, so a MAIL_SUCCESS_RESPONE result from this screen reloads the
			// list in onActivityResult.
			startActivityForResult(intent, MAIL_REQUEST);
		}
	}

	/**
	 * Full-screen calendar popup for the date filter. It writes date and dateName in the enclosing
	 * activity and re-queries when a day is picked or when the date filter is cleared.
	 */
	public class PopupWindows extends PopupWindow {
		@SuppressLint({ "NewApi", "InflateParams" })
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.popupwindow_calendar, null);
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set together with outside-touchable, which lets a touch
			// outside the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final TextView popupwindow_calendar_month = (TextView) view
					.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view
					.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter=(Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);
			// 年月
			popupwindow_calendar_month
					.setText(calendar.getCalendarYear() + "年"
							+ calendar.getCalendarMonth() + "月");
			// Reopens on the previously chosen month. For "yyyy-MM-dd", the year is the text
			// before the first '-' and the month is the text between the first and last '-'.
			if (date!=null) {
				int years=Integer.parseInt(date.substring(0, date.indexOf("-")));
				int month=Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年"+ month + "月");
				calendar.showCalendar(years,month);
				calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
			}
			// 备注
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");

			calendar.addMarks(list, 0);
			// 监听所选中的日期
			calendar.setOnCalendarClickListener(new OnCalendarClickListener() {
				public void onCalendarClick(int row, int col, String dateFormat) {
					
					// The month is taken from the clicked cell. Cells from a neighbouring month
					// flip the page instead of selecting a day. Example: shown month 1 and clicked
					// month 12 gives 1 - 12 = -11, so the calendar turns to the previous month.
					int month =Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,dateFormat.lastIndexOf("-")));
					if (calendar.getCalendarMonth() - month == 1	|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1	|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					} else {
						try {
							   Date nowdate = new Date();  
							   SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd"); 
				               Date d = sdf.parse(dateFormat); 	
							   // The parsed date is midnight of the chosen day and nowdate is the
							   // current moment, so any earlier day passes, and so does today
							   // unless the time is exactly midnight.
							   boolean flag = d.before(nowdate);  
							 	  
							 // An accepted day becomes the date filter, the popup closes, and the
							 // list is re-queried with the current status and branch.
							 if(flag){
								 calendar.removeAllBgColor();
									calendar.setCalendarDayBgColor(dateFormat,
											R.drawable.calendar_date_focused);
									date=dateFormat;
									dateName=date;
									tv_datequery.setText(dateName);
									dismiss();
									//请求联网获取数据显示
									initExpresserList(typeFlag+"", netName, dateName);
							 }else{
								 calendar.removeAllBgColor();
								 Tip("请选择今天以前的日期");
							 }
							 
						} catch (ParseException e) {
							Log.e("catch", "error");
							e.printStackTrace();
						}        
						
					
					}
				}
			});
			// 监听当前月
			calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
						// Keeps the year-month header in step when lastMonth or nextMonth change
						// the displayed page.
						public void onCalendarDateChanged(int year, int month) {
							popupwindow_calendar_month.setText(year + "年" + month
									+ "月");
						}
					});
			// 控制上个月
			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							calendar.lastMonth();
						}
					});

			// 控制下个月
			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							calendar.nextMonth();
						}
					});
			// The confirm button clears the date filter back to "-1", resets the label and
			// re-queries before closing the popup.
			popupwindow_calendar_bt_enter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dateName = "-1";
					date = null;
					tv_datequery.setText("按时间查询");
					//请求联网获取数据显示
					initExpresserList(typeFlag+"", netName, dateName);
					dismiss();
				}
			});

		}

	}


}
