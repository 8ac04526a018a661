/*
 * System settings screen that reads the saved login user once and adapts to it. With a user, it
 * shows the location permission state and offers a logout that must be confirmed; without one, the
 * exit button becomes a login button. Other rows show the app version, check for an upgrade on a
 * background thread, and dial the business number. Leaving by the back icon, the back key or a
 * confirmed logout opens IndexActivity and removes this screen's MyData entry.
 */
package com.fenbedex.eorderingfood.activity;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.LaunchService;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.UpdateResult;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;

import org.kymjs.kjframe.KJActivity;

/**
 * 系统设置
 */
public class MeSetUp extends KJActivity {
    private ImageView btn_back;
    private TextView header, btn_exit, msg_location, msg_vierson;
    private RelativeLayout btn_business, btn_location, btn_version;
    private String business_tel = "0000-1234567";
    private NiftyDialogBuilder dialogBuilder;
    /**
     * Null when nobody is logged in. Both initWidget and the exit button branch on this value.
     */
    private UserInfo user;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setup);

        MyData.add("MeSetUp", this);
        user = Common.getLoginUser(aty);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
        header = (TextView) findViewById(R.id.shopact_shopname);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("   系统设置");

        msg_location = (TextView) findViewById(R.id.msg_set_location);
        if (user != null) {
            String s = user.getCANLOACTION();
            // The stored value must parse as an integer, or Integer.valueOf throws here. Values
            // other than 1, 2 and 3 leave the label with its layout text.
            switch (Integer.valueOf(s)) {
                case 1:
                    msg_location.setText("当前允许");
                    break;
                case 2:
                    msg_location.setText("未设置");
                    break;
                case 3:
                    msg_location.setText("当前不允许");
                    break;
            }
        } else {
            msg_location.setText("登录后设置");
        }


        msg_vierson = (TextView) findViewById(R.id.msg_version);
        try {
            // Any exception while reading the version is printed, and the label keeps its layout
            // text.
            msg_vierson.setText("v" + Common.getVersion(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_location = (RelativeLayout) findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);
        btn_version = (RelativeLayout) findViewById(R.id.btn_version);
        btn_business = (RelativeLayout) findViewById(R.id.btn_business);
        btn_business.setOnClickListener(this);
        btn_version.setOnClickListener(this);
        btn_exit = (TextView) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

        // The same button serves as the login button: it is recoloured and relabelled here, and
        // widgetClick sends it to LoginActivity while user is null.
        if (user == null) {
            btn_exit.setBackgroundColor(Color.parseColor("#56d176"));
            btn_exit.setText("登录");
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.btn_back:
                showActivity(aty, IndexActivity.class);
                MyData.remove("MeSetUp");
                break;
            case R.id.btn_version:
                // 检查升级(联网, 放在子线程)
                new Thread() {
                    @Override
                    public void run() {
                        // The upgrade check is a network call, so it runs on its own thread. A
                        // null result means no newer version; otherwise the new version's name is
                        // shown.
                        UpdateResult update = LaunchService.getInstance().checkUpgrade(aty);
                        Common.showToast(aty, update == null ? "已经是当前最新版本" : "发现新版本 " + update.getName());
                    }
                }.start();
                break;
            case R.id.btn_business:
                Common.callPhone(aty, business_tel);
                break;
            case R.id.btn_exit:
                // With a user, a dialog asks for confirmation first. Only button 1 logs out;
                // button 2 just closes the dialog and leaves the user saved.
                if (user != null) {
                    //退出
                    dialogBuilder.withTitle("确认退出？").withIcon(R.drawable.icon).withTitleColor("#FFFFFF")
                            .withDividerColor("#11000000").withMessage("")
                            .withMessageColor("#FFFFFF").isCancelableOnTouchOutside(false).withDuration(700)
                            .withEffect(Effectstype.Flipv).withButton1Text("确认")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    String ids = "USER_ID='" + user.getUSER_ID()
                                            + "'";
                                    System.out.println("删除用户");
                                    // The saved login user is deleted before IndexActivity is
                                    // shown. The dialog and this screen's MyData entry are cleared
                                    // afterwards.
                                    Common.deleteLoginUser(aty);
                                    showActivity(aty, IndexActivity.class);
                                    dialogBuilder.dismiss();
                                    MyData.remove("MeSetUp");
                                }
                            }).withButton2Text("返回").setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialogBuilder.dismiss();
                        }
                    }).show();
                } else {
                    showActivity(aty, LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Only the first back-key event is handled, so holding the key does not open IndexActivity
        // again and again. Returning true consumes the event; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showActivity(aty, IndexActivity.class);
            MyData.remove("MeSetUp");
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;

    }
}
