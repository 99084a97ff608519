/*
 * Runs the app's launch screen: it sets the server address, starts a background refresh of that
 * address, and then routes the user onward. On launch it writes "http"="v1" into taltato_base_pre
 * and sets HttpService.ip from the saved serverip, or from a built-in default. goToIndex then
 * compares the saved version name and code with the installed build. If they match, startActivity
 * runs after two seconds. If they differ, or any exception occurs, it saves the current version
 * and shows a four-image tour whose last image leads on. startActivity chooses the next screen
 * from the saved login user, the login type, and whether a push message opened the app.
 */
package com.taltato.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.MyReceiver;
import com.example.kalaiservice.R;
import com.taltato.application.TaltatoApp;
import com.taltato.bean.UserSendedExpress;
import com.taltato.imagecycleview.ADInfo;
import com.taltato.imagecycleview.ImageCycleView;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.DialogUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.UICommon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 类描述：APP入口
 */
public class WelcomeActivity extends ExActivity {

	/**
	 * Version name and code saved at the last launch; comparing them with the installed build
	 * chooses between the quick path and the image tour.
	 */
	private String newVerName;
	private String newVerCode;
	ArrayList<ADInfo> adList = new ArrayList<ADInfo>();
	private ImageCycleView mAdView;

	private final int REQUEST_IP = 2;

	/**
	 * Stays empty; it only prefixes the isfirst log lines.
	 */
	private String isFirst = "";// 是否是刚刚安装的
	
	private String httpserver;
	/**
	 * Name of the file that deleteApp removes from the Esubao folder when the installed version
	 * changes.
	 */
	private String App = "E速宝";
	/**
	 * Set when the launch intent carries extras; startActivity treats that as an entry from a push
	 * message.
	 */
	private boolean noticeStart = false;
	private String img[] = { "drawable://" + R.drawable.start1,
			"drawable://" + R.drawable.start2,
			"drawable://" + R.drawable.start3,
			"drawable://" + R.drawable.start4, };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		// commit() writes synchronously, so the value is stored before the checks below run.
		getSharedPreferences("taltato_base_pre", Context.MODE_PRIVATE).edit()
				.putString("http", "v1").commit();

		initView();

	}

	private void initView() {
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		// A missing saved address falls back to the built-in default, which is also saved so later
		// launches take the else branch.
		if (isEmpty(PreferenceUitl.getSharedPreference(WelcomeActivity.this,
				"serverip"))) {
			HttpService.ip = "203.0.113.10";
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this,
					"serverip", "203.0.113.10");
			Log.e("ip", "set By word");
		} else {
			HttpService.ip = PreferenceUitl.getSharedPreference(
					WelcomeActivity.this, "serverip");
			Log.e("ip", "set By self");
		}

		Log.e("ip", "" + PreferenceUitl.getSharedPreference(WelcomeActivity.this, "serverip"));
		// The address fetch runs alongside the routing below, so a newer address may arrive before
		// or after the next screen opens.
		getIP();
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			noticeStart = true;
		}
		goToIndex();
		
		
	}

	private void goToIndex() {
		CommonUtil.getSDRoot(WelcomeActivity.this);
		Log.e("sd", CommonUtil.SDCARD_ROOT);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen width in a static field of DialogUtil for later use.
		DialogUtil.SCREEN_WIDTH = dm.widthPixels;
		try {
			newVerName = PreferenceUitl.getSharedPreference(
					WelcomeActivity.this, "verName");
			newVerCode = PreferenceUitl.getSharedPreference(
					WelcomeActivity.this, "verCode");
			
			httpserver = PreferenceUitl.getSharedPreference(WelcomeActivity.this, "http");
			
			Log.e("appDown?", PreferenceUitl.getSharedPreference(WelcomeActivity.this, "newApp"));
			// The version code is turned into text with + "" to match its stored form; both name
			// and code must match to take the two-second quick path.
			if (newVerName.equals(CommonUtil.getVerName(WelcomeActivity.this)) && newVerCode.equals(CommonUtil.getVerCode(WelcomeActivity.this) + "")) {
				Log.e("isfirst", isFirst + "false");
				
				Log.e("http版本", "httpserver->"+httpserver);
					// Only the stored value "debug" switches HttpService to its debug URL before
					// routing.
					if(httpserver.equals("debug")){
						HttpService.setDebugUrl();
				}
				
				start();
			} else {
				// The version changed: the installed version is recorded first so the next launch
				// takes the quick path. Then the old file is removed and the tour is shown; no
				// timer runs here, so the user leaves by clicking the last image.
				Log.e("isfirst", isFirst + "true");
				PreferenceUitl.saveSharedPreference(WelcomeActivity.this,
						"verName", CommonUtil.getVerName(WelcomeActivity.this));
				PreferenceUitl.saveSharedPreference(WelcomeActivity.this,
						"verCode", CommonUtil.getVerCode(WelcomeActivity.this) + "");
				
				PreferenceUitl.saveSharedPreference(WelcomeActivity.this, "newApp", "0");
				
				
				deleteApp();
				getStartIMG();

			}
		} catch (Exception e) {
			// Any exception while reading or comparing the stored values lands here and is handled
			// like a first install, also resetting http and serverip in storage. HttpService.ip in
			// memory keeps what initView set, and deleteApp is not called on this path.
			Log.e("isfirst", isFirst + "true");
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this,
					"verName", CommonUtil.getVerName(WelcomeActivity.this));
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this,
					"verCode", CommonUtil.getVerCode(WelcomeActivity.this) + "");
			
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this, "http", "v1");
			
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this, "newApp", "0");
			
			PreferenceUitl.saveSharedPreference(WelcomeActivity.this, "serverip", "203.0.113.10");
			
			getStartIMG();
		}

	}

	private void deleteApp() {
		Log.e("delete", "begin");
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(path + "/Esubao", App);
		Log.e("delete", "find?");
		// The return value of delete is ignored; a missing file is simply skipped.
		if (file.exists()) {
			file.delete();
			Log.e("delete", "true");
		}
	}

	private void start() {
		// Posted through the shared TaltatoApp handler so that routing happens 2000 ms later
		// instead of right away.
		TaltatoApp.handler.postDelayed(new Runnable() {
			public void run() {
				startActivity();
			}

		}, 2000);// 两秒后执行
	}

	/**
	 * Looks up the express record for a push message id on a worker thread, then opens screen 11
	 * with the first match, or screen 4 when the result is null or empty.
	 */
	private void getPackageItem(final String id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResult hr = HttpService.getUserSendedExpressQueryById(id);
				if (hr != null
						&& hr.getUserSendedExpressList().size() > 0) {
					UserSendedExpress use = hr.getUserSendedExpressList().get(0);
					UICommon.INSTANCE.showActivity2(11, use);

				} else {
					UICommon.INSTANCE.showActivity(4, null);
				}

			}
		}).start();

	}

	/**
	 * 跳转到账户页面
	 */
	private void startActivity() {
		// This private, parameterless method is an overload beside Activity.startActivity(Intent),
		// not an override. Every path ends in finish(), and any exception falls back to screen 2,
		// the same as having no saved user.
		try {
			String lastUser = getSharedPreferences("taltato_base_pre", Context.MODE_PRIVATE).getString("save_login_user_default", "");
			if (lastUser.length() > 0) {
				// 有登录用户，才查询登陆类型是什么；设置首页登陆用户
				String type = getSharedPreferences("taltato_base_pre", Context.MODE_PRIVATE).getString("logined_type", "")+"";
				
				// Copies the remembered user into logined_user, the key that Wuye reads as the
				// current account.
				PreferenceUitl.saveSharedPreference(WelcomeActivity.this, "logined_user", lastUser);
				
				
				if (type.length()>0) {
					if (noticeStart) {// 是因为收到了消息，从而进入的该页面
						// Takes MyReceiver's static id and msg as the last received message; msg
						// must be non-null for the indexOf checks below.
						String theID = MyReceiver.id;
						String msg = MyReceiver.msg;
						Log.e("logedType", type);
						// 如果收到的消息类型与自己的登录类型相符合，则传入想跳转到的订单页，在Index中进行跳转。
						if (type.equals("1") && msg.indexOf("付款") != -1) {
							getPackageItem(theID);
							UICommon.INSTANCE.showActivity(1, null);
						} else if (type.equals("2") && msg.indexOf("接单") != -1) {
							 UICommon.INSTANCE.showActivity(1, null);
							 UICommon.INSTANCE.showActivityForResult(6, null, -100);
						} else {
							UICommon.INSTANCE.showActivity(1, null);
						}

					} else {// 如果不是因为极光唤醒就直接跳转到自己界面
						UICommon.INSTANCE.showActivity(1, null);
					}

					finish();
				} else {// 登录类型为空，就显示默认的登陆界面
					UICommon.INSTANCE.showActivity(2, null);
					finish();
				}
			} else {
				UICommon.INSTANCE.showActivity(2, null);
				finish();
			}
		} catch (Exception e) {
			UICommon.INSTANCE.showActivity(2, null);
			finish();
		}

	}

	private void getStartIMG() {
		// Appends to adList, so it must run only once per launch; a second call would show eight
		// images.
		for (int i = 0; i < 4; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(img[i]);
			adList.add(info);
		}
		mAdView.setImageResources(adList, mAdCycleViewListener, 1);
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(ADInfo info, int position, View imageView) {

			switch (position) {
			// Position 3 is the fourth and last start image, the only way out of the tour.
			case 3:
				startActivity();

				break;

			default:
				break;
			}

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	private void getIP() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpResult hr = HttpService.getServerAddress();
				if (hr != null) {
					// A non-null result goes to the UI thread; a null result only shows a network
					// tip.
					HandleMsg(hr, REQUEST_IP);
				} else {
					Tip("当前网络或服务异常,请稍后重试");
				}

			}
		}).start();
	}

	private void HandleMsg(final HttpResult hr, final int requestType) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestType) {
				
				case REQUEST_IP:// 得到最新地址
					// Status 0 with a non-empty message makes that message the new server address,
					// both in memory and in storage; any other status changes nothing.
					if (isEmpty(hr.getStatus()) || isEmpty(hr.getMsg())) {
						Log.e("getIP", "error");
					} else {
						if (hr.getStatus().equals("0")) {
							HttpService.ip = hr.getMsg();
							PreferenceUitl.saveSharedPreference(
									WelcomeActivity.this, "serverip",
									hr.getMsg());
							Log.e("IP", hr.getMsg() + "");
						}
					}
					break;
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Reports foreground changes to JPush, paired with the call in onPause.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
