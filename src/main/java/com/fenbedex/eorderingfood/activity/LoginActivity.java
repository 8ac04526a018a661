/*
 * Login screen that signs a user in with a phone number and an SMS code. Tapping "get code" posts
 * the number to the server. On success the returned code is stored in SOMECODE and the handler
 * starts a countdown thread that relabels the button every second. Tapping login checks the inputs
 * and that a code was received, then posts the number with the typed code. A success reply is
 * copied into a UserInfo, saved through Common, and the handler opens IndexActivity. The request
 * callbacks and the countdown reach the UI through the shared handler, and they share the fields
 * tel, msg, i and SOMECODE with the click handler.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.util.Validator;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 登录（手机+验证码（默认））
 */
public class LoginActivity extends KJActivity {
    private TextView loss_pwd,lgoin_pwd,get_msg,btn_login;
    private ImageView btn_back;
    private EditText edt_phone,edt_phone_msg;
    private UserInfo userInfo;
    /**
     * SOMECODE holds the code returned by the send request; while it is null or empty, login is
     * refused.
     */
    private String tel,msg,SOMECODE;
    /**
     * Countdown seconds shared with ClassCut. It starts at 30 for the first send; ClassCut counts
     * it down to 0 and then sets it to 60, the value widgetClick reads as "countdown finished".
     */
    private int i = 30;
    private GetMsg getMsg;
    private KJHttp http;
    private HttpParams params;

    /**
     * 异步线程调用UI
     */
    private final MyHandler handler = new MyHandler(this,new ClassCut());

    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so queued messages do not keep it alive; messages that arrive
         * after it is collected are ignored.
         */
        private final WeakReference<Activity> activitys;
        private final ClassCut classCut;

        public MyHandler(Activity activity,ClassCut classCut) {
            activitys = new WeakReference<Activity>(activity);
            this.classCut = classCut;
        }
        @Override
        public void handleMessage(Message msg) {
            Activity activity = activitys.get();
            if(activity != null){
                switch (msg.what){
                    case 1:
                        // ClassCut sleeps between ticks, so it runs on its own thread rather than
                        // the handler's; each code-1 message starts another thread.
                        new Thread(classCut).start();
                        break;
                    case 2:
                        Common.makeToast(activity,"短信发送失败 请校验您输入的电话号码").show();
                        break;
                    case 3:
                        // Removes the MyData entry for IndexActivity before starting a new one,
                        // then removes this screen's entry.
                        MyData.remove("IndexActivity");
                        Common.makeToast(activity,"登录成功 即将跳转").show();
                        Intent intent = new Intent(activity,IndexActivity.class);
                        activity.startActivity(intent);
                        MyData.remove("LoginActivity");
                        break;
                    case 4:
                        Common.makeToast(activity, "登录失败 请确保您输入手机和验证无误，验证码五分钟内有效").show();
                        break;
                }
            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login_by_msg);
        MyData.add("LoginActivity",this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        edt_phone = (EditText)findViewById(R.id.edt_phone);
        edt_phone_msg = (EditText)findViewById(R.id.edt_phone_msg);
        btn_login = (TextView)findViewById(R.id.btn_login);
        loss_pwd = (TextView)findViewById(R.id.losspwd);
        lgoin_pwd = (TextView)findViewById(R.id.pwd_login);
        get_msg = (TextView)findViewById(R.id.get_msg);
        btn_back = (ImageView)findViewById(R.id.btn_back_login);
        get_msg.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        lgoin_pwd.setOnClickListener(this);
        loss_pwd.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_login:
                tel = edt_phone.getText().toString();
                msg = edt_phone_msg.getText().toString();
                // The empty check comes first, so an empty phone number gets this toast rather
                // than the format error.
                if("".equals(tel) || "".equals(msg)){
                    Common.makeToast(this,"请您输入正确手机号和验证码 验证码五分钟内有效").show();
                }else{
                    if(Validator.isMobile(tel)) {
                        // This only checks that a code was received; the typed msg, not SOMECODE,
                        // is what gets sent.
                        if(SOMECODE != null && !"".equals(SOMECODE)){
                            DoLogin doLogin = new DoLogin();
                            // run() is called directly, so no new thread is started for the
                            // request.
                            doLogin.run();
                        }else{
                            Common.makeToast(this,"请点击获取验证码按钮来获取短信验证码").show();
                        }
                    }else{
                        Common.makeToast(this, "请输入正确的手机号").show();
                    }
                }
                break;
            case R.id.get_msg:
                tel = edt_phone.getText().toString();
                // Example: the first tap sends because SOMECODE is null; during the countdown i is
                // between 0 and 29 once a code is stored, so taps are ignored; after ClassCut ends
                // i is 60, a tap sends again, and the next countdown starts from 60. A failed send
                // leaves SOMECODE null, so the user can retry at once.
                if(!"".equals(tel)){
                    if(SOMECODE == null || i == 60){ // 未获取过，或倒计时已结束（重新发送）
                        getMsg = new GetMsg();
                        getMsg.run();
                    }
                }else{
                    Common.makeToast(this,"请您输入您的手机号").show();
                }
                break;
            case R.id.pwd_login:
                showActivity(this,LoginByPwdActivity.class);
                MyData.remove("LoginActivity");
                break;
            case R.id.btn_back_login:
                MyData.remove("LoginActivity");
                // Back only removes this screen's MyData entry.
                break;
        }
    }


    /**
     * 验证码重发倒计时
     */
    class ClassCut implements Runnable{

        @Override
        public void run() {
            // Decrements once per second. The posted runnable reads i when it runs, not when it
            // was posted, so the label can show a later value.
            while (i > 0) {
                i--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        get_msg.setText("已发送(" + i + "s)");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    get_msg.setText("重新发送");
                }
            });
            // Setting i to 60 after the final label is what re-enables sending in widgetClick.
            i = 60;
        }
    }

    /**
     * 登录请求
     */
    class DoLogin extends Thread{
        @Override
        public void run() {
            super.run();
            // http and params are fields that each request overwrites with fresh instances.
            http = new KJHttp();
            params = new HttpParams();
            params.put("EDC_CMD","DO_LOGIN");
            params.put("TEL",tel);
            System.out.println("DONLOGIN"+tel);
            params.put("SMSCODE",msg);
            http.post(Config.DO_POST, params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    JSONObject object;
                    JSONObject temp;
                    String info = new String(t);
                    try {
                        object = new JSONObject(info);
                        if(object.getString("return_code").equals("0000")){
                            // Only the first element of return_data is read; any missing key
                            // throws before the user is saved.
                            temp = object.getJSONArray("return_data").getJSONObject(0);
                            userInfo = new UserInfo();
                            userInfo.setUSER_ID(temp.getString("USER_ID"));
                            userInfo.setUSER_NAME(temp.getString("USER_NAME"));
                            userInfo.setTEL(temp.getString("TEL"));
                            userInfo.setWECHAT(temp.getString("WECHAT"));
                            userInfo.setPASSWORD(temp.getString("PASSWORD"));
                            userInfo.setSEX(temp.getString("SEX"));
                            userInfo.setSEX_NAME(temp.getString("SEX_NAME"));
                            userInfo.setPIC(temp.getString("PIC"));
                            userInfo.setBALANCE(temp.getString("BALANCE"));
                            userInfo.setLOGIN_NAME(temp.getString("LOGIN_NAME"));
                            userInfo.setUSER_TYPE(temp.getString("USER_TYPE"));
                            userInfo.setMY_INTEGRAL(temp.getString("MY_INTEGRAL"));
                            userInfo.setRED_COUPONS_COUNT(temp.getString("RED_COUPONS_COUNT"));
                            userInfo.setNORMAL_COUPONS_COUNT(temp.getString("NORMAL_COUPONS_COUNT"));
                            // The user is saved before message 3 is sent, so it is stored before
                            // IndexActivity is started.
                            Common.saveLoginUser(LoginActivity.this,userInfo);
                            Message fromServer = new Message();
                            fromServer.what = 3;
                            handler.sendMessage(fromServer);
                        }else{
                            Message fromServer = new Message();
                            fromServer.what = 4;
                            handler.sendMessage(fromServer);
                        }
                    } catch (JSONException e) {
                        // A parse failure sends no message, so the user sees no toast.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取服务器验证码
     */
    class GetMsg extends Thread{
        @Override
        public void run() {
            super.run();
            http = new KJHttp();
            params = new HttpParams();
            params.put("EDC_CMD","DO_SEND_SMSCODE");
            params.put("TEL", tel);
            http.post(Config.DO_POST, params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    try {
                        JSONObject obj = new JSONObject(new String(t));
                        if(obj.getString("return_code").equals("0000")){
                            JSONObject temp = obj.getJSONArray("return_data").getJSONObject(0);
                            // Stored before message 1 is sent, so the login check sees the code
                            // once the countdown starts.
                            SOMECODE = temp.getString("SMSCODE");
                            Message fromServer = new Message();
                            fromServer.what = 1;
                            handler.sendMessage(fromServer);
                        }else{
                            Message fromServer = new Message();
                            fromServer.what = 2;
                            handler.sendMessage(fromServer);
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves SOMECODE unchanged and sends no message, so no
                        // countdown starts.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
