/*
 * Holds the logged-in mobile and machine values for the process. On each start it decides whether
 * the one-time install or upgrade setup in LaunchService must run.
 */
package com.fenbedex.eorderingfood;

import android.app.Application;

/**
 * 登录用户基类
 *
 */
public class BaseApplication extends Application {

    private String mobile;

    private String machine;

    @Override
    public void onCreate() {
            super.onCreate();
            // A stored code of 0 means setup never ran. A manifest code above the stored one, for
            // example 5 over 4, means an upgrade. Equal or lower codes skip both.
            int storedVersion = AppInfo.getAppVersionCodeFromSharedPreferences(this);
            if (storedVersion == 0) {
                LaunchService.getInstance().firstInstall(this);
            } else if (AppInfo.getAppVersionCodeFromManifest(this) > storedVersion) {
                LaunchService.getInstance().upgradeInstall(this);
            }
    }

    public String getMobile() {
        //未设置时从SharedPreferences读取
        if (mobile == null) {
            mobile = getApplicationContext().getSharedPreferences(AppConstants.SP_CONFIG, MODE_PRIVATE)
                    .getString(AppConstants.SP_MOBILE, "");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        // Setting null makes the next getMobile call reload from preferences; any other value,
        // including empty, is kept as is.
        this.mobile = mobile;
    }

    public String getMachine() {
        //未设置时从SharedPreferences读取
        if (machine == null) {
            machine = getApplicationContext().getSharedPreferences(AppConstants.SP_CONFIG,
                    MODE_PRIVATE).getString(AppConstants.SP_MACHINE, "");
        }
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

}
