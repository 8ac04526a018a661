package com.fenbedex.eorderingfood;

/**
 * 配置常量类
 * 
 */
public class Config {
	// 查询服务地址
	public static final String GETURL = "http://edc.example:9999/query_services.aspx";
	// 店铺列表查询地址
	public static final String GETSHOPLIST_URL = "http://203.0.113.36:9999/query_services.aspx";
	// 查询操作类型
	public static String GET_ORDER_DISHES = "GET_ORDER_DISHES";
	// 服务地址
	public static String DO_POST = "http://edc.example:9999/Operate_Services.aspx";
	// 设置数据库名称
	public static String DB_NAME = "EDC_USER_INFO";
	// 设置登录对应编码
	public static String EMC_LOGIN = "DO_LOGIN";
	// 登录接口地址
	public static String DO_LOGIN_URL = "http://edc.example:9999/Operate_Services.aspx";
	// 菜品订单数据库
	public static String DB_ORDERING_NAME = "EDC_ORDERING";
	// 订单提交订单确认接口
	public static String DO_SUBMIT_ORDER_EXT = "DO_SUBMIT_ORDER_EXT";
	// 提交菜品编码
	public static String DO_SUBMIT_DISHES = "DO_SUBMIT_DISHES";
	// 提交菜品接口
	public static String DO_SUBMIT_DISHES_URL = "http://edc.example:9999/Operate_Services.aspx";

	// 记录第一次进入打开位置设置的标志文件名
	public static final String FIRSTINSTALL_FILE = "first";
	// 成功识别码
	public static String SUCCESS_CODE = "0000";
	// 位置设置标志
	public static boolean okLocation = false;
	//保存餐厅位置的数据库文件
	public static String DB_CAN_LOCATION="CAN_LOCATION";
}
