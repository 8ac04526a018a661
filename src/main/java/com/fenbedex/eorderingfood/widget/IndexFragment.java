/*
 * Home-screen fragment that shows a loading dialog, loads restaurants, adverts and user data from
 * the backend in a fixed chain of requests, then builds a four-page pager driven by a bottom tab
 * bar. The chain starts when initWidget runs GetAllInfo; its callback runs GetAdvert, which
 * continues to getUserInfo when Common.checkLogin reports a login, and getUserInfo continues to
 * GetJf and then GetCMCC_INFO for users whose USER_TYPE is "CMCC". The helpers extend Thread but
 * are invoked through run(), so each body executes on the calling thread, and they hand results to
 * one another through the fragment's fields (shop lists, advert_list, m_jf and the two balances).
 * The branches that end the chain post message 1 or 2 to handler, which dismisses the dialog and
 * calls initViewPager with whatever those fields hold at that moment. Tab clicks then move the
 * pager and recolour the tab bar through changeBackGround.
 */
package com.fenbedex.eorderingfood.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.IndexPagerAdapter;
import com.fenbedex.eorderingfood.bean.Active;
import com.fenbedex.eorderingfood.bean.Advert;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.util.GetInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 首页的fragment
 */
public class IndexFragment extends KJFragment {
    private Context context;
    /**
     * Created once in inflaterView and run from initWidget; it is the first step of the loading
     * chain.
     */
    private GetAllInfo get;
    private FrameLayout index_frame;
    private Activity act;
    private FragmentManager manager;
    /**
     * Request parameters and client for the advert query, rebuilt on each GetAdvert run.
     */
    private HttpParams paramsAdvert;
    private KJHttp httpAdvert;
    private HttpParams params_userInfo;
    private KJHttp http_userInfo;
    /**
     * Shown in initWidget and dismissed only by handler, so it stays up until a chain branch posts
     * a message.
     */
    private LoadingDialog loadinDailog;
    /**
     * Root view kept from initWidget so handler can pass it to initViewPager once data has
     * arrived.
     */
    private View view;
    /**
     * Filled by getUserInfo from the user-info response and then written back through
     * Common.updateLoginUser.
     */
    private UserInfo loginUser;
    private getUserInfo getUserInfo;
    private GetCMCC_INFO getCMCCInfo;
    /**
     * Points for "CMCC" users; stays 0 unless GetJf parses a value before the pager is built.
     */
    private int m_jf;
    private GetJf getJf;
    /**
     * Voucher and cash balances; both stay null unless GetCMCC_INFO gets return_code "0000" and
     * stores them.
     */
    private String CMCC_DZQ_BALANCE;
    private String CMCC_HB_BALANCE;

    private static final int MAX_PROGRESS = 100;
    // 当前游标
    private int currentPager = 0;
    /**
     * Last selected tab (0 to 3); a click on an unmatched id leaves it unchanged, so
     * changeBackGround re-applies the previous highlight.
     */
    private int index;
    private GodViewpager indexPager;
    private IndexPagerAdapter indexAdapter;
    /**
     * Shops whose TAKEAWAY is not "1"; the same Shop objects are also added to shops_dz.
     */
    private ArrayList<Shop> shops;
    /**
     * Scratch list reassigned for each parsed shop, so no two shops share one preferential list.
     */
    private List<Active> active;
    /**
     * Takeaway shops (TAKEAWAY "1") that pass the distance test in GetAllInfo.
     */
    private ArrayList<Shop> shops_wm;
    private ArrayList<Shop> shops_dz;
    private HttpParams params;
    private KJHttp http;
    // 获取信息的帮助类
    private GetInfo getinfo = new GetInfo();
    // 异步请求获取信息的返回结果，值为：ok,no
    private String result = "ok";
    private int progress = 10;
    private static final int PRO = 10;

    /**
     * Scratch fields for advert parsing; each item overwrites them before being copied into
     * advert_list.
     */
    private JSONArray data;
    private JSONObject json,json_user;
    private JSONObject advert;
    private ArrayList<Advert> advert_list;
    private Advert temp_advert;

    /**
     * Two headers owned by the activity layout; the personal tab shows me_header and every other
     * tab shows index_header.
     */
    private RelativeLayout index_header;
    private LinearLayout me_header;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_index, container, false);
        // context and act refer to the same activity; act is what the request helpers pass to
        // Common.
        context = act = getActivity();
        // The helper objects are created once here and reused; get must exist before initWidget
        // calls get.run().
        getUserInfo = new getUserInfo();
        get = new GetAllInfo();
        getCMCCInfo = new GetCMCC_INFO();
        return view;
    }

    private boolean[] click = new boolean[] { true, false, false, false };

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        manager = getFragmentManager();
        // The dialog is shown before any request is sent so the screen is covered until handler
        // dismisses it.
        loadinDailog = new LoadingDialog();
        loadinDailog.setMsg("获取数据,请稍等");
        loadinDailog.show(manager, null);
        view = parentView;
        // 取出four_tab_label
        tab_dc = (ImageView) parentView.findViewById(R.id.btn_ordering);
        tab_dz = (ImageView) parentView.findViewById(R.id.btn_reservation);
        tab_wm = (ImageView) parentView.findViewById(R.id.btn_takeaway);
        tab_me = (ImageView) parentView.findViewById(R.id.btn_personal);
        l_tab_dc = (LinearLayout) parentView.findViewById(R.id.tab_dc);
        l_tab_dz = (LinearLayout) parentView.findViewById(R.id.tab_dz);
        l_tab_wm = (LinearLayout) parentView.findViewById(R.id.tab_wm);
        l_tab_me = (LinearLayout) parentView.findViewById(R.id.tab_me);
        // The fragment itself is the listener; widgetClick switches on these LinearLayout ids, not
        // on the inner ImageView ids.
        l_tab_dc.setOnClickListener(this);
        l_tab_dz.setOnClickListener(this);
        l_tab_wm.setOnClickListener(this);
        l_tab_me.setOnClickListener(this);

        tab_txt_dc = (TextView) parentView.findViewById(R.id.tab_txt_dc);
        tab_txt_dz = (TextView) parentView.findViewById(R.id.tab_txt_dz);
        tab_txt_wm = (TextView) parentView.findViewById(R.id.tab_txt_wm);
        tab_txt_me = (TextView) parentView.findViewById(R.id.tab_txt_me);

       // Looked up through the activity rather than through parentView.
       index_header= (RelativeLayout) getActivity().findViewById(R.id.index_header);
        me_header= (LinearLayout) getActivity().findViewById(R.id.me_header);
        index_frame= (FrameLayout) getActivity().findViewById(R.id.index_fragment);

        // Calling run() directly issues the restaurant request before initWidget returns; the
        // pager is created only later, in handler.
        get.run();

    }

    // 页面切换按钮
    private ImageView tab_dc, tab_dz, tab_wm, tab_me;
    private TextView tab_txt_dc, tab_txt_dz, tab_txt_wm, tab_txt_me;
    private TextView me_setup;
    private LinearLayout l_tab_dc, l_tab_dz, l_tab_wm, l_tab_me;

    // 初始化ViewPager
    private void initViewPager(View parentView) {

        // 从parentView中取出viewPager
        indexPager = (GodViewpager) parentView.findViewById(R.id.index_pager);
        // Four pages are built from the field values at this moment; m_jf is passed as an int, so
        // later changes to the field do not reach this adapter.
        indexAdapter = new IndexPagerAdapter(4, this, shops, shops_wm, shops_dz, advert_list, m_jf, CMCC_DZQ_BALANCE, CMCC_HB_BALANCE);

        indexPager.setAdapter(indexAdapter);
        // Page 0 matches the initial index value of 0 and the ordering tab that changeBackGround
        // highlights for 0.
        indexPager.setCurrentItem(0);

        // 设置页面监听器
        indexPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {// 页面选择响应函数

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

        });
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // Each tab sets index, shows the matching header, and moves the pager to the page with the
        // same number.
        switch (v.getId()) {
            /**
             * 底部四个按钮的监听
             */
            case R.id.tab_dc:
                index = 0;
                me_header.setVisibility(View.GONE);
                index_header.setVisibility(View.VISIBLE);
                indexPager.setCurrentItem(0);
                break;
            case R.id.tab_dz:
                index = 1;

                me_header.setVisibility(View.GONE);
                index_header.setVisibility(View.VISIBLE);
                indexPager.setCurrentItem(1);
                break;
            case R.id.tab_wm:
                index = 2;
                me_header.setVisibility(View.GONE);
                index_header.setVisibility(View.VISIBLE);
                indexPager.setCurrentItem(2);
                break;
            case R.id.tab_me:
                // The personal tab is the only one that hides index_header and shows me_header
                // instead.
                index = 3;
                me_header.setVisibility(View.VISIBLE);
                index_header.setVisibility(View.GONE);
                indexPager.setCurrentItem(3);
                break;

            default:
                break;
        }
        // Runs after every click, including unmatched ids, in which case it re-applies the
        // highlight for the unchanged index.
        changeBackGround(index);
    }

    /**
     * Label colour for the selected tab; the next field is the colour for the other three.
     */
    private int intColor_Check = Color.parseColor("#3090e6");
    private int intColor_UnCheck = Color.parseColor("#333333");

    /**
     * 更换的底部Tab的背景和字体颜色
     *
     * @param index
     */
    public void changeBackGround(int index) {

        // Each case gives the selected tab its checked drawable and colour and resets the other
        // three; for example index 2 marks only the takeaway tab, and values outside 0 to 3 leave
        // all four unchanged.
        switch (index) {
            case 0:
                tab_dc.setImageResource(R.drawable.checked_eordering);
                tab_txt_dc.setTextColor(intColor_Check);
                tab_dz.setImageResource(R.drawable.nocheck_resercation);
                tab_txt_dz.setTextColor(intColor_UnCheck);
                tab_wm.setImageResource(R.drawable.nochecked_takeaway);
                tab_txt_wm.setTextColor(intColor_UnCheck);
                tab_me.setImageResource(R.drawable.nochecked_personal);
                tab_txt_me.setTextColor(intColor_UnCheck);
                break;
            case 1:
                tab_dc.setImageResource(R.drawable.nochecked_eordering);
                tab_txt_dc.setTextColor(intColor_UnCheck);
                tab_dz.setImageResource(R.drawable.checked_reservation);
                tab_txt_dz.setTextColor(intColor_Check);
                tab_wm.setImageResource(R.drawable.nochecked_takeaway);
                tab_txt_wm.setTextColor(intColor_UnCheck);
                tab_me.setImageResource(R.drawable.nochecked_personal);
                tab_txt_me.setTextColor(intColor_UnCheck);
                break;
            case 2:
                tab_dc.setImageResource(R.drawable.nochecked_eordering);
                tab_txt_dc.setTextColor(intColor_UnCheck);
                tab_dz.setImageResource(R.drawable.nocheck_resercation);
                tab_txt_dz.setTextColor(intColor_UnCheck);
                tab_wm.setImageResource(R.drawable.checked_takeaway);
                tab_txt_wm.setTextColor(intColor_Check);
                tab_me.setImageResource(R.drawable.nochecked_personal);
                tab_txt_me.setTextColor(intColor_UnCheck);
                break;
            case 3:
                tab_dc.setImageResource(R.drawable.nochecked_eordering);
                tab_txt_dc.setTextColor(intColor_UnCheck);
                tab_dz.setImageResource(R.drawable.nocheck_resercation);
                tab_txt_dz.setTextColor(intColor_UnCheck);
                tab_wm.setImageResource(R.drawable.nochecked_takeaway);
                tab_txt_wm.setTextColor(intColor_UnCheck);
                tab_me.setImageResource(R.drawable.checked_personal);
                tab_txt_me.setTextColor(intColor_Check);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the restaurant request objects and the three shop lists.
        params = null;
        http = null;
        shops = null;
        shops_wm = null;
        shops_dz = null;
        System.out.println("index 任务完成 清理内存");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the fragment
     * and handleMessage runs there, which is where initViewPager touches the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 comes from GetAdvert when no user is logged in or the advert request
                // fails.
                case 1:
                    loadinDailog.dismiss();
                    initViewPager(view);
                    break;
                // Message 2 comes from the user, points and balance steps; it does the same work
                // as message 1.
                case 2:
                    loadinDailog.dismiss();
                    initViewPager(view);
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Loads adverts into advert_list and then either continues to the user refresh or finishes the
     * chain with message 1.
     */
    class GetAdvert extends Thread {
        @Override
        public void run() {
            super.run();
            httpAdvert = new KJHttp();
            paramsAdvert = new HttpParams();
            paramsAdvert.put("EDC_CMD", "GET_ADVERTS");
            // A fresh list is assigned before the request, so a failed or non-"0000" response
            // leaves the pager with an empty advert list.
            advert_list = new ArrayList<Advert>();
            System.out.println("运行到获取广告线程中");
            httpAdvert.post("http://backend.example:9999/query_services.aspx",
                    paramsAdvert, false, new HttpCallBack() {
                        @Override
                        public void onSuccess(byte[] t) {
                            super.onSuccess(t);
                            // 返回的数据是json字符串
                            System.out.println("返回信息" + new String(t));
                            try {
                                json = new JSONObject(new String(t));


                                System.out.println("广告信息" + json);
                                // Only return_code "0000" is parsed; any other code skips parsing
                                // but still reaches the login check below.
                                if (json.getString("return_code").equals("0000")) {
                                    data = json.getJSONArray("return_data");
                                    // A missing key in any item throws JSONException, ending the
                                    // loop; adverts added before it stay in the list.
                                    for (int i = 0; i < data.length(); i++) {
                                        advert = data.getJSONObject(i);
                                        temp_advert = new Advert();
                                        temp_advert.setADV_ID(advert
                                                .getString("ADV_ID"));
                                        temp_advert
                                                .setBEGIN_DATE(advert
                                                        .getString("BEGIN_DATE"));
                                        temp_advert.setEND_DATE(advert
                                                .getString("END_DATE"));
                                        temp_advert
                                                .setLINK_RESTAURANTS(advert
                                                        .getString("LINK_RESTAURANTS"));
                                        temp_advert.setNOTE(advert
                                                .getString("NOTE"));
                                        temp_advert
                                                .setPIC(advert.getString("PIC"));
                                        temp_advert.setSTATUS(advert
                                                .getString("STATUS"));
                                        temp_advert.setURL_DETAIL(advert
                                                .getString("URL_DETAIL"));
                                        advert_list.add(temp_advert);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed outside the try, so the chain continues even when the advert
                            // JSON could not be parsed.
                            if(Common.checkLogin(act)){
                                getUserInfo.run();
                            }else{
                                // Not logged in: the pager is built without user data, leaving
                                // m_jf at 0 and the balances null.
                                Message msg=new Message();
                                msg.what=1;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // A failed advert request ends the chain here without refreshing user
                            // data.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });

        }
    }

    /**
     * Loads restaurants, sorts them into the three shop lists and always continues to GetAdvert,
     * whether the request succeeds, fails or returns bad JSON.
     */
    class GetAllInfo extends Thread {
        @Override
        public void run() {
            super.run();
            // 获取店铺信息
            shops = new ArrayList<Shop>();
            shops_wm = new ArrayList<Shop>();
            shops_dz = new ArrayList<Shop>();

            params = new HttpParams();
            params.put("EDC_CMD", "GET_RESTAURANTS");
            // Lat and Lng are sent only when both are non-null and non-empty; otherwise the
            // request carries only EDC_CMD.
            if (Common.locationLat != null && Common.locationLong != null
                    && !"".equals(Common.locationLat) && !"".equals(Common.locationLong)) {
                params.put("Lat", Common.locationLat);
                params.put("Lng", Common.locationLong);
            }
            http = new KJHttp();

            http.post("http://203.0.113.10:9999/query_services.aspx", params,
                    false, new HttpCallBack() {
                        @Override
                        public void onSuccess(Map<String, String> headers, byte[] t) {
                            super.onSuccess(headers, t);
                            // 返回的数据是json字符串
                            // 1在shops中保存数据
                            String result_info = new String(t);
                            JSONObject obj;
                            JSONArray shop_arr;
                            try {
                                obj = new JSONObject(result_info);
                                String isOk = obj.getString("return_code");
                                // 后台告知成功获得数据
                                if (isOk.equals("0000")) {
                                    shop_arr = obj.getJSONArray("return_data");
                                    int arr_length = shop_arr.length();
                                    JSONObject obj_shop;
                                    for (int i = 0; i < arr_length; i++) {
                                        // A local Shop named index, distinct from the int field of
                                        // the same name.
                                        Shop index = new Shop();
                                        // A new list for each shop, so preferentials collected for
                                        // one shop never appear in another.
                                        active = new ArrayList<Active>();
                                        obj_shop = shop_arr.getJSONObject(i);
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
                                        String DISTANCE = obj_shop.getString("DISTANCE");
                                        index.setDISTANCE(DISTANCE);
                                        String ISSTOP = obj_shop.getString("ISSTOP");
                                        index.setISSTOP(ISSTOP);
                                        String MONTHLY_SALES = obj_shop.getString("MONTHLY_SALES");
                                        index.setMONTHLY_SALES(MONTHLY_SALES);
                                        String ALERT = obj_shop.getString("ALERT");
                                        index.setALERT(ALERT);
                                        // getJSONArray throws JSONException when PREFERENTIALS is
                                        // missing, which aborts the whole loop; shops added before
                                        // it remain in the lists.
                                        JSONArray active_arr = obj_shop.getJSONArray("PREFERENTIALS");
                                        int active_length = active_arr.length();
                                        // The count is stored even when it is zero, before the
                                        // detail loop, which runs only for a non-empty array.
                                        index.setPREFERENTIALS_NUM(active_length);
                                        // 有活动才去取出活动详细信息
                                        if (active_length != 0) {
                                            for (int x = 0; x < active_length; x++) {
                                                Active index_active = new Active();
                                                JSONObject json_active = active_arr
                                                        .getJSONObject(x);
                                                String PREFERENTIAL_ID = json_active
                                                        .getString("PREFERENTIAL_ID");
                                                index_active
                                                        .setPREFERENTIAL_ID(PREFERENTIAL_ID);

                                                String PREFERENTIAL_NAME = json_active
                                                        .getString("PREFERENTIAL_NAME");
                                                index_active
                                                        .setPREFERENTIAL_NAME(PREFERENTIAL_NAME);
                                                String NOTE1 = json_active
                                                        .getString("NOTE");
                                                index_active.setNOTE(NOTE1);
                                                String RESTAURANT_ID1 = json_active
                                                        .getString("RESTAURANT_ID");
                                                index_active
                                                        .setRESTAURANT_ID(RESTAURANT_ID1);
                                                String STATUS = json_active
                                                        .getString("STATUS");
                                                index_active.setSTATUS(STATUS);
                                                String BEGIN_TIME = json_active
                                                        .getString("BEGIN_TIME");
                                                index_active
                                                        .setBEGIN_TIME(BEGIN_TIME);
                                                String END_TIME = json_active
                                                        .getString("END_TIME");
                                                index_active
                                                        .setEND_TIME(END_TIME);
                                                String LINK_DISH = json_active
                                                        .getString("LINK_DISH");
                                                index_active
                                                        .setLINK_DISH(LINK_DISH);
                                                String PREFERENTIAL_TYPE_ID = json_active
                                                        .getString("PREFERENTIALS_TYPE_ID");
                                                index_active.setPREFERENTIAL_TYPE_ID(PREFERENTIAL_TYPE_ID);
                                                active.add(index_active);
                                            }
                                        }
                                        // Set in every case, so a shop without preferentials gets
                                        // an empty list rather than null.
                                        index.setPREFERENTIALS(active);
                                        // A takeaway shop ("1") goes only to shops_wm, and only
                                        // when DISTANCE is below Common.div(area, 2); any other
                                        // TAKEAWAY value puts the shop in both shops_dz and shops.
                                        // A takeaway shop never enters shops.
                                        if (index.getTAKEAWAY().equals("1")) {
                                            double area = Double.valueOf(index
                                                    .getAREA());
                                            double distance = Double
                                                    .valueOf(index
                                                            .getDISTANCE());
                                            // AREA and DISTANCE are parsed from strings with
                                            // Double.valueOf before the comparison.
                                            if (distance < Common
                                                    .div(area, 2))
                                                shops_wm.add(index);
                                        } else {
                                            shops_dz.add(index);
                                            shops.add(index);
                                        }
                                    }
                                    // Both branches continue to the advert step; they differ only
                                    // in the value stored in result.
                                    if (shops.size() != 0) {
                                        result = "ok";
                                        new GetAdvert().run();
                                    } else {
                                        result = "no";
                                        new GetAdvert().run();
                                    }
                                }// 获取数据失败
                                else {
                                    // Backend reported failure; the lists stay empty and the chain
                                    // still goes on to adverts.
                                    System.out.println("获取数据失败!");
                                    new GetAdvert().run();
                                }
                            } catch (JSONException e) {
                                // Shops parsed before the JSON error stay in the lists and the
                                // chain continues.
                                e.printStackTrace();
                                System.out.println(e);
                                new GetAdvert().run();
                            }

                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // Network failure: the lists stay empty and the pager is later built
                            // without shops.
                            new GetAdvert().run();
                        }
                    });
        }
    }

    // 获取和包账户的电子券余额和现金余额
    class GetCMCC_INFO extends Thread {
        /**
         * One GetCMCC_INFO instance is made in inflaterView and reused, so these client and
         * parameter objects persist across runs.
         */
        KJHttp http = new KJHttp();
        HttpParams params = new HttpParams();

        @Override
        public void run() {
            super.run();
            // Each run puts EDC_CMD and TEL again into the same params object.
            params.put("EDC_CMD", "GET_USER_CMPAYINFO");
            // Requires a logged-in user, since the phone number is read from Common.getLoginUser.
            params.put("TEL", Common.getLoginUser(getActivity()).getTEL());
            http.post("http://backend.example:9999/query_services.aspx", params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    JSONObject json ;
                    try {
                        json = new JSONObject(new String(t));

                        // On "0000" only the first element of return_data is read; any other code
                        // posts message 2 with the balances left as they were.
                        if (json.getString("return_code").equals("0000")) {
                            // If return_data is missing or empty, getJSONArray or getJSONObject
                            // throws and the catch below posts message 2.
                            JSONObject data = json.getJSONArray("return_data").getJSONObject(0);
                            CMCC_DZQ_BALANCE = data.getString("E_VOUCHER_BALANCE");
                            CMCC_HB_BALANCE = data.getString("CASH_BALANCE");
                            System.out.println("电子券余额" + CMCC_DZQ_BALANCE);
                            System.out.println("和包余额" + CMCC_HB_BALANCE);
                            // Message 2 dismisses the dialog and builds the pager with the
                            // balances just stored.
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);


                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            });

        }
    }

    // 获取移动用户积分
    class GetJf extends Thread {
        /**
         * Loads points for a "CMCC" user and then hands over to GetCMCC_INFO for the balances.
         */
        @Override
        public void run() {
            super.run();
            // Client and parameters are local to each run, unlike GetCMCC_INFO, which reuses its
            // fields.
            KJHttp http_jf = new KJHttp();
            HttpParams jf_params = new HttpParams();
            System.out.println("获取移动用户积分");
            jf_params.put("EDC_CMD", "GET_USER_CMINTEGRAL");
            jf_params.put("TEL", Common.getLoginUser(act).getTEL());
            http_jf.post("http://backend.example:9999/query_services.aspx", jf_params, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    try {
                        JSONObject r = new JSONObject(new String(t));
                        if (r.getString("return_code").equals("0000")) {
                            System.out.println("获取移动用户积分成功");
                            JSONArray data = r.getJSONArray("return_data");
                            // Only the first element of return_data is read; an empty array throws
                            // and the catch posts message 2.
                            JSONObject x = data.getJSONObject(0);
                            System.out.println("返回数据：" + x);
                            String jf = x.getString("CMINTEGRAL");
                            // The balance step is the next link in the chain and is the one that
                            // posts message 2 on success.
                            getCMCCInfo.run();
                            // The CMINTEGRAL string is parsed with Integer.valueOf before being
                            // stored in m_jf.
                            m_jf = Integer.valueOf(jf);

                            System.out.println("获取的积分为" + m_jf);

                        } else {
                            // On a non-"0000" code the balance step is skipped and the pager is
                            // built with m_jf still 0.
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                }
            });

        }
    }

    // 远程更新用户信息
    class getUserInfo extends Thread {
        /**
         * Refreshes the logged-in user's profile, saves it through Common.updateLoginUser and, for
         * "CMCC" users, continues to the points step.
         */
        @Override
        public void run() {
            super.run();
            http_userInfo = new KJHttp();
            params_userInfo = new HttpParams();
            // A new UserInfo per run; each field below is filled from the response and none comes
            // from the stored user.
            loginUser = new UserInfo();
            params_userInfo.put("EDC_CMD", "GET_USER_BASEINFO");
            // Looks up the user by the phone number of the currently stored login user.
            params_userInfo.put("TEL", Common.getLoginUser(act).getTEL());
            http_userInfo.post("http://backend.example:9999/query_services.aspx",
                    params_userInfo, false, new HttpCallBack() {
                        @Override
                        public void onSuccess(byte[] t) {
                            super.onSuccess(t);
                            // 返回的数据是json字符串
                            try {
                                // json_user first holds the whole response and is then replaced by
                                // the first element of return_data.
                                json_user = new JSONObject(new String(t));
                                // 后台告知成功获得数据
                                if (json_user.getString("return_code").equals("0000")) {
                                    JSONArray arr = json_user.getJSONArray("return_data");
                                    json_user = arr.getJSONObject(0);
                                    loginUser.setUSER_ID(json_user.getString("USER_ID"));
                                    loginUser.setUSER_NAME(json_user.getString("USER_NAME"));
                                    // Any of these keys missing in the response throws
                                    // JSONException, so the update is skipped and message 2 is
                                    // posted.
                                    loginUser.setTEL(json_user.getString("TEL"));
                                    loginUser.setWECHAT(json_user.getString("WECHAT"));
                                    loginUser.setPASSWORD(json_user.getString("PASSWORD"));
                                    loginUser.setSEX(json_user.getString("SEX"));
                                    loginUser.setSEX_NAME(json_user.getString("SEX_NAME"));
                                    loginUser.setPIC(json_user.getString("PIC"));
                                    loginUser.setBALANCE(json_user.getString("BALANCE"));
                                    loginUser.setLOGIN_NAME(json_user.getString("LOGIN_NAME"));
                                    loginUser.setUSER_TYPE(json_user.getString("USER_TYPE"));
                                    loginUser.setMY_INTEGRAL(json_user.getString("MY_INTEGRAL"));
                                    loginUser.setRED_COUPONS_COUNT(json_user.getString("RED_COUPONS_COUNT"));
                                    loginUser.setNORMAL_COUPONS_COUNT(json_user.getString("NORMAL_COUPONS_COUNT"));
                                    // 将当前用户信息存入本地
                                    // 更新用户登录信息
                                    loginUser.setPOINT("POINT");
                                    // 单引号转义，避免拼接的条件被篡改
                                    String strWhere = "USER_ID = '"
                                            + loginUser.getUSER_ID().replace("'", "''") + "'";
                                    // The user record is saved before the USER_TYPE branch, so it
                                    // is stored whether or not the points step follows.
                                    Common.updateLoginUser(act, strWhere, loginUser);
                                    // Only "CMCC" users go on to points and balances; every other
                                    // type finishes the chain here with message 2.
                                    if (loginUser.getUSER_TYPE().equals("CMCC")) {
                                        // A new GetJf is made for each refresh and kept in the
                                        // getJf field.
                                        getJf = new GetJf();
                                        getJf.run();
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);

                                    }
                                } else {
                                    // A non-"0000" code leaves the stored user unchanged and
                                    // finishes the chain.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    });

        }

    }



}
