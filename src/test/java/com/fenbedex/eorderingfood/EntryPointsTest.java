/*
 * Checks the app's two entry points that no screen opens: a broadcast receiver found through the
 * manifest, and a command-line balance query whose printed output is captured. Extending
 * JobSupport gives each test a fresh backend, whose port the query is pointed at.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.fenbedex.eorderingfood.cmcc.TestCMPAY;
import com.fenbedex.eorderingfood.weixin.AppRegister;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The entry points outside the screens: WeChat's broadcast (weixin.AppRegister) and the CMPay balance query (cmcc.TestCMPAY). */
public class EntryPointsTest extends JobSupport {

    @Test
    public void wechatBroadcastReachesTheDeclaredReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Scoping the query to this package finds only the app's own receivers: exactly one,
        // exported so another app's broadcast can reach it.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent(refresh).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(AppRegister.class.getName(), found.get(0).activityInfo.name);
        assertTrue(found.get(0).activityInfo.exported);

        // The shadow lists registered instances; sending the broadcast and idling the main looper
        // runs onReceive, and the test fails only if it throws.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cmpayQueryPrintsTheSignedRequestAndTheUnpaidAnswer() {
        // The query reads its endpoint from this system property; both it and System.out are
        // restored in finally so a failure does not leak into later tests.
        System.setProperty("cmpay.url", "http://127.0.0.1:" + backend.port() + "/ips/cmpayService");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            TestCMPAY.main(new String[0]);
        } finally {
            System.setOut(stdout);
            System.clearProperty("cmpay.url");
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // The first printed line is the signed request and the second the backend's answer;
        // passing printed as the message shows the whole output on failure.
        String[] lines = printed.split("\n");
        assertEquals(printed, 2, lines.length);
        // 两次 HMAC-MD5（密钥为空）: hmac(hmac("", ""), "")
        assertEquals("merchantId=&requestId=&signType=&type=&version=&mblNo=&balBitMap="
                + "&hmac=e9d650e733eee89e64e8577780ed4f34", lines[0]);
        // The answer must echo the empty ids and carry return code 0001, the unpaid answer the
        // test name refers to.
        assertTrue(lines[1], lines[1].startsWith("merchantId=&requestId=&returnCode=0001&"));
    }
}
