/*
 * Shared static helpers used across screens: decimal-exact money arithmetic, string and time
 * formatting, device identifiers, toasts and dialing, plus local storage of the logged-in user and
 * the cart. Every user and cart accessor goes through four private synchronized methods (query,
 * insert, update, delete). Each of these opens a fresh DBHelper, runs one SQLite call and closes
 * it, so every database step holds the Common class lock and runs on the caller's thread.
 * locationLat, locationLong and ORDER_ID are process-wide state that other screens write and read;
 * PayOnlineActivity reads ORDER_ID for a freshly submitted order.
 */
package com.fenbedex.eorderingfood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 公共方法: 金额计算、时间、设备信息、提示, 以及登录用户和购物车的本地存储
 */
public class Common {
	// 当前选定位置的纬度/经度(查询附近餐厅用)
	public static String locationLat;
	public static String locationLong;
	// 确认订单时提交的订单号
	public static String ORDER_ID;

	// 取不到 ANDROID_ID 时使用的固定设备号
	private static final String DEFAULT_DEV_ID = "000000000000000";

	/* ---------- 金额计算(BigDecimal, 避免 double 误差) ---------- */

	public static double add(double v1, double v2) {
		// Both operands go through decimal(), so the sum is exact in decimal: add(0.1, 0.2) gives
		// 0.3, where plain double addition gives 0.30000000000000004.
		return decimal(v1).add(decimal(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return decimal(v1).subtract(decimal(v2)).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return decimal(v1).multiply(decimal(v2)).doubleValue();
	}

	// 除不尽时保留 10 位小数
	public static double div(double v1, double v2) {
		// A zero divisor makes BigDecimal.divide throw ArithmeticException; otherwise the quotient
		// is cut to 10 places, e.g. div(1, 3) gives 0.3333333333.
		return decimal(v1).divide(decimal(v2), 10, RoundingMode.HALF_UP).doubleValue();
	}

	// 四舍五入保留 scale 位小数
	public static double round(double v, int scale) {
		return decimal(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	private static BigDecimal decimal(double v) {
		// Double.toString yields the shortest decimal that maps back to the same double, so 1.005
		// becomes exactly 1.005; new BigDecimal(1.005) would hold 1.00499999..., and round(1.005,
		// 2) would then give 1.00 instead of 1.01.
		return new BigDecimal(Double.toString(v));
	}

	/* ---------- 字符串 ---------- */

	// 去掉小数末尾的 0 和小数点: "33.0" -> "33", "12.50" -> "12.5"
	public static String subZeroAndDot(String s) {
		// The dot check keeps whole numbers intact: without it "100" would lose its zeros and
		// become "1".
		if (s.indexOf('.') >= 0) {
			// Trailing zeros go first, then a dangling dot: "12.50" -> "12.5", "33.0" -> "33." ->
			// "33".
			s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return s;
	}

	// 全角转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// U+3000 maps to an ASCII space; U+FF01..U+FF5E map one-to-one onto ASCII 0x21..0x7E
			// by subtracting 0xFEE0, so fullwidth 'Ａ' (0xFF21) becomes 'A' (0x41); all other
			// characters pass through unchanged.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/* ---------- 时间 ---------- */

	// 用餐时间, 日期与时间以空格分隔
	public static String getNowTime() {
		return format("yyyy-MM-dd HH:mm");
	}

	// 订单号
	public static String getNowDate() {
		return format("yyyyMMddHHmmss");
	}

	// 与优惠券/红包的 BEGIN_TIME、END_TIME 同格式
	public static String getNow() {
		return format("yyyy-MM-dd HH:mm:ss");
	}

	private static String format(String pattern) {
		// A new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	// d1 晚于 d2 返回 1, 早于返回 -1, 相同或无法解析返回 0
	public static int compare_date(String d1, String d2) {
		// Only the minute-precision prefix is parsed, and DateFormat.parse ignores trailing text,
		// so "yyyy-MM-dd HH:mm:ss" values from getNow compare with seconds dropped: 12:30:59
		// against 12:30:01 gives 0.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			return Integer.signum(df.parse(d1).compareTo(df.parse(d2)));
		} catch (ParseException e) {
			// Callers that test for 1 or -1 therefore treat an unparseable date as neither earlier
			// nor later.
			return 0;
		}
	}

	/* ---------- 设备与应用信息 ---------- */

	public static String getSerialNum() {
		return Build.SERIAL;
	}

	// IMEI; 无权限或取不到时使用 getDEV_ID
	public static String getDeviceId(Context ctx) {
		String id = null;
		try {
			id = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// 未授予 READ_PHONE_STATE
		}
		// Falls back to ANDROID_ID and from there to DEFAULT_DEV_ID, so the result is never null.
		return id != null ? id : getDEV_ID(ctx);
	}

	public static String getVersion(Context ctx) {
		return AppInfo.getAppVersionNameFromManifest(ctx);
	}

	// 提交菜品、订单、确认订单时用同一个设备号关联
	public static String getDEV_ID(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : DEFAULT_DEV_ID;
	}

	/* ---------- 界面 ---------- */

	// 显示提示并返回(调用方再 show() 无妨); 无 Looper 的线程(如 JS 回调)转到主线程创建
	public static Toast showToast(final Context ctx, final String msg) {
		// A thread without a Looper cannot create a Toast. The call is wrapped in a FutureTask and
		// posted to the main looper, where the recursive call takes the normal path. This thread
		// blocks on get() until the toast exists, and any failure is rethrown as RuntimeException.
		if (Looper.myLooper() == null) {
			FutureTask<Toast> task = new FutureTask<Toast>(new Callable<Toast>() {
				@Override
				public Toast call() {
					return showToast(ctx, msg);
				}
			});
			new Handler(Looper.getMainLooper()).post(task);
			try {
				return task.get();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Toast toast = makeToast(ctx, msg);
		toast.show();
		return toast;
	}

	public static Toast makeToast(Context ctx, String msg) {
		return Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
	}

	// 打开拨号界面
	public static void callPhone(Context ctx, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws;
		// ACTION_DIAL only opens the dialer with the number filled in.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/* ---------- 登录用户(表 Config.DB_NAME) ---------- */

	// 未登录返回 null
	public static UserInfo getLoginUser(Context ctx) {
		List<UserInfo> users = query(ctx, Config.DB_NAME, UserInfo.class);
		// Rows come back ordered by id, so if several exist the oldest wins; saveLoginUser keeps
		// the table to one row.
		return users.isEmpty() ? null : users.get(0);
	}

	public static boolean checkLogin(Context ctx) {
		return getLoginUser(ctx) != null;
	}

	// 保存登录用户, 替换之前的用户
	public static synchronized void saveLoginUser(Context ctx, UserInfo user) {
		// The private helpers re-enter the class lock held here, so no other Common database call
		// can run between the delete and the insert and see an empty table.
		deleteLoginUser(ctx);
		insert(ctx, Config.DB_NAME, user);
	}

	public static void updateLoginUser(Context ctx, String strWhere, UserInfo user) {
		// strWhere is raw SQL with no bound arguments; every non-id column is rewritten from the
		// bean, so a field left null clears that column.
		update(ctx, Config.DB_NAME, strWhere, user);
	}

	// 退出登录
	public static void deleteLoginUser(Context ctx) {
		// A null where-clause deletes every row.
		delete(ctx, Config.DB_NAME, null);
	}

	/* ---------- 购物车(表 Config.DB_ORDERING_NAME) ---------- */

	// 所有餐厅的购物车菜品, 不会为 null
	public static List<Ordering> getOrdering(Context ctx) {
		// Items come back in insertion order, since query sorts by the auto-increment id.
		return query(ctx, Config.DB_ORDERING_NAME, Ordering.class);
	}

	// 新加入的菜品
	public static void saveOrdering(Context ctx, Ordering ordering) {
		insert(ctx, Config.DB_ORDERING_NAME, ordering);
	}

	// 更新符合条件的菜品(如数量)
	public static void saveOrdering(Context ctx, String strWhere, Ordering ordering) {
		update(ctx, Config.DB_ORDERING_NAME, strWhere, ordering);
	}

	public static void deleteOrdering(Context ctx, String strWhere) {
		// A null strWhere empties the whole cart table.
		delete(ctx, Config.DB_ORDERING_NAME, strWhere);
	}

	/* ---------- 数据库读写(同步, 可在后台线程调用) ---------- */

	private static synchronized <T> ArrayList<T> query(Context ctx, String table, Class<T> cls) {
		DBHelper helper = new DBHelper(ctx);
		// All columns are read, sorted by id; the result is an empty list, never null, when the
		// table has no rows.
		Cursor c = helper.getReadableDatabase().query(table, null, null, null, null, null, "id");
		ArrayList<T> list = new ArrayList<T>();
		while (c.moveToNext()) {
			list.add(DBHelper.fromCursor(c, cls));
		}
		c.close();
		// Because all four helpers are synchronized on Common.class, at most one helper from here
		// has the database open at a time.
		helper.close();
		return list;
	}

	private static synchronized void insert(Context ctx, String table, Object bean) {
		DBHelper helper = new DBHelper(ctx);
		helper.getWritableDatabase().insert(table, null, DBHelper.toValues(bean));
		helper.close();
	}

	private static synchronized void update(Context ctx, String table, String strWhere, Object bean) {
		DBHelper helper = new DBHelper(ctx);
		helper.getWritableDatabase().update(table, DBHelper.toValues(bean), strWhere, null);
		helper.close();
	}

	private static synchronized void delete(Context ctx, String table, String strWhere) {
		DBHelper helper = new DBHelper(ctx);
		helper.getWritableDatabase().delete(table, strWhere, null);
		helper.close();
	}
}
