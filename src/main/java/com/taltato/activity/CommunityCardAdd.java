/*
 * Binds a community card account to the logged-in user and can then charge it a passed-in amount.
 * The screen works in steps: queryCardInfo looks up the account by phone, handleMessage case 1
 * checks the typed password against the returned record and fills CardID, addCard binds that ID,
 * and, when a "money" extra was supplied, cardPayMoney charges it. Each network call runs on its
 * own thread and hands its HttpResult to handleMessage, which moves to the UI thread and branches
 * on a type code: 0 bind, 1 query, 2 pay. The fields canSet, isQuery and CardID carry the step
 * reached between clicks.
 */
package com.taltato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demo.logistics.GsonUtils;
import com.example.kalaiservice.R;
import com.example.kalaiservice.wxapi.WXPayEntryActivity;
import com.taltato.bean.PTabPropertyMessage;
import com.taltato.utils.CommonUtil;
import com.taltato.utils.HttpResult;
import com.taltato.utils.HttpService;
import com.taltato.utils.PreferenceUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCardAdd extends ExActivity implements View.OnClickListener{
    private TextView tv_cardSet;
    private TextView tv_cardQuery;

    private TextView menu_left;
    private EditText et_cardPWD;
    private EditText et_cardPhone;
    private TextView tv_cardName;
    private TextView tv_cardMoney;
    private LinearLayout ll_name;
    private LinearLayout ll_balance;

    /**
     * Empty until a query whose password check passes copies the account ID into it; addCard and
     * the saved preference both use this value.
     */
    private String CardID = "";
    /**
     * True only after the last query passed the password check; a later failed check or unknown
     * account sets it back to false.
     */
    private boolean canSet = false;
    private int setFlag = 0;//0表示1卡绑定 1表示前一个页面跳转过来绑定并支付
    /**
     * Stays 1 until a query succeeds, so the bind button runs a query instead of binding; nothing
     * sets it back to 1 afterwards.
     */
    private int isQuery = 1;//1表示没有查询，2表示查询过

    /**
     * Amount in yuan as a string, taken from the "money" extra; cardPayMoney parses it and shows a
     * format tip if it is not a number.
     */
    private String payMoney = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_communitycardadd);
        initView();
    }

    private void initView() {
        tv_cardSet = (TextView) findViewById(R.id.tv_cardSet);
        tv_cardSet.setOnClickListener(this);
        menu_left = (TextView) findViewById(R.id.menu_left);
        menu_left.setOnClickListener(this);
        tv_cardQuery = (TextView) findViewById(R.id.tv_cardQuery);
        tv_cardQuery.setOnClickListener(this);
        et_cardPWD = (EditText) findViewById(R.id.et_cardPWD);
        et_cardPhone = (EditText) findViewById(R.id.et_cardPhone);
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_cardMoney = (TextView) findViewById(R.id.tv_cardMoney);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_balance = (LinearLayout) findViewById(R.id.ll_balance);

        // Any "money" extra switches the screen to bind-and-pay; the extra must be a String or the
        // cast throws.
        if (getIntent().getSerializableExtra("money")!=null){
            setFlag = 1;
            payMoney = (String) getIntent().getSerializableExtra("money");
        }
    }

    //社区通绑卡
    private void addCard(){
        loadDialog.setMessage("正在处理请求");
        loadDialog.show();
        new Thread(){
            @Override
            public void run() {
                // The bind request is sent for whichever user id is stored under "logined_user".
                String loginUser = PreferenceUitl.getSharedPreference(CommunityCardAdd.this,"logined_user");

                HttpResult hr = HttpService.CommunityCardAdd("bind",loginUser,CardID);
                if(hr!=null){
                   // Type 0 routes the reply to the bind branch of handleMessage.
                   handleMessage(hr,0);
                }else{
                    Tip("当前网络或服务异常,请稍后重试");
                    if(loadDialog!=null)loadDialog.dismiss();
                }

            }
        }.start();
    }

    void handleMessage(final HttpResult hr, final int type) {

        // Replies arrive on worker threads, so all view changes and follow-up calls happen inside
        // this Runnable on the UI thread; the loading dialog is dismissed first for every type.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadDialog!=null)loadDialog.dismiss();
                switch (type) {

                    case 0:
                        if (isEmpty(hr.getStatus())) {
                            Tip("服务器或网络异常，请重试");
                        } else {
                            // Status "200" saves the card ID under "community_card", then either
                            // charges payMoney or returns result code 101 to the caller and
                            // closes; "-101" means the card is already bound, and any other status
                            // is a plain failure.
                            if(hr.getStatus().equals("200")){
                                Tip("绑定成功");
                                PreferenceUitl.saveSharedPreference(CommunityCardAdd.this,"community_card",CardID);
                                if(setFlag == 1){
                                    cardPayMoney(CardID);
                                }else{
                                    Intent intent = new Intent(CommunityCardAdd.this, CommunityCard.class);
                                    setResult(101,intent);
                                    finish();
                                }

                            }else if(hr.getStatus().equals("-101")){
                                Tip("该一卡通已被绑定");
                            }else{
                                Tip("绑定失败");
                            }
                        }
                        break;
                    case 1:


                        if(hr != null){
                            // ThirdShare holds the query reply as JSON and only the first Respones
                            // entry is read; result codes other than "000" with "成功", or "111",
                            // leave the screen unchanged apart from the closed dialog.
                            PTabPropertyMessage tabMessage = GsonUtils.jsonToObject(hr.getThirdShare(), PTabPropertyMessage.class);
                            if (tabMessage.getResultCode().equals("000") && tabMessage.getResultMessage().equals("成功")) {


                                PTabPropertyMessage.Respones msg = tabMessage.getRespones().get(0);
                                String pwd = et_cardPWD.getText().toString();
                                // The typed password goes through the same encoding as the
                                // record's QueryPassword, so the check compares encoded strings
                                // rather than raw text.
                                String log= HttpService.getCommunityEncodeString(pwd);
                                if(log.equals(msg.getQueryPassword())){
                                    tv_cardName.setText(msg.getName());
                                    // Balance comes back in fen; StringToFloat turns e.g. "1250"
                                    // into 12.5 before "元" is appended.
                                    tv_cardMoney.setText(StringToFloat(msg.getBalance()) + "元");
                                    ll_balance.setVisibility(View.VISIBLE);
                                    ll_name.setVisibility(View.VISIBLE);
                                    CardID = msg.getAccountID();
                                    canSet = true;
                                    isQuery = 2;
                                    // The button label shows what the next click does: bind only,
                                    // or bind and then pay.
                                    if(setFlag == 1){
                                        tv_cardSet.setText("立即绑定并支付");
                                    }else{
                                        tv_cardSet.setText("立即绑定");
                                    }
                                    Log.e("cardId",CardID);
                                }else{
                                    Tip("密码错误!");
                                    canSet = false;
                                    tv_cardName.setText("");
                                    tv_cardMoney.setText("");
                                }

                            } else if(tabMessage.getResultCode().equals("111")){
                                canSet = false;
                                Tip("账户不存在");
                            }
                        }
                        break;
                    case 2:

                        try{
                            // The pay reply is read as raw JSON; a missing ResultCode or
                            // ResultMessage key throws JSONException and ends in the generic
                            // payment-failure tip.
                            JSONObject jsonObject = new JSONObject(hr.getThirdShare());
                            String status = jsonObject.getString("ResultCode");
                            String msg = jsonObject.getString("ResultMessage");
                            if(status.equals("000")){
                                Tip("支付成功");
                                // On success result code 101 goes back to the caller, as on the
                                // bind-only path, and the screen closes.
                                Intent intent = new Intent(CommunityCardAdd.this, WXPayEntryActivity.class);
                                setResult(101,intent);
                                finish();
                            }else{
                                Tip(msg);
                            }
                        }catch (Exception e){
                            Tip("支付失败");
                        }
                        break;
                }

            }
        });
    }

    //查询一卡通账户信息
    void queryCardInfo(){
        String cardPhone = et_cardPhone.getText().toString();
        // Phone is checked before password, so with both empty only the phone tip shows.
        if(isEmpty(et_cardPhone.getText().toString())){
            Tip("请输入手机号");
        }else if(isEmpty(et_cardPWD.getText().toString())){
            Tip("请输入密码");
        }else if(CommonUtil.isNetworkAvailable(this)){
            Tip("当前网络异常,请稍后重试");
        }else{
            loadDialog.setMessage("查询中,请稍后");
            loadDialog.show();

            // The signed string joins the fixed prefix, NodeID, Code and the three parameters with
            // "$"; the two trailing separators stand for the empty Parameter2 and Parameter3, so
            // it lists the same values in the same order as the query string below.
            String request = "1234567890123456" + "$1000$" + "ProcessAccountEX$" + cardPhone + "$$";
            String Authenticator = HttpService.MD5_Base64(request);
            Log.e("final", Authenticator);
            final String url_request = String.format("http://%s:%s/api/DataEx?NodeID=%s&Code=%s&Parameter1=%s&Parameter2=%s&Parameter3=%s&Authenticator=%s", HttpService.ip, "8053", "1000", "ProcessAccountEX", cardPhone, "", "", Authenticator);

            new Thread(new Runnable(){
                @Override
                public void run() {
                    HttpResult hr = HttpService.httpGet(url_request);

                    if(hr!=null){
                        // Type 1 sends the reply to the password check and display branch.
                        handleMessage(hr,1);
                    }else{
                        Tip("服务端异常");
                        if(loadDialog!=null)loadDialog.dismiss();
                    }
                }
            }).start();
        }
    }

    //支付金额
    public void cardPayMoney(String card){

        //金钱处理
        double parseDouble;
        try {
            parseDouble = Double.parseDouble(payMoney);
        } catch (Exception e) {
            Tip("金额格式有误");
            return;
        }
        // Yuan become negative whole fen, rounded: "12.5" becomes -1250, and the negative value is
        // used as is in both the signature and the Money field.
        int imoney = (int) Math.round(parseDouble * -100);
        String moneyString = String.valueOf(imoney);
        Log.e("money", moneyString);
        if (CommonUtil.isNetworkAvailable(this)) {
            Tip("当前网络异常,请稍后重试");
        } else {
            loadDialog.setMessage("支付中,请稍后");
            loadDialog.show();
            final JSONObject requestJson = new JSONObject();
            try{
                // The pay signature uses only the first eight characters of the same literal as
                // the query signature, followed by NodeID, card and amount joined by "$".
                String accountPrefix = "1234567890123456".substring(0, 8);
                String request = accountPrefix + "$1000$" + card + "$" + moneyString;
                String Authenticator = HttpService.MD5_Base64(request);
                Log.e("Authenticator", Authenticator);
                requestJson.put("AccountID", card);
                requestJson.put("Money", moneyString);
                requestJson.put("Authenticator", Authenticator);

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            // The whole JSON body is encoded into a single ReqString value rather than sent as
            // separate parameters.
            final String Request = HttpService.getCommunityEncodeString(requestJson.toString());
            Log.e("request", Request);
            final String url_request = String.format("http://%s:%s/api/Identity?NodeID=%s&Code=%s&ReqString=%s", HttpService.ip, "8052", "1000", "AccountTransMoney", Request);

            new Thread(new Runnable(){
                @Override
                public void run() {
                    HttpResult hr = HttpService.httpGet(url_request);

                    if(hr!=null){
                        // Type 2 sends the reply to the payment result branch.
                        handleMessage(hr,2);
                    }else{
                        Tip("服务端异常");
                        if(loadDialog!=null)loadDialog.dismiss();
                    }
                }
            }).start();
        }
    }

    //以分为单位的金额字符串转换为元
    public double StringToFloat(String money){
            // Converts fen to yuan; null or non-numeric input is swallowed and yields 0, so "abc"
            // shows as 0.0元 and "1234" as 12.34元.
            double d_money = 0;
            try {
                d_money = Double.parseDouble(money)/100;
            } catch (Exception e) {}
            return d_money;
    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.tv_cardSet){
            // The bind button queries while no query has succeeded yet, refuses when the last
            // check failed, and binds only when canSet is true and isQuery is 2.
            if(isQuery == 1){
                queryCardInfo();
            }else if(!canSet || isQuery != 2){
                Tip("请先获取卡信息后再绑定卡");
            }else{
                addCard();
            }

        }else if(v.getId()==R.id.tv_cardQuery){
            // The separate query button always re-queries, which can replace CardID with a
            // different account before binding.
            queryCardInfo();
        }else if(v.getId()==R.id.menu_left){
            finish();
        }
    }
}
