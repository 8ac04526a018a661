/*
 * Drives the payment screens end to end against the per-test backend: ordering and paying online
 * with a red packet and a coupon, the amount rules, the red-packet and coupon lists with their
 * usable and unusable pages, network failure, points, balance and recharge. Tests log in through
 * the real login screen, then either follow the app's own activity starts, caught with next or
 * nextIntent, or build a screen directly. PayOnlineActivity is held as an ActivityController so
 * pickFirst can pause it while a chooser runs and resume it afterwards, and assertAmounts reads
 * its four amount fields after each choice.
 */
package com.fenbedex.eorderingfood;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.BalanceActivity;
import com.fenbedex.eorderingfood.activity.CMCCPAYActivity;
import com.fenbedex.eorderingfood.activity.ChoiseCoupons;
import com.fenbedex.eorderingfood.activity.ChoiseRed;
import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.MyCouponsActivity;
import com.fenbedex.eorderingfood.activity.OrderActivity;
import com.fenbedex.eorderingfood.activity.PayOnlineActivity;
import com.fenbedex.eorderingfood.activity.PointActivity;
import com.fenbedex.eorderingfood.activity.RechargeActivity;
import com.fenbedex.eorderingfood.activity.RedActivity;
import com.fenbedex.eorderingfood.activity.ShopActivity;
import com.fenbedex.eorderingfood.widget.GodViewpager;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Online payment, my red packets, my coupons, my points, balance and recharge. */
public class PaymentJobsTest extends JobSupport {

    @Test
    public void eatInOrderPaysOnlineWithRedPacketAndCoupon() throws Exception {
        IndexActivity home = loggedInHome();
        ListView shops = home.findViewById(R.id.list_shop);
        // Row 0 is the first shop in the backend's list; the click starts ShopActivity, which next
        // then opens.
        shops.performItemClick(null, 0, 0);
        ShopActivity shop = next(ShopActivity.class);
        assertEquals("老北京炸酱面馆", text(shop, R.id.shopact_shopname).trim()); // 在线支付 8.5 折
        waitFor("dishes", () -> ((ListView) shop.findViewById(R.id.dish)).getChildCount() > 0);
        View noodles = ((ListView) shop.findViewById(R.id.dish)).getChildAt(0); // 炸酱面 18 元
        // Two taps on the first dish put two in the cart: 2 × 18 = 36 before the discount.
        noodles.findViewById(R.id.add).performClick();
        noodles.findViewById(R.id.add).performClick();
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        click(order, R.id.paynow); // 在线支付是默认的支付方式

        // Built by hand rather than with next, because pickFirst needs the controller to pause and
        // resume this screen.
        ActivityController<PayOnlineActivity> pay = Robolectric.buildActivity(PayOnlineActivity.class, nextIntent()).setup();
        // 36 at the 85% online rate is 30.6; with nothing chosen, the amount due equals the total.
        assertAmounts(pay, "￥30.6", "不使用", "不使用", "￥30.6");
        pickFirst(pay, R.id.used_red, ChoiseRed.class, R.id.choise_can_use_red); // 新用户红包 5 元
        assertAmounts(pay, "￥30.6", "-￥5", "不使用", "￥25.6");
        pickFirst(pay, R.id.used_yhq, ChoiseCoupons.class, R.id.choise_can_use_coupons); // 炸酱面馆 10 元券
        // 30.6 − 5 − 10 leaves 15.6, the PRICE the pay page is loaded with.
        assertAmounts(pay, "￥30.6", "-￥5", "-￥10", "￥15.6");

        click(pay.get(), R.id.go_to_pay);
        CMCCPAYActivity cmcc = next(CMCCPAYActivity.class);
        ShadowWebView web = shadowOf((WebView) cmcc.findViewById(R.id.main_web));
        // The page URL carries the order id, the reduced price, the shop name percent-encoded as
        // UTF-8, and the user's phone.
        String url = web.getLastLoadedUrl();
        // NOTE 为店名"老北京炸酱面馆"，经 UTF-8 编码
        assertEquals("http://api.ordering.example/ext_CMCCPAY/cmcc_pay.aspx?ORDER_ID=" + Common.ORDER_ID
                + "&PRICE=15.6&NOTE=%E8%80%81%E5%8C%97%E4%BA%AC%E7%82%B8%E9%85%B1%E9%9D%A2%E9%A6%86&TEL=13800000001", url);
        // The page calls an interface registered under the name submit; holding it lets the test
        // make the page's calls itself.
        CMCCPAYActivity.JavaScriptInterface submit = (CMCCPAYActivity.JavaScriptInterface) web.getJavascriptInterface("submit");
        // 页面加载后的回调，如替身页所发：未支付
        Matcher call = Pattern.compile("submit\\.payCMCC\\(\"([^\"]*)\", \"([^\"]*)\"\\)").matcher(page(url));
        assertTrue(call.find());
        assertEquals(Common.ORDER_ID, call.group(1));
        // Replaying the page's own status shows the failure toast and keeps the screen open;
        // status 0000 then finishes it.
        submit.payCMCC(call.group(1), call.group(2));
        assertEquals("支付失败", toast());
        assertFalse(cmcc.isFinishing());
        submit.payCMCC(Common.ORDER_ID, "0000"); // 已支付
        assertTrue(cmcc.isFinishing());
    }

    @Test
    public void amountLosesRedPacketAndCouponButNotBelowZero() throws Exception {
        loggedIn();
        // 一张未付款的订单，按 MyOrderInfoActivity 的付款按钮给的参数进入
        PayOnlineActivity.PAY_PROCESS = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class)
                .putExtra("P_RESTAURANT_ID", "1").putExtra("P_RESTAURANT_NAME", "老北京炸酱面馆")
                .putExtra("ORDER_ID", "20260301120000").putExtra("pay_price", "12.0").putExtra("TOTAL", "12.0");
        ActivityController<PayOnlineActivity> pay = Robolectric.buildActivity(PayOnlineActivity.class, intent).setup();
        // The order's 12.0 shows as ￥12, with the trailing .0 dropped.
        assertAmounts(pay, "￥12", "不使用", "不使用", "￥12");
        pickFirst(pay, R.id.used_red, ChoiseRed.class, R.id.choise_can_use_red);
        assertAmounts(pay, "￥12", "-￥5", "不使用", "￥7");
        pickFirst(pay, R.id.used_yhq, ChoiseCoupons.class, R.id.choise_can_use_coupons);
        // 12 − 5 − 10 would be −3; the amount due stops at ￥0 instead.
        assertAmounts(pay, "￥12", "-￥5", "-￥10", "￥0");
        // 再选"不使用红包"
        click(pay.get(), R.id.used_red);
        // This path taps the no-red-packet option, so the chooser is driven by hand with the same
        // pause, confirm and resume order as pickFirst.
        pay.pause();
        ChoiseRed red = next(ChoiseRed.class);
        click(red, R.id.no_use_red);
        click(red, R.id.ok);
        assertTrue(red.isFinishing());
        pay.resume();
        // Without the red packet, 12 − 10 = 2.
        assertAmounts(pay, "￥12", "不使用", "-￥10", "￥2");
        click(pay.get(), R.id.go_to_pay);
        Intent cmcc = nextIntent();
        assertEquals("20260301120000", cmcc.getStringExtra("tradeNo"));
        // The payment intent carries the original order id and the due amount, formatted without
        // decimals.
        assertEquals("2", cmcc.getStringExtra("pay_money"));
    }

    @Test
    public void myRedPacketsFromTheMeTab() {
        IndexActivity home = meTab();
        click(home, R.id.me_hb);
        RedActivity red = next(RedActivity.class);
        // Titles are compared exactly, leading spaces included.
        assertEquals("  我的红包", text(red, R.id.shopact_shopname));
        // The unusable list lives on the second pager page, so its presence means both pages are
        // built.
        waitForPages(red, R.id.lv_cannotusered);
        assertEquals(Arrays.asList("新用户红包"), rows(red, R.id.lv_canusered, R.id.red_name));
        assertEquals(Arrays.asList("·  商家：老北京炸酱面馆"), rows(red, R.id.lv_canusered, R.id.red_shop));
        assertTabs(red);
        click(red, R.id.btn_back);
        assertTrue(red.isFinishing());
    }

    @Test
    public void myCouponsFromTheMeTab() {
        IndexActivity home = meTab();
        // The me_balance row opens the coupons screen, not the balance.
        click(home, R.id.me_balance); // 标为"优惠券"的一栏
        MyCouponsActivity coupons = next(MyCouponsActivity.class);
        assertEquals("  我的优惠券", text(coupons, R.id.shopact_shopname));
        waitForPages(coupons, R.id.lv_cant_coupons);
        // Coupon rows put the code, prefixed with 验证码, in the end_time field.
        assertEquals(Arrays.asList("验证码:ZJ100001"), rows(coupons, R.id.lv_can_coupons, R.id.end_time));
        assertEquals(Arrays.asList("老北京炸酱面馆"), rows(coupons, R.id.lv_can_coupons, R.id.red_name));
        assertTabs(coupons);
    }

    @Test
    public void usableMeansRightStatusAndNowWithinTheDates() throws Exception {
        // Records appended to the first backend user before login are what the screens fetch
        // afterwards; both start in the future.
        JSONObject user = backend.users.getJSONObject(0);
        user.getJSONArray("RED_PACKETS").put(new JSONObject().put("COUPONS_ID", "9").put("CNT", "1")
                .put("BEGIN_TIME", "2098-01-01 00:00:00").put("END_TIME", "2099-12-31 23:59:59").put("STATUS", "0")
                .put("PRICE", "7.00").put("NOTE", "未开始红包").put("RESTAURANTS", new JSONArray().put("1")));
        user.getJSONArray("COUPONS").put(new JSONObject().put("COUPONS_ID", "9").put("COUPONS_NAME", "未开始券")
                .put("COUPONS_CODE", "ZJ070009").put("BEGIN_TIME", "2098-01-01 00:00:00")
                .put("END_TIME", "2099-12-31 23:59:59").put("STATUS", "1").put("PRICE", "7.00").put("NOTE", "")
                .put("RESTAURANT_ID", "1"));
        loggedIn();
        // 红包：状态 "0" 可用；"1" 已使用、过期、未开始的都不可用
        RedActivity red = Robolectric.buildActivity(RedActivity.class).setup().get();
        waitForPages(red, R.id.lv_cannotusered);
        assertEquals(Arrays.asList("新用户红包"), rows(red, R.id.lv_canusered, R.id.red_name));
        // Unusable packets keep backend order, so the not-yet-started one, added last, comes last.
        assertEquals(Arrays.asList("已使用红包", "过期红包", "未开始红包"), rows(red, R.id.lv_cannotusered, R.id.red_name));
        // 优惠券：状态 "1" 可用；"0" 已使用、过期、未开始的都不可用
        MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        waitForPages(coupons, R.id.lv_cant_coupons);
        assertEquals(Arrays.asList("验证码:ZJ100001"), rows(coupons, R.id.lv_can_coupons, R.id.end_time));
        // The not-yet-started coupon has the usable status 1 but still lands among the unusable
        // ones.
        assertEquals(Arrays.asList("验证码:KS050002", "验证码:LM080003", "验证码:ZJ070009"),
                rows(coupons, R.id.lv_cant_coupons, R.id.end_time));
    }

    @Test
    public void aRedPacketWithNoShopIsListedWithTheOthers() throws Exception {
        // An empty RESTAURANTS array means no shop; the packet must still be listed and the
        // loading dialog closed.
        backend.users.getJSONObject(0).getJSONArray("RED_PACKETS").put(new JSONObject().put("COUPONS_ID", "9")
                .put("CNT", "1").put("BEGIN_TIME", "2015-01-01 00:00:00").put("END_TIME", "2099-12-31 23:59:59")
                .put("STATUS", "0").put("PRICE", "2.00").put("NOTE", "通用红包").put("RESTAURANTS", new JSONArray()));
        loggedIn();
        RedActivity red = Robolectric.buildActivity(RedActivity.class).setup().get();
        waitForPages(red, R.id.lv_cannotusered);
        assertEquals(Arrays.asList("新用户红包", "通用红包"), rows(red, R.id.lv_canusered, R.id.red_name));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PayOnlineActivity.PAY_PROCESS = 2; // 付款时的红包也是两个
        Activity pay = Robolectric.buildActivity(PayOnlineActivity.class, new Intent().putExtra("P_RESTAURANT_ID", "1")
                .putExtra("ORDER_ID", "20260301120000").putExtra("pay_price", "12.0").putExtra("TOTAL", "12.0")).setup().get();
        click(pay, R.id.used_red);
        // list_can is a static list on PayOnlineActivity; after the tap on the red-packet row it
        // must come to hold both usable packets.
        waitFor("both usable red packets", () -> PayOnlineActivity.list_can.size() == 2);
    }

    @Test
    public void myRedPacketsAndCouponsSayWhenTheNetworkFails() {
        loggedIn();
        // Stopping the backend after login makes every later request fail, so each screen must
        // show the network toast and close its loading dialog.
        backend.stop();
        Robolectric.buildActivity(RedActivity.class).setup();
        waitFor("the red packets' failure", () -> "网络故障 请您稍后重试".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing toasts keeps the second wait from matching the first screen's message.
        ShadowToast.reset();
        Robolectric.buildActivity(MyCouponsActivity.class).setup();
        waitFor("the coupons' failure", () -> "网络故障 请您稍后重试".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myPointsFromTheMeTab() {
        IndexActivity home = meTab();
        click(home, R.id.me_jf);
        PointActivity points = next(PointActivity.class);
        assertEquals("    我的积分", text(points, R.id.shopact_shopname));
        click(points, R.id.btn_back);
        assertTrue(points.isFinishing());
    }

    @Test
    public void balanceOpensRechargeWhosePayWaysToggle() {
        // 余额页在程序里没有入口，直接打开
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        assertEquals("  我的余额", text(balance, R.id.shopact_shopname));
        // The recharge button starts RechargeActivity.
        click(balance, R.id.bact_btn_cz);
        RechargeActivity recharge = next(RechargeActivity.class);
        assertEquals("  充值", text(recharge, R.id.shopact_shopname));
        // Arguments are the expected images of the wx_1 and zfb_1 checks: the first way starts
        // selected, and each tap moves the check to the tapped way.
        assertChecks(recharge, R.drawable.check_on, R.drawable.check_off);
        click(recharge, R.id.cz_zfb);
        assertChecks(recharge, R.drawable.check_off, R.drawable.check_on);
        click(recharge, R.id.cz_wx);
        assertChecks(recharge, R.drawable.check_on, R.drawable.check_off);
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in; the app then returns home, which these tests do not need. */
    private static void loggedIn() {
        login("13800000001", "123456");
        // Consuming the home start here lets each later nextIntent see only starts made after
        // login.
        assertEquals(IndexActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    private IndexActivity loggedInHome() {
        login("13800000001", "123456");
        IndexActivity home = next(IndexActivity.class);
        // Waits for the shop list, which the first test's row click needs.
        homeLists(home);
        return home;
    }

    private IndexActivity meTab() {
        IndexActivity home = loggedInHome();
        click(home, R.id.tab_me);
        // The me page's views exist only after the tab is shown.
        waitFor("me page", () -> home.findViewById(R.id.me_hb) != null);
        return home;
    }

    /** Taps the row, picks the first offered item in the chooser the app opens, confirms, and comes back. */
    private static void pickFirst(ActivityController<PayOnlineActivity> pay, int row, Class<? extends Activity> chooser,
            int listId) {
        click(pay.get(), row);
        // Pausing mirrors the system as the chooser comes to the front; the resume after it
        // finishes brings the pay screen back before assertAmounts reads it.
        pay.pause();
        Activity choose = next(chooser);
        ListView list = choose.findViewById(listId);
        // Clicks position 0 with its child view, the first item the chooser offers.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(choose, R.id.ok);
        assertTrue(choose.isFinishing());
        pay.resume();
    }

    private static void assertAmounts(ActivityController<PayOnlineActivity> pay, String total, String red,
            String coupon, String rest) {
        PayOnlineActivity p = pay.get();
        assertEquals(Arrays.asList(total, red, coupon, rest), Arrays.asList(text(p, R.id.money_pay),
                text(p, R.id.monney_hb), text(p, R.id.monney_uhq), text(p, R.id.money_pay_san)));
    }

    private static void waitForPages(Activity a, int secondListId) {
        waitFor("both pages", () -> a.findViewById(secondListId) != null);
    }

    /** The given text of every row a list shows. */
    private static List<String> rows(Activity a, int listId, int textId) {
        ListView list = a.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Asks the adapter for every position instead of reading child views, so rows outside the
        // visible area count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The usable and unusable tabs switch the pager and its underline. */
    private static void assertTabs(Activity a) {
        // The red-packet and coupon screens both use these tab and pager ids, so one helper serves
        // both.
        GodViewpager pager = a.findViewById(R.id.red_pager);
        click(a, R.id.can_not_use_red);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pagerLine_2).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pagerLine_1).getVisibility());
        click(a, R.id.can_use_red);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pagerLine_1).getVisibility());
    }

    private static void assertChecks(Activity a, int wx, int zfb) {
        // getCreatedFromResId tells which drawable resource the image was made from.
        assertEquals(wx, shadowOf(((ImageView) a.findViewById(R.id.wx_1)).getDrawable()).getCreatedFromResId());
        assertEquals(zfb, shadowOf(((ImageView) a.findViewById(R.id.zfb_1)).getDrawable()).getCreatedFromResId());
    }

    /** The pay page as the WebView gets it (through the proxy, from the stand-in). */
    private static String page(String url) throws Exception {
        // toASCIIString percent-encodes any non-ASCII part, and openStream goes through the JVM
        // proxy that JobSupport points at the backend.
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
