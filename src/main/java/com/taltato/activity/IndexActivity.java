/*
 * Runs the home screen: on creation it starts background requests for user info, update info,
 * notices, service nodes and ads. The user-info, notice, node and ad threads pass their HttpResult
 * to HandleMsg, which switches on a request code on the UI thread. User info is cached to disk,
 * and a REQUEST_NOTICE message to the static Handler hd then reads it back to build the signed
 * shop URL. Update text reaches hd as message 1 and drives the download and install of a new APK,
 * with the newApp preference recording download state ("0" no file, "2" downloading, "1" complete)
 * for tryCheck, doNewVersionUpdate and downFile.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.logistics.GsonUtils;
import com.example.kalaiservice.R;
import com.taltato.bean.CommunityMessageBean;
import com.taltato.bean.ExpressNet;
import com.taltato.bean.UserBean;
import com.taltato.bean.appBean;
import com.taltato.imagecycleview.ADInfo;
import com.taltato.imagecycleview.ImageCycleView;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.ComparatorCMessageTime;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.SaveCache;
import com.taltato.utils.UICommon;
import com.taltato.view.MTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 首页
 */
public class IndexActivity extends ExActivity implements OnClickListener {

	/**
	 * Set by the first back press; together with downTime it drives the press-twice-to-exit rule
	 * in onKeyDown.
	 */
	private boolean isBack = false; // 是否被按过一次后退键
	/**
	 * Event down time, in milliseconds, of the back press that opened the current two-second exit
	 * window.
	 */
	private long downTime;
	/**
	 * Last ad list from the server; its items are appended to infos, so infos grows on every
	 * successful ad response rather than being replaced.
	 */
	ArrayList<ADInfo> adList;
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Request codes for HandleMsg's switch; REQUEST_NOTICE is also the Handler message code that
	 * builds the shop URL from cached user data, while update info uses message code 1.
	 */
	public static final int REQUEST_AD = 100;// 获取广告
	public static final int REQUEST_NOTICE = 101;// 获取公告
	public static final int REQUEST_USERINFO = 102;// 获取用户信息
	public static final int REQUEST_NET = 103;// 网点检测
	private TextView menu_back;

	private ProgressDialog pBar;
	private String newVerName;
	private int newVerCode;
	/**
	 * Names appended to HttpService.REQUEST_UPDATE to fetch the update text and the APK; the APK
	 * is saved locally under the name held in App, not UPDATEAPP.
	 */
	private String UPDATETXT = "appUpdate.txt";
	private String UPDATEAPP = "taltatoService.apk";
	private String App = "E速宝";
	private ImageButton ib_sao;
	private MTextView mTextView;
	private ImageCycleView mAdView;
	private ImageView index_1;
	private ImageView index_2;
	private ImageView index_3;
	private ImageView index_4;
	private ImageView index_5;
	private ImageView index_6;
	/**
	 * Shared by createFirstPay and createMianzeDialog; each click handler cancels whichever dialog
	 * was created last.
	 */
	private Dialog mDialog = null;
	private String userId = "";
	private String userName = "";
	private String userPhone = "";
	private String userKmsg = "";
	/**
	 * Template filled by the REQUEST_NOTICE handler message in the order uid, uname, utel, ukmsg.
	 * Once formatted it holds no placeholders, so later formats leave it unchanged; until then it
	 * still contains the %s markers.
	 */
	private String url = "http://m.localshop.example/index.php?act=login&uid=%s&uname=%s&utel=%s&ukmsg=%s";//购到家地址

	/**
	 * Static so code running off the UI thread can post to it; the update thread, the user-info
	 * result and the download code all send to it.
	 */
	public static Handler hd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_index);
		initView();

	}

	void initView() {
		mTextView = (MTextView) findViewById(R.id.mtv_advert);
		// The handler must exist before the requests below start, because getUpdate's thread and
		// the user-info result both send messages to hd.
		hd = getHandler();
		getUserInfo();
		getUpdate();
		getNotice();
		getNet();
		mTextView.setOnClickListener(this);
		mAdView = (ImageCycleView) findViewById(R.id.ad_view);
		getAd();
		menu_back = (TextView) findViewById(R.id.menu_left);
		menu_back.setOnClickListener(this);
		ib_sao = (ImageButton) findViewById(R.id.ib_sao);
		ib_sao.setOnClickListener(this);
		index_1 = (ImageView) findViewById(R.id.index_1);
		index_1.setOnClickListener(this);
		index_2 = (ImageView) findViewById(R.id.index_2);
		index_2.setOnClickListener(this);
		index_3 = (ImageView) findViewById(R.id.index_3);
		index_3.setOnClickListener(this);
		index_4 = (ImageView) findViewById(R.id.index_4);
		index_4.setOnClickListener(this);
		index_5 = (ImageView) findViewById(R.id.index_5);
		index_5.setOnClickListener(this);
		index_6 = (ImageView) findViewById(R.id.index_6);
		index_6.setOnClickListener(this);

	}

	/**
	 * 轮播图监听
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Ads with empty content are not clickable; otherwise the content string is opened as
			// a URI by whatever app handles ACTION_VIEW.
			if (!isEmpty(info.getContent())) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(info.getContent());
				intent.setData(content_url);
				startActivity(intent);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// ImageCycleView leaves image loading to this callback, which uses the shared
			// ImageLoader instance.
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	/**
	 * 获取支付宝扫码
	 */
	public void alipay_qr() {
		// Launches the package's launcher activity named in the ComponentName; if that app is
		// absent startActivity throws and the catch shows the install tip. The first tip is shown
		// before the launch, so it appears even when launching fails.
		try {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setComponent(new ComponentName("com.eg.android.AlipayGphone",
					"com.alipay.mobile.quinox.LauncherActivity"));
			Tip("正在跳转到支付宝，请打开扫一扫");
			startActivity(intent);
		} catch (Exception e) {
			Tip("未找到支付宝客户端，请先安装支付宝");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the carousel's automatic scrolling while the screen is hidden.
		mAdView.pushImageCycle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止滚动
		mAdView.pushImageCycle();
		// Broadcasts this action so receivers registered for it learn the home screen is gone.
		Intent intent = new Intent("com.dbjtech.waiqin.destroy");
		sendBroadcast(intent);
		super.onDestroy();
	}
	/**
	 * Set to true by the continue button of notWifiDialog, which returns this field.
	 */
	boolean flag = false;
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Code 1 carries the update text from getUpdate, parsed into appBean; nothing
				// happens unless the server verCode exceeds the installed one.
				if (msg.what == 1) {
					System.out.println("msg" + msg.obj.toString());
					appBean entity = GsonUtils.jsonToObject(msg.obj.toString(),
							appBean.class);
					if (entity.getVerCode() > CommonUtil
							.getVerCode(IndexActivity.this)) {
						// Flag "1" shows the non-cancelable forced dialog, and the code below
						// still runs, so a background check or silent download may start as well.
						if (entity.getFlag().equals("1")) {
							Log.e("强制更新", "1");
							forcedUpgrade();
						}
						// newVerCode must be set before getdownVersion, which compares the saved
						// APK against it.
						newVerName = entity.getVerName();
						newVerCode = entity.getVerCode();
						// On Wi-Fi only an already finished download is offered; off Wi-Fi a
						// silent mode-0 download starts unless the saved APK already has at least
						// the new version code.
						if (CommonUtil.isWifi(IndexActivity.this)) {
							Log.e("isWifi", "false");
							tryCheck();
						} else {
							Log.e("isWifi", "true");
							if (!getdownVersion()) {
								doNewVersionUpdate(0);
							} else {
								tryCheck();
							}
						}
					}
				}else if(msg.what==REQUEST_NOTICE){
					// Reached after REQUEST_USERINFO has saved the user to this cache file; the
					// cached UserBean supplies the ids, the AdFlag and the key for the shop URL
					// signature.
					File file = new File(CommonUtil.CACHE_PATH + '/'
							+ "002_fav");
					if (file.exists()) {
						Log.e("catch", "Exist");

						UserBean user = (UserBean) SaveCache
								.load(CommonUtil.CACHE_PATH + '/'
										+ "002_fav");
						// AdFlag "1" shows the first-payment promotion dialog.
						if(user.getAdFlag().equals("1")){
							createFirstPay();
						}
						userId = user.getUserId();
						userName = user.getUserName();
						userPhone = PreferenceUitl.getSharedPreference(IndexActivity.this, "logined_user");
						Log.e("log","uid="+userId + "&uname="+ userName + "&utel="+userPhone);
						// Signs uid, uname and utel plus ukey from the cached user with
						// HttpService.encryptionMD5_32, uppercased; the three values then go into
						// the URL next to the signature, so both must use the same strings.
						userKmsg = HttpService.encryptionMD5_32("uid="
								+ userId + "&uname="+ userName + "&utel="+userPhone + "&ukey="
								+ user.getKmsg()).toUpperCase();
						url = String.format(url, userId, userName, userPhone,
								userKmsg);
					} else {
						Log.e("catch", "unExist");
					}
				}

			}
		};
	}

	/**
	 * 强制更新
	 */
	void forcedUpgrade() {
		// Cannot be dismissed by back or tapping outside; the update button starts a mode-1
		// download with a progress bar and the cancel button closes the app without a prompt.
		StringBuffer sb = new StringBuffer();
		sb.append("该版本过久无法已无法使用，请下载最新的app");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				IndexActivity.this, R.style.bulid);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("更新提示");
		builder.setMessage(sb.toString());
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doNewVersionUpdate(1);
						
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UICommon.INSTANCE.finishApp_noDialog();
					}
				});
		builder.create().show();
	}

	/**
	 * 检测是否更新
	 */
	private void tryCheck() {
		// Offers installation only when newApp is "1" and the file is on storage; a missing file
		// resets newApp to "0" so a stale "1" cannot prompt later. A "2" with an existing file
		// does nothing, and any exception is swallowed.
		try {
			String newApp = PreferenceUitl.getSharedPreference(this, "newApp");
			File file = new File((Environment.getExternalStorageDirectory()
					.getAbsolutePath()) + "/Esubao", App);
			if (newApp.equals("1") && file.exists()) {
				upNow();
			} else if (!file.exists()) {
				Log.e("app不存在", "yes");
				this.getSharedPreferences("taltato_base_pre", MODE_PRIVATE).edit()
						.putString("newApp", "0").commit();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 开始更新
	 */
	private void doNewVersionUpdate(int mode) {
		// An existing complete download is offered at once; otherwise the APK is fetched, which
		// needs mounted external storage. Mode 1 comes from the forced dialog and shows progress,
		// mode 0 downloads silently.
		String newApp = PreferenceUitl.getSharedPreference(this, "newApp");
		File file = new File((Environment.getExternalStorageDirectory()
				.getAbsolutePath()) + "/Esubao", App);
		if (file.exists() && newApp.equals("1")) {
			upNow();
		} else {
			Log.e("test", "没有新的app");
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				downFile(HttpService.REQUEST_UPDATE + UPDATEAPP, mode);
			} else {
				Toast.makeText(this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 开始下载
	 */
	void downFile(final String url, final int mode) {
		// Only mode 1 creates pBar; forcedDownEnded and the progress updates touch pBar only in
		// that mode.
		if (mode == 1) {
			pBar = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setTitle("正在下载");
			pBar.setMessage("请稍候...");
			pBar.setCancelable(false);
			pBar.setProgress(0);
			pBar.show();
		}
		// When CommonUtil.isNetworkAvailable returns true the download is skipped with a tip and a
		// forced update reopens its dialog; the download thread starts only when it returns false.
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
			if (mode == 1) {
				forcedDownEnded();
			}
		} else {
			// Marks the download as in progress so tryCheck and doNewVersionUpdate do not offer a
			// partial file.
			this.getSharedPreferences("taltato_base_pre", MODE_PRIVATE).edit()
					.putString("newApp", "2").commit();
			new Thread() {
				public void run() {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response;
					try {
						response = client.execute(get);
						HttpEntity entity = response.getEntity();
						int length = (int) entity.getContentLength();
						if (mode == 1) {
							pBar.setMax(length);
						}
						Log.e("length", length + "");
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							String save_dir = (Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()) + "/Esubao";
							File save_dir_file = new File(save_dir);
							if (!save_dir_file.exists()) {
								save_dir_file.mkdirs();
							}
							File file = new File(save_dir, App);
							fileOutputStream = new FileOutputStream(file);

							// Copies in 1 KB chunks, adding each chunk's size to process; if reads
							// fill the buffer, a 2500-byte body reads as 1024, 1024 and 452,
							// giving progress 1024, 2048 and 2500.
							byte[] buf = new byte[1024];
							int process = 0;
							while (true) {
								int ch = is.read(buf);
								if (ch == -1) {
									break;
								}
								fileOutputStream.write(buf, 0, ch);
								process += ch;
								if (mode == 1) {
									pBar.setProgress(process);
								}
							}
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// Recorded as complete only after the stream is flushed and closed.
						IndexActivity.this
								.getSharedPreferences("taltato_base_pre", MODE_PRIVATE)
								.edit().putString("newApp", "1").commit();
						// Both calls post to hd in this order: the installer intent first, then
						// the forced dialog behind it.
						if (mode == 1) {
							down();
							forcedDownEnded();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						if (mode == 1) {
							forcedDownEnded();
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (mode == 1) {
							forcedDownEnded();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * A forced download has ended, done or not: its progress bar goes and the forced update is
	 * asked for again, so the old version stays closed until it is installed.
	 */
	void forcedDownEnded() {
		// Posted through hd because downFile's thread calls this off the UI thread.
		hd.post(new Runnable() {
			public void run() {
				pBar.dismiss();
				forcedUpgrade();
			}
		});
	}

	/**
	 * 非Wi-Fi网络流量提醒
	 * @return
	 */
	boolean notWifiDialog(){
		// Continue only sets flag; cancel reopens the forced update dialog.
		new AlertDialog.Builder(this,R.style.bulid)
		.setTitle("流量消耗提醒")
		.setMessage("当前为非Wi-Fi网络,下载将会消耗手机流量")
		.setPositiveButton("继续",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				flag=true;
			}
		})
		.setNegativeButton(getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						forcedUpgrade();
					}
				}).show();
		return flag;
	}
	
	/**
	 * 立即更新
	 */
	void upNow() {
		// The later button does nothing, so the prompt returns on the next tryCheck or
		// doNewVersionUpdate while newApp stays "1" and the file exists.
		StringBuffer sb = new StringBuffer();
		sb.append("新版本已下载完成是否立即安装?");
		AlertDialog.Builder builder = new AlertDialog.Builder(
				IndexActivity.this, R.style.bulid);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("软件更新");
		builder.setMessage(sb.toString());
		builder.setCancelable(false);
		builder.setPositiveButton("立即安装",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						down();
					}
				});
		builder.setNegativeButton("下次安装",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * 程序下载成功
	 */
	void down() {
		// Posted through hd so the download thread can call it.
		hd.post(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	/**
	 * 安装更新程序
	 */
	void update() {
		File apk = new File((Environment.getExternalStorageDirectory()
				.getAbsolutePath()) + "/Esubao", App);
		// The archive is checked with ElseActivity.isSignedLikeThisApp; a failing file is deleted
		// and nothing is installed, and with the file gone tryCheck later resets newApp to "0".
		if (!ElseActivity.isSignedLikeThisApp(this, apk)) {
			apk.delete();
			Tip("更新文件校验失败,请稍后重试");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the system package installer on the APK as a file Uri, in a new task.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 检测APP是否已经下载
	 * 
	 * @return
	 */
	boolean getdownVersion() {
		// True only when the saved archive exists, parses and has a versionCode of at least
		// newVerCode; with newVerCode 12, a saved code of 12 gives true and 11 gives false. An
		// unreadable archive leaves info null and gives false.
		boolean upToDate = false;
		File file = new File((Environment.getExternalStorageDirectory()
				.getAbsolutePath()) + "/Esubao", App);
		if (!file.exists()) {
			Log.e("E速宝", "不存在,进入下载过程");
			upToDate = false;
		} else {
			PackageInfo info = null;
			String archiveFilePath = (Environment.getExternalStorageDirectory()
					.getAbsolutePath()) + "/Esubao/" + App;
			PackageManager pm = getPackageManager();
			info = pm.getPackageArchiveInfo(archiveFilePath,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				ApplicationInfo appInfo = info.applicationInfo;
				String packageName = appInfo.packageName; // 得到安装包名称
				String version = info.versionName; // 得到版本信息
				int vercode = info.versionCode;
				Log.e("apk", "packageName:" + packageName + ";version:"
						+ version + ";vercode:" + vercode);
				if (vercode >= newVerCode) {
					upToDate = true;
					Log.e("apk", "下载的apk为最新版本,不需要下载");
				} else {
					upToDate = false;
					Log.e("apk", "下载的apk小于服务器版本,进入下载过程");
				}
			}
		}
		return upToDate;
	}

	private void HandleMsg(final HttpResult hr, final int requestType) {
		// Background threads call this; the switch runs on the UI thread because its cases touch
		// views, start activities or send to hd.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (requestType) {
				case REQUEST_AD:
					// A null ad list is only logged; otherwise its entries are added to infos and
					// the carousel is given the whole accumulated list.
					if (hr.getAdvertList() == null) {
						Log.e("广告测试", "返回消息为空");
					} else {
						adList = hr.getAdvertList();
						for (int i = 0; i < adList.size(); i++) {
							ADInfo info = adList.get(i);
							infos.add(info);
						}
						mAdView.setImageResources(infos,
								mAdCycleViewListener, 0);

					}
					break;
				case REQUEST_NOTICE:
					if (isEmpty(hr.getThirdShare())) {
						Log.e("公告测试", "返回消息为空");
					} else {
						CommunityMessageBean tabMessage = GsonUtils.jsonToObject(
								hr.getThirdShare(),
								CommunityMessageBean.class);
						// Only result code "000" with the success message shows notices; an empty
						// list leaves the scrolling text as it was.
						if (tabMessage.getResultCode().equals("000")
								&& tabMessage.getResultMessage().equals("成功")) {
							ArrayList<CommunityMessageBean.Respones> messageList = tabMessage
									.getMessage();
							if (messageList.size() >= 1) {
								// One notice shows its time and title; with more, the list is
								// sorted by ComparatorCMessageTime and the last two entries are
								// shown as items one and two, so three notices use indices 2 and
								// 1.
								if (messageList.size() == 1) {
									CommunityMessageBean.Respones res = messageList.get(0);
									String str = res.getCreateTime() + "　"
											+ res.getTitle();
									mTextView.setText(str);
								} else {
									// 重新排序
									ComparatorCMessageTime comparator = new ComparatorCMessageTime();
									Collections.sort(messageList, comparator);
									CommunityMessageBean.Respones first = messageList
											.get(messageList.size() - 1);
									CommunityMessageBean.Respones second = messageList
											.get(messageList.size() - 2);
									String str = "一." + "　"
											+ first.getCreateTime() + "　"
											+ first.getTitle() + "　" + "　二."
											+ "　" + second.getCreateTime() + "　"
											+ second.getTitle();
									mTextView.setText(str);
								}

							}

						}
					}
					break;
				case REQUEST_USERINFO:
					if (isEmpty(hr.getStatus())) {
						Log.e("poster_hr->", "null error");
					} else {
						// Statuses "1", "2" and "11" count as logged in; "11" stores user_or_test
						// "1" and the other two store "0".
						if (hr.getStatus().equals("1")
								|| hr.getStatus().equals("2")
								|| hr.getStatus().equals("11")) {
							if (hr.getStatus().equals("11")) {
								PreferenceUitl.saveSharedPreference(
										IndexActivity.this, "user_or_test", "1");
							} else {
								PreferenceUitl.saveSharedPreference(
										IndexActivity.this, "user_or_test", "0");
							}
							// 保存到preferance当中
							UserBean user = hr.getUser();
							Log.e("user", user.getUserId() + "");
							PreferenceUitl.saveSharedPreference(
									IndexActivity.this, "community_card",
									user.getiPass());
							// 保存到缓存中
							SaveCache.save(user, CommonUtil.CACHE_PATH + '/'
									+ "002_fav");
							// Sent only after the cache file is written, because the
							// REQUEST_NOTICE handler message reads the user back from it.
							Message msg = new Message();
							msg.what = REQUEST_NOTICE;
							hd.sendMessage(msg);
						} else if (hr.getStatus().equals("3")) {
							// Status "3" means the login expired; "-1" and every other status are
							// treated as a frozen account. Each path opens screen 2 through
							// UICommon and closes this one.
							UICommon.INSTANCE.showActivity(2, null);
							Tip("登录过期,请重新登录!");
							finish();
						} else if (hr.getStatus().equals("-1")) {
							UICommon.INSTANCE.showActivity(2, null);// z注销跳转
							Tip("该账号已被冻结,请联系客服!");
							finish();
						} else {
							UICommon.INSTANCE.showActivity(2, null);// z注销跳转
							Tip("该账号已被冻结,请联系客服!");
							finish();
						}
					}
					break;
				case REQUEST_NET:
					if (hr.getExpressNetList() == null) {
						Log.e("net", "null error");
					} else {
						// The whole node list is cached to 001_fav; the first node's latitude is
						// logged only when the list is not empty.
						ArrayList<ExpressNet> data = hr.getExpressNetList();
						Log.e("text", data.isEmpty() ? "" : data.get(0).getLatitude());
						SaveCache.save(data, CommonUtil.CACHE_PATH + '/'
								+ "001_fav");
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 检测是否有广告
	 */
	public void getAd() {
		// When isNetworkAvailable returns true a tip is shown and no request is made, as in
		// getUserInfo and getNotice.
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResult hr = HttpService.getAdvert();
					if (hr != null) {
						HandleMsg(hr, REQUEST_AD);
					} else {
						Tip("服务端异常");
					}

				}
			}).start();
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			// The stored login key is read here and captured for the request thread.
			final String lKey = PreferenceUitl.getSharedPreference(this,
					"save_logined_lkey");
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResult hr = HttpService.UserInfo(lKey);
					if (hr != null) {
						HandleMsg(hr, REQUEST_USERINFO);
					} else {
						Tip("服务端异常");
					}
				}
			}).start();
		}
	}

	/**
	 * 网点检测
	 */
	private void getNet() {
		// No network check precedes this thread; the value stored under logined_user selects the
		// nodes, and a null result only shows a tip.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String loginedExpresser = PreferenceUitl.getSharedPreference(
						IndexActivity.this, "logined_user");
				HttpResult hr = HttpService.queryAllNetNode(loginedExpresser);

				if (hr != null) {
					HandleMsg(hr, REQUEST_NET);
				} else {
					Tip("当前网络或服务异常,请稍后重试");
				}
			}
		}).start();
	}

	/**
	 * 获取公告
	 */
	public void getNotice() {

		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {

			// 获取最后拼接url
			final String url_request;

			// endID 和 beginID 为 0~2147483647；
			String request;

			// The authenticator covers the same node id, code and ID range that go in the query
			// string, joined by '$'; changing a parameter in one place without the other makes
			// them disagree.
			request = "1234567890123456" + "$1000" + "$PPropertyMessage" + "$"
					+ "0" + "$" + "2147483647";

			final String Authenticator = HttpService.MD5_Base64(request);
			Log.e("final", Authenticator);
			// HttpService.ip with port 8054 forms the host, and the MD5_Base64 result is sent as
			// the Authenticator parameter.
			url_request = String.format(
					"http://%s:%s/api/Data?NodeID=%s&Code=%s&BeginID=%s&EndID=%s&Authenticator=%s",
					HttpService.ip, "8054", "1000", "PPropertyMessage",
					"0", "2147483647", Authenticator);

			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpResult hr = HttpService.httpGet(url_request);

					if (hr != null) {
						HandleMsg(hr, REQUEST_NOTICE);
					} else {
						Tip("服务端异常");
					}
				}
			}).start();
		}

	}

	/**
	 * 获取更新信息
	 */
	private void getUpdate() {
		// Reads the update text line by line and joins the lines without separators; an empty body
		// is only logged, otherwise the text goes to hd as message 1 so the version comparison
		// runs on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					BufferedReader ra = null;
					if (CommonUtil.isNetworkAvailable(IndexActivity.this)) {
						Tip("当前网络异常,请稍后重试");
					} else {
						try {
							URL url = new URL(
									HttpService.REQUEST_UPDATE + UPDATETXT);
							HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
							ra = new BufferedReader(new InputStreamReader(
									urlConnection.getInputStream()));
							String line = null;
							while (true) {
								line = ra.readLine();
								if (line == null)
									break;
								else {
									sb.append(line);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (ra != null) {
								try {
									ra.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (!sb.toString().equals("")
								&& sb.toString() != null) {
							String entData = sb.toString();
							// The text is turned into bytes with the platform charset and decoded
							// as UTF-8 before it is sent.
							byte[] bytes = entData.getBytes();
							String output = new String(bytes, "utf-8");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = output;
							Log.e("output", "msg:" + entData);
							hd.sendMessage(msg);
						} else {
							Log.e("appUpNull", "yes");
						}
					}
				} catch (Exception e) {

					Log.e("test", "error->" + e.getMessage());
				}
			}
		}).start();
	}

	private void createFirstPay() {
		// The dialog window is drawn at 80% opacity; tapping the panel opens screen 17 with the
		// firstPay page URL, title and type "1", then cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.bulid_FirstPay);
		View	view=	getLayoutInflater().inflate(R.layout.dialogfirstpay, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout llLayout=(LinearLayout) view.findViewById(R.id.ll_firstPay);
		llLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "活动详情");
				bundle.putString("type", "1");
				String urlString = HttpService.REQUEST_COMMUNITY_URL + HttpService.REQUEST_WEBASK + "firstPay";
				bundle.putString("url",urlString);
				Log.e("url", urlString);
				UICommon.INSTANCE.showActivity(17, bundle);
				mDialog.cancel();
			}
		});
		builder.setCancelable(true);
		builder.setView(view);
		mDialog = builder.create();
		Window window = mDialog.getWindow();   
		WindowManager.LayoutParams lp = window.getAttributes();  
		lp.alpha = 0.8f;
		window.setAttributes(lp);    
		mDialog.show();
	}

	
	/**
	 * 购到家
	 */
	private void createMianzeDialog() {
		// The acknowledge text opens screen 17 with the shop URL built by the handler; mDialog is
		// reassigned here, so the click cancels this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.bulid2);
		View	view=	getLayoutInflater().inflate(R.layout.dialogmianze, null);
		view.setBackgroundColor(Color.WHITE);
		TextView tv_ikonw=(TextView) view.findViewById(R.id.tv_ikonw);
		tv_ikonw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "本地电商");
				Log.e("购到家url", url);
				bundle.putString("url", url);
				UICommon.INSTANCE.showActivity(17, bundle);
				mDialog.cancel();
			}
		});
		builder.setCancelable(true);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * 界面点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each view id maps to a UICommon screen number; index_1 picks screen 4 when the stored
		// logined_type is "1" and screen 6 otherwise, index_4 shows the shop dialog and the scan
		// button launches the payment app.
		if (v.getId() == R.id.mtv_advert) {
			UICommon.INSTANCE.showActivity(29, null);
		} else if (v.getId() == R.id.menu_left) {
			UICommon.INSTANCE.finishApp();
		} else if (v.getId() == R.id.ib_sao) {
			alipay_qr();
		} else if (v.getId() == R.id.index_1) {
			String loginType = this.getSharedPreferences("taltato_base_pre", MODE_PRIVATE).getString("logined_type", "");
			if(loginType.equals("1")){
				UICommon.INSTANCE.showActivity(4, null);
			}else{
				UICommon.INSTANCE.showActivity(6, null);
			}
		} else if (v.getId() == R.id.index_2) {
			UICommon.INSTANCE.showActivity(26, null);
		} else if (v.getId() == R.id.index_3) {
			UICommon.INSTANCE.showActivity(12, null);
		} else if (v.getId() == R.id.index_4) {
			createMianzeDialog();
		} else if (v.getId() == R.id.index_5) {
			UICommon.INSTANCE.showActivity(25, null);
		} else if (v.getId() == R.id.index_6) {
			UICommon.INSTANCE.showActivity(23, null);
		}
	}

	/**
	 * 是否退出APP
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms of the recorded one exits: first press at 1000 ms,
		// second at 2500 ms gives 1500 and exits; a second at 3500 ms gives 2500, so the tip
		// repeats and the window restarts from 3500. After finishApp_noDialog the event still goes
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBack == false) {
				Tip("再按一次退出");
				downTime = event.getDownTime();
				isBack = true;
				return true;
			} else {
				if (event.getDownTime() - downTime > 2000) {
					Tip("再按一次退出");
					downTime = event.getDownTime();
					return true;
				} else {
					UICommon.INSTANCE.finishApp_noDialog();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
