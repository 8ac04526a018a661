/*
 * Shows the logged-in user's orders. getOrders.run() posts a GET_ORDERS_OK query with the user id,
 * and its callback parses each returned order into an OkOrder in arr_okorder, with its
 * preferential, red coupon, note and dish arrays. The callback then posts message 1 to the
 * handler, which binds or refreshes the list adapter and closes the loading dialog. Tapping a row
 * opens MyOrderInfoActivity with that order. The public static upDate flag, when true, makes
 * onResume repeat the query and tells the handler to reuse the existing adapter.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.MyOrdersAdapter;
import com.fenbedex.eorderingfood.bean.DishArr;
import com.fenbedex.eorderingfood.bean.Notes;
import com.fenbedex.eorderingfood.bean.OkActive;
import com.fenbedex.eorderingfood.bean.OkDishes;
import com.fenbedex.eorderingfood.bean.OkOrder;
import com.fenbedex.eorderingfood.bean.OkRed;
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
 * 我的订单
 */
public class MyOrdersActivity extends KJActivity {
    private ImageView btn_back;//返回按钮

    private MyOrdersAdapter adapter;
    private ListView lv_my_orders;
    /**
     * Orders from the latest response. The list is replaced at the start of each request and then
     * handed to the adapter, so list row positions index straight into it.
     */
    private ArrayList<OkOrder> arr_okorder;
    private ArrayList<OkRed> arr_red;
    private ArrayList<OkActive> arr_active;
    private ArrayList<Notes> arr_notes;
    private ArrayList<OkDishes> arr_dishes;
    private JSONArray json_dishes;
    private JSONArray json_notes;
    private JSONArray json_active;
    private JSONArray json_red;
    private JSONArray data;
    private JSONObject index;
    private JSONObject json;
    private String result;
    private OkOrder okOrder;
    private JSONObject json_index;
    private Bundle bundle;
    private OkOrder indexOkOrder;
    private String code;
    private TextView header;
    private Notes notes;
    private OkRed red;
    private OkActive active;
    private OkDishes dishes;
    private LoadingDialog loadinDailog;
    private getOrders get;
    private HttpParams params;
    private KJHttp http;
    private DishArr dishArr;
    /**
     * When true, onResume reloads the orders and the handler updates the existing adapter instead
     * of creating one. The handler sets it back to false after that refresh.
     */
    public static boolean upDate = false;

    @Override
    public void setRootView(){
        setContentView(R.layout.activity_myorders);
        MyData.add("MyOrdersActivity", this);
    }

    @Override
    public void initWidget(){
        super.initWidget();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  我的订单");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lv_my_orders = (ListView) findViewById(R.id.lv_my_orders);

        lv_my_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                    long arg3) {
                // The row position indexes arr_okorder because the adapter was built from, or last
                // given, that same list.
                indexOkOrder = arr_okorder.get(postion);
                bundle = new Bundle();
                bundle.putSerializable("indexOrder", indexOkOrder);
                // Neither total call takes the position, so sf and yf come from the adapter's own
                // state rather than from the tapped order.
                bundle.putString("sf",adapter.getSTotal());
                bundle.putString("yf",adapter.getYTotal());
                showActivity(MyOrdersActivity.this, MyOrderInfoActivity.class, bundle);
            }
        });

        // The dialog is shown before the request and dismissed only in the handler, so both the
        // success and the failure path post message 1 to close it.
        loadinDailog = new LoadingDialog();
        loadinDailog.setMsg("加载中..");
        loadinDailog.show(getFragmentManager(),"loading..");
        // get is kept in a field so onResume can call run() again. run() is invoked directly, so
        // its body executes on the thread calling initWidget.
        get = new getOrders();
        get.run();

    }

    @Override
    public void widgetClick(View v){
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Builds the order query and registers the callback that fills arr_okorder, using the
     * activity's fields as working storage for the parse.
     */
    class getOrders extends Thread{
        @Override
        public void run() {
            super.run();
            http = new KJHttp();
            params = new HttpParams();
            params.put("EDC_CMD", "GET_ORDERS_OK");
            params.put("USER_ID", Common.getLoginUser(MyOrdersActivity.this).getUSER_ID());
            // A fresh list per request means a refresh drops the previous orders; if the request
            // fails, this empty list is what the handler binds.
            arr_okorder = new ArrayList<OkOrder>();
            http.post("http://orders.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    result = new String(t);
                    try {
                        json = new JSONObject(result);
                        code = json.getString("return_code");
                        System.out.println();
                        // Any return_code other than Config.SUCCESS_CODE leaves arr_okorder empty,
                        // yet message 1 is still sent, so the list shows no rows.
                        if (code.equals(Config.SUCCESS_CODE)) {
                            data = json.getJSONArray("return_data");
                            // Each return_data entry becomes one OkOrder. getString and
                            // getJSONArray throw JSONException on a missing key, which ends the
                            // whole loop: if the third order lacks a field, only the first two are
                            // kept.
                            for (int i = 0; i < data.length(); i++) {
                                okOrder = new OkOrder();
                                json_index = data.getJSONObject(i);
                                okOrder.setDISCOUNT(json_index.getString("DISCOUNT"));
                                okOrder.setREST_TEL(json_index.getString("REST_TEL"));
                                okOrder.setCALL_CENTER_TEL(json_index.getString("CALL_CENTER_TEL"));
                                okOrder.setPIC(json_index.getString("PIC"));
                                okOrder.setADDRESS(json_index.getString("ADDRESS"));
                                okOrder.setCMCC_INTEGRAL(json_index.getString("CMCC_INTEGRAL"));
                                okOrder.setCOMTACT_NAME(json_index.getString("COMTACT_NAME"));
                                okOrder.setCOMTACT_SEX(json_index.getString("COMTACT_SEX"));
                                okOrder.setCONFIRMATION_NAME(json_index.getString("CONFIRMATION_NAME"));
                                okOrder.setCONFIRMATION_STATUS(json_index.getString("CONFIRMATION_STATUS"));
                                okOrder.setCONTACT_TEL(json_index.getString("TEL"));
                                okOrder.setCREATE_TIME(json_index.getString("CREATE_TIME"));
                                okOrder.setEATTYPE(json_index.getString("EATTYPE"));
                                okOrder.setEXPECT_DAY(json_index.getString("EXPECT_DAY"));
                                okOrder.setEXPECT_TIME(json_index.getString("EXPECT_TIME"));
                                okOrder.setRESTAURANT_ID(json_index.getString("RESTAURANT_ID"));
                                okOrder.setRESTAURANT_NAME(json_index.getString("RESTAURANT_NAME"));
                                okOrder.setSEAT_COUNT(json_index.getString("SEAT_COUNT"));
                                okOrder.setSEAT_DETAIL(json_index.getString("SEAT_DETAIL"));
                                okOrder.setSEAT_TYPE(json_index.getString("SEAT_TYPE"));
                                okOrder.setSTATUS_ID(json_index.getString("STATUS_ID"));
                                okOrder.setSTATUS_NAME(json_index.getString("STATUS_NAME"));
                                okOrder.setTEL(json_index.getString("TEL"));
                                okOrder.setUSER_ID(json_index.getString("USER_ID"));
                                okOrder.setORDER_ID(json_index.getString("ORDER_ID"));
                                okOrder.setPRICE_INFO(json_index.getString("PRICE_INFO"));
                                okOrder.setRECERVATIONS(json_index.getString("RECERVATIONS"));
                                okOrder.setRESTAURANT_ID(json_index.getString("RESTAURANT_ID"));
                                okOrder.setRESTAURANT_NAME(json_index.getString("RESTAURANT_NAME"));
                                okOrder.setPRICE(json_index.getString("PRICE"));
                                okOrder.setCONSUMER_PASSWORD(json_index.getString("CONSUMER_PASSWORD"));
                                //解析优惠
                                json_active = json_index.getJSONArray("PREFERENTIALS");
                                // A new list per order is needed; reusing one list would make
                                // every order share the same discounts.
                                arr_active = new ArrayList<OkActive>();
                                for (int a = 0; a < json_active.length(); a++) {
                                    index = json_active.getJSONObject(a);
                                    active = new OkActive();
                                    active.setPREFERENTIAL_DATA(index.getString("PREFERENTIAL_DATA"));
                                    active.setPREFERENTIAL_ID(index.getString("PREFERENTIAL_ID"));
                                    active.setPREFERENTIAL_NAME(index.getString("PREFERENTIAL_NAME"));
                                    active.setPREFERENTIAL_TYPE(index.getString("PREFERENTIAL_TYPE"));
                                    arr_active.add(active);
                                }
                                okOrder.setOkactive(arr_active);

                                //解析红包
                                json_red = json_index.getJSONArray("RED_COUPONS");
                                // Same pattern as the discounts: each order gets its own red
                                // coupon list, empty when RED_COUPONS is an empty array.
                                arr_red = new ArrayList<OkRed>();
                                for (int r = 0; r < json_red.length(); r++) {
                                    index = json_red.getJSONObject(r);
                                    red = new OkRed();
                                    red.setRED_COUPON_ID(index.getString("RED_COUPON_ID"));
                                    red.setRED_COUPON_NAME(index.getString("RED_COUPON_NAME"));
                                    red.setRED_COUPON_PRICE(index.getString("RED_COUPON_PRICE"));
                                    arr_red.add(red);
                                }
                                okOrder.setOkRed(arr_red);

                                //解析备注
                                json_notes = json_index.getJSONArray("NOTES");
                                // Notes are parsed per order into a new list, each keeping its own
                                // ORDER_ID and PRICE strings.
                                arr_notes = new ArrayList<Notes>();
                                for (int m = 0; m < json_notes.length(); m++) {
                                    notes = new Notes();
                                    index = json_notes.getJSONObject(m);
                                    notes.setID(index.getString("ID"));
                                    notes.setNOTE(index.getString("NOTE"));
                                    notes.setORDER_ID(index.getString("ORDER_ID"));
                                    notes.setPRICE(index.getString("PRICE"));
                                    System.out.println("notes + price");
                                    arr_notes.add(notes);
                                }
                                okOrder.setNOTES(arr_notes);

                                //解析菜品
                                json_dishes = json_index.getJSONArray("DISHES");
                                // Dish fields are all kept as strings, including COUNT and the
                                // prices, so no number parsing can fail here.
                                arr_dishes = new ArrayList<OkDishes>();
                                for (int d = 0; d < json_dishes.length(); d++) {
                                    index = json_dishes.getJSONObject(d);
                                    dishes = new OkDishes();
                                    dishes.setDISH_ID(index.getString("DISH_ID"));
                                    dishes.setDISH_TYPE_ID(index.getString("DISH_TYPE_ID"));
                                    dishes.setDISH_TYPE_NAME(index.getString("DISH_TYPE_NAME"));
                                    dishes.setDISH_NAME(index.getString("DISH_NAME"));
                                    dishes.setCOUNT(index.getString("COUNT"));
                                    dishes.setNOTE(index.getString("NOTE"));
                                    dishes.setDISH_PRICE(index.getString("DISH_PRICE"));
                                    dishes.setDISH_PAY(index.getString("DISH_PAY"));
                                    dishes.setDISH_PRICE_ORIGINAL(index.getString("DISH_PRICE_ORIGINAL"));
                                    dishes.setISDRINKS(index.getString("ISDRINKS"));
                                    arr_dishes.add(dishes);
                                }
                                okOrder.setOkDishes(arr_dishes);
                                // The order is added only after all four nested arrays parse, so a
                                // failure inside any of them leaves this order out.
                                arr_okorder.add(okOrder);
                                System.out.println("第" + i + "个订单有" + arr_dishes.size() + "菜品");
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Message 1 is sent even after a JSONException, so the dialog closes and
                    // whatever orders parsed before the error are shown.
                    Message msg = new Message();
                    msg.what = 1;
                    hanlder.sendMessage(msg);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // Failure posts the same message, so the handler binds the list that was reset
                    // to empty at request start and closes the dialog.
                    hanlder.sendEmptyMessage(1);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (upDate){
            okOrder = null;
            loadinDailog.setMsg("加载中..");
            loadinDailog.show(getFragmentManager(),"loading..");
            get.run();
        }

    }

    /**
     * Built with the no-argument constructor during activity construction, so messages are handled
     * on the main thread, where the list view and adapter may be touched.
     */
    private Handler hanlder = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // upDate false is treated as a first load and builds a new adapter. true is a
                    // refresh, which needs an adapter from an earlier load; clearing the flag
                    // stops later resumes from reloading.
                    if(!upDate) {
                        adapter = new MyOrdersAdapter(arr_okorder,MyOrdersActivity.this);
                        lv_my_orders.setAdapter(adapter);
                    }else{
                        adapter.setList(arr_okorder);
                        adapter.notifyDataSetChanged();
                        upDate = false;
                    }
                     // Runs in both branches, closing the dialog shown by initWidget or onResume.
                     loadinDailog.dismiss();
                    break;
            }
        }
    };
}
