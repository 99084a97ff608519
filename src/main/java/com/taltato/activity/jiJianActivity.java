/*
 * Drives a parcel-sending form: the sender's and receiver's names, phones and addresses, an
 * express company, a payment method and a photo, all sent to the server in one submission. On
 * start it fetches saved contacts and the company list on background threads. Each reply passes
 * through HandleMsg, which switches to the UI thread, closes the loading dialog and stores or
 * shows the data by a type tag. Dialogs let the user pick contacts and a company; taking a photo
 * writes a file whose reduced copy must exist before jiJianSubmit validates the fields and starts
 * three uploads in parallel.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.adapter.ReceiverAdapter;
import com.taltato.adapter.SenderAdapter;
import com.taltato.bean.ExpressCompany;
import com.taltato.bean.PayAccountBean;
import com.taltato.bean.ReceiverBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PictureUtils;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.UICommon;

import java.io.File;
import java.util.ArrayList;

public class jiJianActivity extends ExActivity implements View.OnClickListener {

	/**
	 * Request code for RecerActivity, started from the contact dialogs' manage link.
	 */
	public static final int REQUEST_FOR_CONTACTS = 101;
	private EditText et_recName, et_recPhone, et_recAddress, et_sendName,
			et_sendPhone, et_sendAddress;
	private TextView ib_back,tv_mailrec,tv_mailsend,tv_mailpack,tv_submit;
	private ImageView iv_pic;
	private TextView tv_receiver, tv_sender,tv_company,et_payAccount,et_company;
	/**
	 * Full-size photo path, chosen in takePhoto and read back in onActivityResult.
	 */
	String pic_save_path = "";
	/**
	 * Reduced photo path; it stays empty until onActivityResult saves a copy, and jiJianSubmit
	 * refuses to send while it is empty.
	 */
	String pic_save_small = "";
	/**
	 * Holds the reduced bitmap after a photo returns, so onDestroy can recycle it.
	 */
	private Bitmap save_pic_bmp;
	private RadioGroup rg_pay;
	private RadioButton rb_one,rb_two,rb_three;
	/**
	 * The open contact dialog; showRec and showSend cancel it after a contact is picked.
	 */
	private Dialog mDialog = null;
	/**
	 * Saved contacts from the server, shared by both the receiver and the sender dialogs.
	 */
	ArrayList<ReceiverBean> list = null;
	ArrayList<ExpressCompany> comList = null;
	ArrayList<PayAccountBean> accountList = null;
	/**
	 * Tag of the checked payment radio button ("0", "1" or "2"), sent as-is with the submission.
	 */
	private String payWay = "0";
	private LinearLayout ll_payAccount;
	private int payAccount = 0;//默认判断月结账号是否有为无
	private CheckBox cbox;
	private TextView tvAgreement;
	private ExpressCompany company = null;
	
	/**
	 * Type tags that tell HandleMsg which reply it got; REQUEST_REC is also matched as a request
	 * code in onActivityResult.
	 */
	private  int REQUEST_MAIL = 0;
	private  int REQUEST_REC = 1;
	private  int REQUEST_COMPANY = 2;
	private  int REQUEST_PAYACCOUNT = 3;
	private int submit_flag = 1; //确定是否同意

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jijian);
		initView();

		
	}

	void initView() {
		// Both fetches run on their own threads, so their replies may arrive after the views below
		// are bound.
		getContacts();
		getCompanies();
		loadDialog.setCancelable(true);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_receiver.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_receiver.getPaint().setAntiAlias(true);
		tv_receiver.setOnClickListener(this);

		tv_sender = (TextView) findViewById(R.id.tv_sender);
		tv_sender.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_sender.getPaint().setAntiAlias(true);
		tv_sender.setOnClickListener(this);

		et_recName = (EditText) findViewById(R.id.et_recname);
		et_recPhone = (EditText) findViewById(R.id.et_rephone);
		et_recAddress = (EditText) findViewById(R.id.et_recaddress);
		
		et_sendName = (EditText) findViewById(R.id.et_sendname);
		et_sendPhone = (EditText) findViewById(R.id.et_sendphone);
		et_sendAddress = (EditText) findViewById(R.id.et_sendaddress);

		ib_back = (TextView) findViewById(R.id.menu_left);
		ib_back.setOnClickListener(this);
		
		tv_company = (TextView) findViewById(R.id.tv_company);
		et_company = (TextView) findViewById(R.id.et_company);
		et_company.setOnClickListener(this);
		
		tv_mailrec = (TextView) findViewById(R.id.tv_mailrec);
		tv_mailsend = (TextView) findViewById(R.id.tv_mailsend);
		tv_mailpack = (TextView) findViewById(R.id.tv_mailpack);

		ll_payAccount = (LinearLayout) findViewById(R.id.ll_payAccount);
		et_payAccount = (TextView) findViewById(R.id.et_payAccount);
		
        TextPaint tp1 = tv_mailrec.getPaint(); 
        tp1.setFakeBoldText(true); 
		TextPaint tp2 = tv_mailsend.getPaint(); 
        tp2.setFakeBoldText(true); 
		TextPaint tp3 = tv_mailpack.getPaint(); 
        tp3.setFakeBoldText(true); 
		
		rg_pay = (RadioGroup)findViewById(R.id.rg_pay);
		rb_one = (RadioButton)findViewById(R.id.rad_one);
		// The tags become payWay when their button is checked.
		rb_one.setTag("0");
		rb_two = (RadioButton)findViewById(R.id.rad_two);
		rb_two.setTag("1");
		rb_three = (RadioButton)findViewById(R.id.rad_three);
		rb_three.setTag("2");
		
		
		
		// Choosing the third button needs a company with a monthly account; otherwise the group is
		// reset to the first button. That reset fires this listener again, whose else branch hides
		// the account row and sets payWay to "0". The early return then stops the outer call from
		// overwriting payWay with "2".
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				int id=group.getCheckedRadioButtonId();
                RadioButton rb=(RadioButton)findViewById(id);
                if (rb.getId() == R.id.rad_three) {
                	if (isEmpty(et_company.getText())) {
                		rb_one.setChecked(true);
                		Tip("请先选择快递公司");
                		return;
					}
				else {
					if (payAccount == 0) {
				   		rb_one.setChecked(true);
				   		Tip("您在该公司没有月结帐号,请联系快递员!");
				   		return;
					}
					else {
						ll_payAccount.setVisibility(View.VISIBLE);
						// company is non-null here, since et_company only gets text when a company
						// is picked in creatComList.
						et_payAccount.setText(company.getPayAccount());
					}
					
				}	
				
                   
				}
                else {
                	ll_payAccount.setVisibility(View.GONE);		
				}
                payWay = rb.getTag().toString();
                Log.e("payWay", payWay);
			}
		});
		
		cbox = (CheckBox) findViewById(R.id.cbAgree);
		cbox.setOnClickListener(this);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		tvAgreement.setOnClickListener(this);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "backCall");
		// On a good result for request 1000, the file at pic_save_path is shown as is, then a
		// reduced version is saved to md1.jpg in the same kind of directory takePhoto chose.
		if (requestCode == 1000 && resultCode == RESULT_OK) {

			File picFile = new File(pic_save_path);
			if (picFile.exists() && picFile.length() > 0) {
				Log.v("httplog", "picok-->" + picFile.length());

				save_pic_bmp = CommonUtil.getBitmapFromStreamFromPath(
						jiJianActivity.this, pic_save_path, 1);
				iv_pic.setImageBitmap(save_pic_bmp);
				
				// Overwrites the bitmap just shown, so save_pic_bmp now holds only the reduced
				// copy that onDestroy recycles.
				save_pic_bmp = PictureUtils.getSmallBitmap(pic_save_path, 3);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String save_dir = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath() + "/Esubao";
					File save_dir_file = new File(save_dir);
					if (!save_dir_file.exists()) {
						save_dir_file.mkdirs();
					}
					pic_save_small = save_dir + "/md1.jpg";

				} else {
					pic_save_small = getFilesDir().getAbsolutePath() + "/md1.jpg";
				}
				PictureUtils.saveBitmap(save_pic_bmp, pic_save_small);

			}

		} 
		// Refreshes the saved contacts when a started activity returns result code 1 for
		// REQUEST_REC.
		if (requestCode == REQUEST_REC && resultCode == 1) {
			getContacts();
		}
	}



	/**
	 * Called from worker threads with a non-null reply; all view and field updates are posted to
	 * the UI thread.
	 */
	private void HandleMsg(final HttpResult hr, final int type) {

		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		// 更新请求结果的msg
		if (loadDialog != null) {
			loadDialog.dismiss();
		}

		if (type == REQUEST_MAIL) {	
			
			// With no status the activity stays open so the user can retry; any non-empty status
			// closes it after the tip.
			if (isEmpty(hr.getStatus())) {
				Tip("服务器或网络异常，请重试");		
			} else {
				if (hr.getStatus().equals("1")) {
					Tip("面单提交成功");
					 Intent intent = new Intent(jiJianActivity.this,MyExpressActivity.class); 
					 // Only a status of "1" reports success to the caller through setResult.
					 setResult(MyExpressActivity.MAIL_SUCCESS, intent);
				} 
				else {
					Tip("" + hr.getMsg());
				}
				finish();
			}
			
		 }
	     else if(type == REQUEST_REC){
	    	 if (isEmpty(hr.getStatus())) {// 返回数据为空
	    		Log.e("面单提交", "返回消息为空");
	    	 } 
			else {
				if (hr.getStatus().equals("1")) {
					// Stores the contact list for both dialogs and fills the sender fields from
					// the first entry.
					list = hr.getRecerList();
						if (list != null && list.size() > 0) {
							ReceiverBean bean = list.get(0);
						    Log.e("test", bean.getRecAddr());
						    showSend(bean);
						}

				}
				else if (hr.getStatus().equals("0")) {
					
				}
			}
			
		 }
	     else if(type == REQUEST_COMPANY){
	    	 
			ArrayList<ExpressCompany> data = hr
					.getExpressCompanyList();
			// An empty or missing list keeps any list loaded earlier.
			if (data != null && data.size() > 0) {
				comList = data;
			}	

		 }
	     else if(type == REQUEST_PAYACCOUNT) {
	    	 ArrayList<PayAccountBean> data = hr
						.getAccountList();
				if (data != null && data.size() > 0) {
					accountList = data;
				}	   	             
	     }
		
		}
	});

	}
	
	
	
	/**
	 * Shows the loaded companies as a picker; the first tap after a failed load only starts a new
	 * fetch, so the user must tap again.
	 */
	private void creatComList() {
		// Not loaded yet, or the load failed: ask for the list again.
		if (comList == null) {
			getCompanies();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(jiJianActivity.this,R.style.bulid);
		// Captured so the click handler indexes the same list the names came from, even if comList
		// is replaced later.
		final ArrayList<ExpressCompany> array = comList;
		String[] saves = new String[array.size()];
	    for (int i = 0; i<comList.size(); i++) {
	    	ExpressCompany bean = array.get(i);
	    	Log.e("getNet", bean.getCompanyName());
	    	saves[i] = bean.getCompanyName();
		}
       
		builder.setItems(saves, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				company = array.get(which);
				et_company.setText(company.getCompanyName());
				// Opaque dark grey in ARGB, marking that a company is now chosen.
				et_company.setTextColor(0xff333333);
				
				// Records whether the chosen company has a monthly account; the payment listener
				// checks that flag before allowing the third option.
				if (!isEmpty(company.getPayAccount())) {
					payAccount = 1;
					if (rb_three.isChecked()) {
						et_payAccount.setText(company.getPayAccount());
					}

				}
				else {
					payAccount = 0;
					ll_payAccount.setVisibility(View.GONE);
					et_payAccount.setText("");
					// Drops back to the first payment option, since the new company has no account
					// to bill.
					rb_one.setChecked(true);
					payWay = "0";
				}
				
			}
		});
	   
	    builder.show();
	}
	
	/**
	 * Fetches the company list for the logged-in user and login type on a new thread; a null reply
	 * gets a tip and closes the loading dialog here, since HandleMsg is not called.
	 */
	void getCompanies() {
		if (CommonUtil.isNetworkAvailable(jiJianActivity.this)) {
			Tip("当前网络异常,请稍后重试");

		} else {

			loadDialog.setMessage("正在查询，请稍后");
			loadDialog.show();

			new Thread() {
				@Override
				public void run() {

					String loginedExpresser = PreferenceUitl.getSharedPreference(
							jiJianActivity.this, "logined_user");
					String login_type = PreferenceUitl.getSharedPreference(jiJianActivity.this, "user_or_test");
					HttpResult hr = HttpService.getExpressCompany(loginedExpresser,login_type);
					if (hr != null) {

						HandleMsg(hr, REQUEST_COMPANY);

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

	
	/**
	 * Saves the sender as a contact on its own thread, without waiting for the reply; the result
	 * is checked only for null.
	 */
	private void addSend() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String loginedExpresser = PreferenceUitl.getSharedPreference(
						jiJianActivity.this, "logined_user");

				String name = et_sendName.getText().toString();
				String phone = et_sendPhone.getText().toString();
				String addr = et_sendAddress.getText().toString();
				HttpResult hr = HttpService.addContact(loginedExpresser, name, phone, addr);
                if (hr == null) {
					Tip("服务端异常");
				}
	
			}
		}).start();
	}
	
	/**
	 * Same as addSend, but with the receiver fields.
	 */
	private void addRec() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String loginedExpresser = PreferenceUitl.getSharedPreference(
						jiJianActivity.this, "logined_user");

				String name = et_recName.getText().toString();
				String phone = et_recPhone.getText().toString();
				String addr = et_recAddress.getText().toString();
				HttpResult hr = HttpService.addContact(loginedExpresser, name, phone, addr);
                if (hr == null) {
					Tip("服务端异常");
				}
	
			}
		}).start();
	}
		
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The check lets onDestroy run safely when no photo was taken or the bitmap was already
    	// recycled.
    	if (save_pic_bmp != null && !save_pic_bmp.isRecycled()) { // 回收
    		save_pic_bmp.recycle();
    		save_pic_bmp = null;
    	}
    }
	
	/**
	 * Fetches saved contacts for the logged-in user; a non-null reply goes to HandleMsg as
	 * REQUEST_REC.
	 */
	private void getContacts() {
		
		if (CommonUtil.isNetworkAvailable(jiJianActivity.this)) {
			Tip("当前网络异常,请稍后重试");

		} else {
			loadDialog.setMessage("正在处理，请稍后");
			loadDialog.show();
			new Thread(new Runnable() {

			@Override
			public void run() {

				String loginedExpresser = PreferenceUitl.getSharedPreference(
						jiJianActivity.this, "logined_user");
				HttpResult hr = HttpService.getContactQuery(loginedExpresser);
                if (hr != null) {
                	HandleMsg(hr, REQUEST_REC);				
				} else {
					Tip("服务异常,请稍后再试");								
					if (loadDialog != null) {
						loadDialog.dismiss();
					}
				}
	
			}
		}).start();
	}
  }
	
	 
	/**
	 * Builds a dialog listing the saved contacts through ReceiverAdapter, and keeps it in mDialog
	 * so showRec can close it.
	 */
	private void createRecList() {
		final ReceiverAdapter adapter = new ReceiverAdapter(this, list);
		AlertDialog.Builder builder = new AlertDialog.Builder(jiJianActivity.this,R.style.bulid);
		final View view = getLayoutInflater().inflate(R.layout.recdialog,null);
		TextView tv_guanli = (TextView) view.findViewById(R.id.tv_guanli);
		tv_guanli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(jiJianActivity.this, RecerActivity.class);
				// The contact list goes to the management screen, and this activity then closes.
				intent.putExtra("list", list);
				startActivityForResult(intent, REQUEST_FOR_CONTACTS);
				finish();
				mDialog.cancel();
			}
		});
		ListView ls = (ListView) view.findViewById(R.id.lv);
		// With no list loaded the dialog opens with an empty list view.
		if (list != null) {
			ls.setAdapter(adapter);

		}
		
		builder.setCancelable(true);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}
	
	
	/**
	 * Same dialog as createRecList, but backed by SenderAdapter over the same contact list.
	 */
	private void createSendList() {
		final SenderAdapter adapter = new SenderAdapter(this, list);
		AlertDialog.Builder builder = new AlertDialog.Builder(jiJianActivity.this,R.style.bulid);
		final View view = getLayoutInflater().inflate(R.layout.recdialog,
				null);
		TextView tv_guanli = (TextView) view.findViewById(R.id.tv_guanli);
		tv_guanli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(jiJianActivity.this, RecerActivity.class);
				intent.putExtra("list", list);
				startActivityForResult(intent, REQUEST_FOR_CONTACTS);
				mDialog.cancel();
				finish();
			}
		});
		ListView ls = (ListView) view.findViewById(R.id.lv);
		if (list != null) {
			ls.setAdapter(adapter);
		}
		builder.setCancelable(true);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();
	}

	/**
	 * Cancels mDialog without a null check, so it needs a dialog from createRecList first.
	 */
	public void showRec(ReceiverBean bean) {
		mDialog.cancel();
		et_recName.setText(bean.getRecName());
		et_recPhone.setText(bean.getRecPhone());
		et_recAddress.setText(bean.getRecAddr());
								
	}
	
	public void showSend(ReceiverBean bean) {
		// Checked because HandleMsg calls this on startup before any dialog exists.
		if (mDialog != null) {
		mDialog.cancel();	
		}
		et_sendName.setText(bean.getRecName());
		et_sendPhone.setText(bean.getRecPhone());
		et_sendAddress.setText(bean.getRecAddr());
						
	}

	/**
	 * Checks the fields in a fixed order, and only the first failure is shown. Phones need at
	 * least 11 characters and must start with "1": "1380013800" fails on length, while
	 * "23800138000" fails on the prefix.
	 */
	public void jiJianSubmit() {
		final String sendName = et_sendName.getText().toString().trim();
		final String sendPhone = et_sendPhone.getText().toString().trim();
		final String sendAddress = et_sendAddress.getText().toString().trim();
		final String recName = et_recName.getText().toString().trim();
		final String recPhone = et_recPhone.getText().toString().trim();
		final String recAddress = et_recAddress.getText().toString().trim();
		
		// Local copy of the account text, separate from the payAccount field; the final copy below
		// lets the worker thread capture it.
		String payAccount = et_payAccount.getText().toString().trim();
		if (isEmpty(payAccount)) {
			payAccount = "";
		}
		
		final String account = payAccount;
		
		if (isEmpty(sendName )) {
			Tip("寄件人姓名不为空");
		} else if (isEmpty(recName )) {
			Tip("收件人姓名不为空");
		} else if (isEmpty(sendPhone )) {
			Tip("寄件人手机号不为空");
		} else if (isEmpty(recPhone )) {
			Tip("收件人手机号不为空");
		} else if (recPhone.length() < 11 || sendPhone.length() < 11) {
			Tip("手机号不足11位");
		} else if (!recPhone.startsWith("1") || !sendPhone.startsWith("1") ) {
			Tip("手机号必须以1开头");
		} else if (isEmpty(sendAddress)) {
			Tip("寄件人地址不为空");
		} else if (isEmpty(recAddress)) {
			Tip("收件人地址不为空");
		}				

		else {
			final String id;
			// "-1" is sent as the company id when none was chosen.
			if (company == null) {
				id = "-1";
	        }
			else {
				id = company.getCompanyId();
			}

			// pic_save_small is written only once the camera has returned a photo.
			if (isEmpty(pic_save_small))
			{
				Tip("请先拍照");
			}
			else if (CommonUtil.isNetworkAvailable(jiJianActivity.this)) {
				Tip("当前网络异常,请稍后重试");

			} else {
				
				// The dialog is made non-cancelable while submitting, and HandleMsg dismisses it
				// when the reply arrives.
				loadDialog.setCancelable(false);
				
				loadDialog.setMessage("正在处理，请稍后");
				loadDialog.show();
				// The two contact saves and the submission start together on separate threads,
				// with no ordering between them.
				addRec();
				addSend();
				new Thread(new Runnable() {
					
					@Override
					public void run() {

						String loginedExpresser = PreferenceUitl.getSharedPreference(
								jiJianActivity.this, "logined_user");
						// Sends the reduced photo path, not the full-size one.
						HttpResult hr = HttpService.UserMailFrom(loginedExpresser, sendAddress, sendPhone, sendName, recAddress, recPhone,
								                                                             recName,id,payWay,account,pic_save_small);
						if (hr != null) {

							HandleMsg(hr, REQUEST_MAIL);
						} 
						else {		
							Tip("服务端异常");
							if (loadDialog != null) {
								loadDialog.dismiss();
							}
						}

					}
				}).start();
			}
			
		}
		
	}
	
	/**
	 * Picks the photo path on external storage when mounted, otherwise in app-private files, then
	 * hands it to CommonUtil to take the picture.
	 */
	public void takePhoto() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String save_dir = Environment
					.getExternalStorageDirectory()
					.getAbsolutePath() + "/Esubao";
			File save_dir_file = new File(save_dir);
			if (!save_dir_file.exists()) {
				save_dir_file.mkdirs();
			}
			pic_save_path = save_dir + "/md.jpg";

		} else {
			pic_save_path = getFilesDir().getAbsolutePath() + "/md.jpg";
		}

		CommonUtil.getPicFromPhoto(pic_save_path, jiJianActivity.this);
	}
	
	

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_pic) {
			takePhoto();
		} 
		else if (v.getId() == R.id.tv_submit) {
		  // submit_flag starts at 1, so submitting is allowed until the agreement checkbox is
		  // clicked once.
		  if(submit_flag == 0) {
			  Tip("请先同意《E速宝寄件协议》");
		  } 
		  else {
			  jiJianSubmit();
		  }
			
		} 
		else if (v.getId() == R.id.menu_left) {
			finish();
		} 
		else if (v.getId() == R.id.et_company) {
			creatComList();
			
		}
		else if (v.getId() == R.id.tv_receiver) {
			createRecList();
		} 
		else if (v.getId() == R.id.tv_sender) {
			createSendList();	
		}
		else if (v.getId() == R.id.cbAgree) {
			// Toggles on every click rather than reading cbox.isChecked, so it stays correct only
			// while each click flips the box.
			if(submit_flag == 0) {
				submit_flag = 1;
			} 
			else {
				submit_flag = 0;
			}	
		}
		else if (v.getId() == R.id.tvAgreement) {
			// Opens the agreement page from the app's bundled assets through UICommon, passing a
			// title, a type and a url.
			Bundle bundle = new Bundle();
			bundle.putString("title", "E速宝寄件协议");
			bundle.putString("type", "1");
			bundle.putString("url",
					"file:///android_asset/agreeSend.html");
			UICommon.INSTANCE.showActivity(17,bundle);
			
		}
		
	}

}
