/*
 * Changes the logged-in user's password in one of two modes, chosen by the static isOldPwdChange:
 * by typing the old password, or by entering an SMS code fetched from the server. Both requests
 * post to Config.DO_POST through one KJHttp and one shared HttpParams. The callbacks turn each
 * response into a message code 1 to 4 for the handler. The handler shows a toast and, on success,
 * clears the saved login, removes IndexActivity from MyData and opens the login screen.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 更改密码
 *
 */
public class UpdatePassword extends KJActivity {
	/**
	 * someCode holds the SMS code the server returned. The typed code is checked against it on the
	 * device.
	 */
	private String old_pwd, new_pwd, someCode;
	private UserInfo user;
	private KJHttp http;
	/**
	 * Both requests share these params, and each request puts its own keys before posting.
	 */
	private HttpParams params;
	private TextView btn_ok_pwd, get_somecode, header;
	private EditText edt_old, edt_new,edt_some_code;
	private ImageView btn_back;
	private updatePwd update, oldToNew;
	private GetSomeCode getSomeCode;
	private LoadingDialog loadingDialog;
	/**
	 * Static, so the mode stays set across launches and must be chosen before initWidget runs.
	 */
	public static boolean isOldPwdChange = false; // 是否用原密码的方式修改, 否则用短信验证码
	private LinearLayout change_by_somecode;
	/**
	 * Created with the activity, so its messages are handled on the UI thread. The codes are: 1
	 * password changed, 2 change failed, 3 code received, 4 code request failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 修改密码成功
				Common.showToast(aty, "已经成功修改").show();
				// The saved login is deleted, so the user has to sign in again with the new
				// password.
				Common.deleteLoginUser(aty);
				MyData.remove("IndexActivity");
				showActivity(aty, LoginActivity.class);
				finish();
				break;
			case 2: // 修改密码失败
				Common.showToast(aty, "抱歉 服务器异常 请重新尝试").show();
				break;
			case 3: // 验证码获取成功
				Common.showToast(aty, "成功获取验证码 五分钟内有效哦").show();
				break;
			case 4: // 未能成功
				Common.showToast(aty, "未能成功获取").show();
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_update_pwd);
	}

	@Override
	public void initData() {
		super.initData();
		this.http = new KJHttp();
		this.params = new HttpParams();
		this.user = Common.getLoginUser(aty);
		this.update = new updatePwd();
		this.getSomeCode = new GetSomeCode();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		this.change_by_somecode = (LinearLayout) findViewById(R.id.change_by_somecode);
		this.edt_old = (EditText) findViewById(R.id.edt_old_pwd);
		// Old-password mode hides the SMS row. SMS mode hides the old-password field and looks up
		// the code field.
		if( isOldPwdChange ) {
			this.change_by_somecode.setVisibility(View.GONE);
		} else {
			this.change_by_somecode.setVisibility(View.VISIBLE);
			this.edt_old.setVisibility(View.GONE);
			this.edt_some_code = (EditText) findViewById(R.id.edt_some_code);
			this.get_somecode = (TextView) findViewById(R.id.get_somecode);
		} 
		// get_somecode is looked up in both modes, so the listener set below always has a view.
		this.get_somecode = (TextView) findViewById(R.id.get_somecode);
		this.header = (TextView) findViewById(R.id.shopact_shopname);
		this.btn_ok_pwd = (TextView) findViewById(R.id.btn_ok_pwd);
		this.btn_ok_pwd.setOnClickListener(this);
		this.get_somecode.setOnClickListener(this);
		this.header.setText("  修改密码");
		this.edt_new = (EditText) findViewById(R.id.edt_new_pwd);
		this.btn_back = (ImageView) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.get_somecode: 
			// run() is called directly, so the request is built and posted on the UI thread, and
			// the thread is never started.
			getSomeCode.run();
			break;
		case R.id.btn_ok_pwd:
			if( isOldPwdChange ) { // 原密码的方式
				this.old_pwd = this.edt_old.getText().toString();
				this.new_pwd = this.edt_new.getText().toString();
				// Only the new password is checked for emptiness. An empty old password goes on to
				// the comparison.
				if (new_pwd.length() == 0) {
					Common.showToast(aty, "请您输入相关信息").show();
					return;
				}
				// For example, old "abc" and new "abc" shows a toast and sends no request. The old
				// password itself is never sent to the server.
				if (old_pwd.equals(new_pwd)) {
					Common.showToast(aty, "两次输入的密码一样哟 您可是要修改密码").show();
					return;
				}
				this.update.run();
			} else { // 短信验证码的方式
				String sms_code = this.edt_some_code.getText().toString();
				this.new_pwd = this.edt_new.getText().toString();
				if( sms_code.length() == 0 || new_pwd.length() == 0 ) {
					Common.showToast(aty, "请您输入相关信息").show();
					return;
				}
				// If no code has been fetched yet, someCode is null, equals returns false, and the
				// mismatch toast is shown.
				if( sms_code.equals(someCode)) {
					this.update.run();
				} else {
					Common.showToast(aty, "验证码输入有误").show();
				}
			}
			break;
		}
	}

	class updatePwd extends Thread {
		@Override
		public void run() {
			super.run();
			// The change request carries only TEL and NEW_PASSWORD.
			params.put("EDC_CMD", "DO_CHANGE_PASSWORD");
			params.put("TEL", user.getTEL());
			params.put("NEW_PASSWORD", new_pwd);
			http.post(Config.DO_POST, params, false, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] t) {
					super.onSuccess(t);
					Message msg = new Message();
					try {
						JSONObject json = new JSONObject(new String(t));
						// "0000" counts as success. Any other return_code, or a body that cannot
						// be parsed as JSON, gives message 2.
						if (json.getString("return_code").equals("0000")) {
							// 请求成功
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}

			});
		}
	}

	class GetSomeCode extends Thread {
		@Override
		public void run() {
			super.run();
			params.put("EDC_CMD", "DO_SEND_SMSCODE");
			params.put("TEL", user.getTEL());
			http.post(Config.DO_POST, params, false, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] t) {
					super.onSuccess(t);
					Message msg = new Message();
					try {
						JSONObject json = new JSONObject(new String(t)); 
						if( json.getString("return_code").equals("0000")) {
							// The code comes from the first element of return_data. A missing
							// array, element or key throws JSONException and gives message 4.
							JSONArray array = json.getJSONArray("return_data");
							JSONObject obj = array.getJSONObject(0);
							// Stored before the message is sent, so the code is ready by the time
							// the success toast shows.
							someCode = obj.getString("SMSCODE"); // 验证码获取成功
							msg.what = 3;
						} else {
							msg.what = 4;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 4;
						handler.sendMessage(msg);
					} 
				}
				
			});
		}
	}

}
