package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.LoginByPwdActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/**
 * Base of the job tests: each test runs against a fresh stub backend, reached through the JVM's HTTP
 * proxy setting, and drives the app's activities as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {
    /**
     * A new backend for every test, so data changed by one test never reaches the next.
     */
    protected StubBackend backend;

    @Before
    public void startBackend() {
        // Port 0 lets the OS pick a free port. The real one comes from port().
        backend = StubBackend.start(0);
        // Plain HTTP calls go through the JVM proxy, so whatever host the app names, they reach
        // this backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // Static fields outlive a test in the same JVM, so a place or location chosen earlier
        // would leak into the next test.
        IndexActivity.WHOUSE = 2; // no place chosen yet, as at a fresh start
        Common.locationLat = Common.locationLong = null;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper in real time, as a device would, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second limit. Every wait, settle included, fails past it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Real sleep, because the backend answers on other threads and idling alone would
                // not wait for them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Runs what those answers posted and moves the clock 20 ms, so delayed posts such as a
            // countdown also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Lets background answers arrive for a while, for checks that something does not happen. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // millis must stay under the ten-second limit of waitFor, or the settle fails.
        waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    /** Waits, as a user would, for the home screen's lists: they come after the location answer. */
    protected static void homeLists(Activity home) {
        // The list exists once the home page is inflated, but its adapter is set only when the
        // lists arrive.
        waitFor("home lists", () -> home.findViewById(R.id.list_shop) != null
                && ((ListView) home.findViewById(R.id.list_shop)).getAdapter() != null);
    }

    /** The intent of the next activity the app starts. */
    protected static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity consumes the start it returns, so each start is seen once.
        waitFor("an activity start",
                () -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Earlier starts (e.g. home after a login) are not what the next step waits for. */
    protected static void forgetStarts() {
        // The empty body is intended: each call removes one recorded start, until none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Waits for the app to start the expected activity, then opens it as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the app's own intent gives the activity exactly the extras the app put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The loading dialog the screen showed has gone again. */
    protected static void loadingGone() {
        waitFor("the loading dialog to go", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Waits for the latest dialog to be the loading one, identified by its message view,
            // and no longer showing. A null or other dialog keeps waiting.
            return d != null && d.findViewById(R.id.id_dialog_loading_msg) != null && !d.isShowing();
        });
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String toast() {
        // Only the latest toast is seen. Earlier ones are lost.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's password login, as a user would. */
    protected static void login(String tel, String password) {
        Activity login = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
        type(login, R.id.user_name, tel);
        type(login, R.id.user_password, password);
        click(login, R.id.btn_login);
        // Login counts as done when Common holds the user, not when a screen changes.
        waitFor("login", () -> Common.checkLogin(login));
    }

    /** Logs in through the app's SMS login, with the code the backend sent to the phone. */
    protected void loginBySms(String tel) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phone, tel);
        click(login, R.id.get_msg);
        // The countdown text shows the code request went out, so the backend has recorded a code
        // by now.
        waitFor("the countdown", () -> text(login, R.id.get_msg).startsWith("已发送"));
        type(login, R.id.edt_phone_msg, backend.lastSmsCode(tel));
        click(login, R.id.btn_login);
        waitFor("login", () -> Common.checkLogin(login));
    }
}
