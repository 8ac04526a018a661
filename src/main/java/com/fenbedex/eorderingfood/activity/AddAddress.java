/*
 * Collects a contact name, phone, address and address detail, then saves them as a new delivery
 * address using two chained POST requests. The first request looks up the combined address text
 * and takes the coordinates of its first match. Only then is the second request built, adding the
 * logged-in user's id and those coordinates. Outcomes reach the UI through the handler as codes 1
 * (saved), 2 (save rejected) and 3 (lookup failed or found nothing). Code 1 also sets
 * MyAddressActivity.COMEPAGERME to false before closing.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class AddAddress extends KJActivity {

    private TextView header;
    private ImageView btn_back;
    private TextView go_add;

    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_address;
    private EditText edt_address_more;

    private String name;
    private String phone;
    private String address;
    private String address_more;
    private KJHttp http;
    private HttpParams params;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_add_address);
        // Registers this activity in MyData under the key "AddAddress".
        MyData.add("AddAddress", aty);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // widgetClick calls postAddress, so it must exist before any click can arrive.
        postAddress = new PostNewAddress();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  新增地址");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        go_add = (TextView) findViewById(R.id.go_add);
        edt_name = (EditText) findViewById(R.id.edt_contact_name);
        edt_phone = (EditText) findViewById(R.id.edt_contact_phone);
        edt_address = (EditText) findViewById(R.id.edt_contact_address);
        edt_address_more = (EditText) findViewById(R.id.edt_contact_address_more);
        go_add.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.go_add:
                name = edt_name.getText().toString();
                phone = edt_phone.getText().toString();
                address = edt_address.getText().toString();
                address_more = edt_address_more.getText().toString();
                // All four fields must be non-empty, though a field holding only spaces still
                // passes this check.
                if (!name.equals("") && !phone.equals("") && !address.equals("") && !address_more.equals("")) {
                    // run() is called directly, so no new thread starts; the click itself sets up
                    // the lookup request.
                    postAddress.run();
                } else {
                    Common.showToast(this, "请完成所有填写内容").show();
                }
                break;
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    /**
     * 先查询地址的经纬度, 成功后再提交新地址
     */
    class PostNewAddress extends Thread {
        @Override
        public void run() {
            super.run();
            http = new KJHttp();
            params = new HttpParams();
            // Declared final so the nested lookup callback can fill it with the submit parameters.
            final HttpParams params_a = new HttpParams();
            params.put("EDC_CMD", "MAP_SEARCH_ADDRESSES");
            // Address and detail are joined with no separator, e.g. "Main St" and "No. 5" become
            // "Main StNo. 5".
            params.put("WORD", address + address_more);
            params.put("REGION", "银川市");
            http.post("http://api.ordering.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    try {
                        JSONObject obj = new JSONObject(new String(t));

                        System.out.println(obj);
                        String code = obj.getString("return_code");
                        // Only return code "0000" continues to the submit step; any other code
                        // sends message 3.
                        if (code.equals("0000")) {
                            JSONArray arr = obj.getJSONArray("return_data");
                            JSONObject sub = new JSONObject();
                            // An empty match list also ends as message 3.
                            if (arr.length() != 0) {
                                // Only the first match is used. If its "P" object lacks LNG or
                                // LAT, the JSONException is printed at the outer catch and no
                                // message is sent, so the user sees no toast.
                                sub = arr.getJSONObject(0).getJSONObject("P");

                                params_a.put("EDC_CMD", "DO_SUBMIT_ADDRESS");
                                params_a.put("USER_ID", Common.getLoginUser(AddAddress.this).getUSER_ID());
                                params_a.put("ADDRESS", address);
                                params_a.put("ADDRESS_DETAIL", address_more);
                                params_a.put("NAME", name);
                                // SEX is always sent as "1"; the form has no field for it.
                                params_a.put("SEX", "1");
                                params_a.put("TEL", phone);
                                params_a.put("LNG", sub.getString("LNG"));
                                params_a.put("LAT", sub.getString("LAT"));

                                // Second request, made only after coordinates have been found.
                                http.post(Config.DO_POST, params_a, new HttpCallBack() {
                                    @Override
                                    public void onSuccess(byte[] t) {
                                        Message msg = new Message();
                                        try {
                                            JSONObject obj = new JSONObject(new String(t));
                                            String code = obj.getString("return_code");
                                            if (code.equals("0000")) {
                                                msg.what = 1;
                                            } else {
                                                msg.what = 2;
                                            }

                                            // Sent only when the reply parsed; a malformed reply
                                            // stops at the catch and sends no message.
                                            handler.sendMessage(msg);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 3;

                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private PostNewAddress postAddress;

    /**
     * Created with the activity on the UI thread, so its cases can show toasts and finish the
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Common.showToast(AddAddress.this, "添加地址成功").show();
                    // Set to false before finishing; the flag is static, so later reads elsewhere
                    // see false.
                    MyAddressActivity.COMEPAGERME = false;
                    AddAddress.this.finish();
                    break;
                case 2:
                    // Case 2 leaves the form open and filled so the user can retry.
                    Common.showToast(AddAddress.this, "服务器异常 请稍后重试").show();
                    break;
                case 3:
                    // Case 3 also keeps the entered text so the address can be corrected.
                    Common.showToast(AddAddress.this, "抱歉 您的输入的信息 我们没能获取成功 请确认你输入的内容无误").show();
                    break;
                default:
                    break;
            }
        }
    };


}
