/*
 * Reads the app's version code and name either from the package manager or from the "sp_config"
 * preferences, and picks the working directory. It also moves the mobile and machine user values
 * between those preferences, the BaseApplication object and UserInfo. BaseApplication relies on
 * the stored version code to choose its startup setup, and LaunchService relies on the manifest
 * values when writing it. Login state is judged from the application object's fields.
 */
package com.fenbedex.eorderingfood;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import com.fenbedex.eorderingfood.bean.UserInfo;

/**
 * 获取APP信息类
 * 
 */
public class AppInfo {
	
	private static final String TAG = "AppInfo";

	// 获取版本VersionCode
	public static int getAppVersionCodeFromManifest(Context context) {

		// Returned as 0 when the package lookup throws NameNotFoundException.
		int versionCode = 0;

		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			versionCode = pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppVersionCodeFromManifest "+ e.toString());
		}

		return versionCode;
	}

	// 获取版本VersionName
	public static String getAppVersionNameFromManifest(Context context) {

		// Returned as the empty string when the package lookup fails.
		String versionName = "";

		try {
			PackageManager pm = context.getPackageManager();

			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppVersionNameFromManifest "+ e.toString());
		}

		return versionName;
	}
	
	// 获取版本VersionCode
	public static int getAppVersionCodeFromSharedPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CONFIG, Context.MODE_PRIVATE);
		// Defaults to 0 when no version has been stored yet, which BaseApplication treats as a
		// first install.
		return sp.getInt(AppConstants.SP_VERSION_CODE, 0);
	}

	// 获取版本VersionName
	public static String getAppVersionNameFromSharedPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CONFIG, Context.MODE_PRIVATE);
		return sp.getString(AppConstants.SP_VERSION_NAME, "");
	}
	
	// 获取工作目录
	public static String getMainPath(Context context){		
		String fileCachePath;
		// 有外部存储时使用外部存储，否则使用应用内部目录
		if (Environment.getExternalStorageState().equals(   
                android.os.Environment.MEDIA_MOUNTED)){			
			// Example: with external storage mounted at /storage/emulated/0 the result is
			// /storage/emulated/0/ediancan.
			fileCachePath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(AppConstants.PATH_MAIN).toString();
		} else {
			// Otherwise the app's private files directory gets the same /ediancan suffix.
			fileCachePath = new StringBuilder(context.getFilesDir().getPath()).append(AppConstants.PATH_MAIN).toString();
		}	
		return fileCachePath;
	}

    public static UserInfo getUserInfoFromSharedPreferences(Context context) {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CONFIG, Context.MODE_PRIVATE);
        // Missing keys give empty strings, never null.
        userInfo.setMobile(sp.getString(AppConstants.SP_MOBILE, ""));
        userInfo.setMachine(sp.getString(AppConstants.SP_MACHINE, ""));
        return userInfo;
    }

    public static UserInfo getUserFromApplication(Context context) {
        UserInfo userInfo = new UserInfo();
        // The cast requires the manifest to name BaseApplication as the application class;
        // otherwise it throws ClassCastException.
        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
        userInfo.setMobile(baseApplication.getMobile());
        userInfo.setMachine(baseApplication.getMachine());
        return userInfo;
    }
    
    /**
     * Only sets the fields on the application object; nothing here writes to SharedPreferences, so
     * the values last for the life of the process.
     */
    public static void saveUserToApplication(Context context, UserInfo userInfo) {
        BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
        baseApplication.setMobile(userInfo.getMobile());
        baseApplication.setMachine(userInfo.getMachine());
    }
    
    public static boolean isLoggedIn(Context context) {
    	BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
    	// The getters fall back to stored preferences while unset, so a stored login still counts
    	// after a restart; blank text or "null" counts as missing.
    	return StringUtils.isNotEmpty(baseApplication.getMobile()) && StringUtils.isNotEmpty(baseApplication.getMachine());
    }
}
