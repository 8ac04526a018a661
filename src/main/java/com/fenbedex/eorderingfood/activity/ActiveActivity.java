/*
 * Shows a web page in a WebView and closes when back is pressed; the address comes from the "URL"
 * string inside the launching intent's "data" bundle.
 */
package com.fenbedex.eorderingfood.activity;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenbedex.eorderingfood.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 活动首页
 */
public class ActiveActivity extends KJActivity {
    private WebView main;
    private String URL;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_advert);
    }

    @Override
    public void initData() {
        super.initData();
        // Needs a "data" bundle extra; initWidget passes this value straight to loadUrl, so it
        // must be set before the widgets are built.
        URL = getIntent().getBundleExtra("data").getString("URL");

    }

    @Override
    public void initWidget() {
        super.initWidget();
        main = (WebView) findViewById(R.id.web_mian);
        main.loadUrl(URL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen rather than stepping through web history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
