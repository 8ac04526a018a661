/*
 * Robolectric tests for the shop screen and its cart, dish details, eat-in and online-paid orders,
 * table booking and the my-orders screens, run against a backend reached over HTTP on 127.0.0.1.
 * Tests walk the app from the home screen through openShop, tapRow and tap. They read lists back
 * with column and assertColumn, and follow started screens through next, nextIntent and started.
 * Some tests also talk to the backend directly: call posts a form to Operate_Services.aspx,
 * placeOrder uses it to create an order in three steps, and lastOrder reads user 1's newest order
 * back to check what the app stored.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.DishInfoActivity;
import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.LogoActivity;
import com.fenbedex.eorderingfood.activity.MyOrderInfoActivity;
import com.fenbedex.eorderingfood.activity.MyOrdersActivity;
import com.fenbedex.eorderingfood.activity.OrderActivity;
import com.fenbedex.eorderingfood.activity.OrderDzActivity;
import com.fenbedex.eorderingfood.activity.PayOnlineActivity;
import com.fenbedex.eorderingfood.activity.ShopActiveInfoActivity;
import com.fenbedex.eorderingfood.activity.ShopActivity;
import com.fenbedex.eorderingfood.activity.SuccessActivity;
import com.fenbedex.eorderingfood.adapter.OrderingListAdapter;
import com.fenbedex.eorderingfood.adapter.ShopPagerAdapter;
import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.OkOrder;
import com.fenbedex.eorderingfood.bean.Shop;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shop, its cart and dish info, eat-in orders, table booking and my orders. */
public class ShopOrderJobsTest extends JobSupport {

    @Before
    public void resetStatics() {
        // mPostion and upDate are static, so they outlive an earlier test's activities. Both are
        // set back to their start values before each test so one test's state cannot change the
        // next.
        ShopPagerAdapter.mPostion = 0;
        MyOrdersActivity.upDate = false;
    }

    @Test
    public void shopShowsItsDishesItsInfoAndItsOffers() {
        // home(true) logs 13800000001 in first, so the favourite tap below is made with that
        // session.
        Activity home = home(true);
        ShopActivity shop = openShop(home, R.id.tab_dc, R.id.list_shop, 0).get();
        assertColumn(shop, R.id.dishtype, R.id.typename, "面食", "凉菜", "酒水", "时令推荐");
        assertColumn(shop, R.id.dish, R.id.dishname, "炸酱面", "打卤面");
        showType(shop, 3, null); // 时令推荐 has none
        // With no dishes for the type, the dish list is hidden with GONE. showType has already
        // waited for the nodish view to show.
        assertEquals(View.GONE, shop.findViewById(R.id.dish).getVisibility());

        click(shop, R.id.shop_btn_shopInfo);
        assertEquals("4分 01065000001", text(shop, R.id.shopinfo_point_msg) + " " + text(shop, R.id.shopinfo_telephone));
        assertEquals(R.drawable.spoint_4, stars(shop, R.id.shopinfo_point));
        click(shop, R.id.shopinfo_favorite);
        waitFor("favourite", () -> "收藏成功".equals(toast()));
        click(shop, R.id.btn_call);
        // The call button must start a dial intent, not a direct call, with the shop's phone as a
        // tel: URI.
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL + " tel:01065000001", dial.getAction() + " " + dial.getDataString());
        click(shop, R.id.shop_alert_msg);
        assertEquals("在线支付享85折(酒水除外)", text(next(ShopActiveInfoActivity.class), R.id.shop_active_msg));

        // Row 2 is the shop that is not taking orders. Its buy control is INVISIBLE rather than
        // GONE, so the layout keeps its space.
        ShopActivity closed = openShop(home, R.id.tab_dc, R.id.list_shop, 2).get();
        assertEquals("   江南小馆", text(closed, R.id.shopact_shopname));
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.can_go_buy).getVisibility());
    }

    @Test
    public void cartCountsPerDishAndTypeOutlivesTheShopAndKnowsTheTakeawayMinimum() {
        Activity home = home(false);
        ActivityController<ShopActivity> first = openShop(home, R.id.tab_dc, R.id.list_shop, 0);
        ShopActivity shop = first.get();
        tap(shop, R.id.add, 0, 0, 1); // 2 × 炸酱面 18, 打卤面 16
        showType(shop, 2, "北冰洋汽水");
        tap(shop, R.id.add, 0);
        // One drink added and taken off again leaves its count at zero, which hides dcnums, so
        // column reports an empty string.
        tap(shop, R.id.cutdown, 0);
        assertColumn(shop, R.id.dish, R.id.dcnums, "");
        tap(shop, R.id.add, 0); // back in the cart after dropping out of it
        assertColumn(shop, R.id.dish, R.id.dcnums, "1");
        // Type counts add up the dishes of each type: 2 + 1 noodles give 3 for the first type and
        // the drink gives 1 for the third. Types with nothing bought show empty.
        assertColumn(shop, R.id.dishtype, R.id.buytypenum, "3", "", "1", "");
        // Four items: 2 × 18 + 16 + 5 = 57.
        assertEquals("4 57", cart(shop));

        click(shop, R.id.btn_back);
        // The first shop screen is destroyed before reopening, so the counts seen on again must
        // come from state kept outside that activity.
        first.pause().stop().destroy();
        ShopActivity again = openShop(home, R.id.tab_dc, R.id.list_shop, 0).get();
        assertColumn(again, R.id.dish, R.id.dcnums, "2", "1");
        assertColumn(again, R.id.dishtype, R.id.buytypenum, "3", "", "1", "");
        assertEquals("4 57", cart(again));

        ShopActivity takeaway = openShop(home, R.id.tab_wm, R.id.lv_wm, 0).get(); // 快送便当, from 20
        // With an empty cart the whole minimum of 20 is still missing, and the order button stays
        // hidden.
        assertEquals("还差20起送", text(takeaway, R.id.takeaway_money));
        assertEquals(View.GONE, takeaway.findViewById(R.id.btn_dished).getVisibility());
        tap(takeaway, R.id.add, 0); // 鸡腿饭 22
        // One dish at 22 passes the minimum of 20, so the shortfall text hides and the order
        // button shows.
        assertEquals(View.GONE, takeaway.findViewById(R.id.takeaway_money).getVisibility());
        assertEquals(View.VISIBLE, takeaway.findViewById(R.id.btn_dished).getVisibility());
    }

    @Test
    public void dishInfoShowsTheDishAndItsReviewsAndCountsIntoTheCart() {
        ActivityController<ShopActivity> shop = openShop(home(false), R.id.tab_dc, R.id.list_shop, 0);
        // Tapping the dish row itself, not its plus button, opens the dish info screen.
        tapRow(shop.get(), R.id.dish, 0);
        DishInfoActivity info = next(DishInfoActivity.class);
        // Reviews load asynchronously, so the wait is on the review count text.
        waitFor("reviews", () -> text(info, R.id.dish_info_pj_num).equals("共有1条评论"));
        assertColumn(info, R.id.dish_info_pj, R.id.pj_note, "评语：炸酱面好吃");
        assertEquals("  面食-炸酱面 炸酱面 ￥18", text(info, R.id.shopact_shopname) + " "
                + text(info, R.id.dish_info_name) + " " + text(info, R.id.dish_info_money));
        assertEquals(R.drawable.spoint_5, stars(info, R.id.dish_info_point));
        waitFor("picture", () -> ((ImageView) info.findViewById(R.id.dish_info_big_img)).getDrawable() != null);

        click(info, R.id.dish_info_add);
        click(info, R.id.dish_info_add);
        click(info, R.id.dish_info_down);
        // Two adds and one minus leave 1 for this dish, and the cart count follows to 1.
        assertEquals("1 1", text(info, R.id.dish_info_dcnums) + " " + text(info, R.id.carnums));
        shop.pause().resume(); // back in the shop
        assertColumn(shop.get(), R.id.dish, R.id.dcnums, "1", "");
        // One 炸酱面 at 18 gives 1 item and a price of 18.
        assertEquals("1 18", cart(shop.get()));

        tapRow(shop.get(), R.id.dish, 0); // and out of the cart again
        click(next(DishInfoActivity.class), R.id.dish_info_down);
        shop.pause().resume();
        // Taking off the only unit from dish info empties both rows, so each count is hidden.
        assertColumn(shop.get(), R.id.dish, R.id.dcnums, "", "");
    }

    @Test
    public void aRecycledDishRowCountsItsOwnDish() {
        ShopActivity shop = openShop(home(false), R.id.tab_dc, R.id.list_shop, 0).get();
        tap(shop, R.id.add, 0, 0); // 2 × 炸酱面
        ListView list = shop.findViewById(R.id.dish);
        View row = list.getAdapter().getView(1, list.getChildAt(0), list); // scrolled on to 打卤面
        row.findViewById(R.id.add).performClick();
        // The reused row came in showing 炸酱面's count of 2. One click for 打卤面 must show 1, which
        // fails if the view keeps counting the dish it was first bound to.
        assertEquals("1", ((TextView) row.findViewById(R.id.dcnums)).getText().toString());
    }

    @Test
    public void eatInOrderWantsALoginAndDishesThenPaidAtTheShopIsStoredAndListed() throws Exception {
        ShopActivity shop = openShop(home(false), R.id.tab_dc, R.id.list_shop, 0).get();
        // Ordering before login is refused with a toast and starts LoginActivity. started checks
        // that this is the next recorded start.
        click(shop, R.id.btn_dished);
        assertEquals("请你先登陆哟", toast());
        started(LoginActivity.class);
        login("13800000001", "123456");
        nextIntent(); // the login's own way home
        // Logged in but with an empty cart, the order button refuses again with its own toast.
        click(shop, R.id.btn_dished);
        assertEquals("您暂时还没有点餐哦", toast());
        tap(shop, R.id.add, 0, 0, 1);
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        assertColumn(order, R.id.eating_dish_list, R.id.order_dish_count, "×2", "×1");
        assertEquals("  在线支付享受8.50折(酒水除外)  ", text(order, R.id.onlinepaymsg));
        // 2 × 18 + 16 = 52 before the discount. At 85% that is 44.2, and 52 − 44.2 = 7.8 saved.
        assertEquals("总价44.2/已优惠7.8", text(order, R.id.total_price));
        type(order, R.id.eating_person_name, "李雷");
        type(order, R.id.eating_person_phonenum, "13900000009");
        chooseTime(order, R.id.eating_date, 19, 5);
        choose(order, R.id.eating_zw, R.id.choice_yj);
        choose(order, R.id.eating_persons, R.id.p6);
        // goshoppay picks paying at the shop before paynow submits the order.
        click(order, R.id.goshoppay);
        click(order, R.id.paynow);

        next(SuccessActivity.class);
        // A completed order leaves the stored cart empty.
        assertTrue(Common.getOrdering(order).isEmpty());
        // Paid at the shop, the stored price is the full 52, not 44.2, with status 0002. Seat and
        // party choices come back as their labels.
        assertEquals("李雷 13900000009 雅间 3~6人 19:05 0002 52",
                lastOrder("COMTACT_NAME", "TEL", "SEAT_TYPE", "SEAT_COUNT", "EXPECT_TIME", "STATUS_ID", "PRICE"));
        MyOrdersActivity orders = next(MyOrdersActivity.class);
        // The new order is listed first, above the rated order the backend already holds.
        assertColumn(orders, R.id.lv_my_orders, R.id.order_zt, "订单已提交", "订单已评价");
        assertEquals("￥52", column(orders, R.id.lv_my_orders, R.id.order_money).get(0));
    }

    @Test
    public void paidOnlineTheDiscountSparesDrinksAndPaymentFollows() throws Exception {
        ShopActivity shop = openShop(home(true), R.id.tab_dc, R.id.list_shop, 0).get();
        tap(shop, R.id.add, 0); // 炸酱面 18
        showType(shop, 2, "北冰洋汽水");
        tap(shop, R.id.add, 0); // a drink, 5
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        // 18 × 0.85 = 15.3, plus the drink at its full 5, gives 20.3. The amount saved is 18 −
        // 15.3 = 2.7.
        assertEquals("总价20.3/已优惠2.7", text(order, R.id.total_price));
        click(order, R.id.paynow);
        assertEquals("20.3", started(PayOnlineActivity.class).getStringExtra("pay_price"));
        // Paying online stores status 0005 and the discounted price, where paying at the shop gave
        // 0002 and the full price.
        assertEquals("0005 20.3", lastOrder("STATUS_ID", "PRICE"));
    }

    @Test
    public void anOrderThatCannotBeSentSaysSoAndClosesItsLoadingDialog() {
        ShopActivity shop = openShop(home(true), R.id.tab_dc, R.id.list_shop, 0).get();
        tap(shop, R.id.add, 0);
        // The backend goes down after the dish is added, so only the order submission meets the
        // failure.
        backend.stop();
        click(shop, R.id.btn_dished);
        waitFor("the failure", () -> "提交失败 请稍后重试".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheShopBeforeADishTypeArrivesIsQuiet() {
        ActivityController<ShopActivity> shop = openShop(home(false), R.id.tab_dc, R.id.list_shop, 0);
        tapRow(shop.get(), R.id.dishtype, 1);
        shop.pause().stop().destroy(); // back before its dishes come
        // Waits past the point where a late answer for the dish type would land. The test passes
        // if that answer does not crash the destroyed screen.
        settle(1000);
    }

    @Test
    public void anOrderRowShowsItsTotalRounded() {
        Ordering soyMilk = new Ordering();
        soyMilk.setDISH_NAME("豆浆");
        soyMilk.setDISH_COUNT("3");
        soyMilk.setPRICE("0.7"); // 3 × 0.7 is 2.0999999999999996 in double
        // The adapter is built on its own with a null parent and no activity. The price it shows
        // must be rounded to 2.1.
        View row = new OrderingListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(soyMilk)).getView(0, null, null);
        assertEquals("￥2.1", ((TextView) row.findViewById(R.id.order_dish_price)).getText().toString());
    }

    @Test
    public void tableBookingConfirmsAnOrderWithoutDishes() throws Exception {
        Activity home = home(true);
        click(home, R.id.tab_dz);
        tapRow(home, R.id.lv_dz, 0);
        OrderDzActivity dz = next(OrderDzActivity.class);
        chooseTime(dz, R.id.dz_eating_date, 18, 45);
        choose(dz, R.id.dz_eating_zw, R.id.choice_yj);
        // pmore is the largest party choice, and it comes back as 大于15人 in SEAT_COUNT.
        choose(dz, R.id.dz_eating_persons, R.id.pmore);
        click(dz, R.id.btn_ok_dz);
        next(SuccessActivity.class);
        assertEquals("订单已经生成", toast());
        // A booking stores RECERVATIONS 1 and an empty DISHES array, since no dish was picked.
        assertEquals("老北京炸酱面馆 雅间 大于15人 18:45 1 []",
                lastOrder("RESTAURANT_NAME", "SEAT_TYPE", "SEAT_COUNT", "EXPECT_TIME", "RECERVATIONS", "DISHES"));
    }

    @Test
    public void myUnpaidOrderAddsUpItsDishesGoesToPaymentAndCancels() throws Exception {
        // Placed through the backend rather than the app, so my orders opens with this unsubmitted
        // order at the top.
        placeOrder("1", "[{\"DISH_ID\":\"1001\",\"DISH_COUNT\":\"2\"},{\"DISH_ID\":\"1004\",\"DISH_COUNT\":\"1\"}]", "1");
        Activity home = home(true);
        click(home, R.id.tab_me);
        waitFor("me page", () -> home.findViewById(R.id.me_orders) != null);
        click(home, R.id.me_orders);
        // Built from the captured intent and kept as a controller, so the list can be paused and
        // resumed after the cancel.
        ActivityController<MyOrdersActivity> orders = Robolectric.buildActivity(MyOrdersActivity.class, nextIntent())
                .setup();
        assertColumn(orders.get(), R.id.lv_my_orders, R.id.shop_name, "老北京炸酱面馆", "老北京炸酱面馆");
        assertColumn(orders.get(), R.id.lv_my_orders, R.id.order_zt, "订单未提交", "订单已评价");
        assertEquals("￥35.6", column(orders.get(), R.id.lv_my_orders, R.id.order_money).get(0));

        tapRow(orders.get(), R.id.lv_my_orders, 0);
        MyOrderInfoActivity info = next(MyOrderInfoActivity.class);
        assertColumn(info, R.id.orderinfo_dish_list, R.id.order_dish_name, " 炸酱面", " 北冰洋汽水");
        assertEquals("未提交 在线支付享受8.5折(酒水除外)", text(info, R.id.orderinfo_zt) + " "
                + text(info, R.id.orderinfo_active));
        // 2 × 15.3 + 5: the drink at full price
        assertEquals("￥35.6 ￥35.6", text(info, R.id.orderinfo_pay_money) + " "
                + text(info, R.id.orderinfo_dishes_money));
        // Only the six-digit shape of the order password is checked, not its value.
        assertTrue(text(info, R.id.orderinfo_order_password).matches("消费密码：\\d{6}"));
        click(info, R.id.contact_shop);
        assertEquals("tel:01065000001", nextIntent().getDataString());
        click(info, R.id.contact_custom);
        assertEquals("tel:4000000000", nextIntent().getDataString());
        click(info, R.id.btn_go_next);
        assertEquals("35.6", started(PayOnlineActivity.class).getStringExtra("pay_price"));

        tapRow(orders.get(), R.id.lv_my_orders, 0); // not paid after all: open it again and cancel
        MyOrderInfoActivity again = next(MyOrderInfoActivity.class);
        click(again, R.id.definish);
        waitFor("cancel", () -> text(again, R.id.orderinfo_zt).equals("已取消"));
        assertEquals("订单已成功取消，退款请联系客服。", toast());
        orders.pause().resume(); // back to the list
        // After resume the list shows the cancelled state for the first order, and the rated order
        // is unchanged.
        assertColumn(orders.get(), R.id.lv_my_orders, R.id.order_zt, "订单已取消", "订单已评价");
        ListView list = orders.get().findViewById(R.id.lv_my_orders);
        View row = list.getAdapter().getView(0, list.getChildAt(1), list); // the rated order's row, scrolled on
        // The cancelled order has no sale password, so a row reused from the rated order must be
        // cleared rather than keep that order's text.
        assertEquals("", ((TextView) row.findViewById(R.id.order_sale_password)).getText().toString());
        tapRow(orders.get(), R.id.lv_my_orders, 0); // cancelled, though the shop never confirmed it: no cancel
        assertEquals(View.INVISIBLE, next(MyOrderInfoActivity.class).findViewById(R.id.definish).getVisibility());
    }

    private static Activity home(boolean loggedIn) {
        if (loggedIn) {
            login("13800000001", "123456");
        }
        // Logged in, the home screen is the activity the login itself starts, not a second one.
        // Either way homeLists runs before the screen is returned.
        Activity home = loggedIn ? next(IndexActivity.class) // where the login goes
                : Robolectric.buildActivity(IndexActivity.class).setup().get();
        homeLists(home);
        return home;
    }

    /** Taps a shop on a home tab and waits for its first dishes. */
    private static ActivityController<ShopActivity> openShop(Activity home, int tab, int list, int row) {
        click(home, tab);
        waitFor("home list", () -> home.findViewById(list) != null);
        tapRow(home, list, row);
        // The shop is built from the captured intent rather than through next, so the caller gets
        // the controller and can pause, resume or destroy it. The wait ends once the dish list
        // exists and shows at least one row.
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, nextIntent()).setup();
        waitFor("dishes", () -> shop.get().findViewById(R.id.dish) != null
                && ((ListView) shop.get().findViewById(R.id.dish)).getChildCount() > 0);
        return shop;
    }

    private static Intent started(Class<?> activity) {
        Intent intent = nextIntent();
        // Fails when the next recorded start targets another activity. Otherwise the intent is
        // returned so its extras can be read.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * performItemClick gets a null view and the row index as both position and id.
     */
    private static void tapRow(Activity a, int list, int row) {
        ((ListView) a.findViewById(list)).performItemClick(null, row, row);
    }

    private static void showType(Activity shop, int type, String firstDish) {
        tapRow(shop, R.id.dishtype, type);
        // With firstDish null, the wait is for the nodish view to show. Otherwise it waits for the
        // first dish row to read firstDish, which shows the new type's dishes have replaced the
        // old ones.
        waitFor("dishes of the type", () -> firstDish == null
                ? shop.findViewById(R.id.nodish).getVisibility() == View.VISIBLE
                : column(shop, R.id.dish, R.id.dishname).get(0).equals(firstDish));
    }

    /** Taps plus or minus on dish rows. */
    private static void tap(Activity shop, int button, int... rows) {
        // Rows are indexes of laid-out children, and a repeated index clicks that row again, so
        // tap(shop, R.id.add, 0, 0) adds two.
        for (int row : rows) {
            ((ListView) shop.findViewById(R.id.dish)).getChildAt(row).findViewById(button).performClick();
        }
    }

    /** The cart line: dishes and price. */
    private static String cart(Activity a) {
        return text(a, R.id.carnums) + " " + text(a, R.id.buyprice);
    }

    private static int stars(Activity a, int id) {
        // Unlike the review rows' backgrounds, these star views carry the image as their drawable.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a chooser dialog (seat, party size) and taps a choice. */
    private static void choose(Activity a, int field, int choice) {
        click(a, field);
        // The choice is clicked in the dialog shown last, which is the one the field click opened.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static void chooseTime(Activity a, int field, int hour, int minute) {
        click(a, field);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.hour)).setValue(hour);
        ((NumberPicker) wheel.findViewById(R.id.min)).setValue(minute);
        // Hour and minute are set on the two pickers, then button1 confirms, so a call with 19 and
        // 5 is stored as 19:05.
        wheel.findViewById(R.id.button1).performClick();
    }

    /** The text of one view in each row of a list, "" where it is hidden. */
    private static List<String> column(Activity a, int list, int field) {
        ViewGroup rows = a.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(field);
            // Only laid-out children are read, so rows not drawn are not counted.
            texts.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "");
        }
        return texts;
    }

    /** Gives the list a moment to be drawn again, then compares. */
    private static void assertColumn(Activity a, int list, int field, String... expected) {
        List<String> want = Arrays.asList(expected);
        // Polls every 50 ms for up to 10 s while the column differs. It then asserts once more, so
        // a mismatch fails showing the last column seen.
        for (long end = System.currentTimeMillis() + 10000; !column(a, list, field).equals(want)
                && System.currentTimeMillis() < end; ) {
            settle(50);
        }
        assertEquals(want, column(a, list, field));
    }

    /** Fields of user 1's newest order, as the backend gives it back. */
    private String lastOrder(String... keys) throws Exception {
        // Element 0 of return_data is taken as the newest order. A failed request has already
        // stopped in call's return_code check.
        JSONObject o = call("EDC_CMD", "GET_ORDERS_OK", "USER_ID", "1").getJSONArray("return_data").getJSONObject(0);
        List<String> values = new ArrayList<>();
        for (String k : keys) {
            // getString throws JSONException for a missing key, so a misspelled key fails the
            // test.
            values.add(o.getString(k));
        }
        // Values are joined with single spaces, matching expected strings such as 0005 20.3.
        return String.join(" ", values);
    }

    /** User 1's order at a shop, placed through the three order steps as the app sends them. */
    private void placeOrder(String restaurant, String dishes, String payType) throws Exception {
        // All three steps use the same DEV_ID and phone. The confirm step names the user by id 1
        // and the shop by REST_ID.
        call("EDC_CMD", "DO_SUBMIT_DISHES", "DEV_ID", "t", "TEL", "13800000001", "RESTAURANT_ID", restaurant, "LIST_DISH", dishes);
        call("EDC_CMD", "DO_SUBMIT_ORDER_EXT", "DEV_ID", "t", "TEL", "13800000001", "DATE_DAY", "2030-01-02");
        call("EDC_CMD", "DO_CONFIRM_ORDER", "USER_ID", "1", "DEV_ID", "t", "REST_ID", restaurant, "PAY_TYPE", payType);
    }

    private JSONObject call(String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // form alternates key and value, so an odd count would make form[i + 1] run past the end.
        // Only values are URL-encoded, and each pair gets a leading &: call("A", "b c") builds
        // &A=b+c.
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/Operate_Services.aspx").openConnection();
        c.setDoOutput(true);
        // substring(1) drops the first &, giving A=b+c. setDoOutput turns the request into a POST.
        c.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
        // Any answer other than 0000 fails the test, so callers can read return_data without
        // checking it.
        assertEquals("0000", answer.getString("return_code"));
        return answer;
    }

    @Test
    public void dishInfoWithoutAnAnswerForItsReviewsDropsTheLoadingDialog() {
        ShopActivity shop = openShop(home(false), R.id.tab_dc, R.id.list_shop, 0).get();
        // The backend is stopped after the shop has its dishes, so only the dish info request for
        // reviews fails.
        backend.stop();
        tapRow(shop, R.id.dish, 0);
        next(DishInfoActivity.class);
        loadingGone();
    }

    @Test
    public void eatInOrderWithoutAnAnswerSaysItFailed() {
        ShopActivity shop = openShop(home(true), R.id.tab_dc, R.id.list_shop, 0).get();
        tap(shop, R.id.add, 0);
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        // Stopped after the order screen opens, so only the submission fails.
        backend.stop();
        click(order, R.id.paynow);
        waitFor("the failure", () -> "订单提交失败 请稍后重试".equals(toast()));
        loadingGone();
    }

    @Test
    public void tableBookingWithoutALoginSendsTheUserAwayAndAShopNotTakingOrdersSaysSo() {
        Bundle shopInfo = new Bundle();
        shopInfo.putSerializable("shop", new Shop());
        // A blank Shop is enough here: without a login the screen toasts and starts LogoActivity.
        Robolectric.buildActivity(OrderDzActivity.class, new Intent().putExtra("shopInfo", shopInfo)).setup();
        assertEquals("请您先登录哦", toast());
        started(LogoActivity.class);

        Activity home = home(true);
        click(home, R.id.tab_dz);
        tapRow(home, R.id.lv_dz, 2); // 江南小馆, 暂停接单
        OrderDzActivity dz = next(OrderDzActivity.class);
        click(dz, R.id.btn_ok_dz);
        waitFor("the refusal", () -> "订座失败 请稍后重试".equals(toast()));
        loadingGone();
    }

    @Test
    public void myOrdersWithoutAnAnswerDropTheLoadingDialog() {
        login("13800000001", "123456");
        backend.stop();
        // Built directly after login with the backend down, so the list request fails and its
        // dialog must close.
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        loadingGone();
    }

    @Test
    public void myOrderWithoutADiscountOpensAndACancelWithoutAnAnswerSaysItFailed() throws Exception {
        // Restaurant 2 with pay type 2 gives an order that my orders already shows as submitted.
        placeOrder("2", "[{\"DISH_ID\":\"2001\",\"DISH_COUNT\":\"1\"}]", "2");
        login("13800000001", "123456");
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        assertColumn(orders, R.id.lv_my_orders, R.id.order_zt, "订单已提交", "订单已评价");
        forgetStarts();
        tapRow(orders, R.id.lv_my_orders, 0);
        Intent intent = nextIntent();
        OkOrder order = (OkOrder) intent.getSerializableExtra("indexOrder");
        order.setDISCOUNT(""); // as a shop without a discount may send it
        // The activity is built from the edited intent, so it sees the order with an empty
        // discount.
        MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class,
                intent.putExtra("indexOrder", order)).setup().get();
        assertEquals("本次活动没有参与活动", text(info, R.id.orderinfo_active));

        backend.stop();
        // With the backend down, the cancel request fails. The screen must toast the failure and
        // close its dialog.
        click(info, R.id.definish);
        waitFor("the failure", () -> "取消失败 请稍后重试".equals(toast()));
        loadingGone();
    }
}
