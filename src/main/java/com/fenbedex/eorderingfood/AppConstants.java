package com.fenbedex.eorderingfood;

/**
 * 系统常量设置
 *
 */

public class AppConstants {

	//全局文件路径
	public static final String PATH_MAIN = "/ediancan";
	//缓存文件路径
	public static final String FILE_CACHE = "/ediancan/cache";
	//下载的更新程序文件名
	public static final String PATH_UPGRADE_APK_FILENAME = "ediancan.apk";
	
	//共享数据SharedPreferences
	//配置SharedPreferences名称
	public static final String SP_CONFIG = "sp_config";
	//版本Code
	public static final String SP_VERSION_CODE = "sp_version_code";
	//版本Name
	public static final String SP_VERSION_NAME = "sp_version_name";
	//手机号Mobile
	public static final String SP_MOBILE = "sp_mobile";
	//机器号Machine
	public static final String SP_MACHINE = "sp_machine";	

	//错误代码提示 未定义错误
	public static final int ERROR_OTHER = 1000;
	//服务器异常
	public static final int ERROR_HTTP_SERVER_ERROR = 1001;
	//未知主机
	public static final int ERROR_HTTP_UNKNOWNHOST = 1002;
	//网络超时
	public static final int ERROR_HTTP_TIMEOUT = 1003;

}
