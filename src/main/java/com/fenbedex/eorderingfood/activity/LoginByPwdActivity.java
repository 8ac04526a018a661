/*
 * Password login screen. The login button reads the phone and password fields and posts them with
 * the login command. On a "0000" reply, the first record of return_data is copied into a UserInfo
 * and saved through Common.saveLoginUser. The HTTP callback never touches views: it sends message
 * 1 (success) or 2 (rejected) to a static MyHandler, which shows the toast and, on success, opens
 * IndexActivity. The fields name and pwd carry the input from the click to the request, so they
 * are set before Login runs.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 密码登录
 */
public class LoginByPwdActivity extends KJActivity {
    private TextView go_login;
    private EditText phone, password;
    private ImageView btn_back;
    private KJHttp http;
    private HttpParams params;
    private UserInfo userInfo;
    /**
     * Created together with the activity, so every callback has a handler to post to. The handler
     * keeps only a weak reference, so a queued message does not keep a closed screen alive.
     */
    private final MyHandler handler = new MyHandler(this);
    private String name, pwd;
    private static final String TAG = "LoginByPwdActivity";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
        MyData.add("LoginByPwdActivity", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        phone = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.user_password);
        btn_back = (ImageView) findViewById(R.id.btn_back_login);
        go_login = (TextView) findViewById(R.id.btn_login);

        btn_back.setOnClickListener(this);
        go_login.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back_login:
                finish();
                break;
            case R.id.btn_login:
                name = phone.getText().toString();
                pwd = password.getText().toString();
                // Only exact empty strings are rejected. Input made only of spaces is still sent
                // to the server.
                if (!"".equals(name) && !"".equals(pwd)) {
                    Login login = new Login();
                    // Called with run(), not start(), so the body executes on the click thread.
                    // The server reply comes back through the HttpCallBack built inside it.
                    login.run();
                } else {
                    Common.showToast(this, "请您完善登录信息").show();
                }
                break;
        }
    }

    class Login extends Thread {

        @Override
        public void run() {
            super.run();
            // A new KJHttp and HttpParams are built on every attempt, so repeated clicks never
            // reuse the previous parameters.
            http = new KJHttp();
            params = new HttpParams();

            params.put("EDC_CMD", Config.EMC_LOGIN);
            //检测用户登录
            params.put("TEL", name);
            params.put("PASSWORD", pwd);

            http.post(Config.DO_LOGIN_URL, params, false, new HttpCallBack() {
                @Override
                public void onSuccess(Map<String, String> headers, byte[] t) {
                    super.onSuccess(headers, t);
                    String result = new String(t);

                    JSONObject res;
                    Message msg = new Message();
                    try {
                        res = new JSONObject(result);
                        // Any code other than "0000" is reported as a wrong phone or password
                        // (message 2). A missing key or an empty return_data throws JSONException,
                        // which is only printed, so the user then sees no toast at all.
                        if (res.getString("return_code").equals("0000")) {
                            JSONArray arr = res.getJSONArray("return_data");
                            JSONObject user = (JSONObject) arr.get(0);

                            userInfo = new UserInfo();
                            userInfo.setUSER_ID(user.getString("USER_ID"));
                            userInfo.setUSER_NAME(user.getString("USER_NAME"));
                            userInfo.setTEL(user.getString("TEL"));
                            userInfo.setWECHAT(user.getString("WECHAT"));
                            userInfo.setPASSWORD(user.getString("PASSWORD"));
                            userInfo.setSEX(user.getString("SEX"));
                            userInfo.setSEX_NAME(user.getString("SEX_NAME"));
                            userInfo.setPIC(user.getString("PIC"));
                            userInfo.setBALANCE(user.getString("BALANCE"));
                            userInfo.setLOGIN_NAME(user.getString("LOGIN_NAME"));
                            userInfo.setUSER_TYPE(user.getString("USER_TYPE"));
                            userInfo.setMY_INTEGRAL(user.getString("MY_INTEGRAL"));
                            userInfo.setRED_COUPONS_COUNT(user.getString("RED_COUPONS_COUNT"));
                            userInfo.setNORMAL_COUPONS_COUNT(user.getString("NORMAL_COUPONS_COUNT"));
                            Log.i(TAG, user.getString("USER_ID"));
                            // The user is saved before message 1 is sent, so the record is already
                            // stored when the handler opens IndexActivity.
                            Common.saveLoginUser(LoginByPwdActivity.this, userInfo);

                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Static, so it holds no hidden reference to the outer activity. A message that arrives after
     * the activity has been collected is dropped by the null check below.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Activity> activitys;

        public MyHandler(Activity activity) {
            activitys = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activitys.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Any earlier IndexActivity entry is removed before a new one is started.
                        // This screen's own entry, added in setRootView, is removed once the jump
                        // has been issued.
                        MyData.remove("IndexActivity");

                        Common.makeToast(activity, "登录成功 即将跳转").show();
                        Intent intent = new Intent(activity, IndexActivity.class);
                        activity.startActivity(intent);

                        MyData.remove("LoginByPwdActivity");
                        break;
                    case 2:
                        Common.makeToast(activity, "手机号或者密码错误").show();
                        break;
                }
            }
        }
    }
}
