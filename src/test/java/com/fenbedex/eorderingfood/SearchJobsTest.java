/*
 * Robolectric tests that drive the restaurant search, favourites and my-reviews screens against a
 * local backend stub, tapping views and waiting for answers that arrive on other threads. Screens
 * are reached through helpers that tap the same entries a user would (openSearch, meTab, open).
 * List contents are read back through rows, text and stars. The failure tests stop or stall the
 * backend, then check that the most recent dialog is closed and that nothing throws after the
 * screen is gone.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.MyCollectionActivity;
import com.fenbedex.eorderingfood.activity.MyYelpActivity;
import com.fenbedex.eorderingfood.activity.OrderActivity;
import com.fenbedex.eorderingfood.activity.SearchActivity;
import com.fenbedex.eorderingfood.activity.ShopActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Restaurant search, favourites and my reviews (SearchActivity, MyCollectionActivity, MyYelpActivity). */
public class SearchJobsTest extends JobSupport {

    @Test
    public void searchByNameListsTheShopsAndOpensOne() {
        // Typing 面 must give exactly these two shops in this order. The toast is read only after
        // the list holds two rows, so it is the toast for this search.
        SearchActivity search = openSearch();
        type(search, R.id.autotext, "面");
        ListView list = search.findViewById(R.id.index_shop);
        waitFor("results", () -> list.getCount() == 2);
        assertEquals("成功搜索到如下商家", toast());
        assertEquals(Arrays.asList("老北京炸酱面馆", "清真牛肉拉面"), rows(list, R.id.shop_name));

        // Row 1 is the second shop, so the shop screen must open on 清真牛肉拉面. The three leading
        // spaces are part of the title text as the shop screen sets it.
        shadowOf(list).performItemClick(1);
        ShopActivity shop = next(ShopActivity.class);
        assertEquals("   清真牛肉拉面", text(shop, R.id.shopact_shopname));
    }

    @Test
    public void searchWithNoMatchSaysNoneWasFound() {
        SearchActivity search = openSearch();
        type(search, R.id.autotext, "火锅");
        // With no match the list never fills, so the wait is on the toast appearing rather than on
        // the list count.
        waitFor("the answer", () -> toast() != null);
        assertEquals("很抱歉我们没有搜索到包含您相关信息的商家", toast());
        assertEquals(0, ((ListView) search.findViewById(R.id.index_shop)).getCount());
    }

    @Test
    public void searchForTakeawayListsOnlyTakeawayShops() {
        SearchActivity search = openSearch();
        // 快送便当 has no 外卖 in its name, so this result shows the search matching on more than the
        // shop name.
        type(search, R.id.autotext, "外卖");
        ListView list = search.findViewById(R.id.index_shop);
        waitFor("results", () -> list.getCount() > 0);
        assertEquals(Arrays.asList("快送便当", "川味小厨外卖"), rows(list, R.id.shop_name));
    }

    @Test
    public void favouritesListTheHeartedShopsEachOpeningItsShopToOrderFrom() {
        // Favourites belong to a user, so the test logs in before reaching them from the me tab.
        login("13800000001", "123456");
        MyCollectionActivity favs = open(MyCollectionActivity.class, meTab(), R.id.me_like);
        ListView list = favs.findViewById(R.id.lv_collection);
        waitFor("favourites", () -> list.getCount() > 0);
        assertEquals(Arrays.asList("老北京炸酱面馆", "快送便当"), rows(list, R.id.shop_name));

        shadowOf(list).performItemClick(0);
        ShopActivity shop = next(ShopActivity.class);
        assertEquals("   老北京炸酱面馆", text(shop, R.id.shopact_shopname));
        ListView dishes = shop.findViewById(R.id.dish);
        // Dish rows load after the shop screen opens. One dish is added from the first laid-out
        // row so the cart is not empty when the order button is clicked.
        waitFor("dishes", () -> dishes.getChildCount() > 0);
        dishes.getChildAt(0).findViewById(R.id.add).performClick();
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        assertEquals("  在线支付享受8.50折(酒水除外)  ", text(order, R.id.onlinepaymsg));
    }

    @Test
    public void myReviewsShowShopAndDishReviewsWithStarsTextAndDate() {
        login("13800000001", "123456");
        MyYelpActivity yelp = open(MyYelpActivity.class, meTab(), R.id.me_pj);
        // The review list view only exists once the reviews have arrived, so the wait is on
        // findViewById returning it rather than on a row count.
        waitFor("reviews", () -> yelp.findViewById(R.id.lv_shop_yelp) != null);
        ListView shops = yelp.findViewById(R.id.lv_shop_yelp);
        assertEquals(Arrays.asList("  老北京炸酱面馆"), rows(shops, R.id.some_name));
        assertEquals(Arrays.asList("面很筋道，酱香浓郁"), rows(shops, R.id.some_note));
        assertEquals(Arrays.asList("2015-01-01 13:30:00"), rows(shops, R.id.some_date));
        // The star row is checked by the drawable resource it was created from, here spoint_4.
        assertEquals(R.drawable.spoint_4, stars(shops.getChildAt(0)));

        // Clicking can_not_use_red switches to the dish reviews. rows waits for that list to lay
        // out, so the switch may fill it asynchronously.
        click(yelp, R.id.can_not_use_red);
        ListView dishes = yelp.findViewById(R.id.lv_dish_yelp);
        assertEquals(Arrays.asList("  炸酱面", "  拍黄瓜"), rows(dishes, R.id.some_name));
        assertEquals(Arrays.asList("炸酱面好吃", "黄瓜一般"), rows(dishes, R.id.some_note));
        assertEquals(Arrays.asList("2015-01-01 13:31:00", "2015-01-01 13:32:00"), rows(dishes, R.id.some_date));
        assertEquals(R.drawable.spoint_5, stars(dishes.getChildAt(0)));
        assertEquals(R.drawable.spoint_3, stars(dishes.getChildAt(1)));
    }

    @Test
    public void myReviewsStopLoadingWhenTheServerRefusesOrCannotBeReached() throws Exception {
        login("13800000001", "123456");
        backend.users.remove(0); // the server no longer knows the user: it answers 0001
        // The screen is built directly rather than from the me tab, so only its own loading path
        // runs. Both on a refusal and on a dead connection, the dialog shown last must end up
        // closed.
        MyYelpActivity refused = Robolectric.buildActivity(MyYelpActivity.class).setup().get();
        waitFor("the pages", () -> refused.findViewById(R.id.lv_shop_yelp) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        backend.stop();
        MyYelpActivity unreachable = Robolectric.buildActivity(MyYelpActivity.class).setup().get();
        waitFor("the pages", () -> unreachable.findViewById(R.id.lv_shop_yelp) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingMyReviewsBeforeTheyArriveDoesNotCrash() throws Exception {
        login("13800000001", "123456");
        synchronized (backend) { // the stub answers nothing while this is held: the answers come after the screen is gone
            ActivityController<MyYelpActivity> yelp = Robolectric.buildActivity(MyYelpActivity.class).setup();
            Thread.sleep(100); // the screen's request thread sends its request
            yelp.pause().stop().destroy();
        }
        // The lock is released before this wait, so the held answers arrive after the activity has
        // been destroyed. The test passes if nothing throws.
        settle(1000);
    }

    /** From the home screen's search icon. */
    private static SearchActivity openSearch() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        click(home, R.id.img_btn_search);
        return next(SearchActivity.class);
    }

    /** The home screen's me tab, once the home data has loaded. */
    private static Activity meTab() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        homeLists(home);
        forgetStarts();
        click(home, R.id.tab_me);
        // The me page's views appear only after the tab click, so me_like is polled for before any
        // entry on it is tapped.
        waitFor("me page", () -> home.findViewById(R.id.me_like) != null);
        return home;
    }

    /** Taps an entry and opens the activity it starts. */
    private static <T extends Activity> T open(Class<T> expected, Activity from, int entry) {
        click(from, entry);
        return next(expected);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int stars(View row) {
        // The star image is the view's background. Its resource id is read back through the
        // Robolectric shadow so it can be compared with R.drawable constants.
        return shadowOf(row.findViewById(R.id.some_point).getBackground()).getCreatedFromResId();
    }

    /** The text of one view in each row the list shows. */
    private static List<String> rows(ListView list, int id) {
        // Waits until the adapter holds rows and every one of them has a laid-out child, so the
        // loop reads all items and not just the first drawn. A list that stays empty never meets
        // this condition.
        waitFor("rows laid out", () -> list.getCount() > 0 && list.getChildCount() == list.getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    @Test
    public void searchShowsOnlyTheAnswerForWhatIsTypedNow() {
        SearchActivity search = openSearch();
        type(search, R.id.autotext, "面");
        type(search, R.id.autotext, "面馆"); // typed on before the answer for "面" came
        ListView list = search.findViewById(R.id.index_shop);
        waitFor("results", () -> list.getCount() > 0);
        settle(500); // the late answer for "面" adds nothing
        // Only the shop matching 面馆 may remain. A row added from the late 面 answer would make this
        // list longer than one.
        assertEquals(Arrays.asList("老北京炸酱面馆"), rows(list, R.id.shop_name));
    }
}
