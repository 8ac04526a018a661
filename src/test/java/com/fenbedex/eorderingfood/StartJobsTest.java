/*
 * Drives the start-up path and the home screen against the backend held by JobSupport. It covers
 * the splash hand-off to home, version and database bookkeeping in the application,
 * location-dependent headers and shop lists, tab switching, adverts, the me tab with and without a
 * login, and the back-key exit dialog. Every test begins logged out through the @Before method.
 * Several tests change the device or the backend first (a simulated GPS fix, an emptied setting,
 * removed restaurants, a stopped server) and only then build the activity, so the change is in
 * place while it is set up. Two tests call app classes directly, ShopListAdapter and GetInfo,
 * instead of going through a screen.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.ActiveActivity;
import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.LogoActivity;
import com.fenbedex.eorderingfood.adapter.ShopListAdapter;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.util.GetInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.kymjs.kjframe.http.HttpParams;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start and the home screen: splash, install bookkeeping, location, home lists, adverts, the me tab, exit. */
public class StartJobsTest extends JobSupport {
    /**
     * Robolectric's application context, shared by all tests; the upgrade test casts it to
     * BaseApplication to run its onCreate again.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Removes any stored login so that no test inherits a user; tests that need one log in
     * themselves.
     */
    @Before
    public void loggedOutWithNoPlace() {
        Common.deleteLoginUser(app);
    }

    @Test
    public void splashShowsThePictureForThreeSecondsThenGoesHome() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView img = logo.findViewById(R.id.logo_img);
        // The condition becomes true once the image is no longer the drawable created from
        // R.drawable.icon, that is, once the splash has replaced it.
        waitFor("splash picture", () -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.icon);
        // Timing starts when the picture appears, and the 2500 ms lower bound leaves slack under
        // the three-second delay for clock jitter between polls.
        long shown = System.currentTimeMillis();
        assertEquals(IndexActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - shown >= 2500);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void tappingTheSplashGoesHomeAtOnce() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        click(logo, R.id.logo_img);
        assertEquals(IndexActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
        settle(3500); // 图片的应答与三秒计时都不再打开首页
        // The earlier getNextStartedActivity call consumed the tap's intent, so any second start
        // would show up here as non-null.
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void tappingTheShownPictureGoesHomeOnce() {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView img = logo.findViewById(R.id.logo_img);
        waitFor("splash picture", () -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.icon);
        click(logo, R.id.logo_img);
        assertEquals(IndexActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        settle(3500);
        assertNull(shadowOf(logo).getNextStartedActivity());
    }

    @Test
    public void splashWithNoPictureGoesStraightHome() throws Exception {
        // GET_FIRST_PIC answers with this system value, so the splash gets no picture address and
        // must skip the wait.
        backend.system.put("SYS_FIRST_PIC", "");
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(IndexActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void splashWithNoAnswerGoesStraightHome() {
        // With the server stopped, the splash's request fails, and home must still open.
        backend.stop();
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(IndexActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void startStoresTheVersionAndCreatesTheDatabaseThenUpgrades() {
        // Application start-up has already run once under Robolectric, storing the manifest's
        // version code and creating the database named by Config.DB_NAME.
        assertEquals(AppInfo.getAppVersionCodeFromManifest(app), AppInfo.getAppVersionCodeFromSharedPreferences(app));
        assertTrue(app.getDatabasePath(Config.DB_NAME).exists());
        // Changing the package info and re-running onCreate acts like launching an upgraded build;
        // the stored code and name must follow the new values.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 7;
        info.versionName = "2.0";
        ((BaseApplication) app).onCreate();
        assertEquals(7, AppInfo.getAppVersionCodeFromSharedPreferences(app));
        assertEquals("2.0", AppInfo.getAppVersionNameFromSharedPreferences(app));
    }

    @Test
    public void withAFixTheHeaderNamesThePlaceAndShopsShowTheirDistance() {
        // MAP_GET_ADDRESS answers with the TITLE of the nearest place within 50 km of the fix, and
        // the header shows that title.
        deviceAt(39.9110, 116.4100);
        Activity home = home();
        waitFor("place title", () -> text(home, R.id.msg_location).equals("王府井步行街"));
        View row = row(home, R.id.list_shop, 0);
        // A shop row shows a distance only when coordinates went out with GET_RESTAURANTS, and
        // then the label ends in /千米.
        assertTrue(((TextView) row.findViewById(R.id.howfar)).getText().toString().endsWith("/千米"));
    }

    @Test
    public void withNoFixHomeSaysSoAndLoadsWithoutCoordinates() {
        Activity home = home();
        assertEquals("定位失败...", text(home, R.id.msg_location));
        // Without a fix no latitude is stored, so the shop list is requested without coordinates
        // and the row hides its distance.
        assertNull(Common.locationLat);
        assertEquals(View.INVISIBLE, row(home, R.id.list_shop, 0).findViewById(R.id.howfar).getVisibility());
    }

    @Test
    public void orderingAndBookingTabsListEatInShopsWithOfferHalalAndClosedMarks() {
        Activity home = home();
        ListView shops = home.findViewById(R.id.list_shop);
        // Without coordinates the backend does not sort by distance, so the rows keep the order
        // the backend lists them in, which the index checks below rely on.
        assertEquals(3, shops.getAdapter().getCount());
        View first = row(home, R.id.list_shop, 0), halal = row(home, R.id.list_shop, 1), closed = row(home, R.id.list_shop, 2);
        assertEquals("老北京炸酱面馆", ((TextView) first.findViewById(R.id.shop_name)).getText());
        assertEquals("在线支付享85折(酒水除外)", ((TextView) first.findViewById(R.id.active_msg)).getText());
        assertEquals(View.VISIBLE, halal.findViewById(R.id.img_qing).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.img_qing).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.ztjd).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.ztjd).getVisibility());

        click(home, R.id.tab_dz);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.index_pager)).getCurrentItem());
        // The chosen tab's label turns #3090e6 and the others return to #333333.
        assertEquals(Color.parseColor("#3090e6"), ((TextView) home.findViewById(R.id.tab_txt_dz)).getCurrentTextColor());
        assertEquals(Color.parseColor("#333333"), ((TextView) home.findViewById(R.id.tab_txt_dc)).getCurrentTextColor());
        assertEquals(3, ((ListView) home.findViewById(R.id.lv_dz)).getAdapter().getCount());
        click(home, R.id.tab_me);
        // The me tab is pager page 3, and it swaps the index header for the me header.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.index_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.me_header).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.index_header).getVisibility());
    }

    @Test
    public void takeawayTabListsTheShopsThatDeliverThere() {
        // GET_RESTAURANTS with TAKEAWAY 1 returns only shops flagged TAKEAWAY "1"; at this fix two
        // rows are expected.
        deviceAt(39.9030, 116.3976);
        Activity home = home();
        click(home, R.id.tab_wm);
        ListView takeaway = home.findViewById(R.id.lv_wm);
        assertEquals(2, takeaway.getAdapter().getCount());
        assertTrue(((TextView) row(home, R.id.lv_wm, 0).findViewById(R.id.shop_money)).getText().toString().endsWith("起送"));
    }

    @Test
    public void takeawayTabToastsWhenNoShopDeliversThere() {
        // This fix is roughly 1,070 km from the others, and the takeaway list is left with no
        // adapter at all, only a toast.
        deviceAt(31.2304, 121.4737);
        Activity home = home();
        click(home, R.id.tab_wm);
        assertNull(((ListView) home.findViewById(R.id.lv_wm)).getAdapter());
        assertEquals("您地址周围暂无外卖送达", toast());
    }

    @Test
    public void tappingAnAdvertOpensItsDetailPage() {
        Activity home = home();
        ViewPager adverts = home.findViewById(R.id.index_activeimg);
        // Advert pages appear only after GET_ADVERTS answers, and the backend returns only adverts
        // with STATUS "1" whose date range covers today.
        waitFor("advert pages", () -> adverts.getChildCount() > 0);
        adverts.getChildAt(0).findViewById(R.id.item).performClick();
        Intent intent = nextIntent();
        assertEquals(ActiveActivity.class.getName(), intent.getComponent().getClassName());
        // The advert's URL_DETAIL reaches ActiveActivity in the "data" bundle under the key URL.
        assertEquals("http://edc.example/adv/1", intent.getBundleExtra("data").getString("URL"));
    }

    @Test
    public void meTabLoggedOutOffersLogin() {
        Activity home = home();
        click(home, R.id.tab_me);
        click(home, R.id.me_login_info);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void meTabLoggedInShowsTheUserAndReportsTheDevice() {
        login("13800000001", "123456");
        Activity home = home();
        click(home, R.id.tab_me);
        // DO_LOGIN_INFO appends to backend.loginLog on the server's own thread, so the test waits
        // for an entry instead of reading the log at once.
        waitFor("device report", () -> !backend.loginLog.isEmpty());
        assertEquals("13800000001", backend.loginLog.get(0).optString("TEL"));
        assertEquals("13800000001", text(home, R.id.me_phone_num));
        assertEquals(Common.getLoginUser(app).getUSER_NAME(), text(home, R.id.me_name));
        assertTrue(text(home, R.id.me_hongbao_txt).matches("\\d+个"));
        assertTrue(text(home, R.id.me_yu_e_txt).matches("\\d+张"));
        assertEquals("120分", text(home, R.id.me_jifen_txt));
        // The CMCC points block stays hidden for this user, while the next test's user shows it.
        assertEquals(View.GONE, home.findViewById(R.id.me_mobile_jifen).getVisibility());
    }

    @Test
    public void meTabOfACmccUserShowsPointsAndBalances() {
        // An SMS login with an unknown number registers a NORMAL user, and the CMCC queries answer
        // 0001 for non-CMCC users, so this number must already be a CMCC user for the values below
        // to appear.
        loginBySms("13800000002");
        Activity home = home();
        click(home, R.id.tab_me);
        assertEquals(View.VISIBLE, home.findViewById(R.id.me_mobile_jifen).getVisibility());
        assertEquals("3500分", text(home, R.id.me_mobile_jf_txt));
        assertEquals("20.00元", text(home, R.id.me_dzq_balance));
        assertEquals("88.50元", text(home, R.id.me_cmcchb_balcance));
    }

    @Test
    public void backOnHomeAsksToConfirmExit() {
        Activity home = home();
        // Both halves of the press are sent, so the dialog appears whether the activity reacts on
        // key down or on key up.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.system_sureifexit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
        assertFalse(home.isFinishing());
    }

    @Test
    public void aRecycledShopRowShowsADistanceOfAnyLength() {
        Activity home = home(); // no fix: the shops come with distance "0"
        // Tapping the first shop puts its Shop object into the started intent's "shopInfo" bundle,
        // which gives a real Shop to feed the adapter directly.
        shadowOf((ListView) home.findViewById(R.id.list_shop)).performItemClick(0);
        Shop shop = (Shop) nextIntent().getBundleExtra("shopInfo").getSerializable("shop");
        ShopListAdapter adapter = new ShopListAdapter(home, 0, new ArrayList<>(Arrays.asList(shop)));
        // The first getView builds a new row while the shop has no real distance. Passing that row
        // back after changing DISTANCE checks that a reused row becomes visible and is
        // reformatted.
        View row = adapter.getView(0, null, null);
        shop.setDISTANCE("1.5");
        TextView far = adapter.getView(0, row, null).findViewById(R.id.howfar);
        // "1.5" is shown with two decimals as 1.50; joining text and visibility in one string
        // makes a failure report both.
        assertEquals("1.50/千米 " + View.VISIBLE, far.getText() + " " + far.getVisibility());
        shop.setDISTANCE("2");
        assertEquals("2.00/千米", ((TextView) adapter.getView(0, row, null).findViewById(R.id.howfar)).getText().toString());
    }

    @Test
    public void getInfoHandsOverTheShopsWhenTheyArrive() {
        HttpParams params = new HttpParams();
        params.put("EDC_CMD", "GET_RESTAURANTS");
        // The test polls the returned list until shops appear in it, so the list may be filled
        // after doPost has returned.
        List<Shop> shops = new GetInfo().doPost(Config.GETSHOPLIST_URL, params);
        waitFor("shops", () -> !shops.isEmpty());
        assertEquals("老北京炸酱面馆", shops.get(0).getRESTAURANT_NAME());
    }

    @Test
    public void homeLoadsWhereOnlyTakeawayShopsAre() throws Exception {
        // The loop walks backwards so that removing index i does not shift entries still to be
        // checked; afterwards only shops with TAKEAWAY "1" remain in the backend.
        for (int i = backend.restaurants.length() - 1; i >= 0; i--) {
            if (!"1".equals(backend.restaurants.getJSONObject(i).getString("TAKEAWAY"))) {
                backend.restaurants.remove(i);
            }
        }
        deviceAt(39.9030, 116.3976);
        Activity home = home();
        // No eat-in shop is left, yet the takeaway tab still finds two, so loading home must not
        // stop on an empty first list.
        assertEquals(0, ((ListView) home.findViewById(R.id.list_shop)).getAdapter().getCount());
        click(home, R.id.tab_wm);
        assertEquals(2, ((ListView) home.findViewById(R.id.lv_wm)).getAdapter().getCount());
    }

    @Test
    public void withNoNetworkHomeStopsLoadingAndListsNoShops() {
        backend.stop();
        Activity home = home();
        // The loading dialog must be closed even though the request failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ListView) home.findViewById(R.id.list_shop)).getAdapter().getCount());
    }

    private void deviceAt(double lat, double lng) {
        // The fine-location permission is granted first; simulateLocation then sets the GPS
        // provider's last known location and notifies any registered listeners.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Opens home and waits for its lists. */
    private static Activity home() {
        Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        homeLists(home);
        return home;
    }

    private static View row(Activity home, int list, int position) {
        ListView lv = home.findViewById(list);
        // A fresh row is built from the adapter instead of reading the ListView's children, so it
        // exists even if the list has not been laid out.
        return lv.getAdapter().getView(position, null, lv);
    }
}
