/*
 * Drives a phone-and-password login screen. Text watchers track whether each field is long enough
 * and post to a Handler that turns the login button blue or gray. Button clicks validate input and
 * run HTTP calls on background threads. Each network result comes back through handlerMsg, which
 * switches to the UI thread and branches on a type code: 1 for login, 2 for password reset, 3 for
 * the network-node list. A successful login stores the user in preferences, registers a push
 * alias, fetches and caches node data, then opens another screen and finishes, while a radio group
 * picks which server URL each click applies.
 */
package com.taltato.activity;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.kalaiservice.R;
import com.taltato.bean.ExpressNet;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.SaveCache;
import com.taltato.utils.UICommon;

import java.util.ArrayList;
import java.util.Set;

/**
 * Handles clicks for the register, login, forget-password and back views itself; the remember
 * switch and the radio group have their own listeners set in initView.
 */
public class LoginActvity extends ExActivity implements OnClickListener{
	
	
	private Handler hd;
	private TextView btn_login;
	private TextView btn_register;
	private TextView tv_forget;
	private EditText et_tel;
	private ImageView img_back;
	private LinearLayout lin_switch;
	private RadioGroup rg_http;
	private RadioButton rb_one;
	private RadioButton rb_tow;
	
	private EditText et_password;

	/**
	 * Each flag becomes 1 once its field is long enough (password 6+, phone 11+ characters); both
	 * must be 1 for the login button to turn blue.
	 */
	private int flag_pwd = 0;
	private int flag_phone = 0;
	
	/**
	 * State of the remember-user switch; it starts false on every launch and decides at login
	 * whether save_login_user_default keeps the phone or is cleared.
	 */
	private boolean isSave;
	/**
	 * Server choice taken from the checked radio button's tag: "0" selects the v1 URL, "1" the
	 * debug URL; applied on each click in onClick.
	 */
	private String httpWay = "0";
	
	/**
	 * Double-back-to-exit state: isBack marks that one back press has been seen, and downTime
	 * holds the event time the 2000 ms window is measured from.
	 */
	private boolean isBack = false;
	private long downTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginuser2);
		initView();
	}
	
	
	void initView()
	{
		hd = getHandler();
		btn_register = (TextView) findViewById(R.id.btnRegister);
		btn_register.setOnClickListener(this);
		btn_login = (TextView) findViewById(R.id.btnLogin);
		btn_login.setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.edTel);
		et_tel.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				// Eleven or more characters counts as a full number, e.g. "13800000000" (length
				// 11) sets flag_phone to 1. The handler ignores the message's what and obj and
				// reads both flags itself.
				if(s.length() > 10)
				{
					flag_phone = 1;
				}
				else
				{
					flag_phone = 0;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = flag_pwd;
				hd.sendMessage(msg);
			}
		});
		et_password = (EditText) findViewById(R.id.edPassword);
		et_password.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Six or more characters enables the button, matching the password.length() < 6
				// check in onClick.
				if(s.length() > 5)
				{
					flag_pwd = 1;
				}
				else
				{
					flag_pwd = 0;
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = flag_pwd;
				hd.sendMessage(msg);
			}	
		});
		tv_forget = (TextView)findViewById(R.id.tv_forget);
		tv_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		tv_forget.getPaint().setAntiAlias(true);
		tv_forget.setOnClickListener(this);
		
		lin_switch = (LinearLayout)findViewById(R.id.lin_switch);
		img_back = (ImageView)this.findViewById(R.id.menu_left);
		img_back.setOnClickListener(this);
		// Prefills the phone field with the user stored under last_logined_user, or an empty
		// string on first run.
		SharedPreferences pre = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
		String last_login_user = pre.getString("last_logined_user", "");
		et_tel.setText(last_login_user);
		lin_switch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isSave)
				{
					noSaveUser();
				}
				else
				{
					saveUser();
				}
			}
		});
		
		rg_http = (RadioGroup)this.findViewById(R.id.rg_http);
		rb_one = (RadioButton)this.findViewById(R.id.rad_one);
		rb_one.setTag("0");
		rb_tow =  (RadioButton)this.findViewById(R.id.rad_two);
		rb_tow.setTag("1");
		
		String way = PreferenceUitl.getSharedPreference(LoginActvity.this, "http");
		// Only a stored value of "debug" changes the default; anything else keeps "0". The
		// listener is attached after setChecked, so httpWay is set directly here.
		if(way.equals("debug"))
		{
			httpWay = "1";
			rb_tow.setChecked(true);
		}

		rg_http.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's tag becomes httpWay, so any button added to this group
				// needs a tag as well.
				int id = group.getCheckedRadioButtonId();
				RadioButton button = (RadioButton) findViewById(id);
				httpWay = button.getTag().toString();
			}
		});
		
		
	}
	/**
	 * The Handler is bound to the thread that creates it; on every message, whatever its what
	 * value, it recolors the login button from both flags.
	 */
	private Handler getHandler()
	{
		return new Handler()
		{
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(flag_pwd == 1 && flag_phone == 1 )
				{
					btn_login.setBackgroundResource(R.drawable.btn_blue);
				}
				else
				{
					btn_login.setBackgroundResource(R.drawable.btn_gray);
				}
				
			}
		};
	}
	
	/**
	 * saveUser and noSaveUser slide the switch knob by gravity and swap its background; only
	 * isSave is read later.
	 */
	private void saveUser()
	{
		lin_switch.setGravity(Gravity.RIGHT);
		lin_switch.setBackgroundResource(R.drawable.sild_on_bg);
		isSave = true;
	}
	private void noSaveUser()
	{
		lin_switch.setGravity(Gravity.LEFT);
		lin_switch.setBackgroundResource(R.drawable.sild_off_bg);
		isSave = false;
	}
	
	/**
	 * Background threads call this with a result and a type code; the body runs on the UI thread
	 * because it dismisses the dialog and touches views.
	 */
	private void handlerMsg(HttpResult hr,int type)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(loadDialog != null)
				{
					loadDialog.dismiss();
				}
				if(type == 1)
				{
					if(isEmpty(hr.getStatus()))
					{
						Tip("服务器或网络异常，请重试");
						return;
					}
					// Statuses "1" and "2" are both successful logins; they differ only in the
					// success tip and the logined_type value stored.
					if(hr.getStatus() != null && ( hr.getStatus().equals("1") || hr.getStatus().equals("2") ) )
					{
						if(isSave)
						{
							SharedPreferences pre = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
							pre.edit().putString("save_login_user_default", et_tel.getText().toString().trim()).commit();
						}
						else
						{
							SharedPreferences pre = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
							pre.edit().putString("save_login_user_default", "").commit();
							
							SharedPreferences pre2 = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
							pre2.edit().putString("logined_type", "").commit();
						}
						
						PreferenceUitl.saveSharedPreference(LoginActvity.this, "logined_user",et_tel.getText().toString().trim());
						
						//保存一份
						PreferenceUitl.saveSharedPreference(LoginActvity.this, "last_logined_user",et_tel.getText().toString().trim());
						
						// The server message is stored as the session key only when it is
						// non-empty.
						if(!isEmpty(hr.getMsg()))
						PreferenceUitl.saveSharedPreference(LoginActvity.this, "save_logined_lkey",hr.getMsg()+"".trim());//lkey;
						
						//获取网点信息

						getNet();
						
						// getNet reads logined_user from preferences, so it has to run after the
						// save above.
						if(hr.getStatus().equals("1"))
						{
							Tip("登录成功");
							setAlias(et_tel.getText().toString().trim());
							et_password.setText("");
							SharedPreferences pre3 = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
							pre3.edit().putString("logined_type", "1").commit();
							UICommon.INSTANCE.showActivity(1, null);
							finish();
						}
						else if(hr.getStatus().equals("2"))
						{
							setAlias(et_tel.getText().toString().trim());
							et_password.setText("");
							SharedPreferences pre3 = getSharedPreferences("taltato_base_pre", MODE_PRIVATE);
							pre3.edit().putString("logined_type", "2").commit();
							UICommon.INSTANCE.showActivity(1, null);
							finish();
						}
					}
					else
					{
						// Statuses "-1", "-2" and "-3" show the server's own message; "0" means a
						// frozen account; any other value gets a generic error.
						if(hr.getStatus().equals("-1"))
						{
							Tip(hr.getMsg());
						}
						else if(hr.getStatus().equals("-2"))
						{
							Tip(hr.getMsg());
						}
						else if(hr.getStatus().equals("-3"))
						{
							Tip(hr.getMsg());
						}
						else if(hr.getStatus().equals("0"))
						{
							Tip("该账号已被冻结,请联系客服!");
						}
						else
						{
							Tip("登录异常,请稍后再试");
						}
					}
				}
				else if(type == 2)
				{
					if(isEmpty(hr.getStatus()))
					{
						Tip("服务器或网络异常");
					}
					try
					{
						if(hr.getStatus().equals("1")||hr.getStatus().equals("0"))
						{
							Tip("密码重置成功!");
						}
						else
						{
							Tip("密码重置失败!");
						}
					}
					catch(Exception e)
					{
						
					}
				}
				else if(type == 3)
				{
					// Type 3 writes the node list to a fixed cache file under
					// CommonUtil.CACHE_PATH; a null list is only logged.
					if(hr.getExpressNetList() == null)
					{
						Log.e("net","null error");
					}
					else
					{
						ArrayList<ExpressNet> data =  hr.getExpressNetList();
						SaveCache.save(data, CommonUtil.CACHE_PATH+'/' +"001_fav");
					}
				}
			}
		});
	}
	private void setAlias(final String alias)
	{
		// Registers the phone number as the push alias; response code 0 is logged as success and
		// other codes are ignored.
		JPushInterface.setAlias(this, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				if(responseCode == 0)
				{
					Log.e("alias","success"+alias);
				}
			}
		});

	}
	private void getNet()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Uses the stored user rather than the text field, and drops a null result without
				// telling the user.
				String loginedExpresser = PreferenceUitl.getSharedPreference(LoginActvity.this, "logined_user");
				HttpResult hr = HttpService.queryAllNetNode(loginedExpresser);
				if(hr!=null)
				{
					handlerMsg(hr,3);
				}
			}
		}).start();
		
	}
	private void resetPWD()
	{
		final String phone = et_tel.getText().toString().trim();
		// Same phone checks as login: non-empty, at least 11 characters, starting with 1.
		if(isEmpty(phone))
		{
			Tip("手机号不能为空");
		}
		else if(phone.length() < 11)
		{
			Tip("手机号不足11位");
		}
		else if(! phone.startsWith("1"))
		{
			Tip("手机号必须以1开头");
		}
		else
		{
			loadDialog.setMessage("正在处理，请稍后");
			loadDialog.show();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					final HttpResult hr = HttpService.pwdReset(phone);
					if(hr != null)
					{
						handlerMsg(hr,2);
					}
					else
					{
						Tip("当前网络或服务异常,请稍后重试");
						if(loadDialog != null)
						{
							loadDialog.dismiss();
						}
					}
				}
			}).start();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.menu_left)
		{
			UICommon.INSTANCE.finishApp();
		}
		
		// Every click, including the back icon, applies the chosen server to HttpService and
		// stores it under the http key before the view-specific branch runs.
		if(httpWay.equals("0"))
		{
			HttpService.setV1Url();
			getSharedPreferences("taltato_base_pre", MODE_PRIVATE).edit().putString("http", "v1").commit();
			Log.e("httptest","v1");
			
		}
		else
		{
			
			HttpService.setDebugUrl();
			getSharedPreferences("taltato_base_pre", MODE_PRIVATE).edit().putString("http", "debug").commit();
			Log.e("httptest","debug");
			
		}
		
		if(v.getId() == R.id.btnRegister)
		{
			UICommon.INSTANCE.showActivity(3, null);
		}
		else if(v.getId() == R.id.tv_forget)
		{
			// The reset request only starts after the user confirms; cancel just closes the
			// dialog.
			Builder b =  new Builder(LoginActvity.this, R.style.bulid).setTitle(getString(R.string.prompt))
					.setMessage("是否重置当前密码");
			b.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					resetPWD();
				}
			});
			b.setNegativeButton(getString(R.string.cancel), null);
			b.show();
		}
		else if(v.getId() == R.id.btnLogin)
		{
			final String phone = et_tel.getText().toString().trim();
			final String password = et_password.getText().toString().trim();
			if(isEmpty(phone))
			{
				Tip("手机号不能为空");
			}
			else if(phone.length() < 11)
			{
				Tip("手机号不足11位");
			}
			else if(! phone.startsWith("1"))
			{
				Tip("手机号必须以1开头");
			}
			else if(isEmpty(password))
			{
				Tip("密码不能为空");
			}
			else if(password.length() < 6)
			{
				Tip("密码不足6位");
			}
			else
			{
				if(CommonUtil.isNetworkAvailable(this))
				{
					Tip("当前网络异常,请稍后重试");
					return;
				}
				loadDialog.setMessage("登录中，请稍后");
				loadDialog.show();
				// A null result means no response came back, so the tip and dialog dismissal
				// happen here instead of in handlerMsg.
				new Thread(){
					public void run() {
						final HttpResult hr = HttpService.UserLogin(phone, password);
						if(hr != null)
						{
							handlerMsg(hr,1);
						}
						else
						{
							Tip("当前网络或服务异常,请稍后重试");
							if(loadDialog != null)
							{
								loadDialog.dismiss();
							}
						}
					}
				}.start();
			}	
		 }
	   }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				// The first back press only arms the exit and consumes the event.
				if(!isBack)
				{
					Tip("再按一次退出");
					downTime = event.getDownTime();//获取第一次按下的时间
					isBack = true;
					return true;
				}
				else
				{
					long currentTime = event.getDownTime();//获取第二次按下的时间
					
					// Presses more than 2000 ms apart restart the window: first at 1000, second at
					// 3500 gives 2500, so the tip shows again and downTime becomes 3500; a press
					// at 4500 then gives 1000 and exits.
					if(currentTime-downTime > 2000)
					{
						Tip("再按一次退出");
						downTime = event.getDownTime();
						
						return true;
					}
					
					// Exits without a confirmation dialog; the call then falls through to the
					// default back handling.
					UICommon.INSTANCE.finishApp_noDialog();
				}
			}
			
			return super.onKeyDown(keyCode, event);
		}
}
