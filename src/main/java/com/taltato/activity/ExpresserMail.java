/*
 * Courier-side send-parcel screen: the courier scans a barcode, takes a photo, enters a price and
 * submits them, with some fields prefilled from a "data" extra. Shared fields tie the steps
 * together. onClick stores the photo path before starting the camera, onActivityResult reads that
 * path back, compresses the image and records the copy's path, and submit refuses to proceed until
 * that copy path exists. Requests run on background threads, and handleMessage moves their results
 * to the UI thread, where a status of "1" sets result 600 and closes the screen.
 */
package com.taltato.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.bean.ExpresserQueryExpressBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PictureUtils;
import com.taltato.utils.PreferenceUitl;
import com.taltato.utils.UICommon;

import java.io.File;

/**
 * @ClassName: ExpresserMail
 * @Description: 寄件页面- 快递员版本
 */
public class ExpresserMail extends ExActivity implements View.OnClickListener {

	/**
	 * The scanner is started with this request code, and onActivityResult fills the scan field
	 * only when the code matches and resultCode is 0.
	 */
	public static final int REQUERT_FOR_ZX = 100;// 对应扫描二维码请求码
	private TextView tv_sm, tv_submit, tv_yuan,tv_daofu, menu_left, tv_payAccount;
	private EditText tv_sm_content, et_express_thID,et_express_price,et_expresser_phone;// 手动填写
	private ImageView iv_pic, iv_wuliu;
	private LinearLayout ll_account;
	/**
	 * Reset to 1 on every submit and cleared to 0 when the amount is 100 or more, so the direct
	 * send is skipped and only the confirm dialog sends.
	 */
	private int pay_express_flag = 1;// 判断请求是否发送标志
	/**
	 * At 0, submit sends "0.00" without reading the price field; at 1, the field is parsed and
	 * initView applies CommonUtil.setPricePoint to it.
	 */
	private int pay_now = 1;//判断是否为现付标志
	/**
	 * Set to 1 in onClick when the entered price parses to exactly zero.
	 */
	private int pay_zero = 0;//判断金额是否为0的标志
	private Bitmap save_pic_bmp;//压缩后的图片
	/**
	 * Written in onClick just before the camera starts and read back in onActivityResult, so both
	 * must name the same file.
	 */
	String pic_save_path = "";// 拍照图片的地址
	/**
	 * Stays empty until a non-empty photo comes back; submit blocks while it is empty, and this
	 * file is the one uploaded.
	 */
	String pic_save_small = "";// 压缩后图片的地址
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_expressmail);
		initView();
	}

	void initView() {
		loadDialog.setCancelable(false);
		tv_sm = (TextView) findViewById(R.id.tv_sm);
		tv_sm.setOnClickListener(this);
		tv_sm_content = (EditText) findViewById(R.id.et_sm_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_pic.setOnClickListener(this);
		menu_left = (TextView) findViewById(R.id.menu_left);
		menu_left.setOnClickListener(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		et_express_thID = (EditText) findViewById(R.id.et_express_id);
		iv_wuliu=(ImageView) findViewById(R.id.iv_wuliu);
		iv_wuliu.setOnClickListener(this);
		et_express_price = (EditText)findViewById(R.id.et_express_price);
		tv_yuan=(TextView)findViewById(R.id.tv_yuan);
		tv_daofu=(TextView)findViewById(R.id.tv_daofu);
		ll_account=(LinearLayout)findViewById(R.id.ll_account);
		tv_payAccount=(TextView)findViewById(R.id.tv_payAccount);
		
		// The bean prefills the parcel id; the pay-way branches below only adjust labels and the
		// account row.
		if (getIntent().getSerializableExtra("data")!=null) {
			ExpresserQueryExpressBean data=(ExpresserQueryExpressBean)getIntent().getSerializableExtra("data");
			et_express_thID.setText(data.getCode()+"");
			// For any pay way other than "现付", the price hint changes and the yuan label is
			// restyled; "月结" also reveals the account row with the bean's account.
			if(!data.getPayWay().equals("现付")){
				et_express_price.setHint("请输入快递价格");
				if(data.getPayWay().equals("到付")){
					tv_daofu.setText("到付件");
				}else if(data.getPayWay().equals("月结")){
					tv_daofu.setText("月结件");
					ll_account.setVisibility(View.VISIBLE);
					tv_payAccount.setText(data.getPayAccount());
				}
				//设置字体大小颜色
				tv_yuan.setTextSize(15);
				tv_yuan.setTextColor(0xFF278EED);
			}
		}
		
		if (pay_now==1) {
			CommonUtil.setPricePoint(et_express_price);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan result is taken only when the returned Intent carries a non-null "zx" string.
		if (requestCode == REQUERT_FOR_ZX && resultCode == 0 && data != null) {
			String zx_code = data.getStringExtra("zx");
			if (zx_code != null) {
				tv_sm_content.setText(zx_code);
			}
		}
		//图片拍照
		if(requestCode==1000&&resultCode==RESULT_OK){
            // Request 1000 is treated as the camera result, checked against the path chosen before
            // launch.
            File picFile=new File(pic_save_path);
			// A missing or zero-length file is skipped, so pic_save_small keeps its earlier value.
			if(picFile.exists() && picFile.length()>0){
				Log.v("httplog", "picok-->"+picFile.length());
				// The full image is shown in the preview; save_pic_bmp is then replaced by the
				// compressed version.
				save_pic_bmp=CommonUtil.getBitmapFromStreamFromPath(ExpresserMail.this, pic_save_path, 1);
				iv_pic.setImageBitmap(save_pic_bmp);
				//图片压缩处理
				save_pic_bmp=PictureUtils.getSmallBitmap(pic_save_path, 3);
				//将图片保存在本地
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Same directory choice as in onClick, but the name md1.jpg keeps the
					// compressed copy from overwriting md.jpg.
					String save_dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Esubao";
					File save_dir_file=new File(save_dir);
					if(!save_dir_file.exists()){
						save_dir_file.mkdirs();
					}
					pic_save_small=save_dir+"/md1.jpg";
				}else {
					pic_save_small=getFilesDir().getAbsolutePath()+"/md1.jpg";
				}
				// Writes the compressed bitmap to pic_save_small, which submit later uploads.
				PictureUtils.saveBitmap(save_pic_bmp, pic_save_small);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs on the view id, so each click runs only the branch for its
		// own view.
		if (v.getId() == R.id.iv_wuliu) {
			// 调去二维码
			String name = ExpresserMail.class.getName();
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			// Passes this class's name under "name" and uses REQUERT_FOR_ZX, so the scan returns
			// through onActivityResult.
			UICommon.INSTANCE.showActivityForResult(8, bundle, REQUERT_FOR_ZX);

		}
		if (v.getId() == R.id.iv_pic) {
			// 调去拍照
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String save_dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Esubao";
				File save_dir_file=new File(save_dir);
				if(!save_dir_file.exists()){
					save_dir_file.mkdirs();
				}
				// Choosing the path before the camera opens lets onActivityResult locate the photo
				// by the same field.
				pic_save_path=save_dir+"/md.jpg";
			} else {
				pic_save_path = getFilesDir().getAbsolutePath() + "/md.jpg";
			}
			Log.v("httplog", "save_path-->"+pic_save_path);
			CommonUtil.getPicFromPhoto(pic_save_path, ExpresserMail.this);
		}
		if (v.getId() == R.id.menu_left) {
			this.finish();
		}
		// Validation stops at the first failure with a tip: login phone, barcode present and
		// well-formed, price present, numeric, non-negative, under 1000, then photo taken.
		if (v.getId() == R.id.tv_submit) {
			// 1. 获取页面信息 进行检正
			final  String phone = PreferenceUitl.getSharedPreference(ExpresserMail.this, "logined_user");
			final String formCode = this.tv_sm_content.getText().toString()
					.trim();
			final String theId = et_express_thID.getText().toString().trim();
			String formPrice;
			
			if (pay_now==0) {
				formPrice="0.00";
			}else {
				formPrice = this.et_express_price.getText().toString().trim();
				// A blank or malformed price is ignored here and reported by the parse below.
				try {
					if (Float.parseFloat(formPrice)==0) {
						pay_zero=1;
						Log.e("Moneytest", "金额为0");
					}
				} catch (NumberFormatException e) {
					// 价格为空或格式有误，由下面的检查提示
				}
			}
			if (isEmpty(phone) ) {
				Tip("手机号不能为空");
				return;
			}
			if (isEmpty(formCode)) {
				Tip("物流单号不能为空");
				return;
			}
			if (!CommonUtil.isPwd(formCode)) {//判断条形码的格式
				Tip("物流单号格式不正确");
				return;
			}
			if(isEmpty(formPrice)){
				Tip("快递价格不能为空");
				return;
			}
			// Example: "12.5" sends at once, "150" first asks for confirmation, and "1000" is
			// rejected as too high.
			double money = 0;
			try
			{
			    money = Double.parseDouble(formPrice);
			}
			catch(Exception e)
			{
				Tip("快递价格格式有误");
				return;
			}
			if(money<0){
				Tip("快递价格不能为负");
				return;
			}
			if(money>=1000){
				Tip("快递价格过高");
				return;
			}
			// The compressed copy is written only once the camera has returned a photo.
			if (isEmpty(pic_save_small)) {
				Tip("请先拍照");
				return;
			}
			// The flag persists between clicks, so it must be reset; otherwise an earlier amount
			// of 100 or more would block every later direct send.
			pay_express_flag=1;
			if (money>=100) {
				pay_express_flag=0;
				// The confirm button repeats the same network-check and send sequence as the
				// direct path below; cancel sends nothing.
				new AlertDialog.Builder(ExpresserMail.this,R.style.bulid)   
				.setTitle(getString(R.string.prompt))    
				.setMessage("当前金额为:"+money+"   由于金额过大请确认后支付")    
				.setPositiveButton(getString(R.string.confirm),    
				new DialogInterface.OnClickListener() {    
				@Override    
				public void onClick(DialogInterface arg0, int arg1) {    
					// 显示loadDialog 并发送请求 
					if (CommonUtil.isNetworkAvailable(ExpresserMail.this)) {
						Tip("当前网络异常,请稍后重试");
					}else {
						loadDialog.setMessage("正在处理请求");
						loadDialog.show();
						// The upload runs off the UI thread, and handleMessage posts the outcome
						// back to it.
						Thread netThread=new Thread(){
							@Override
							public void run() {
								// formPrice is assigned exactly once on each branch, which keeps
								// it effectively final so this inner class can read it.
								HttpResult hr=HttpService.ExpressMailFrom(theId,phone,formCode,formPrice,pic_save_small);
								if (!isEmpty(hr.toString())) {
									handleMessage(hr, 0);
								}else {
									Tip("当前网络或服务异常,请稍后重试");
									if (loadDialog != null) {
										loadDialog.dismiss();
									 }
									// An empty response closes the screen without setting a
									// result.
									finish();//请求失败就结束
								}
							}
						};
						netThread.start();
					}
				}    
				})    
				.setNegativeButton(getString(R.string.cancel), null)   
				.show();  
			}
			// Reached with flag 1 only when the amount is under 100.
			if (pay_express_flag==1) {
				// 發送請求
				 if (CommonUtil.isNetworkAvailable(ExpresserMail.this)) {
					 Tip("当前网络异常,请稍后重试");
				 }else {
					 loadDialog.setMessage("正在处理请求");
					 loadDialog.show();
					 Thread netThread=new Thread(){
							@Override
							public void run() {
								HttpResult hr=HttpService.ExpressMailFrom(theId,phone,formCode,formPrice,pic_save_small);
								if (!isEmpty(hr.toString())) {
									handleMessage(hr, 0);
								}else {
									Tip("当前网络或服务异常,请稍后重试");
									if (loadDialog != null)
									 {
										loadDialog.dismiss();
									 }
									finish();//请求失败就结束
					        	   
								}
							}
				        };
						netThread.start();
				}	
			}	
		}
	}
	/***
	 * 处理信息 
	 * 默认 0 表示普通快递员面单  默认1 表示现付件支付
	 * @param hr
	 * @param type
	 */
	void handleMessage(final HttpResult hr, final int type) {
		// Runs on the UI thread because callers invoke it from worker threads; the loading dialog
		// is dismissed before the status is read.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadDialog != null)
				{
					loadDialog.dismiss();
				}
				if (type == 0) {
					// When status and message are both empty, only an error tip is shown and the
					// screen stays open.
					if (isEmpty(hr.getStatus())&&isEmpty(hr.getMsg())) {
						Log.e("快递员面单测试", "返回消息为空");
						Tip("服务器或网络异常，请重试");
					}else {
						// Status "1" sets result 600 and finishes; any other status only shows a
						// failure tip.
						if (hr.getStatus().equals("1")) {
							Tip("面单成功");
							Intent it=new Intent(ExpresserMail.this, ExpressItemActivity.class);
							ExpresserMail.this.setResult(600, it);
							finish();
						}else {
							Tip("面单失败");
						}
					}
				}else if(type == 1){
					if (isEmpty(hr.getStatus())&&isEmpty(hr.getMsg())) {
						Log.e("支付测试", "返回消息为空");
						Tip("服务器或网络异常，请重试");
					}else {
						// For type 1, the screen finishes on any status, but only "1" sets result
						// 600.
						if (hr.getStatus().equals("1")) {
							Log.e("支付测试", "状态修改成功");
							//修改状态为已支付 成功--》刷新列表----------------
							Intent it=new Intent(ExpresserMail.this, ExpressItemActivity.class);
							ExpresserMail.this.setResult(600, it);
							finish();
						}else {
							//返回父界面
							finish();
						}
					}
				}
			}
		});
	}
	// 修改支付状态
	private void updatePayStatus() {
		// 發送請求
		if (CommonUtil.isNetworkAvailable(ExpresserMail.this)) {
			Tip("当前网络异常,请稍后重试");
		}else {
			// Sends the text of the parcel-id field to HttpService.UserPay and reports the outcome
			// as type 1.
			Thread netThread=new Thread(){
				@Override
				public void run() {
					HttpResult hr=HttpService.UserPay(et_express_thID.getText().toString().trim());
					// A null result is reported here, whereas submit checks whether the result's
					// toString is empty.
					if (hr!=null) {
						handleMessage(hr, 1);
					}else {
						Tip("当前网络或服务异常,请稍后重试");
						if (loadDialog != null)
						 {
							loadDialog.dismiss();
						 }
					}
				}
			};
			netThread.start();
		}	
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // 不再需要的bitmap,调用recycle()释放内存
	    if(save_pic_bmp != null && !save_pic_bmp.isRecycled())
	    {
	    	save_pic_bmp.recycle();
	    	save_pic_bmp = null;
	    }
	}

}
