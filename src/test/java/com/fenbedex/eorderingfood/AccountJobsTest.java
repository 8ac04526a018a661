/*
 * Robolectric tests that work the account screens through their views as a user would: typing into
 * fields, clicking, and following each activity that gets started. SMS codes come from the backend
 * field inherited from JobSupport, and the expected names and masked numbers match the accounts
 * that backend serves. Answers that arrive asynchronously are awaited with waitFor conditions on
 * toasts or view text, while checks made without a network step are asserted straight away. The
 * private helpers reach the me tab, the settings, personal info and the password-change choice, so
 * each test starts from a known screen.
 */
package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.LoginByPwdActivity;
import com.fenbedex.eorderingfood.activity.MeSetUp;
import com.fenbedex.eorderingfood.activity.PersonalActivity;
import com.fenbedex.eorderingfood.activity.UpdatePassword;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Accounts: SMS and password login, settings, version check, personal info and password change. */
public class AccountJobsTest extends JobSupport {

    /**
     * Starting from the me tab's login row, an SMS login must land on home with the user stored
     * and the login screen finished.
     */
    @Test
    public void smsLoginFromTheMeTabReturnsHomeLoggedIn() throws Exception {
        click(meTab(), R.id.me_login_info);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edt_phone, "13800000002");
        click(login, R.id.get_msg);
        // The countdown text on the button is the visible sign that a code was requested; the code
        // is read from the backend only after it shows.
        waitFor("count down", () -> text(login, R.id.get_msg).startsWith("已发送("));
        type(login, R.id.edt_phone_msg, backend.lastSmsCode("13800000002"));
        click(login, R.id.btn_login);
        next(IndexActivity.class);
        assertEquals("登录成功 即将跳转", toast());
        // Common.getLoginUser reads back the user this login saved.
        assertEquals("CMCC", Common.getLoginUser(login).getUSER_TYPE());
        assertTrue(login.isFinishing());
    }

    /**
     * The refusals come in the order the login checks fire: both fields empty, then a bad phone
     * with a code, then a valid phone with no code requested, then a wrong code.
     */
    @Test
    public void smsLoginRefusesEmptyFieldsBadPhoneMissingAndWrongCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals("请您输入正确手机号和验证码 验证码五分钟内有效", toast());
        type(login, R.id.edt_phone, "12345");
        type(login, R.id.edt_phone_msg, "123456");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.edt_phone, "13800000001");
        // This refusal is asserted at once, with no wait, because it comes before any code has
        // been requested.
        click(login, R.id.btn_login);
        assertEquals("请点击获取验证码按钮来获取短信验证码", toast());
        click(login, R.id.get_msg);
        waitFor("count down", () -> text(login, R.id.get_msg).startsWith("已发送("));
        type(login, R.id.edt_phone_msg, wrong(backend.lastSmsCode("13800000001")));
        click(login, R.id.btn_login);
        waitFor("refusal", () -> toast().startsWith("登录失败"));
        // No login session may be left after the server refuses the code.
        assertFalse(Common.checkLogin(login));
    }

    /**
     * Switches from the SMS screen to the password screen; the server must refuse a wrong password
     * before the right one logs in.
     */
    @Test
    public void passwordLoginRefusesAWrongPasswordThenLogsIn() throws Exception {
        LoginActivity sms = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(sms, R.id.pwd_login);
        LoginByPwdActivity login = next(LoginByPwdActivity.class);
        type(login, R.id.user_name, "13800000001");
        type(login, R.id.user_password, "654321");
        click(login, R.id.btn_login);
        waitFor("refusal", () -> "手机号或者密码错误".equals(toast()));
        type(login, R.id.user_password, "123456");
        click(login, R.id.btn_login);
        next(IndexActivity.class);
        assertEquals("张三", Common.getLoginUser(login).getUSER_NAME());
    }

    /**
     * A logged-in user sees an unset location, the version and a logout button. The business row
     * starts a dial intent, and logging out goes through a confirm dialog.
     */
    @Test
    public void settingsShowTheUserDialTheBusinessLineAndLogOut() throws Exception {
        login("13800000001", "123456");
        MeSetUp setup = setUp();
        assertEquals("未设置", text(setup, R.id.msg_set_location));
        assertEquals("v1.0", text(setup, R.id.msg_version));
        assertEquals("退出登录", text(setup, R.id.btn_exit));
        click(setup, R.id.btn_business);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-1234567", dial.getDataString());
        click(setup, R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NiftyDialogBuilder);
        // After button1 is clicked, the app goes home logged out and the settings screen finishes.
        dialog.findViewById(R.id.button1).performClick();
        next(IndexActivity.class);
        assertFalse(Common.checkLogin(setup));
        assertTrue(setup.isFinishing());
    }

    /**
     * With no login, the location row asks the user to log in first and the exit button opens
     * LoginActivity instead.
     */
    @Test
    public void settingsLoggedOutOfferLogin() throws Exception {
        MeSetUp setup = setUp();
        assertEquals("登录后设置", text(setup, R.id.msg_set_location));
        assertEquals("登录", text(setup, R.id.btn_exit));
        click(setup, R.id.btn_exit);
        next(LoginActivity.class);
    }

    /**
     * backend.version decides the answer: version 1 gives the up-to-date toast, and version 3 with
     * a name gives the new-version toast that names it.
     */
    @Test
    public void versionRowChecksTheBackendForANewerVersion() throws Exception {
        MeSetUp setup = setUp();
        backend.version.put("version", "1");
        click(setup, R.id.btn_version);
        waitFor("no update", () -> "已经是当前最新版本".equals(toast()));
        backend.version.put("version", "3").put("name", "eorderingfood-1.2");
        click(setup, R.id.btn_version);
        waitFor("update", () -> "发现新版本 eorderingfood-1.2".equals(toast()));
    }

    /**
     * Password change by old password: a new password equal to the old one is refused, an empty
     * one is refused, and a real change logs the user out and the new password then works.
     */
    @Test
    public void oldPasswordChangeFromPersonalInfo() throws Exception {
        login("13800000001", "123456");
        PersonalActivity personal = personal();
        assertEquals("张三", text(personal, R.id.act_person_name));
        assertEquals("138****0001", text(personal, R.id.act_person_phone_num));
        assertEquals("修改密码", text(personal, R.id.person_pwd_txt));
        UpdatePassword update = choose(personal, R.id.choice_dt);
        // The choice_dt way hides the SMS-code block and leaves the old-password fields.
        assertEquals(View.GONE, update.findViewById(R.id.change_by_somecode).getVisibility());
        type(update, R.id.edt_old_pwd, "123456");
        type(update, R.id.edt_new_pwd, "123456");
        click(update, R.id.btn_ok_pwd);
        assertEquals("两次输入的密码一样哟 您可是要修改密码", toast());
        type(update, R.id.edt_new_pwd, "");
        click(update, R.id.btn_ok_pwd);
        assertEquals("请您输入相关信息", toast());
        type(update, R.id.edt_new_pwd, "abcdef");
        click(update, R.id.btn_ok_pwd);
        next(LoginActivity.class);
        assertEquals("已经成功修改", toast());
        assertFalse(Common.checkLogin(update));
        // Logging in with the new password shows the backend stored it.
        login("13800000001", "abcdef");
    }

    /**
     * For the SMS-login account the row reads 设置密码 rather than 修改密码. The code way hides the
     * old-password field and needs the code that was just sent.
     */
    @Test
    public void smsCodeSetsAPasswordFromPersonalInfo() throws Exception {
        loginBySms("13800000002");
        PersonalActivity personal = personal();
        assertEquals("138****0002", text(personal, R.id.act_person_phone_num));
        assertEquals("设置密码", text(personal, R.id.person_pwd_txt));
        choose(personal, R.id.choice_dt).finish(); // both ways open UpdatePassword; back, then the other
        UpdatePassword update = choose(personal, R.id.choice_yj);
        assertEquals(View.GONE, update.findViewById(R.id.edt_old_pwd).getVisibility());
        click(update, R.id.get_somecode);
        waitFor("code", () -> "成功获取验证码 五分钟内有效哦".equals(toast()));
        String code = backend.lastSmsCode("13800000002");
        // The wrong code is refused at once, with no wait; typing the real code then completes the
        // change.
        type(update, R.id.edt_some_code, wrong(code));
        type(update, R.id.edt_new_pwd, "newpass");
        click(update, R.id.btn_ok_pwd);
        assertEquals("验证码输入有误", toast());
        type(update, R.id.edt_some_code, code);
        click(update, R.id.btn_ok_pwd);
        next(LoginActivity.class);
        assertFalse(Common.checkLogin(update));
        login("13800000002", "newpass");
    }

    /**
     * Once the countdown ends the button must send again, and the code from that second request
     * must log in.
     */
    @Test
    public void smsLoginSendsANewCodeAfterTheCountdown() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ReflectionHelpers.setField(login, "i", 1); // 倒计时从 1 s 起，免等 30 s
        type(login, R.id.edt_phone, "13800000001");
        click(login, R.id.get_msg);
        waitFor("resend", () -> text(login, R.id.get_msg).equals("重新发送"));
        click(login, R.id.get_msg);
        waitFor("a new count down", () -> text(login, R.id.get_msg).startsWith("已发送("));
        type(login, R.id.edt_phone_msg, backend.lastSmsCode("13800000001"));
        click(login, R.id.btn_login);
        next(IndexActivity.class);
    }

    @Test
    public void avatarRowPicksAPictureFromTheGallery() throws Exception {
        login("13800000001", "123456");
        PersonalActivity personal = personal();
        click(personal, R.id.person_icon);
        assertEquals(Intent.ACTION_GET_CONTENT, nextIntent().getAction());
    }

    /** Home, once its pages are loaded, on the me tab. */
    private static Activity meTab() {
        Activity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        homeLists(home);
        forgetStarts();
        click(home, R.id.tab_me);
        waitFor("me page", () -> home.findViewById(R.id.me_login_info) != null);
        return home;
    }

    /** The settings button on the me tab's header. */
    private static MeSetUp setUp() {
        // Each call builds a new home screen through meTab.
        click(meTab(), R.id.me_setup);
        return next(MeSetUp.class);
    }

    private static PersonalActivity personal() {
        // When logged in, the header's login row opens PersonalActivity; when logged out it opens
        // LoginActivity, as the first test shows.
        click(meTab(), R.id.me_login_info);
        return next(PersonalActivity.class);
    }

    /** Opens the password row's dialog and picks a way. */
    private static UpdatePassword choose(PersonalActivity personal, int way) {
        // way is the id of a button inside the dialog, either choice_dt or choice_yj, and the
        // dialog must be showing before it is clicked.
        click(personal, R.id.person_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NiftyDialogBuilder && dialog.isShowing());
        dialog.findViewById(way).performClick();
        return next(UpdatePassword.class);
    }

    private static String wrong(String code) {
        // Any code other than 000000 is answered with 000000, and 000000 with 111111, so the
        // result always differs from the input.
        return code.equals("000000") ? "111111" : "000000";
    }
}
