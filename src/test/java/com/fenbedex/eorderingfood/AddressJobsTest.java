/*
 * Robolectric tests for choosing a location, managing saved addresses and placing takeaway orders,
 * worked through the screens' views. Activities are kept as ActivityController objects so that
 * back() can bring a screen to the front once the screen it opened has finished; that is how a
 * chosen place or address reaches it. resetStatics clears static fields of MyAddressActivity and
 * OrderTakeAway before each test, because static fields outlive activities and would carry one
 * test's choice into the next. query() posts straight to the backend's local port to check
 * server-side effects. Several tests change the backend (removing a user, stopping it, holding its
 * lock) to reach the refusal paths.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.AddAddress;
import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.MyAddressActivity;
import com.fenbedex.eorderingfood.activity.OrderTakeAway;
import com.fenbedex.eorderingfood.activity.PayOnlineActivity;
import com.fenbedex.eorderingfood.activity.SearchAddress;
import com.fenbedex.eorderingfood.activity.ShopActivity;
import com.fenbedex.eorderingfood.activity.SuccessActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Places and addresses (SearchAddress, MyAddressActivity, AddAddress) and the takeaway order (OrderTakeAway). */
public class AddressJobsTest extends JobSupport {

    @Before
    public void resetStatics() {
        // Leaving COMEPAGERME, COMETAKEAWAY, the address or USEWHO set would start the next test
        // with another test's mode or address.
        MyAddressActivity.COMEPAGERME = MyAddressActivity.COMETAKEAWAY = false;
        OrderTakeAway.address = null;
        OrderTakeAway.USEWHO = 0;
    }

    /**
     * Both ways of choosing a place are covered: a search whose stale answer must add nothing,
     * then a used address. Each time home must reload its shops sorted by distance from the place,
     * and a home screen opened later must keep the place.
     */
    @Test
    public void chooseLocationBySearchOrUsedAddressReloadsHomeForThatPlaceAndNewHomeScreensKeepIt() {
        ActivityController<IndexActivity> home = home();
        click(home.get(), R.id.msg_location);
        SearchAddress search = next(SearchAddress.class);
        ListView used = search.findViewById(R.id.list_used_address);
        assertEquals(Arrays.asList("地址： 崇文门 新世界商场3层", "地址： 北京站 东侧出口"), rows(used, R.id.address_one_msg));

        type(search, R.id.autotext, "崇");
        type(search, R.id.autotext, "崇文"); // typed on before the answer for "崇" came
        ListView places = search.findViewById(R.id.list_msg_form_service);
        waitFor("places", () -> places.getCount() == 1);
        settle(500); // the late answer for "崇" adds nothing
        assertEquals(Arrays.asList("崇文门"), rows(places, R.id.location_title));
        assertEquals(Arrays.asList("东城区崇文门外大街"), rows(places, R.id.location_address));
        // Picking a place finishes the search screen; back() then resumes home so it can read the
        // choice.
        shadowOf(places).performItemClick(0);
        assertTrue(search.isFinishing());
        back(home);
        assertEquals("崇文门", text(home.get(), R.id.msg_location));
        // The first shop row and its distance show that the lists were reloaded for the chosen
        // place.
        waitFor("nearest shop first", () -> "清真牛肉拉面 1.00/千米".equals(firstShop(home.get())));

        click(home.get(), R.id.msg_location);
        SearchAddress again = next(SearchAddress.class);
        ListView usedAgain = again.findViewById(R.id.list_used_address);
        // The rows are awaited as child views so that the row at position 1 exists before it is
        // clicked.
        waitFor("used addresses", () -> usedAgain.getChildCount() == 2);
        shadowOf(usedAgain).performItemClick(1);
        back(home);
        assertEquals("北京站", text(home.get(), R.id.msg_location));
        waitFor("nearest shop first", () -> "江南小馆 0.56/千米".equals(firstShop(home.get())));

        login("13800000001", "123456"); // a new home screen while the place is chosen
        IndexActivity newHome = open(IndexActivity.class).get();
        assertEquals("北京站", text(newHome, R.id.msg_location));
        waitFor("its lists", () -> "江南小馆 0.56/千米".equals(firstShop(newHome)));
        settle(1500); // the location answer (none here) reloads the lists for the same place
        waitFor("its lists again", () -> "江南小馆 0.56/千米".equals(firstShop(newHome)));
    }

    /**
     * The first address is deleted through the row's delete button and the dialog's confirm
     * button. The second confirm, sent before the answer, must not delete the other address too.
     */
    @Test
    public void myAddressesFromTheMeTabDeleteThroughTheDialog() throws Exception {
        MyAddressActivity mine = myAddresses().get();
        ListView list = mine.findViewById(R.id.lv_myaddress);
        waitFor("addresses", () -> list.getCount() == 2);
        assertEquals(Arrays.asList("张三", "张三"), rows(list, R.id.address_username));
        assertEquals(Arrays.asList("13800000001", "13800000001"), rows(list, R.id.address_usertel));

        list.getChildAt(0).findViewById(R.id.address_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.findViewById(R.id.button1).performClick();
        dialog.findViewById(R.id.button1).performClick(); // again, before the answer
        waitFor("deleted", () -> !dialog.isShowing());
        assertEquals(Arrays.asList("地址： 北京站 东侧出口"), rows(list, R.id.address_one_msg));
        // The backend must also list exactly one address left for user 1, matching the screen.
        assertEquals(1, query("GET_MY_ADDRESSES", "USER_ID", "1").length());
    }

    /**
     * With only the name filled in, the form is refused. Once all four fields are filled, saving
     * finishes the form, the new row appears third, and the stored coordinates match the place
     * typed in.
     */
    @Test
    public void addAddressAsksForEveryFieldThenSavesItWithItsPlacesCoordinates() throws Exception {
        ActivityController<MyAddressActivity> mine = myAddresses();
        click(mine.get(), R.id.add_address);
        AddAddress add = next(AddAddress.class);
        type(add, R.id.edt_contact_name, "王五");
        click(add, R.id.go_add);
        assertEquals("请完成所有填写内容", toast());

        type(add, R.id.edt_contact_phone, "13900000003");
        type(add, R.id.edt_contact_address, "前门大街");
        type(add, R.id.edt_contact_address_more, "大栅栏西街8号");
        click(add, R.id.go_add);
        waitFor("saved", add::isFinishing);
        assertEquals("添加地址成功", toast());
        // back() resumes the address list so it shows the new third row.
        back(mine);
        ListView list = mine.get().findViewById(R.id.lv_myaddress);
        waitFor("addresses", () -> list.getCount() == 3);
        assertEquals("地址： 前门大街 大栅栏西街8号", rows(list, R.id.address_one_msg).get(2));
        // Index 2 is the new address, after the user's two existing ones.
        JSONObject saved = query("GET_MY_ADDRESSES", "USER_ID", "1").getJSONObject(2);
        assertEquals("王五 13900000003 39.8950 116.3980", saved.getString("CONTACT_PERSON") + " "
                + saved.getString("CONTACT_TEL") + " " + saved.getString("LAT") + " " + saved.getString("LNG"));
    }

    /**
     * Cash on delivery: two dishes total 47. Paying without an address is refused, and picking
     * address 0 with the cash option places the order, which query() reads back as submitted.
     */
    @Test
    public void takeawayCashOnDeliveryNeedsAnAddressThenGoesThroughTheThreeSteps() throws Exception {
        ShopActivity shop = takeawayShop("快送便当");
        addDish(shop, "鸡腿饭");
        addDish(shop, "红烧牛肉饭");
        click(shop, R.id.btn_dished);
        ActivityController<OrderTakeAway> order = open(OrderTakeAway.class);
        OrderTakeAway wm = order.get();
        assertEquals("张三 13800000001", text(wm, R.id.eating_person_name) + " " + text(wm, R.id.eating_person_phonenum));
        assertEquals("总价47", text(wm, R.id.total_price));
        assertEquals("  在线支付享受9.00折(酒水除外)", text(wm, R.id.onlinepaymsg));
        assertEquals(2, ((ListView) wm.findViewById(R.id.eating_dish_list)).getCount());

        click(wm, R.id.paynow);
        assertEquals("请选择您的收获地址", toast());
        pickAddress(order, 0);
        assertEquals("崇文门 新世界商场3层", text(wm, R.id.tishi));
        // myaddresspay picks cash on delivery, which this shop accepts; the online-only test below
        // shows it refused.
        click(wm, R.id.myaddresspay);
        click(wm, R.id.paynow);
        Intent done = nextIntent();
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        JSONObject placed = query("GET_ORDERS_OK", "USER_ID", "1").getJSONObject(0);
        assertEquals("快送便当 崇文门 新世界商场3层 47 已提交", placed.getString("RESTAURANT_NAME") + " "
                + placed.getString("ADDRESS") + " " + placed.getString("PRICE") + " " + placed.getString("STATUS_NAME"));
        click(wm, R.id.paynow); // again, back from the success screen: the server refuses an order placed already
        waitFor("the refusal", () -> "订单提交失败 请稍后重试".equals(toast()));
        // After the refusal, the loading dialog must not stay up.
        loadingGone();
    }

    /**
     * For a shop that takes only online payment, the cash option is refused at once, and paying
     * opens PayOnlineActivity with the price extras.
     */
    @Test
    public void takeawayFromAnOnlineOnlyShopRefusesCashAndGoesToPayOnline() throws Exception {
        ShopActivity shop = takeawayShop("川味小厨外卖");
        addDish(shop, "宫保鸡丁");
        click(shop, R.id.btn_dished);
        ActivityController<OrderTakeAway> order = open(OrderTakeAway.class);
        OrderTakeAway wm = order.get();
        click(wm, R.id.myaddresspay);
        assertEquals("该商家只支持在线支付", toast());
        pickAddress(order, 1);
        click(wm, R.id.paynow);
        Intent pay = nextIntent();
        assertEquals(PayOnlineActivity.class.getName(), pay.getComponent().getClassName());
        // For the single dish, pay_price carries the decimal form 32.0 while TOTAL carries 32.
        assertEquals("32.0 32", pay.getExtras().getString("pay_price") + " " + pay.getExtras().getString("TOTAL"));
    }

    /** The home screen the password login opens, once its lists have loaded. */
    private static ActivityController<IndexActivity> home() {
        // The login comes first because open() takes the IndexActivity intent that the login
        // started.
        login("13800000001", "123456");
        ActivityController<IndexActivity> c = open(IndexActivity.class);
        homeLists(c.get());
        return c;
    }

    /** My addresses from the home screen's me tab. */
    private static ActivityController<MyAddressActivity> myAddresses() {
        IndexActivity home = home().get();
        click(home, R.id.tab_me);
        waitFor("me page", () -> home.findViewById(R.id.me_address) != null);
        click(home, R.id.me_address);
        return open(MyAddressActivity.class);
    }

    /** A takeaway shop from the home screen's takeaway tab. */
    private static ShopActivity takeawayShop(String name) {
        IndexActivity home = home().get();
        click(home, R.id.tab_wm);
        waitFor("takeaway list", () -> home.findViewById(R.id.lv_wm) != null);
        ListView list = home.findViewById(R.id.lv_wm);
        // The row is found by shop name, so the test does not rely on the order of the list.
        shadowOf(list).performItemClick(rows(list, R.id.shop_name).indexOf(name));
        return next(ShopActivity.class);
    }

    /** Taps the plus button of the dish's row in the shop's dish list. */
    private static void addDish(ShopActivity shop, String dish) {
        waitFor("dish list", () -> shop.findViewById(R.id.dish) != null);
        ListView list = shop.findViewById(R.id.dish);
        // The dish's position comes from its name and is then used as a child index; rows() has
        // already made sure every row is laid out.
        int at = rows(list, R.id.dishname).indexOf(dish);
        list.getChildAt(at).findViewById(R.id.add).performClick();
    }

    /** Picks one of the user's addresses for the order through MyAddressActivity. */
    private static void pickAddress(ActivityController<OrderTakeAway> order, int position) {
        click(order.get(), R.id.wm_address);
        MyAddressActivity mine = next(MyAddressActivity.class);
        ListView list = mine.findViewById(R.id.lv_myaddress);
        waitFor("addresses", () -> list.getCount() == 2);
        shadowOf(list).performItemClick(position);
        assertTrue(mine.isFinishing());
        back(order);
    }

    /** Opens the next started activity, keeping its controller to bring it back later. */
    private static <T extends Activity> ActivityController<T> open(Class<T> expected) {
        // The started intent must name the expected class, and the activity is built from that
        // same intent so its extras reach the new screen.
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The screen comes back to the front after the one it opened has finished. */
    private static void back(ActivityController<?> c) {
        // Going through pause, stop, restart and resume replays a return to the screen, so its
        // onRestart and onResume code runs.
        c.pause().stop().restart().resume();
    }

    private static String firstShop(Activity home) {
        ListView list = home.findViewById(R.id.list_shop);
        // A missing or empty list gives an empty string, so waitFor keeps polling instead of
        // failing.
        return list == null || list.getChildCount() == 0 ? "" : texts(list.getChildAt(0), R.id.shop_name, R.id.howfar);
    }

    private static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with single spaces; for example, shop_name and howfar give a name,
            // a space and then a distance such as 0.56/千米.
            s.append(s.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** The text of one view in each row the list shows. */
    private static List<String> rows(ListView list, int id) {
        // Waits until every item has a child view, so child indices match adapter positions; this
        // can only hold while the whole list fits on the screen.
        waitFor("rows laid out", () -> list.getCount() > 0 && list.getChildCount() == list.getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i), id));
        }
        return out;
    }

    /** Asks the backend directly, to see what a job left there. */
    private JSONArray query(String cmd, String key, String value) throws Exception {
        // Proxy.NO_PROXY keeps this request to the local backend away from any configured proxy.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/query_services.aspx")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded, and only the value is URL-encoded, so cmd and key must
            // already be plain ASCII.
            out.write(("EDC_CMD=" + cmd + "&" + key + "=" + URLEncoder.encode(value, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any return code other than 0000 fails the test here, before the data is read.
        assertEquals("0000", answer.getString("return_code"));
        return answer.getJSONArray("return_data");
    }

    @Test
    public void takeawayOrderTheServerDoesNotConfirmSaysSo() {
        ShopActivity shop = takeawayShop("快送便当");
        addDish(shop, "鸡腿饭");
        click(shop, R.id.btn_dished);
        ActivityController<OrderTakeAway> order = open(OrderTakeAway.class);
        pickAddress(order, 0);
        backend.users.remove(0); // the server no longer knows the account when the order is confirmed
        click(order.get(), R.id.paynow);
        waitFor("the refusal", () -> "订单提交失败 请稍后重试".equals(toast()));
        loadingGone();
    }

    @Test
    public void myAddressesMindNoLateAnswerAndSayWhenTheServerRefusesThem() {
        login("13800000001", "123456");
        MyAddressActivity.COMEPAGERME = true; // as the me tab opens it
        synchronized (backend) { // the backend answers once the screen has gone
            Robolectric.buildActivity(MyAddressActivity.class).setup().pause().stop().destroy();
        }
        // Gives the late answer time to arrive while the first screen is already destroyed.
        settle(500);
        backend.users.remove(0); // the server no longer knows the account
        Robolectric.buildActivity(MyAddressActivity.class).setup();
        waitFor("the refusal", () -> "服务器异常 请稍后重试".equals(toast()));
        loadingGone();
    }

    @Test
    public void placesWithoutAnAnswerForUsedAddressesDropTheLoadingDialog() {
        login("13800000001", "123456");
        backend.stop();
        Robolectric.buildActivity(SearchAddress.class, new Intent().putExtra("whoShowMe", "1")).setup();
        loadingGone();
    }
}
