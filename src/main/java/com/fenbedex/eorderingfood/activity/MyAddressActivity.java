/*
 * Lists the logged-in user's delivery addresses, fetched with GET_MY_ADDRESSES. The user can add
 * an address or, when the screen is opened for a take-away order, pick one. Each onResume refills
 * the list and shows a loading dialog. The HTTP callback parses the reply into myaddress and posts
 * message 1 (list ready) or 2 (server error) to the handler, which refreshes the ListView and
 * dismisses the dialog. The static flags COMEPAGERME and COMETAKEAWAY, set outside this class,
 * decide whether the list and adapter are rebuilt or reused, and whether a tap returns the address
 * to OrderTakeAway.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.MyAddressAdapter;
import com.fenbedex.eorderingfood.bean.MyAddress;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 我的地址
 */
public class MyAddressActivity extends KJActivity {
    private LinearLayout add_address;
    private ListView lv_myaddress;
    private TextView header;
    private ImageView btn_back;
    private boolean needUpdate = false;
    private MyAddressAdapter adapter;
    private LoadingDialog loadinDailog;

    //接口参数 返回数据
    private JSONObject json_index, json;
    private JSONArray arr;
    private MyAddress address;
    private Intent intent;
    private KJHttp http;
    private HttpParams params;
    private String result;
    private ArrayList<MyAddress> myaddress;
    /**
     * Static, so the value outlives this instance until it is changed elsewhere. When true,
     * onResume and the handler build a fresh list and adapter instead of reusing the old ones.
     */
    public static boolean COMEPAGERME = false;
    public static boolean COMETAKEAWAY = false;

    @Override
    public void setRootView() {

        setContentView(R.layout.activity_myaddress);
        MyData.add("MyAddressActivity", this);

    }

    @Override
    public void initData() {
        super.initData();
        // Created here because the path of onResume without COMEPAGERME reuses this instance
        // instead of making a new one.
        get = new GetAddress();
    }

    private Handler hanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // On this path onResume has replaced myaddress with a new list. The adapter
                    // built in initWidget still holds the old list, so a new adapter is created.
                    if (COMEPAGERME) {
                        adapter = new MyAddressAdapter(MyAddressActivity.this, myaddress);
                        lv_myaddress.setAdapter(adapter);
                        System.out.println("handeler 完成后 来自pagerme");
                    } else {
                        // On the other path the same list was cleared and refilled. setList and
                        // notifyDataSetChanged redraw it.
                        adapter.setList(myaddress);

                        adapter.notifyDataSetChanged();
                        System.out.println("handeler 完成后 不来自pagerme");
                    }


                    loadinDailog.dismiss();
                    break;

                case 2:
                    // Sent for a non-"0000" code, a parse error or a failed request. It then falls
                    // into default, which only breaks.
                    loadinDailog.dismiss();
                    Common.showToast(aty, "服务器异常 请稍后重试").show();
                default:
                    break;
            }
        }

        ;
    };

    private GetAddress get;

    @Override
    public void initWidget() {
        super.initWidget();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  我的地址");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lv_myaddress = (ListView) findViewById(R.id.lv_myaddress);
        lv_myaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A tap does something only when the screen was opened to pick an address. Before
                // the screen closes, the value 3 and the chosen entry are left in OrderTakeAway's
                // static fields.
                if (MyAddressActivity.COMETAKEAWAY) {
                    //给订单返回一个地址
                    //把需要的对象传递过去
                    OrderTakeAway.USEWHO = 3;
                    OrderTakeAway.address = myaddress.get(arg2);
                    finish();
                }
            }
        });
        add_address = (LinearLayout) findViewById(R.id.add_address);
        add_address.setOnClickListener(this);
        myaddress = new ArrayList<MyAddress>();
        adapter = new MyAddressAdapter(this, myaddress);
        lv_myaddress.setAdapter(adapter);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.add_address:
                //上传新的地址信息
                showActivity(this, AddAddress.class);
                break;
            case R.id.btn_back:
                //返回
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("d - myaddress");
        // The callback checks myaddress for null, so a reply that arrives after the screen is
        // destroyed is dropped.
        myaddress = null;
        adapter = null;
        get = null;
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (COMEPAGERME) {
            myaddress = new ArrayList<MyAddress>();

            get = new GetAddress();
            get.run();
        } else {
            System.out.println("清理！");
            address = null;
            // Clearing the list first avoids duplicates, because each fetch appends every returned
            // entry to myaddress.
            myaddress.clear();
            get.run();
        }

        // A new dialog is created on every resume. The handler dismisses it on message 1 or 2.
        loadinDailog = new LoadingDialog();
        loadinDailog.setMsg("加载中..");
        loadinDailog.show(getFragmentManager(), "loading..");
    }

    class GetAddress extends Thread {
        @Override
        public void run() {
            super.run();
            http = new KJHttp();
            params = new HttpParams();
            params.put("EDC_CMD", "GET_MY_ADDRESSES");
            // The login user's result is used directly, so this screen expects a saved login user.
            params.put("USER_ID", Common.getLoginUser(MyAddressActivity.this).getUSER_ID());

            http.post("http://service.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    if (myaddress == null) {
                        return; // 页面已关闭
                    }
                    result = new String(t);
                    try {
                        json = new JSONObject(result);
                        System.out.println("返回数据" + json);
                        if (json.getString("return_code").equals("0000")) {
                            arr = json.getJSONArray("return_data");
                            // Every entry must carry all ten keys. A missing key throws; entries
                            // already appended stay in myaddress, and the catch sends message 2.
                            for (int i = 0; i < arr.length(); i++) {
                                json_index = arr.getJSONObject(i);
                                address = new MyAddress();
                                address.setADDRESS(json_index.getString("ADDRESS"));
                                address.setID(json_index.getString("ID"));
                                address.setUSER_ID(json_index.getString("USER_ID"));
                                address.setADDRESS_Detail(json_index.getString("ADDRESS_Detail"));
                                address.setCONTACT_PERSON(json_index.getString("CONTACT_PERSON"));
                                address.setCONTACT_PERSON_SEX(json_index.getString("CONTACT_PERSON_SEX"));
                                address.setCONTACT_PERSON_SEX_NAME(json_index.getString("CONTACT_PERSON_SEX_NAME"));
                                address.setCONTACT_TEL(json_index.getString("CONTACT_TEL"));
                                address.setLNG(json_index.getString("LNG"));
                                address.setLAT(json_index.getString("LAT"));
                                myaddress.add(address);
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            hanlder.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            hanlder.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hanlder.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    hanlder.sendEmptyMessage(2);
                }
            });
        }
    }
}
