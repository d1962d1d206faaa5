/*
 * Walks the login screens the way a player meets them, against a local server restarted for every
 * test. setUp replaces the static inner login callback with one that records each account, or
 * "fail:" plus a reason, into logins. It also resets the SdkInfoV2 and ThirdLoginManager flags, so
 * WeChat login, one-key login and the disable function all start off. Each test opens activities
 * with Robolectric, types and clicks by resource name, and checks the next started activity, the
 * latest toast and the recorded logins. awaitLogin takes results oldest first, so each expected
 * login must be consumed before the next one is checked.
 */
package com.galratro.newui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.galratro.TestServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.floatview.FeedbackActivity;
import com.galratro.newui.js.CommonJsInterface;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welrilio.demochannel.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.UnionServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens as a player meets them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private UnionServer server;
    private Application app;
    /** What sLoginInnerCallback heard: the account, or "fail:" + reason. */
    private final List<String> logins = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh server per test. app is the shared application whose started-activity queue next
        // reads.
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        UnionSDK.sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse r) { logins.add(r.getUnionUserAccount()); }

            @Override
            public void onFailure(String msg) { logins.add("fail:" + msg); }
        };
        // The disable function is set to "0", WeChat login is off, no login activity is stored and
        // one-key support is off. Each test turns on only what it needs.
        SdkInfoV2.getInstance().setDisableFunc("0");
        SdkInfoV2.getInstance().setWxLoginFunc(false);
        SdkInfoV2.getInstance().setLoginActivity(null);
        ThirdLoginManager.getInstance().setSupport(false);
    }

    /**
     * Builds the activity with no intent, so it sees no extras.
     */
    private static <T extends Activity> T open(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }

    private static View view(Activity a, String id) { return a.findViewById(UIManager.getID(a, id)); }

    private static void click(Activity a, String id) { view(a, id).performClick(); }

    private static String text(Activity a, String id) { return ((TextView) view(a, id)).getText().toString(); }

    private static void type(Activity a, String id, String s) { ((TextView) view(a, id)).setText(s); }

    /**
     * Takes the next intent started anywhere in the application and asserts its target class. One
     * is expected to exist.
     */
    private Intent next(Class<?> expected) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private void awaitToast(String text) { TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    /**
     * Waits for any result, then removes and checks the oldest, so results are matched in arrival
     * order.
     */
    private void awaitLogin(String account) {
        TestServer.await(() -> !logins.isEmpty());
        assertEquals(account, logins.remove(0));
    }

    /**
     * Depth-first search for the first TextView whose text starts with s. The prefix match lets a
     * label carry extra text after s.
     */
    private static View byText(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void loginMenusOpenEachWay() {
        // Four passes: i = 1 and 3 turn WeChat on, i < 2 uses LoginActivity and the rest use
        // LoginNoVisitorActivity. For example, i = 3 gives WeChat on, old_user saved and the
        // no-visitor menu.
        for (int i = 0; i < 4; i++) {
            boolean wx = i % 2 == 1;
            SdkInfoV2.getInstance().setWxLoginFunc(wx);
            // The saved account and the WeChat flag change together, so the quick-login target
            // checked below follows both.
            if (wx) UserDao.getInstance(app).save("old_user", "abc123"); else UserDao.getInstance(app).delete("old_user");
            Activity menu = i < 2 ? open(LoginActivity.class) : open(LoginNoVisitorActivity.class);
            assertEquals(wx, view(menu, "zk_newui_phone_auto_login_wx").getVisibility() == View.VISIBLE);
            click(menu, "zk_newui_main_ll_login_quick");
            next(wx ? AutoLoginSelectAccountActivity.class : RegisterActivity.class);
            click(menu, "zk_newui_main_ll_login_phone");
            next(PhoneLoginAcivity.class);
            click(menu, "zk_newui_main_ll_login_account");
            next(AccountLoginActivity.class);
            click(menu, "zk_newui_phone_auto_login");
            next(PhoneLoginAcivity.class);
            // performClick fires even when the button is hidden, and the same toast is expected in
            // every pass because no WeChat client is installed.
            click(menu, "zk_newui_phone_auto_login_wx");
            assertEquals("您还未安装微信客户端～", ShadowToast.getTextOfLatestToast());
            click(menu, "zk_newui_main_tv_customer_service");
            next(FeedbackActivity.class);
        }
    }

    @Test
    public void autoLoginCountsDownEntersSwitchesAndDropsRefusedAccount() {
        TestServer.register(app, "auto_user");
        AutoLoginActivity counting = open(AutoLoginActivity.class);
        assertEquals("auto_user", text(counting, "zk_newui_txt_account"));
        // Advancing the main looper by 4 seconds lets the countdown run out. Login and finishing
        // are expected to follow with no tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitLogin("auto_user");
        assertTrue(counting.isFinishing());
        click(open(AutoLoginActivity.class), "zk_newui_enter_game_btn");
        awaitLogin("auto_user");
        click(open(AutoLoginActivity.class), "zk_newui_switch_account_ll");
        next(AutoLoginSelectAccountActivity.class);
        // The saved token is replaced with one the server does not know, and the disable function
        // is set to "1". Entering must then show the toast, delete every saved account and open
        // the no-visitor menu.
        UserDao.getInstance(app).save("auto_user", "stale_token");
        SdkInfoV2.getInstance().setDisableFunc("1");
        click(open(AutoLoginActivity.class), "zk_newui_enter_game_btn");
        awaitToast("登录已失效，请重新登录");
        assertTrue(UserDao.getInstance(app).findAllByTimeOrder().isEmpty());
        next(LoginNoVisitorActivity.class);
    }

    @Test
    public void pickerLogsInTheTappedAccount() {
        TestServer.register(app, "first_user");
        TestServer.register(app, "second_user");
        Activity picker = open(AutoLoginSelectAccountActivity.class);
        ViewGroup list = (ViewGroup) view(picker, "zk_newui_select_account_ll");
        // second_user, registered last, is the first row found. Child 1 is therefore first_user,
        // so the list runs newest first.
        assertEquals("second_user", text(picker, "zk_newui_select_account_item_txt"));
        list.getChildAt(1).performClick();
        awaitLogin("first_user");
        assertTrue(picker.isFinishing());
        // The picker is already finishing, but its other-login link still opens the main menu.
        click(picker, "zk_newui_select_other_login_txt");
        next(LoginActivity.class);
    }

    @Test
    public void accountLoginChecksFieldsAndPassword() {
        TestServer.register(app, "acc_user");
        // The local record is deleted so that the saved account checked at the end can only come
        // from this login.
        UserDao.getInstance(app).delete("acc_user");
        Activity a = open(AccountLoginActivity.class);
        // Comparing the server's request count shows that the empty-field check is made locally
        // with no request.
        int before = server.requests().size();
        click(a, "zk_newui_account_login_btn");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().size());
        type(a, "zk_newui_account_edt", "acc_user");
        type(a, "zk_newui_password_edt", "wrong1");
        click(a, "zk_newui_account_login_btn");
        awaitToast("账号或密码错误");
        type(a, "zk_newui_password_edt", "pass1234");
        click(a, "zk_newui_account_login_btn");
        awaitLogin("acc_user");
        assertTrue(a.isFinishing());
        assertEquals("acc_user", UserDao.getInstance(app).findAllByTimeOrder().get(0).getUserAccount());
    }

    @Test
    public void registerMakesAndLogsInOnceOnly() {
        int before = server.requests().size();
        // Three tries with one account name. abc_12 fails local validation with no request, abc123
        // registers and logs in, and the repeat is refused by the server. The stored password
        // stays abc123.
        for (int i = 0; i < 3; i++) {
            Activity a = open(RegisterActivity.class);
            String password = i == 0 ? "abc_12" : "abc123";
            type(a, "zk_newui_register_account_edt", "new_user");
            type(a, "zk_newui_register_password_edt", password);
            click(a, "zk_newui_register_btn");
            if (i == 0) {
                assertEquals("密码须为6-20位字母或数字", ShadowToast.getTextOfLatestToast());
                assertEquals(before, server.requests().size());
            } else if (i == 1) awaitLogin("new_user"); else awaitToast("该账号已被注册");
        }
        assertEquals("abc123", server.passwordOf("new_user"));
    }

    @Test
    public void phoneCodeLoginSendsCountsDownAndSaves() {
        String tel = "13800138000";
        PhoneLoginAcivity a = open(PhoneLoginAcivity.class);
        // A seven-digit number is rejected before any code is requested.
        type(a, "zk_newui_phone_edt", "1380013");
        click(a, "zk_newui_phone_get_code_btn");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, "zk_newui_phone_edt", tel);
        click(a, "zk_newui_phone_get_code_btn");
        // Waits until the server has issued a code and the label shows the countdown. The label
        // stays disabled while it counts.
        TestServer.await(() -> server.lastSmsCode(tel) != null && text(a, "zk_newui_get_phone_code_again_txt").startsWith("重新获取("));
        assertFalse(view(a, "zk_newui_get_phone_code_again_txt").isEnabled());
        // 60 seconds of looper time end the countdown and restore the plain label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", text(a, "zk_newui_get_phone_code_again_txt"));
        // Once a code has been sent, the same button checks the code field: an empty code and then
        // 12ab are each refused with a toast.
        click(a, "zk_newui_get_phone_code_btn");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, "zk_newui_input_phone_code", "12ab");
        click(a, "zk_newui_get_phone_code_btn");
        assertEquals("验证码必须是数字", ShadowToast.getTextOfLatestToast());
        type(a, "zk_newui_input_phone_code", server.lastSmsCode(tel));
        click(a, "zk_newui_get_phone_code_btn");
        awaitLogin(tel);
        // The login reports the bare number, while the local record stores it with a prefix.
        assertEquals("手机登录:" + tel, UserDao.getInstance(app).findAllByTimeOrder().get(0).getUserAccount());
        // Back from this screen is expected to start PhoneLoginAcivity again.
        click(a, "zk_newui_total_bar_back");
        next(PhoneLoginAcivity.class);
    }

    @Test
    public void oneKeyLoginWithReadySimElseMenu() {
        // The SIM's number is bound to a named account, which one-key login then gives.
        String token = TestServer.login(app, "lily88").getAccess_token();
        // Any error callback fails the test at once.
        UnionCallBack none = new UnionCallBack() {
            @Override
            public void onSuccess(Object o) { }

            @Override
            public void onFailure(String msg) { throw new AssertionError(msg); }
        };
        // A bind code is requested, awaited on the server and then used to bind the number to
        // lily88's token, before any one-key screen is opened.
        new AccountManager().requestVerifyCode("13900139000", "bind", none);
        TestServer.await(() -> server.lastSmsCode("13900139000") != null);
        new AccountManager().bindPhone(token, "13900139000", server.lastSmsCode("13900139000"), none);
        TestServer.await(() -> "13900139000".equals(server.boundPhone("lily88")));
        // Grants phone-state permissions and sets a ready SIM with the bound number, so one-key
        // login sees that line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setLine1Number("13900139000");
        Activity menu = open(LoginActivity.class);
        ThirdLoginManager.getInstance().init(menu);
        ThirdLoginManager.getInstance().activate();
        // init and activate run first, and the main looper is drained so their work ends before
        // the button is pressed.
        shadowOf(getMainLooper()).idle();
        // In pass 0 the first sibling of the agreement text is clicked, then the one-key button,
        // logging in as lily88. Pass 1 leaves by the other-login link, then presses back, which
        // shows a toast and restarts the menu.
        for (int i = 0; i < 2; i++) {
            click(menu, "zk_newui_phone_auto_login");
            Activity auth = Robolectric.buildActivity(ShanYanOneKeyActivity.class, next(ShanYanOneKeyActivity.class)).setup().get();
            View root = auth.getWindow().getDecorView();
            if (i == 0) {
                ((ViewGroup) byText(root, "阅读并同意").getParent()).getChildAt(0).performClick();
                byText(root, "使用本机号码一键登录").performClick();
                awaitLogin("lily88");
            } else {
                byText(root, "其他方式登录").performClick();
                next(LoginActivity.class);
                auth.onBackPressed();
                assertEquals("该手机卡无法使用一键登录", ShadowToast.getTextOfLatestToast());
                next(LoginActivity.class);
            }
        }
        // The next launch logs that account in.
        AutoLoginActivity auto = open(AutoLoginActivity.class);
        assertEquals("lily88", text(auto, "zk_newui_txt_account"));
        click(auto, "zk_newui_enter_game_btn");
        awaitLogin("lily88");
        // With the SIM absent, init runs again, and invokeMain is expected to open the plain login
        // menu.
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ThirdLoginManager.getInstance().init(menu);
        new InvokeUi().invokeMain(menu, null);
        next(LoginActivity.class);
    }

    @Test
    public void wechatLoginCodeAndBindCode() {
        SdkInfoV2.getInstance().setWxLoginFunc(true);
        Activity menu = open(LoginActivity.class);
        // Sharing with no WeChat client installed shows the same toast as the login button.
        new InvokeUi().invokeWechatShare(menu, "t", "https://x.example", "c", "txt", "");
        assertEquals("您还未安装微信客户端～", ShadowToast.getTextOfLatestToast());
        click(menu, "zk_newui_phone_auto_login_wx");
        WXEntryActivity wx = open(WXEntryActivity.class);
        // A code1 response finishes the entry screen and logs in as wx_code1. It also finishes the
        // menu that asked and clears the stored login activity.
        wx.onResp(authResp("code1"));
        assertTrue(wx.isFinishing());
        awaitLogin("wx_code1");
        assertTrue(menu.isFinishing());
        assertNull(SdkInfoV2.getInstance().getLoginActivity());

        // A menu that asked WeChat, then closed as the user logged in another way, takes no code.
        Activity left = open(LoginActivity.class);
        click(left, "zk_newui_phone_auto_login_wx");
        left.finish();
        // A bare WebView on a fresh activity gets the bridge, and callWechatBind registers
        // onBind('%s') for the next code.
        WebView web = new WebView(open(Activity.class));
        CommonJsInterface js = new CommonJsInterface();
        js.setWebView(web);
        js.callWechatBind("onBind('%s')");
        open(WXEntryActivity.class).onResp(authResp("code2"));
        TestServer.await(() -> "javascript:onBind('code2')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        // code2 reaches only the bind format, and no login is recorded.
        assertTrue(logins.isEmpty());
    }

    /**
     * state is set to zk_sdk_wechat and errCode keeps its default of 0. Only code changes between
     * calls.
     */
    private static SendAuth.Resp authResp(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "zk_sdk_wechat";
        return resp;
    }

    @Test
    public void supportScreenShowsServerContactsAndPages() {
        // The qq config holds two comma-separated numbers, and the second is expected in the
        // second QQ field, shown.
        server.setConfig("qq", "10001,10002");
        UnionSDK.getInstance().init(open(Activity.class), new UnionCallBack() {
            @Override
            public void onSuccess(Object o) { logins.add("init"); }

            @Override
            public void onFailure(String msg) { }
        });
        // init must finish before the support screen opens. Its success is recorded as init and
        // consumed here.
        awaitLogin("init");
        Activity a = open(FeedbackActivity.class);
        assertEquals("10002", text(a, "zk_feedback_tv_qq_2"));
        assertEquals(View.VISIBLE, view(a, "zk_feedback_tv_qq_2").getVisibility());
        // The phone number and hours come from the server, since the test sets only qq.
        assertEquals("400-800-1234", text(a, "zk_feedback_tv_tel_1"));
        assertEquals("09:00-21:00", text(a, "zk_feedback_tv_time"));
        // A device with no dialer says so instead of crashing.
        shadowOf(app).checkActivities(true);
        click(a, "zk_feedback_tv_tel_1");
        shadowOf(app).checkActivities(false);
        assertEquals("此设备无法拨打电话，请用手机拨打 400-800-1234", ShadowToast.getTextOfLatestToast());
        click(a, "zk_feedback_rl_faq");
        assertEquals("常见问题", next(CommonWebviewActivity.class).getStringExtra("ActivityType"));
        click(a, "zk_feedback_rl_vip_intro");
        assertEquals("VIP 服务", next(CommonWebviewActivity.class).getStringExtra("ActivityType"));

        // Back from the screen that the login menu opened (and left) reopens the login; from the
        // phone-code screen it only closes.
        click(open(LoginActivity.class), "zk_newui_main_tv_customer_service");
        Activity fromMenu = Robolectric.buildActivity(FeedbackActivity.class, next(FeedbackActivity.class)).setup().get();
        click(fromMenu, "zk_float_btn_account_back");
        assertTrue(fromMenu.isFinishing());
        // Back from the screen that the menu opened finishes it and reports a failure,
        // "fail:onBackPressed", to the inner login callback.
        awaitLogin("fail:onBackPressed");
        // activityIndex 2 marks the phone-code origin. Back then only finishes, and nothing
        // reaches logins.
        Intent fromCode = new Intent(app, FeedbackActivity.class).putExtra("activityIndex", 2);
        Activity closing = Robolectric.buildActivity(FeedbackActivity.class, fromCode).setup().get();
        closing.onBackPressed();
        assertTrue(closing.isFinishing());
        assertTrue(logins.isEmpty());
    }
}
