package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Online payment, red packets, coupons, points, balance and recharge. */
public class PaymentJobsTest extends JobSupport {

    @Test
    public void explore() throws Exception {
        login("13800000001", "123456");
        IndexActivity home = next(IndexActivity.class);
        waitFor("home list", () -> { ListView l = home.findViewById(R.id.list_shop); return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0; });
        ListView list = home.findViewById(R.id.list_shop);
        System.out.println("XX shops " + list.getAdapter().getCount() + " children " + list.getChildCount());
        list.performItemClick(null, 0, 0);
        ShopActivity shop = next(ShopActivity.class);
        waitFor("dishes", () -> { ListView l = shop.findViewById(R.id.dish); return l != null && l.getChildCount() > 0; });
        ListView dishes = shop.findViewById(R.id.dish);
        System.out.println("XX dishes " + dishes.getChildCount());
        dishes.getChildAt(0).findViewById(R.id.add).performClick();
        dishes.getChildAt(0).findViewById(R.id.add).performClick();
        click(shop, R.id.btn_dished);
        OrderActivity order = next(OrderActivity.class);
        System.out.println("XX total " + text(order, R.id.total_price));
        click(order, R.id.paynow);
        Intent pay = nextIntent();
        System.out.println("XX pay " + pay + " " + pay.getExtras());
        ActivityController<PayOnlineActivity> c = Robolectric.buildActivity(PayOnlineActivity.class, pay).setup();
        PayOnlineActivity p = c.get();
        System.out.println("XX " + text(p, R.id.money_pay) + " " + text(p, R.id.money_pay_san));
        click(p, R.id.used_red);
        ChoiseRed red = next(ChoiseRed.class);
        ListView reds = red.findViewById(R.id.choise_can_use_red);
        System.out.println("XX reds " + reds.getAdapter().getCount() + " children " + reds.getChildCount());
        reds.performItemClick(reds.getChildAt(0), 0, 0);
        click(red, R.id.ok);
        System.out.println("XX red finishing " + red.isFinishing());
        c.pause().resume();
        System.out.println("XX " + text(p, R.id.monney_hb) + " " + text(p, R.id.money_pay_san));
        click(p, R.id.used_yhq);
        ChoiseCoupons cp = next(ChoiseCoupons.class);
        ListView cps = cp.findViewById(R.id.choise_can_use_coupons);
        System.out.println("XX cps " + cps.getAdapter().getCount() + " children " + cps.getChildCount());
        cps.performItemClick(cps.getChildAt(0), 0, 0);
        click(cp, R.id.ok);
        c.pause().resume();
        System.out.println("XX " + text(p, R.id.monney_uhq) + " " + text(p, R.id.money_pay_san));
        click(p, R.id.go_to_pay);
        CMCCPAYActivity cm = next(CMCCPAYActivity.class);
        WebView web = cm.findViewById(R.id.main_web);
        ShadowWebView sw = shadowOf(web);
        System.out.println("XX url " + sw.getLastLoadedUrl() + " js " + sw.getJavascriptInterface("submit"));
    }
}
