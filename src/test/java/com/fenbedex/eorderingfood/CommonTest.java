/*
 * Exercises Common's static helpers under Robolectric: exact decimal arithmetic and rounding,
 * string clean-up, date comparison, and the stored login user and cart. The user and cart helpers
 * persist through the application context, and the first read in each of those tests expects an
 * empty store, so each test checks only what its own saves and updates read back.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Robolectric's application context, which the login and cart helpers read and write.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void decimalHelpersAreExact() {
        // A delta of 0 demands exact results, so each helper must avoid the binary error the
        // trailing comments show; div(1, 3) giving 0.3333333333 means division keeps ten decimal
        // places.
        assertEquals(0.30, Common.add(0.1, 0.2), 0);      // 0.1 + 0.2 in double is 0.30000000000000004
        assertEquals(0.42, Common.sub(1.0, 0.58), 0);     // 1.0 - 0.58 in double is 0.42000000000000004
        assertEquals(3.3, Common.mul(3, 1.1), 0);         // 3 * 1.1 in double is 3.3000000000000003
        assertEquals(0.35, Common.div(0.7, 2), 0);
        assertEquals(0.3333333333, Common.div(1, 3), 0);
        // Half-up moves a 5 away from zero, so 2.45 becomes 2.5 and -2.45 becomes -2.5, while 2.44
        // drops to 2.4.
        assertEquals(2.5, Common.round(2.45, 1), 0);      // HALF_UP
        assertEquals(2.4, Common.round(2.44, 1), 0);
        assertEquals(-2.5, Common.round(-2.45, 1), 0);
    }

    @Test
    public void subZeroAndDotAndToDBC() {
        // Trailing zeros go first and then a bare dot, so 12.50 keeps 12.5 but 10.00 becomes 10; a
        // string without a dot, such as 100, keeps its zeros.
        assertEquals("33", Common.subZeroAndDot("33.0"));
        assertEquals("12.5", Common.subZeroAndDot("12.50"));
        assertEquals("10", Common.subZeroAndDot("10.00"));
        assertEquals("100", Common.subZeroAndDot("100"));
        // Full-width letters, digits and punctuation map to their ASCII forms, and the ideographic
        // space U+3000 maps to a plain space.
        assertEquals("A1 !", Common.ToDBC("Ａ１\u3000！"));
    }

    @Test
    public void compareDate() {
        // Results are 1, -1 or 0; a time without seconds equals the same time with :00, and an
        // unparseable string gives 0 rather than an exception.
        assertEquals(1, Common.compare_date("2015-02-01 00:00:00", "2015-01-01 00:00:00"));
        assertEquals(-1, Common.compare_date("2015-01-01 00:00:00", "2015-01-01 08:30:00"));
        assertEquals(0, Common.compare_date("2015-01-01 08:30", "2015-01-01 08:30:00"));
        assertEquals(0, Common.compare_date("not a date", "2015-01-01 00:00:00"));
        // A far-future time compares after getNow, and getNowTime splits into exactly two parts on
        // a space.
        assertEquals(1, Common.compare_date("2099-01-01 00:00:00", Common.getNow()));
        assertEquals(2, Common.getNowTime().split(" ").length);
    }

    @Test
    public void loginUserIsSavedUpdatedAndDeleted() {
        assertNull(Common.getLoginUser(ctx));
        assertFalse(Common.checkLogin(ctx));

        // Only id, phone and password are set, yet the stored copy comes back with CANLOACTION
        // "2".
        UserInfo user = new UserInfo();
        user.setUSER_ID("7");
        user.setTEL("13800000000");
        user.setPASSWORD("pw");
        Common.saveLoginUser(ctx, user);
        UserInfo stored = Common.getLoginUser(ctx);
        assertTrue(Common.checkLogin(ctx));
        assertEquals("13800000000", stored.getTEL());
        assertEquals("2", stored.getCANLOACTION());

        stored.setUSER_NAME("O'Neil");
        // The second argument is a SQL-style condition; the apostrophe in the name checks that a
        // quote in the stored values does not break the update.
        Common.updateLoginUser(ctx, "USER_ID = '8'", stored);   // no such user: nothing changes
        assertNull(Common.getLoginUser(ctx).getUSER_NAME());
        Common.updateLoginUser(ctx, "USER_ID = '7'", stored);
        assertEquals("O'Neil", Common.getLoginUser(ctx).getUSER_NAME());

        Common.deleteLoginUser(ctx);
        assertNull(Common.getLoginUser(ctx));
    }

    @Test
    public void cartIsSavedUpdatedAndDeletedByWhereClause() {
        assertTrue(Common.getOrdering(ctx).isEmpty());
        // Three rows, two for r1 and one for r2, read back in insertion order.
        Common.saveOrdering(ctx, dish("r1", "d1", "1"));
        Common.saveOrdering(ctx, dish("r1", "d2", "1"));
        Common.saveOrdering(ctx, dish("r2", "d1", "3"));

        // With a condition, saveOrdering updates the matching row in place: d2 goes from 1 to 5
        // while the count stays 3 and the order is kept.
        Common.saveOrdering(ctx, "RESTAURANT_ID='r1' and DISH_ID='d2'", dish("r1", "d2", "5"));
        List<Ordering> cart = Common.getOrdering(ctx);
        assertEquals(3, cart.size());
        assertEquals("1", cart.get(0).getDISH_COUNT());
        assertEquals("5", cart.get(1).getDISH_COUNT());
        assertEquals("3", cart.get(2).getDISH_COUNT());

        Common.deleteOrdering(ctx, "RESTAURANT_ID='r1' and DISH_ID='d1'");
        assertEquals(2, Common.getOrdering(ctx).size());
        // The condition is passed through as written, space included; it removes the one remaining
        // r1 row, leaving only r2.
        Common.deleteOrdering(ctx, "RESTAURANT_ID ='r1'");
        cart = Common.getOrdering(ctx);
        assertEquals(1, cart.size());
        assertEquals("r2", cart.get(0).getRESTAURANT_ID());
        cart.remove(0);   // callers remove from the returned list
    }

    /**
     * Builds a cart line with a fixed price, so rows differ only by restaurant, dish and count.
     */
    private static Ordering dish(String restaurant, String dish, String count) {
        Ordering o = new Ordering();
        o.setRESTAURANT_ID(restaurant);
        o.setDISH_ID(dish);
        o.setDISH_COUNT(count);
        o.setPRICE("12.5");
        return o;
    }
}
