/*
 * Runs one-time startup work as a lazily created singleton. firstInstall and upgradeInstall do the
 * same steps: they open the database through initDb, then store the manifest version code and name
 * in the "sp_config" preferences. That makes BaseApplication skip both on later starts.
 * checkUpgrade downloads a version XML, parses it into a map and returns update details only for a
 * newer server version. InputStreamTOString turns a whole stream into UTF-8 text.
 */
package com.fenbedex.eorderingfood;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * App启动服务
 * 单例模式
 * 
 */
public class LaunchService {

	private static final String TAG = "LaunchService";

	// 单例设计模式,静态变量
	private static LaunchService launchService = null;

	// 构造函数
	private LaunchService() {

	}

	// 获取单例
	public synchronized static LaunchService getInstance() {
		// Creation is guarded by the synchronized method, so concurrent first calls share one
		// instance.
		if (launchService == null) {
			launchService = new LaunchService();
		}
		return launchService;
	}

	// 首次安装
	public boolean firstInstall(Context context) {

		boolean intInstall = false;

		try {
			// 检查数据库操作
			initDb(context);
			// 共享数据
			SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();
			// versionCode
			int versionCode = AppInfo.getAppVersionCodeFromManifest(context);
			// Storing the manifest version makes the stored code match on the next start, so
			// neither setup runs again.
			spe.putInt(AppConstants.SP_VERSION_CODE, versionCode);
			// versionName
			String versionName = AppInfo.getAppVersionNameFromManifest(context);
			spe.putString(AppConstants.SP_VERSION_NAME, versionName);
			// 提交
			spe.commit();

			// 全部正常
			intInstall = true;

		} catch (Exception e) {
			// Any failure here leaves the result false. initDb catches its own errors, so they
			// never reach this block.
			Log.e(TAG, "firstInstall "+ e.toString());
		}

		Log.i(TAG, "firstInstall "+ intInstall);

		return intInstall;
	}

	// 覆盖安装
	public boolean upgradeInstall(Context context) {

		boolean intInstall = false;

		try {
			// 检查数据库操作
			initDb(context);
			// 共享数据
			SharedPreferences sp = context.getSharedPreferences(AppConstants.SP_CONFIG, Context.MODE_PRIVATE);
			SharedPreferences.Editor spe = sp.edit();
			// versionCode
			int versionCode = AppInfo.getAppVersionCodeFromManifest(context);
			spe.putInt(AppConstants.SP_VERSION_CODE, versionCode);
			// versionName
			String versionName = AppInfo.getAppVersionNameFromManifest(context);
			spe.putString(AppConstants.SP_VERSION_NAME, versionName);
			// 提交
			spe.commit();

			// 全部正常
			intInstall = true;

		} catch (Exception e) {
			Log.e(TAG, "firstInstall "+ e.toString());
		}
		
		Log.i(TAG, "replaceInstall "+ intInstall);

		return intInstall;
	}
	
	//检查升级
	public UpdateResult checkUpgrade(Context context){
		
		UpdateResult update = null;
		
		ParseXmlService service = new ParseXmlService();
		
		int versionCode = AppInfo.getAppVersionCodeFromManifest(context);
		
		HttpURLConnection httpConnection = null;
		try { 
            URL url = new URL("http://edc.example/mobile/version.xml");
            httpConnection = (HttpURLConnection) url
                    .openConnection();
            httpConnection.setConnectTimeout(5000);
            InputStream is = httpConnection.getInputStream();
            Map<String, String> xmlData = service.parseXml(is);
    		
            if(xmlData != null){
            	
            	// A missing "version" entry or non-numeric text throws, and the catch below turns
            	// that into a null result.
            	int serviceVersionCode = Integer.valueOf(xmlData.get("version"));
            	
            	// Only a strictly newer server code produces a result: server 5 against installed
            	// 4 yields an update, while 4 against 4 yields null.
            	if(serviceVersionCode > versionCode){
            		
            		update = new UpdateResult();
            		update.setVersion(serviceVersionCode);
            		update.setName(xmlData.get("name"));
            		update.setUrl(xmlData.get("url"));
            	}
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            // Runs on both success and failure so the connection is released.
            if (httpConnection != null) httpConnection.disconnect();
        }
		
		return update;
		
	}
	
	

	//检查数据库是否创建完毕
	private boolean initDb(Context context) {

		boolean boolDb = false;

		SQLiteDatabase sqlLiteDatabase = null;
		Cursor cursor = null;
		
		try {			
			
			// Opening the database through DBHelper makes it exist before the probe query runs.
			DBHelper dbHelper = new DBHelper(context);

			//创建数据库文件
			sqlLiteDatabase = dbHelper.getReadableDatabase();
			// 检测数据
			cursor = sqlLiteDatabase.rawQuery("select date('now') as date",
					null);

			// The date query returns one row when the database answers, which sets the result
			// true.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				boolDb = true;				
			}

		} catch (Exception e) {

			Log.e(TAG, "initDb ERROR" + e.toString());

		} finally {
			// The cursor is closed before the database it came from.
			if (cursor != null) cursor.close();
			if (sqlLiteDatabase != null) sqlLiteDatabase.close();
		}

		return boolDb;
	}

	/**
	 * 将输入流转换为字符串
	 * 
	 * @param in 输入流
	 * @throws Exception
	 */
	public static String InputStreamTOString(InputStream in) throws Exception{
		// Reads the whole stream in 4096-byte chunks until read returns -1, then decodes all bytes
		// as UTF-8; the stream is left open for the caller.
		int BUFFER_SIZE = 4096;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		while((count = in.read(data,0,BUFFER_SIZE)) != -1)
			outStream.write(data, 0, count);
			 
		data = null;
		return new String(outStream.toByteArray(),"utf-8");
		}
}
