/*
 * Splash screen that asks the server for a start picture URL when it is created. If a URL comes
 * back, the picture is shown in the logo view and IndexActivity opens three seconds later;
 * otherwise IndexActivity opens at once. Tapping the logo skips the wait. The HTTP callback
 * reports to the main-thread handler as message 4 (go now) or 5 (show the picture, then go), and
 * the url field carries the address between them.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * LOGO显示更新
 */

public class LogoActivity extends KJActivity {
    private ImageView logo;
    private String url;
    private Timer timer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_logo);
        GetLogo gl = new GetLogo();
        // run() is called directly, so the request is issued from within setRootView itself.
        gl.run();
        logo = (ImageView) findViewById(R.id.logo_img);
        logo.setOnClickListener(this);

        MyData.add("LogoActivity", this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == logo.getId()) {
            showActivity(aty, IndexActivity.class);
            finish();
        }
    }

    class GetLogo extends Thread {
        @Override
        public void run() {
            super.run();

            KJHttp http = new KJHttp();
            HttpParams p = new HttpParams();
            p.put("EDC_CMD", "GET_FIRST_PIC");
            http.post("http://service.example:9999/query_services.aspx", p, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    try {
                        JSONObject r = new JSONObject(new String(t));
                        if (r.getString("return_code").equals("0000")) {
                            JSONArray a = r.getJSONArray("return_data");
                            JSONObject x = a.getJSONObject(0);
                            url = x.getString("SYS_FIRST_PIC");
                            System.out.println("url" + url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Message msg = new Message();
                    // A non-"0000" code or a JSONException leaves url unset. That falls through to
                    // message 4 and a direct jump, the same as a failed request.
                    if (url == null || url.length() == 0) {
                        msg.what = 4;
                    } else {
                        msg.what = 5;
                    }
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    handler.sendEmptyMessage(4); // 无应答也直接跳转
                }
            });
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both the logo tap and message 4 end in finish(). This check stops a late message 4,
            // from the server or the timer, from opening a second IndexActivity after a tap.
            if (isFinishing()) return; // 已点图离开, 不再跳转
            switch (msg.what) {
                case 4:
                    System.out.println("直接跳转");
                    showActivity(aty, IndexActivity.class);
                    finish();
                    break;
                case 5:
                    System.out.println("显示后跳转");
                    KJBitmap bitmap = new KJBitmap();
                    bitmap.display(logo, url);
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread. Sending message 4 hands the jump
                            // back to the handler's thread.
                            handler.sendEmptyMessage(4); // 3 s 后跳转
                        }
                    };
                    timer.schedule(task, 3000);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending three-second jump when the screen is destroyed first. timer stays null
        // if message 5 never arrived.
        if (timer != null) timer.cancel();
    }
}
