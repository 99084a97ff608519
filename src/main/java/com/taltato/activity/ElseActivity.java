/*
 * Settings screen that wires a click listener to each row, checks a remote text file for a newer
 * version code, and downloads and installs the newer APK. At creation a worker thread fetches the
 * version JSON and sends it to the static handler `hd`, which compares it with the installed
 * version code, sets `haveUpdata` and shows `tv_star`. Tapping the update row then opens a confirm
 * dialog, and confirming starts a second worker thread that saves the APK under the `/Esubao`
 * folder of external storage while a progress dialog shows the bytes received. `down` returns to
 * the main thread, where `update` checks the package name and signatures against the running app
 * before it launches the installer.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.logistics.GsonUtils;
import com.example.kalaiservice.R;
import com.taltato.bean.appBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.UICommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One `onClick` serves every row registered in `initView` and branches on the view id.
 */
public class ElseActivity extends ExActivity implements View.OnClickListener {
	private LinearLayout lin_switch;
	private RelativeLayout rl_info, rl_update, rl_about, rl_nameCheck, rl_bindPhone,
			rl_msgShow, rl_eIntegral, rl_communityCard, rl_payPwd;
	private TextView tv_loginOut, ib_back, tv_star;

	/**
	 * Holds only the visual state of the switch row; `onClick` flips it and nothing else reads it.
	 */
	private boolean isOpen = false;// switch

	// update
	private boolean haveUpdata = false;

	/**
	 * Shared between threads: it is created and shown in `downFile`, the download thread sets its
	 * maximum and progress, and it is dismissed on an exception or cancelled in `down`.
	 */
	private ProgressDialog pBar;
	/**
	 * Static and assigned in `initView`; both worker threads reach the main thread through it.
	 */
	public static Handler hd;
	/**
	 * `newVerCode` and `newVerName` are set by the handler only when the remote code is higher,
	 * and `newVerName` is shown in the update dialog.
	 */
	private int newVerCode;
	private String newVerName;
	/**
	 * Appended to `HttpService.REQUEST_UPDATE` to build the version-check URL, as `UPDATEAPP` is
	 * for the APK download URL.
	 */
	private String UPDATETXT = "appUpdate.txt";
	private String UPDATEAPP = "taltatoService.apk";
	/**
	 * File name of the saved APK under `/Esubao`; `downFile` writes this file and `update` reads
	 * it back, so both must use this one field.
	 */
	private String App = "E速宝";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_else);
		initView();
	}

	private void initView() {
		tv_loginOut = (TextView) findViewById(R.id.tv_loginOut);
		tv_loginOut.setOnClickListener(this);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		rl_info.setOnClickListener(this);
		rl_payPwd = (RelativeLayout) findViewById(R.id.rl_payPwd);
		rl_payPwd.setOnClickListener(this);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(this);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_update.setOnClickListener(this);
		rl_nameCheck = (RelativeLayout) findViewById(R.id.rl_nameCheck);
		rl_nameCheck.setOnClickListener(this);
		rl_bindPhone = (RelativeLayout) findViewById(R.id.rl_bindPhone);
		rl_bindPhone.setOnClickListener(this);
		rl_msgShow = (RelativeLayout) findViewById(R.id.rl_msgShow);
		rl_msgShow.setOnClickListener(this);
		rl_eIntegral = (RelativeLayout) findViewById(R.id.rl_eIntegral);
		rl_eIntegral.setOnClickListener(this);
		rl_communityCard = (RelativeLayout) findViewById(R.id.rl_communityCard1);
		rl_communityCard.setOnClickListener(this);
		ib_back = (TextView) findViewById(R.id.menu_left);
		ib_back.setOnClickListener(this);
		tv_star = (TextView) findViewById(R.id.tv_star);
		lin_switch = (LinearLayout) findViewById(R.id.lin_switch);
		lin_switch.setOnClickListener(this);

		// The handler must exist before `getUpdate` starts, because its thread sends its result to
		// `hd`.
		hd = getHandler();
		getUpdate();
	}

	/**
	 * The handler is created on the main thread, so `handleMessage` runs there and may change
	 * `tv_star`.
	 */
	private Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only messages with `what` 1 are handled; `obj` carries the version JSON text.
				if (msg.what == 1) {
					System.out.println("msg" + msg.obj.toString());
					appBean entity = GsonUtils.jsonToObject(msg.obj.toString(),
							appBean.class);
					// Example: installed code 5 and remote code 6 flag an update; a remote code of
					// 5, or JSON that parses to null, leaves `haveUpdata` false.
					if (entity != null
							&& entity.getVerCode() > CommonUtil
									.getVerCode(ElseActivity.this)) {
						newVerName = entity.getVerName();
						newVerCode = entity.getVerCode();
						haveUpdata = true;
						tv_star.setVisibility(View.VISIBLE);
					} else {
						haveUpdata = false;
					}
				}
			}

		};

	}

	/**
	 * Builds a prompt from the installed version name and `newVerName`. The dialog is not
	 * cancelable, so it closes only through one of its buttons.
	 */
	private void doNewVersionUpdate() {
		String sp = PreferenceUitl.getSharedPreference(this,
				"newApp");

		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Esubao", App);
		int versionCode = CommonUtil.getVerCode(this);
		String versionName = CommonUtil.getVerName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(versionName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(", 是否更新?");
		Dialog dialog = new AlertDialog.Builder(this, R.style.bulid)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("软件更新")
				.setMessage(sb.toString()).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						String sdStatus = Environment
								.getExternalStorageState();
						// The APK is written to external storage, so the download starts only when
						// that storage is mounted.
						if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
							Toast.makeText(ElseActivity.this,
									"SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							downFile(HttpService.REQUEST_UPDATE + UPDATEAPP);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();

	}

	/**
	 * The progress dialog is shown on the calling thread before the worker thread starts streaming
	 * the file.
	 */
	void downFile(final String url) {
		if (CommonUtil.isNetworkAvailable(this)) {
			Tip("当前网络异常,请稍后重试");
		} else {
			pBar = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pBar.setCancelable(false);
			pBar.setCanceledOnTouchOutside(false);
			pBar.setTitle("正在下载");
			pBar.setMessage("请稍候...");
			pBar.setCancelable(false);
			pBar.setProgress(0);
			pBar.show();
			new Thread() {// 创建线程实现文件下载
				@Override
				public void run() {
					HttpClient client = new DefaultHttpClient();

					HttpGet get = new HttpGet(url);
					HttpResponse response;
					try {
						response = client.execute(get);

						HttpEntity entity = response.getEntity();

						// The content length becomes the bar's maximum, so progress is counted in
						// bytes. Example: a 2,048,000-byte file gives a maximum of 2048000, and
						// after three full 1024-byte reads the progress is 3072.
						int length = (int) entity.getContentLength();// 获取文件大小

						pBar.setMax(length);// 设置进度条的总长度

						Log.e("length", length + "");
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {

							String save_dir = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/Esubao";
							File save_dir_file = new File(save_dir);
							// Creates the folder chain if it is missing, so the `FileOutputStream`
							// can open the file.
							if (!save_dir_file.exists()) {
								save_dir_file.mkdirs();
							}
							File file = new File(save_dir, App);

							fileOutputStream = new FileOutputStream(file);

							byte[] buf = new byte[1024];

							int ch = -1;

							int process = 0;

							// Each read returns up to 1024 bytes, and only that count `ch` is
							// written and added to `process`.
							while ((ch = is.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, ch);
								process += ch;

								pBar.setProgress(process);
							}

						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						// After the file is saved, the key `newApp` is set to "1" in the
						// `taltato_base_pre` preferences.
						SharedPreferences sp = getSharedPreferences(
								"taltato_base_pre", MODE_PRIVATE);
						sp.edit().putString("newApp", "1").commit();
						// Hands control to the main thread through `down`, which closes the dialog
						// and runs `update`.
						down();

					} catch (ClientProtocolException e) {
						e.printStackTrace();
						pBar.dismiss();
						Tip("当前网络异常,请稍后重试");
					} catch (IOException e) {
						e.printStackTrace();
						pBar.dismiss();
						Tip("当前网络异常,请稍后重试");
					}
				}
			}.start();
		}
	}

	/**
	 * Posting to `hd` makes `pBar.cancel` and the installer launch run on the main thread rather
	 * than on the download thread.
	 */
	void down() {
		hd.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});

	}

	/**
	 * If the check fails, the downloaded file is deleted so it is not offered to the installer,
	 * and a tip is shown.
	 */
	void update() {
		File apk = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Esubao", App);
		if (!isSignedLikeThisApp(this, apk)) {
			apk.delete();
			Tip("更新文件校验失败,请稍后重试");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);

		// `FLAG_ACTIVITY_NEW_TASK` starts the installer in its own task; the file URI and the APK
		// MIME type select the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(
				Uri.fromFile(apk), "application/vnd.android.package-archive");

		startActivity(intent);

	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures, or declares a different
	 * package name. Otherwise it compares the archive's signature array with the installed app's
	 * using `Arrays.equals`, which matches order and length. A missing installed package also
	 * gives false.
	 */
	static boolean isSignedLikeThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, self.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs the version request off the main thread and concatenates the response lines with no
	 * separators. A non-empty result is sent to `hd` as a `what` 1 message, an empty one is only
	 * logged, and any other exception is caught and logged by the outer handler.
	 */
	private void getUpdate() {
		// 启动新线程进行网络请求
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuffer sb = new StringBuffer();
					BufferedReader reader = null;
					if (CommonUtil.isNetworkAvailable(ElseActivity.this)) {
						Tip("当前网络异常,请稍后重试");
					} else {
						try {
							URL url = new URL(HttpService.REQUEST_UPDATE
									+ UPDATETXT);

							HttpURLConnection urlConnection = (HttpURLConnection) url
									.openConnection();
							reader = new BufferedReader(new InputStreamReader(
									urlConnection.getInputStream()));
							String line;
							while ((line = reader.readLine()) != null) {
								sb.append(line);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Closing happens in `finally`, so the reader is released even when
							// reading fails partway.
							if (reader != null) {
								try {
									reader.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (!sb.toString().equals("") && sb != null) {
							String temp = sb.toString();
							byte[] bytes = temp.getBytes();
							String ver = new String(bytes, "utf-8");
							Message msg = new Message();
							msg.what = 1;
							msg.obj = ver;
							Log.e("output", "msg:" + temp);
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

	/**
	 * Rows are told apart by view id; the numbers 18, 24 and 35 are passed to
	 * `UICommon.INSTANCE.showActivity` as given.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_update) {
			// `haveUpdata` changes only in the handler, so until the version check returns, this
			// row shows the up-to-date tip.
			if (haveUpdata) {
				doNewVersionUpdate();
			} else {
				Tip("当前版本为最新版本,无需更新!");
			}
		} else if (v.getId() == R.id.rl_info) {
			UICommon.INSTANCE.showActivity(18, null);

		} else if (v.getId() == R.id.tv_loginOut) {

			UICommon.INSTANCE.logoutApp();

		} else if (v.getId() == R.id.rl_about) {
			UICommon.INSTANCE.showActivity(24, null);

		} else if (v.getId() == R.id.menu_left) {
			finish();

		} else if (v.getId() == R.id.lin_switch) {
			Log.e("test", "switch");
			// Moves the knob by switching the row's gravity and background, then records the new
			// state.
			if (isOpen) {
				lin_switch.setGravity(Gravity.LEFT);
				lin_switch.setBackgroundResource(R.drawable.sild_off_bg);
				isOpen = false;
			} else {

				lin_switch.setGravity(Gravity.RIGHT);
				lin_switch.setBackgroundResource(R.drawable.sild_on_bg);
				isOpen = true;
			}

		} else if (v.getId() == R.id.rl_nameCheck) {
			// The name-check, bind-phone, message and integral rows only show a not-yet-available
			// tip.
			Tip("该功能暂未开放敬请期待!");
		} else if (v.getId() == R.id.rl_bindPhone) {

			Tip("该功能暂未开放敬请期待!");
		} else if (v.getId() == R.id.rl_msgShow) {
			Tip("该功能暂未开放敬请期待!");
		} else if (v.getId() == R.id.rl_eIntegral) {
			Tip("该功能暂未开放敬请期待!");
		} else if (v.getId() == R.id.rl_communityCard1) {
			UICommon.INSTANCE.showActivity(35, null);
		}
	}
}
