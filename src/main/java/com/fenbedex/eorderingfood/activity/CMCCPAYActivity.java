/*
 * Opens a mobile payment page in a WebView for one order and waits for the page to report the
 * result. initData builds the query string from the intent extras "tradeNo", "pay_money",
 * "P_RESTAURANT_NAME" and "TEL". initWidget enables JavaScript, exposes a "submit" object and
 * loads the page. The page calls submit.payCMCC, which closes the screen on result "0000" and
 * otherwise shows a failure toast.
 */
package com.fenbedex.eorderingfood.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 中国移动 支付页面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class CMCCPAYActivity extends KJActivity {

    private WebView web;
    private String URL = "http://api.ordering.example/ext_CMCCPAY/cmcc_pay.aspx";
    private String ORDER_ID;// 订单号
    private String PRICE;// 订单金额
    private String TEL;// 电话
    private String NOTE;// 订单备注

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_cmcc_pay);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        ORDER_ID = bundle.getString("tradeNo");
        PRICE = bundle.getString("pay_money");
        NOTE = bundle.getString("P_RESTAURANT_NAME");
        TEL = bundle.getString("TEL");
        // Only NOTE goes through Uri.encode, e.g. a space becomes "%20"; the other three values
        // are appended as they are.
        URL = URL + "?ORDER_ID=" + ORDER_ID + "&PRICE=" + PRICE + "&NOTE=" + Uri.encode(NOTE) + "&TEL=" + TEL;
        System.out.println(URL);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        web = (WebView) findViewById(R.id.main_web);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.requestFocusFromTouch();
        web.requestFocus();

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every link load inside this WebView instead of being handed
                // to another app.
                return false;
            }
        });

        JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
        // Page scripts reach JavaScriptInterface under the name "submit".
        web.addJavascriptInterface(myJavaScriptInterface, "submit");
        web.loadUrl(URL);

    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Back first steps through page history and closes the screen only when none is left; all
        // other keys return false without reaching super.
        if (web.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            web.goBack();
            return true;
        } else if (!web.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void payCMCC(String ORDERID, String RESULT) {// 订单号, 返回码 "0000" 为成功
            System.out.println("获取js回调");
            // Going by the parameter comment, the page passes "0000" for success; only then is the
            // screen closed.
            if (RESULT.equals("0000")) {
                CMCCPAYActivity.this.finish();
            } else {
                Common.showToast(aty, "支付失败").show();
            }
        }
    }
}
