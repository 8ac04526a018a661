/*
 * Searches restaurants by name as the user types, lists the matches and opens ShopActivity for a
 * tapped shop. Each text change clears allShop and runs getSearchShop, which posts a
 * GET_RESTAURANTS query through the shared KJHttp and HttpParams. Its callback parses the reply
 * into Shop and Active beans, appends them to allShop and sends handler a message, and handler
 * refreshes the adapter that was built on allShop. newText is shared by the text watcher and the
 * callback, so a reply to older input is dropped. initData must run before initWidget, because the
 * adapter and the listeners use the lists that initData creates.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.ShopListAdapter;
import com.fenbedex.eorderingfood.bean.Active;
import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class SearchActivity extends KJActivity {
    private AutoCompleteTextView auto_text;
    private ImageView btn_back;
    /**
     * One getSearchShop instance serves every keystroke; setMsg overwrites its query fields before
     * each run.
     */
    private getSearchShop get;
    private KJHttp http;
    /**
     * The same params object is reused for every search; each run puts the same three keys, so the
     * previous values are overwritten.
     */
    private HttpParams params;
    /**
     * The list the adapter displays. It is cleared and refilled in place and never replaced, so
     * the adapter built in initWidget always sees the current contents.
     */
    private ArrayList<Shop> allShop;
    private ArrayList<Shop> indexShop;
    private ListView list_index;
    /**
     * Parsing replaces this field with a new list for each shop, so every Shop keeps its own
     * preferentials; clear() in the watcher only empties the latest one.
     */
    private List<Active> active;
    private ShopListAdapter adapter;
    /**
     * The latest text in the search box, compared with each reply's query to discard stale
     * replies.
     */
    private String newText;


    // 接收消息
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Common.showToast(aty,"成功搜索到如下商家").show();
                    adapter.setList(allShop);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Common.showToast(aty,"很抱歉我们没有搜索到包含您相关信息的商家").show();
                    adapter.setList(allShop);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search);
    }


    @Override
    public void initData() {
        super.initData();
        http = new KJHttp();
        params = new HttpParams();
        get = new getSearchShop();
        allShop = new ArrayList<Shop>();
        active = new ArrayList<Active>() ;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        btn_back = (ImageView)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        // The adapter holds the allShop reference, which is why allShop is only ever cleared and
        // filled, not reassigned.
        adapter = new ShopListAdapter(aty,1,allShop);
        list_index = (ListView)findViewById(R.id.index_shop);
        list_index.setAdapter(adapter);
        auto_text = (AutoCompleteTextView)findViewById(R.id.autotext);
        list_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Without this guard, a tap while allShop is empty would index an empty list.
                if(allShop.size()!=0){
                    Intent intent = new Intent(aty,ShopActivity.class);
                    Bundle bundle = new Bundle();
                    // arg2 is the tapped row position, used directly as the index into allShop.
                    tempShop = allShop.get(arg2);
                    bundle.putSerializable("shop", tempShop);
                    bundle.putString("shopping_type", "dc");
                    // The Shop and the shopping_type "dc" travel in a Bundle stored under
                    // "shopInfo", so ShopActivity must read them from that nested bundle rather
                    // than from top-level extras.
                    intent.putExtra("shopInfo", bundle);
                    SearchActivity.this.startActivity(intent);
                }
            }
        });
        auto_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // newText is updated before the request starts, so the stale check in the callback
                // compares against this keystroke.
                newText = s.toString();

                    // Clearing before each request makes the reply append into an empty list
                    // instead of adding to earlier results.
                    allShop.clear();
                    active.clear();
                if(newText.length()!=0){
                    // Text containing 外卖 marks the search as takeaway: "外卖 noodles" sends
                    // TAKEAWAY=1, while "noodles" sends 0. In both cases the whole text, 外卖
                    // included, is sent as RESTAURANT_NAME.
                    if(newText.contains("外卖")){
                        get.setMsg(true, newText);
                        // Calling run() rather than start() executes the body on the calling
                        // thread, and it lets the one Thread object be reused on every keystroke,
                        // which start() would refuse a second time.
                        get.run();
                    }else {
                        get.setMsg(false,newText);
                        get.run();
                    }
                }else{
                    // Empty input sends no request; the emptied list is pushed to the adapter at
                    // once so the old results disappear.
                    allShop.clear();
                    active.clear();
                    adapter.setList(allShop);
                    adapter.notifyDataSetChanged();
                }
            }



            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("after!");
            }
        });

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.btn_back:
                SearchActivity.this.finish();
                break;
        }

    }
    private Shop tempShop;
    /**
     * Builds and posts one restaurant search from the query set by setMsg, then parses the reply
     * into allShop.
     */
    class getSearchShop extends Thread{
        private boolean isTakeAway;
        private String rName;
        public void setMsg(boolean isTakeAway,String rname){
            this.isTakeAway = isTakeAway;
            this.rName = rname;
        }
        @Override
        public void run() {
            super.run();
            params.put("EDC_CMD", "GET_RESTAURANTS");
            params.put("RESTAURANT_NAME", rName);
            // The takeaway flag becomes "1" or "0" in the TAKEAWAY parameter.
            if (isTakeAway == true) {
                params.put("TAKEAWAY","1");
            }else {
                params.put("TAKEAWAY","0");
            }
            // Captures this request's query, because newText and rName may change before the reply
            // arrives.
            final String asked = rName;
            http.post("http://edc.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    // Example: typing "pi" and then "piz" sends two requests. If the "pi" reply
                    // arrives after newText became "piz", asked is "pi", the check fails, and the
                    // reply is ignored.
                    if (!asked.equals(newText)) {
                        return; // 之前输入的应答, 列表已留给当前的输入
                    }
                    String result_info = new String(t);
                    Message msg = new Message();
                    try {
                        JSONObject obj = new JSONObject(result_info);
                        String isOk = obj.getString("return_code");
                        // Only return_code "0000" is parsed. Any other code just prints a line and
                        // sends no message, so the adapter is not refreshed for this reply.
                        if (isOk.equals("0000")) {

                            JSONArray shop_arr = obj.getJSONArray("return_data");
                            int arr_length = shop_arr.length();
                            for (int i = 0; i < arr_length; i++) {
                                Shop index = new Shop();
                                // A fresh list per shop; reusing one list would give every shop
                                // the same preferentials.
                                active = new ArrayList<Active>();
                                JSONObject obj_shop = shop_arr.getJSONObject(i);
                                // getString throws JSONException when a key is missing. That ends
                                // the loop, and shops already added stay in allShop, but no
                                // message is sent.
                                String PRICE_PERSON = obj_shop.getString("PRICE_PERSON");
                                String DISCOUNT = obj_shop.getString("DISCOUNT");
                                index.setDISCOUNT(DISCOUNT);
                                index.setPRICE_PERSON(PRICE_PERSON);
                                String PAY_TYPE = obj_shop.getString("PAY_TYPE");
                                index.setPAY_TYPE(PAY_TYPE);
                                String RESTAURANT_ID = obj_shop.getString("RESTAURANT_ID");
                                index.setRESTAURANT_ID(RESTAURANT_ID);
                                String RESTAURANT_NAME = obj_shop.getString("RESTAURANT_NAME");
                                index.setRESTAURANT_NAME(RESTAURANT_NAME);
                                String ADDRESS = obj_shop.getString("ADDRESS");
                                index.setADDRESS(ADDRESS);
                                String ISMUSLIM = obj_shop.getString("ISMUSLIM");
                                index.setISMUSLIM(ISMUSLIM);
                                String CONTACT_PERSON = obj_shop.getString("CONTACT_PERSON");
                                index.setCONTACT_PERSON(CONTACT_PERSON);
                                String CONTACT_DETAIL = obj_shop.getString("CONTACT_DETAIL");
                                index.setCONTACT_DETAIL(CONTACT_DETAIL);
                                String PIC = obj_shop.getString("PIC");
                                index.setPIC(PIC);
                                String TAKEAWAY = obj_shop.getString("TAKEAWAY");
                                index.setTAKEAWAY(TAKEAWAY);
                                String POINT = obj_shop.getString("POINT");
                                index.setPOINT(POINT);
                                String AREA = obj_shop.getString("AREA");
                                index.setAREA(AREA);
                                String DELAY = obj_shop.getString("DELAY");
                                index.setDELAY(DELAY);
                                String TAKEAWAY_START = obj_shop.getString("TAKEAWAY_START");
                                index.setTAKEAWAY_START(TAKEAWAY_START);
                                String NOTE = obj_shop.getString("NOTE");
                                index.setNOTE(NOTE);
                                String ISSTOP = obj_shop.getString("ISSTOP");
                                index.setISSTOP(ISSTOP);
                                String MONTHLY_SALES = obj_shop.getString("MONTHLY_SALES");
                                index.setMONTHLY_SALES(MONTHLY_SALES);
                                String ALERT = obj_shop.getString("ALERT");
                                index.setALERT(ALERT);
                                //这里写活动的数据
                                JSONArray active_arr = obj_shop.getJSONArray("PREFERENTIALS");
                                int active_length = active_arr.length();
                                // The count comes from the array length, so a shop with an empty
                                // PREFERENTIALS array gets 0 and an empty list.
                                index.setPREFERENTIALS_NUM(active_length);
                                if (active_length != 0) {
                                    for (int x = 0; x < active_length; x++) {
                                        Active index_active = new Active();
                                        JSONObject json_active = active_arr.getJSONObject(x);
                                        String PREFERENTIAL_ID = json_active.getString("PREFERENTIAL_ID");
                                        index_active.setPREFERENTIAL_ID(PREFERENTIAL_ID);

                                        String PREFERENTIAL_NAME = json_active.getString("PREFERENTIAL_NAME");
                                        index_active.setPREFERENTIAL_NAME(PREFERENTIAL_NAME);

                                        String NOTE1 = json_active.getString("NOTE");
                                        index_active.setNOTE(NOTE1);

                                        String RESTAURANT_ID1 = json_active.getString("RESTAURANT_ID");
                                        index_active.setRESTAURANT_ID(RESTAURANT_ID1);

                                        String STATUS = json_active.getString("STATUS");
                                        index_active.setSTATUS(STATUS);

                                        String BEGIN_TIME = json_active.getString("BEGIN_TIME");
                                        index_active.setBEGIN_TIME(BEGIN_TIME);

                                        String END_TIME = json_active.getString("END_TIME");
                                        index_active.setEND_TIME(END_TIME);

                                        String LINK_DISH = json_active.getString("LINK_DISH");
                                        index_active.setLINK_DISH(LINK_DISH);

                                        // The key read here is PREFERENTIALS_TYPE_ID, spelled with
                                        // an S, unlike the setter's name.
                                        String PREFERENTIAL_TYPE_ID = json_active.getString("PREFERENTIALS_TYPE_ID");
                                        index_active.setPREFERENTIAL_TYPE_ID(PREFERENTIAL_TYPE_ID);
                                        active.add(index_active);
                                    }
                                }
                                index.setPREFERENTIALS(active);
                                allShop.add(index);
                            }
                            // For example, a "0000" reply with an empty return_data leaves allShop
                            // empty and selects message 2, the not-found toast.
                            if (allShop.size() != 0) {
                                msg.what = 1;
                            } else {
                                msg.what = 2;
                            }
                            handler.sendMessage(msg);

                        } else {
                            System.out.println("获取数据失败!");
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged; handler gets no message, so the screen
                        // keeps its previous state.
                        e.printStackTrace();
                        System.out.println(e);
                    }
                }
            });


        }

    }
}
