/*
 * Shows the detail screen for one dish: it takes the Dishes object passed in the "info" bundle,
 * totals the stored cart rows for that dish's restaurant, and lets the user raise or lower this
 * dish's quantity, writing each change back through Common's ordering storage. initWidget reads
 * the dish, counts and screen size that initData sets, so initData has to have run first. The
 * dish's comments come from GetPJ, which posts an HTTP request, parses the reply into arr_dish and
 * sends message 1 to handler. Handler then closes the loading dialog and fills the comment list.
 * The fields num, total and dish_count are kept in memory and updated by each click alongside the
 * stored rows.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.DishYlepAdapter;
import com.fenbedex.eorderingfood.bean.DishYelp;
import com.fenbedex.eorderingfood.bean.Dishes;
import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.widget.LinearLayoutForListView;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class DishInfoActivity extends KJActivity {

    private ImageView dish_info_img;
    private KJBitmap bitmap;
    private TextView dish_info_name;
    private ImageView dish_info_point;
    private ImageView dish_info_add;
    private ImageView dish_info_down;
    private TextView dish_info_money;
    private TextView dish_info_nums;
    private TextView dish_info_pj_num;
    private LinearLayoutForListView dish_info_pj;
    private TextView btn_dished;
    private TextView takeaway_money;
    /**
     * Quantity of this dish in the cart, kept as a string; it is "0" when there is no stored row,
     * and both click branches parse it with Integer.valueOf.
     */
    private String dish_count;
    private TextView dish_info_car_num;
    private TextView dish_info_total_price;
    private KJHttp http;
    private GetPJ get;
    private HttpParams params_dish;
    private ArrayList<DishYelp> arr_dish;
    private DishYelp tempDish;
    private DishYlepAdapter adapter;
    private ImageView btn_back;
    private LoadingDialog loadingDialog;
    private Bundle bundle;
    private Intent intent;
    private Dishes temp_dishes;

    /**
     * Stored cart row for this dish; null until initData finds one or the first add click creates
     * one.
     */
    private Ordering dish_ordering;
    private List<Ordering> ordering;
    private TextView header;
    /**
     * Item count summed over all cart rows of this dish's restaurant; the add and remove clicks
     * raise and lower it by one.
     */
    private int num = 0;
    /**
     * Price sum for the same rows; it is adjusted by the dish price on each click rather than
     * recomputed from storage.
     */
    private double total = 0;
    private String car_nums;
    private String car_total;
    private int temp_count;
    private List<Ordering> temp_ordering;
    private LinearLayout dish_info_main;
    private RelativeLayout.LayoutParams dish_info_main_params;
    private double screenHeigh;
    private double screenWidth;
    /**
     * Created when the activity is constructed, so its messages are handled on the main thread,
     * where the views can be touched; GetPJ's callbacks reach the UI only through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    // With no comments the count label and list keep their layout defaults.
                    if (arr_dish.size() != 0) {
                        dish_info_pj_num.setText("共有" + arr_dish.size()
                                + "条评论");
                        adapter = new DishYlepAdapter(aty, arr_dish);
                        dish_info_pj.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_dish_info);
        // Registers this activity with MyData under the key "DishInfoActicity", spelled as
        // written.
        MyData.add("DishInfoActicity", this);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        bundle = intent.getBundleExtra("info");
        // Precondition: the launching intent carries a bundle "info" holding a serializable Dishes
        // under "dish"; otherwise these calls throw.
        temp_dishes = (Dishes) bundle.getSerializable("dish");
        System.out.println("dishInfo_ data _init");

        // 获取购物车数量和总价
        temp_ordering = Common.getOrdering(this);
        // Only rows whose RESTAURANT_ID equals the dish's are counted. For example, two such rows
        // with counts "2" and "1" give num = 3, and each row adds its count times its price to
        // total through Common.mul and Common.add. A non-numeric DISH_COUNT makes Integer.valueOf
        // throw NumberFormatException.
        if (temp_ordering.size() != 0) {
            // dish_count is reset before the loop so it stays "0" when no row matches this dish.
            dish_count = "0";
            for (int i = 0; i < temp_ordering.size(); i++) {
                Ordering index = temp_ordering.get(i);
                if (temp_dishes.getRESTAURANT_ID().equals(
                        index.getRESTAURANT_ID())) {
                    // 统计数量
                    num += Integer.valueOf(index.getDISH_COUNT());

                    // 统计金额
                    total = Common.add(total,
                            Common.mul(Integer.valueOf(index.getDISH_COUNT()),
                                    Double.valueOf(index.getPRICE())));
                    // The matching row is kept in dish_ordering so later add and remove clicks update
                    // that same row; a match needs both DISH_ID and TYPE_ID equal.
                    if (temp_dishes.getDISH_ID().equals(index.getDISH_ID())
                            && temp_dishes.getTYPE_ID().equals(
                                    index.getTYPE_ID())) {
                        dish_ordering = index;
                        // dish_count is "0" whenever no matching row exists.
                        dish_count = index.getDISH_COUNT();
                    }
                }
            }
            // Kept as strings for the labels set in initWidget; a double turns into text such as
            // "33.0".
            car_nums = num + "";
            car_total = total + "";
        } else {
            car_nums = "0";
            car_total = "0";
            dish_count = "0";
        }
        // 获取屏幕参数
        DisplayMetrics dm = new DisplayMetrics();
        // 调用Activity方法获取窗体相关属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel sizes of the default display, used in initWidget to size the main panel.
        screenWidth = dm.widthPixels;
        // 获得屏幕高度
        screenHeigh = dm.heightPixels;

    }

    public void initWidget() {
        super.initWidget();

        loadingDialog = new LoadingDialog();
        loadingDialog.setMsg("获取数据..");
        loadingDialog.show(getFragmentManager(), null);
        get = new GetPJ();
        // Calling run() directly executes GetPJ's body on the current thread; it creates arr_dish
        // and hands the request to KJHttp.
        get.run();

        // 调整界面大小
        dish_info_main = (LinearLayout) findViewById(R.id.dish_info_main);
        dish_info_main_params = (RelativeLayout.LayoutParams) dish_info_main.getLayoutParams();
        // The panel takes 80% of the screen height and the full width; for a height of 1920 pixels
        // the cast truncates 1536.0 to 1536.
        dish_info_main_params.height = (int) (screenHeigh * 0.8);
        dish_info_main_params.width = (int) (screenWidth);
        dish_info_main.setLayoutParams(dish_info_main_params);

        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("  " + temp_dishes.getTYPE_NAME() + "-"
                + temp_dishes.getDISH_NAME());
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        dish_info_img = (ImageView) findViewById(R.id.dish_info_big_img);
        dish_info_name = (TextView) findViewById(R.id.dish_info_name);
        dish_info_point = (ImageView) findViewById(R.id.dish_info_point);
        dish_info_add = (ImageView) findViewById(R.id.dish_info_add);
        dish_info_add.setOnClickListener(this);
        dish_info_down = (ImageView) findViewById(R.id.dish_info_down);
        dish_info_down.setOnClickListener(this);
        dish_info_money = (TextView) findViewById(R.id.dish_info_money);
        dish_info_nums = (TextView) findViewById(R.id.dish_info_dcnums);
        dish_info_pj_num = (TextView) findViewById(R.id.dish_info_pj_num);

        dish_info_pj = (LinearLayoutForListView) findViewById(R.id.dish_info_pj);
        bitmap = new KJBitmap();
        // Loads the picture named by the dish's PIC value into the large image view.
        bitmap.display(dish_info_img, temp_dishes.getPIC());
        bitmap = null;
        dish_info_name.setText(temp_dishes.getDISH_NAME());
        dish_info_money.setText("￥" + temp_dishes.getPRICE());
        // 点菜按钮
        btn_dished = (TextView) findViewById(R.id.btn_dished);
        // The order button is hidden on this screen; quantity changes go through the add and down
        // buttons instead.
        btn_dished.setVisibility(View.INVISIBLE);
        takeaway_money = (TextView) findViewById(R.id.takeaway_money);

        // 菜评分
        String dishPoint = temp_dishes.getPOINT();
        // POINT values "0" to "5" pick the matching star drawable; any other value leaves the
        // layout's image, and a null POINT throws on equals.
        if (dishPoint.equals("5")) {
            dish_info_point.setImageResource(R.drawable.spoint_5);
        } else if (dishPoint.equals("4")) {
            dish_info_point.setImageResource(R.drawable.spoint_4);
        } else if (dishPoint.equals("3")) {
            dish_info_point.setImageResource(R.drawable.spoint_3);
        } else if (dishPoint.equals("2")) {
            dish_info_point.setImageResource(R.drawable.spoint_2);
        } else if (dishPoint.equals("1")) {
            dish_info_point.setImageResource(R.drawable.spoint_1);
        } else if (dishPoint.equals("0")) {
            dish_info_point.setImageResource(R.drawable.spoint_0);
        }

        // 购物车显示
        dish_info_car_num = (TextView) findViewById(R.id.carnums);
        dish_info_total_price = (TextView) findViewById(R.id.buyprice);

        // 数据填充
        dish_info_car_num.setText(car_nums);
        dish_info_total_price.setText(car_total);
        dish_info_nums.setText(dish_count);
    }

    @Override
    public void widgetClick(android.view.View v) {
        super.widgetClick(v);
        switch (v.getId()) {
        case R.id.dish_info_add:
            // When the quantity is 0 there is no stored row yet, so a new Ordering is built from
            // the dish and inserted; otherwise the existing row in dish_ordering is updated by
            // restaurant and dish.
            temp_count = Integer.valueOf(dish_count);
            if (temp_count == 0) {
                temp_count = temp_count + 1;
                dish_ordering = new Ordering();
                dish_ordering.setDISH_ID(temp_dishes.getDISH_ID());
                dish_ordering.setDISH_NAME(temp_dishes.getDISH_NAME());
                dish_ordering.setTYPE_ID(temp_dishes.getTYPE_ID());
                dish_ordering.setISDRINK(temp_dishes.getISDRINKS());
                dish_ordering.setPRICE(temp_dishes.getPRICE());
                dish_ordering.setPRICE_DISCOUNT(temp_dishes.getPRICE_DISCOUNT());
                dish_ordering.setRESTAURANT_ID(temp_dishes.getRESTAURANT_ID());
                dish_ordering.setDISH_COUNT(temp_count + "");
                Common.saveOrdering(this, dish_ordering);
            } else {
                // An existing row gets the new count and is written back to the row that matches
                // the same restaurant and dish.
                temp_count = temp_count + 1;
                dish_ordering.setDISH_COUNT(temp_count + "");
                String strWhere = orderingWhere(dish_ordering);
                System.out.println("--------" + dish_ordering.getDISH_COUNT());
                Common.saveOrdering(this, strWhere, dish_ordering);
            }
            // Counters change in memory by one item and one dish price; for example, total 33.0
            // plus a price of 12.5 gives 45.5.
            num = num + 1;
            dish_count = "" + temp_count;
            // 更新菜单,购物车
            total = Common.add(total,
                    Double.valueOf(temp_dishes.getPRICE()));
            dish_info_total_price.setText(total + "");
            // 数据填充
            dish_info_nums.setText(dish_count);
            dish_info_car_num.setText(num + "");
            break;
        case R.id.dish_info_down:
            // At a quantity of 0 only a toast is shown; the labels below are still rewritten with
            // unchanged values.
            temp_count = Integer.valueOf(dish_count);
            if (temp_count == 0) {
                Common.showToast(this, "您还没有点过这道菜 来一份？").show();
            } else {
                temp_count = temp_count - 1;
                num = num - 1;
                dish_count = "" + temp_count;
                // Reaching 0 deletes the stored row, while dish_ordering keeps referring to it;
                // because dish_count is now "0", the next add click builds and inserts a fresh
                // row.
                if (temp_count == 0) {
                    String strWhere = orderingWhere(dish_ordering);
                    System.out.println("--------" + dish_ordering.getDISH_COUNT());
                    Common.deleteOrdering(this, strWhere);
                } else {
                    dish_ordering.setDISH_COUNT(dish_count);
                    String strWhere = orderingWhere(dish_ordering);
                    System.out.println("--------" + dish_ordering.getDISH_COUNT());
                    Common.saveOrdering(this, strWhere, dish_ordering);
                }
                // 统计金额
                total = Common.sub(total,
                        Double.valueOf(temp_dishes.getPRICE()));
            }
            // 数据填充
            dish_info_nums.setText(dish_count);
            // 更新总数和总价
            dish_info_car_num.setText(num + "");
            dish_info_total_price.setText(total + "");
            break;
        case R.id.btn_back:
            finish();
            break;
        }
    }

    /**
     * Builds the SQL WHERE clause for this dish's cart row. sqlEscapeString wraps each value in
     * single quotes and doubles any quote inside it, so restaurant 7 and dish 12 give
     * RESTAURANT_ID='7' and DISH_ID='12', joined by "and".
     */
    private String orderingWhere(Ordering o) {
        return "RESTAURANT_ID" + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(o.getRESTAURANT_ID()))
                + " and " + "DISH_ID" + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(o.getDISH_ID()));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs the comment request; the reply is handled in KJHttp's callback, which reports back only
     * through handler.
     */
    class GetPJ extends Thread {

        @Override
        public void run() {
            super.run();
            http = new KJHttp();
            // A new list is made on each run, before the request is sent, so handler never reads a
            // list left over from a previous request.
            arr_dish = new ArrayList<DishYelp>();
            params_dish = new HttpParams();
            // The request names the command GET_COMMENT_DISH and identifies the dish by restaurant
            // and dish id.
            params_dish.put("EDC_CMD", "GET_COMMENT_DISH");
            params_dish.put("REST_ID", temp_dishes.getRESTAURANT_ID());
            params_dish.put("DISH_ID", temp_dishes.getDISH_ID());
            http.post("http://api.dishorder.example:9999/query_services.aspx",
                    params_dish, false, new HttpCallBack() {
                @Override
                public void onSuccess(byte[] t) {
                    // The reply bytes are decoded with the platform's default charset.
                    String result = new String(t);
                    System.out.println("菜品点评返回的数据为" + result);
                    JSONObject res;
                    try {
                        res = new JSONObject(result);
                        String code = res.getString("return_code");
                        // Rows are parsed only when return_code equals Config.SUCCESS_CODE; any
                        // other code leaves arr_dish empty.
                        if (code.equals(Config.SUCCESS_CODE)) {
                            JSONArray data = res.getJSONArray("return_data");
                            JSONObject temp = new JSONObject();
                            for (int i = 0; i < data.length(); i++) {
                                // getString throws JSONException when a key is missing. The catch
                                // below then stops the loop, and the rows already added stay in
                                // arr_dish.
                                temp = data.getJSONObject(i);
                                tempDish = new DishYelp();
                                tempDish.setCOMMENT_ID(temp
                                        .getString("COMMENT_ID"));
                                tempDish.setDISH_ID(temp.getString("DISH_ID"));
                                tempDish.setDISH_NAME(temp
                                        .getString("DISH_NAME"));
                                tempDish.setDT(temp.getString("DT"));
                                tempDish.setNOTE(temp.getString("NOTE"));
                                tempDish.setORDER_ID(temp.getString("ORDER_ID"));
                                tempDish.setPOINT(temp.getString("POINT"));
                                tempDish.setRESTAURANT_ID(temp
                                        .getString("RESTAURANT_ID"));
                                tempDish.setRESTAURANT_NAME(temp
                                        .getString("RESTAURANT_NAME"));
                                tempDish.setTYPE_ID(temp.getString("TYPE_ID"));
                                tempDish.setTYPE_NAME(temp
                                        .getString("TYPE_NAME"));
                                tempDish.setUSER_ID(temp.getString("USER_ID"));
                                tempDish.setUSER_TEL(temp.getString("USER_TEL"));
                                arr_dish.add(tempDish);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Message 1 is sent whether parsing succeeded or failed, so the loading dialog
                    // is closed in every success-callback case.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // No answer (no network, server error): the dialog is dismissed all the same.
                    handler.sendEmptyMessage(1);
                }
            });
        };
    }

}
