/*
 * Stand-in for KJFrame's KJActivity (org.kymjs.kjframe). KJFrame is served by no registry;
 * this holds only what the app calls or overrides, written from its callers.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * onCreate calls setRootView, initData, then initWidget on the main thread, then
 * initDataFromThread on a new thread; onClick forwards to widgetClick.
 */
public abstract class KJActivity extends Activity implements View.OnClickListener {
    public Activity aty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        initData();
        initWidget();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
            }
        }).start();
    }

    /** 设置界面 */
    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    /** 在子线程中执行 */
    public void initDataFromThread() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void showActivity(Activity aty, Class<?> cls) {
        showActivity(aty, cls, null);
    }

    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(aty, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        aty.startActivity(intent);
    }
}
