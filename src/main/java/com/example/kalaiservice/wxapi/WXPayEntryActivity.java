/*
 * Shows the amount to pay and pays it either through the WeChat SDK or through the community card
 * screen. WeChat answers reach onResp after handleIntent is given the intent in onCreate or
 * onNewIntent. The card screen answers through onActivityResult. Both routes end in paid(), which
 * picks the result code from the bean's classname. Any other WeChat answer only shows a toast and
 * leaves the screen open.
 */
package com.example.kalaiservice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kalaiservice.R;
import com.taltato.activity.CommunityCardAdd;
import com.taltato.activity.ExActivity;
import com.taltato.activity.Wuye;
import com.taltato.activity.userItemActivity;
import com.taltato.bean.PayBean;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.SaveCache;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The pay screen: shows the PayBean from the "bean" extra or the 003_fav cache and pays it with WeChat
 * or the community card.
 * A paid answer returns the result code that the asking screen (the bean's classname) waits for.
 */
public class WXPayEntryActivity extends ExActivity implements IWXAPIEventHandler, View.OnClickListener {
	public static final String APP_ID = "wxkalaiservice";
	private static final int REQUEST_CARD = 1;
	private IWXAPI api;
	private PayBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pay);
		// A bean passed in the intent wins; the cached bean is loaded only when there is none.
		bean = (PayBean) getIntent().getSerializableExtra("bean");
		if (bean == null) {
			bean = (PayBean) SaveCache.load(CommonUtil.CACHE_PATH + '/' + "003_fav");
		}
		((TextView) findViewById(R.id.tv_name)).setText(bean.getName());
		((TextView) findViewById(R.id.tv_money)).setText(bean.getMoney() + " 元");
		findViewById(R.id.menu_left).setOnClickListener(this);
		findViewById(R.id.tv_wxpay).setOnClickListener(this);
		findViewById(R.id.tv_cardpay).setOnClickListener(this);
		// The API object is made before handleIntent here, and onNewIntent relies on it already
		// existing.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest intent, so later reads see the one
		// just delivered.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_left) {
			finish();
		} else if (v.getId() == R.id.tv_wxpay) {
			// Without the WeChat client installed, no request is built or sent.
			if (!api.isWXAppInstalled()) {
				Tip("未安装微信客户端，无法支付");
				return;
			}
			PayReq req = new PayReq();
			req.appId = APP_ID;
			// extData is the bean's name, a space and its money.
			req.extData = bean.getName() + " " + bean.getMoney();
			api.sendReq(req);
		} else if (v.getId() == R.id.tv_cardpay) {
			// The card screen gets the amount in the "money" extra, and its answer comes back
			// under REQUEST_CARD.
			startActivityForResult(new Intent(this, CommunityCardAdd.class).putExtra("money", bean.getMoney()), REQUEST_CARD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 from the card screen counts as paid; any other code leaves this
		// screen as it is.
		if (requestCode == REQUEST_CARD && resultCode == 101) {
			paid();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a pay-type answer with ERR_OK counts; a cancelled or failed payment, or any other
		// answer type, shows the toast.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			paid();
		} else {
			Tip("支付未完成");
		}
	}

	/** Tells the asking screen that the money is paid. */
	private void paid() {
		// A bean naming Wuye gets Wuye's code and one naming userItemActivity gets that class's
		// code; any other name finishes with no result set.
		if (Wuye.class.getName().equals(bean.getClassname())) {
			setResult(Wuye.REQUEST_FOR_ALIPAY_SUCCESS);
		} else if (userItemActivity.class.getName().equals(bean.getClassname())) {
			setResult(userItemActivity.REQUEST_FOR_ALIPAY_SUCCESS);
		}
		finish();
	}
}
