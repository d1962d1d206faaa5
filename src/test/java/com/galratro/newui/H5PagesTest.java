/*
 * Drives the SDK's web-page screens under Robolectric against a local server that is restarted
 * before each test. The screens covered are the user center and its JavaScript bridge, the FAQ and
 * VIP pages and notice links, the reset-password form, the mini-game message bridge and the pay
 * page. Each test builds a bare Activity as the host game and opens a screen through InvokeUi or
 * UnionSDK. It then builds the started Intent into a real activity and works on the first web view
 * or on views found by resource name. Asynchronous results are polled with TestServer.await, and
 * the calls list gathers the names passed to record.
 */
package com.galratro.newui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.TestServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.db.OrderDao;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.dialog.NotificationLogic;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;
import com.galratro.newui.js.CommonJsInterface;
import com.galratro.newui.pay.PayActivity;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.galratro.ts.H5TsServerGameActivity;
import com.galratro.ts.HonorJsInterface;
import com.welrilio.library.imgsel.ui.ISListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.UnionServer;

import static com.galratro.TestServer.await;
import static com.galratro.TestServer.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    /**
     * Reassigned in setUp for every test. It gives the base URL that each page is expected to
     * load, and server-side state such as stored passwords, access tokens and paid orders.
     */
    private UnionServer server;
    /**
     * Names appended by callbacks built in record, in call order. JUnit 4 creates a new instance
     * per test, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.start();
        server.setConfig("notices", "off");
        // Static state is reset here: no logged-in user and an empty mini-game token. A login or
        // token from an earlier test therefore cannot reach this one.
        UserManager.getInstance().setUserInfo(null);
        HonorJsInterface.token = "";
    }

    @Test
    public void userCenterScriptWorksOnLoggedInUser() throws Exception {
        Activity game = game();
        TestServer.login(game, "centeruser1");
        UnionSDK.getInstance().setLogoutCallBack(record("logout"));
        InvokeUi ui = new InvokeUi();
        ui.invokeUserCenter(game);
        await(() -> true);
        ui.invokeUserCenter(game);
        // shown looks the dialog up by its tag on the game activity. The page inside it is
        // expected to load the server's /pages/user_center path.
        DialogFragment page = (DialogFragment) shown(game, "user_center");
        BaseWebView web = web(page.getView());
        assertEquals(server.base() + "/pages/user_center", shadowOf(web).getLastLoadedUrl());
        // Gets the bridge object registered on the web view under INTERFACE_NAME, so the test can
        // call its methods directly as the page script would.
        CommonJsInterface js = (CommonJsInterface) shadowOf(web).getJavascriptInterface(CommonJsInterface.INTERFACE_NAME);

        // getUserInfo both returns the user as JSON and, as the next line checks, evaluates the
        // format with that JSON put in place of %s. So cb(%s) becomes javascript:cb({...}).
        assertEquals("centeruser1", new JSONObject(js.getUserInfo("cb(%s)")).getString("user_name"));
        await(() -> js(web).startsWith("javascript:cb({") && js(web).contains("centeruser1"));
        assertEquals("1001", new JSONObject(js.getSdkInfo()).getString("app_id"));
        assertTrue(new JSONObject(js.getDeviceInfo()).has("device_id"));
        UnionSDK.getInstance().onLogReport(game, new RoleInfo(), 2001);
        // currentRoleInfo is cleared after the report. getRoleInfo is still expected to return a
        // role with roleLevel.
        UnionSDK.getInstance().currentRoleInfo = null;
        assertTrue(new JSONObject(js.getRoleInfo()).has("roleLevel"));

        // Each bridge action below writes the clipboard or starts one activity.
        // getNextStartedActivity pops the recorded intents in order, so every assertion takes
        // exactly the intent from the call just before it.
        js.copy("uid-1");
        assertEquals("uid-1", game.getSystemService(ClipboardManager.class).getText().toString());
        js.turnCall("10086");
        assertEquals("tel:10086", shadowOf(game).getNextStartedActivity().getDataString());
        js.turnQQ("800");
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().contains("uin=800"));
        js.shareToTarget("weixin://");
        assertEquals("weixin://", shadowOf(game).getNextStartedActivity().getDataString());
        // The link opens once, in the first listed browser that is installed.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        // The fake browser handles https VIEW intents with the default category. com.missing is
        // never registered, so only com.browser/.Main can resolve.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("https");
        links.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, links);
        // While checkActivities is on, starting an intent that resolves to nothing throws rather
        // than being recorded. This lets the bridge pass over com.missing/.Main, which is listed
        // first after the | separator, and move on to com.browser.
        shadowOf(game.getApplication()).checkActivities(true);
        js.turnToDownLoad("com.missing/.Main|com.browser/.Main", "https://dl.example/g.apk");
        shadowOf(game.getApplication()).checkActivities(false);
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals("https://dl.example/g.apk", download.getDataString());
        assertEquals("com.browser.Main", download.getComponent().getClassName());
        // Only one intent was recorded, so the link was not also sent to a second target.
        assertNull(shadowOf(game).getNextStartedActivity());
        js.savePicture("iVBORw0KGgo=");
        // The save runs asynchronously, and its end is observed through the toast it shows.
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // The page calls these on the web view's own thread.
        offMain(js::callCertifyTip);
        // callCertifyTip hides the user-center dialog and shows certify_id_tip. Dismissing that
        // tip is expected to show the user center again. callPhoneBind below follows the same
        // pattern with bind_phone_tip.
        await(() -> !page.getDialog().isShowing());
        ((DialogFragment) shown(game, "certify_id_tip")).dismiss();
        await(() -> page.getDialog().isShowing());
        offMain(js::callPhoneBind);
        await(() -> !page.getDialog().isShowing());
        ((DialogFragment) shown(game, "bind_phone_tip")).dismiss();
        await(() -> page.getDialog().isShowing());
        // hideSelf only hides the dialog, and no tip follows it.
        offMain(js::hideSelf);
        await(() -> !page.getDialog().isShowing());
        // Unlike callPhoneBind, bindPhone starts CommonFragmentContainerActivity. That activity
        // shows its own bind_phone_tip and is expected to finish once the tip is dismissed.
        js.bindPhone();
        Activity bind = open(game, CommonFragmentContainerActivity.class);
        ((DialogFragment) shown(bind, "bind_phone_tip")).dismiss();
        await(bind::isFinishing);

        // callWechatBind keeps the wx('%s') format. A ZK_callWechatBind broadcast, limited to this
        // package and carrying wechat_code c1, must then evaluate javascript:wx('c1') in the page.
        js.callWechatBind("wx('%s')");
        game.sendBroadcast(new Intent("ZK_callWechatBind").setPackage(game.getPackageName()).putExtra("wechat_code", "c1"));
        await(() -> js(web).equals("javascript:wx('c1')"));

        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // Acts as the page's file input. The chooser stores the picked URIs in picked and starts
        // the image-picker list. Clicking its first row must hand back a content URI under the
        // image provider authority.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::set, null);
        ViewGroup picker = open(game, ISListActivity.class).findViewById(android.R.id.content);
        ((ListView) picker.getChildAt(0)).performItemClick(null, 0, 0);
        assertTrue(picked.get()[0].toString().startsWith("content://com.welrilio.demochannel.zk_lib_image_provider/"));

        // switchAccount is expected to fire the logout callback registered above and to clear the
        // current user.
        js.switchAccount();
        await(() -> calls.contains("logout"));
        assertEquals(null, UserManager.getInstance().getUserInfo());
        // The page may log out twice; the second time its receiver is already gone.
        js.logout();
        // There is no assertion after these calls, so the test passes only if neither logout call
        // throws.
        js.logout();
    }

    @Test
    public void commonPagesAndNoticeLinksOpen() throws Exception {
        Activity game = game();
        InvokeUi ui = new InvokeUi();
        // Each type string picks the page and its title. The first maps to /pages/faq, the other
        // to /pages/vip, and the same string must appear in the title view.
        for (String type : new String[]{"常见问题", "VIP 服务"}) {
            ui.invokeCommonWebview(game, type);
            Activity page = open(game, CommonWebviewActivity.class);
            View root = page.getWindow().getDecorView();
            assertEquals(server.base() + (type.equals("常见问题") ? "/pages/faq" : "/pages/vip"), shadowOf(web(root)).getLastLoadedUrl());
            assertEquals(type, this.<TextView>find(root, "zk_new_main_iv_common_h5_tip_title").getText());
            find(root, "zk_new_main_iv_common_h5_tip_close").performClick();
            assertTrue(page.isFinishing());
        }
        // The tip form takes a URL: Url.VIP_URL plus ?kf is expected to load as server base +
        // /pages/vip?kf. It is a fragment, so closing it removes it from the game rather than
        // finishing an activity.
        InvokeUi.invokeCommonH5Tip(game, Url.VIP_URL + "?kf", "客服");
        Fragment tip = shown(game, "common_h5_tip");
        assertEquals(server.base() + "/pages/vip?kf", shadowOf(web(tip.getView())).getLastLoadedUrl());
        find(tip.getView(), "zk_new_main_iv_common_h5_tip_close").performClick();
        await(() -> !tip.isAdded());

        UnionUserInfo user = new UnionUserInfo();
        user.setUnion_user_id("42");
        UserManager.getInstance().setUserInfo(user);
        // Union user id 42 is set and the notice link is gift. Tapping the notification must open
        // the user center at ?uid=42&page=gift, built from those two values.
        new NotificationLogic().startNotification(game, new JSONObject().put("link", "gift").put("duration", 5), "");
        find(shown(game, "notification").getView(), "zk_new_iv_notification_fl").performClick();
        String url = shadowOf(web(shown(game, "user_center").getView())).getLastLoadedUrl();
        assertEquals(server.base() + "/pages/user_center?uid=42&page=gift", url);
    }

    @Test
    public void resetPasswordChecksOldAndRepeatThenStores() {
        Activity game = game();
        TestServer.login(game, "resetuser1");
        Intent intent = new Intent(game, CommonFragmentContainerActivity.class)
                .putExtra("type", "修改密码").putExtra("user_name", "resetuser1");
        // The type extra selects the reset-password form inside the shared container activity, and
        // user_name names the account whose password changes.
        Activity screen = Robolectric.buildActivity(CommonFragmentContainerActivity.class, intent).setup().get();
        View form = screen.getWindow().getDecorView();
        // The wrong old password is refused by the server, so the test waits for the toast. The
        // repeat mismatch on the next line is asserted with no wait, so it is checked locally
        // before any request.
        submit(form, "wrong123", "newpass1", "newpass1");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(form, "pass1234", "newpass1", "newpass2");
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        submit(form, "pass1234", "newpass1", "newpass1");
        // Success finishes the screen. The new password must be stored both on the server and in
        // the newest local UserDao record.
        await(screen::isFinishing);
        assertEquals("newpass1", server.passwordOf("resetuser1"));
        assertEquals("newpass1", UserDao.getInstance(game).findAllByTimeOrder().get(0).getPassword());
    }

    @Test
    public void miniGameInitLoginAuthorizeOrderAndCheck() throws Exception {
        Activity game = game();
        // A URL on another host is passed with mode 1. The page is expected to load as server base
        // + /game.html, with the activity locked to landscape.
        InvokeUi.invokeTsActivity(game, 1, "https://static.sdk-vendor.example/game.html");
        H5TsServerGameActivity h5 = open(game, H5TsServerGameActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, h5.getRequestedOrientation());
        BaseWebView web = web(h5.getWindow().getDecorView());
        assertEquals(server.base() + "/game.html", shadowOf(web).getLastLoadedUrl());
        HonorJsInterface js = (HonorJsInterface) shadowOf(web).getJavascriptInterface("ZKHonor");

        // Every message is JSON with name, callback and data. The reply is evaluated as
        // callback({"data":...}), so init with data {} gives javascript:onInit({"data":{}}).
        js.postMessage(message("little_game_init", "onInit", "{}"));
        await(() -> js(web).equals("javascript:onInit({\"data\":{}})"));
        js.postMessage(message("little_game_login", "onLogin", "{}"));
        LoginResponse login = TestServer.register(h5, "gameuser1");
        // The login request stays pending until the test registers gameuser1 and fires the SDK's
        // inner login callback itself. The page then gets that login's authorize code.
        UnionSDK.sLoginInnerCallback.onSuccess(login);
        await(() -> js(web).equals("javascript:onLogin({\"data\":{\"code\":\"" + login.getAuthorizeCode() + "\"}})"));

        String order = "{\"out_trade_no\":\"t1\",\"total_charge\":600,\"product_amount\":60}";
        js.postMessage(message("little_game_start_order", "onPaid", order));
        // setUp left no user and an empty token, so ordering before the authorize-code step must
        // fail with the toast shown.
        await(() -> "登录信息失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        js.postMessage(message("little_game_authorize_code", "",
                "{\"code\":\"" + login.getAuthorizeCode() + "\",\"tk\":\"zk_demo_key_1001\"}"));
        // Sending the code with tk logs the user in and copies the server's access token for
        // gameuser1 into the static HonorJsInterface.token.
        await(() -> UserManager.getInstance().getUserInfo() != null);
        assertEquals(server.accessToken("gameuser1"), HonorJsInterface.token);

        js.postMessage(message("little_game_start_order", "onPaid", order));
        Intent pay = awaitStarted(h5, PayActivity.class);
        // The retried order starts PayActivity. Its order number, read from the PAY_INFO extra, is
        // marked paid on the server so that check_order can report it.
        server.markPaid(((PayInfo) pay.getSerializableExtra(PayActivity.PAY_INFO)).getOrder_no());
        js.postMessage(message("little_game_check_order", "", "{}"));
        await(() -> js(web).startsWith("javascript:onPaid({\"data\":{") && js(web).contains("\"t1\""));
        // The check must reply to onPaid with data naming t1, and must leave no order numbers in
        // the local OrderDao.
        await(() -> OrderDao.getInstance(h5).findAllOrderNo().isEmpty());
    }

    @Test
    public void payPageTakesTypeClosesOnReturnThenBindPhone() throws Exception {
        Activity game = game();
        // game becomes the global activity, and the bind_phone_tip is looked up on it at the end
        // of the test.
        UiUtil.setGlobleActivity(game);
        UnionUserInfo user = TestServer.login(game, "payuser1");
        PayInfo info = new PayInfo();
        info.setOut_trade_no("t2");
        info.setTotal_charge(600);
        info.setAccess_token(user.getAccess_token());
        UnionSDK.getInstance().pay(game, info, record("paid"));
        Intent intent = awaitStarted(game, PayActivity.class);
        // The started intent is built into a real PayActivity so the test can drive its lifecycle.
        // The page URL must be the intent's PAY_URL extra.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, intent).setup();
        BaseWebView web = web(pay.get().getWindow().getDecorView());
        assertEquals(intent.getStringExtra(PayActivity.PAY_URL), shadowOf(web).getLastLoadedUrl());

        ((PayActivity) shadowOf(web).getJavascriptInterface("ZKPay")).payFromH5(20, "t2", "v1");
        // A pause and resume, simulating a return to the page after paying, must finish it. After
        // destroy, a bind_phone_tip is expected on the game.
        pay.pause().resume();
        assertTrue(pay.get().isFinishing());
        pay.destroy();
        shown(game, "bind_phone_tip");
    }

    /**
     * Returns a callback that appends name to calls on success and ignores failures, so a test can
     * await a callback by its name.
     */
    private UnionCallBack record(String name) {
        return new UnionCallBack() {
            public void onSuccess(Object o) {
                calls.add(name);
            }

            public void onFailure(String msg) {
            }
        };
    }

    /**
     * Runs call on a new thread and joins it, so the bridge method runs off the main thread, as
     * when the page calls it.
     */
    private static void offMain(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
    }

    /**
     * Joins the parts with no escaping. name and callback must hold no quotes, and data must
     * already be JSON text. For example, message("a", "cb", "{}") gives
     * {"name":"a","callback":"cb","data":{}}.
     */
    private static String message(String name, String callback, String data) {
        return "{\"name\":\"" + name + "\",\"callback\":\"" + callback + "\",\"data\":" + data + "}";
    }

    /**
     * A plain Activity taken through setup (create, start, resume and visible) acts as the host
     * game.
     */
    private static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Pops the next intent started from the given activity and builds it as type. The intent's
        // target is not checked, so the caller must know which activity was started last.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String js(BaseWebView web) {
        // String.valueOf turns "no script evaluated yet" into the text null. Callers' startsWith
        // and equals checks then simply fail to match instead of throwing.
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    private static Intent awaitStarted(Activity from, Class<?> started) {
        AtomicReference<Intent> intent = new AtomicReference<>();
        await(() -> {
            // Pops one started intent per poll until one targets started. Intents for other
            // classes are dropped along the way.
            intent.set(shadowOf(from).getNextStartedActivity());
            return intent.get() != null && intent.get().getComponent().getClassName().equals(started.getName());
        });
        return intent.get();
    }

    /**
     * Depth-first search that returns the first BaseWebView at or under view, or null when there
     * is none.
     */
    private static BaseWebView web(View view) {
        if (view instanceof BaseWebView) {
            return (BaseWebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BaseWebView web = web(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(View root, String id) {
        // The id is resolved by resource name through UIManager, and the cast is unchecked, so a
        // wrong T fails only where the caller uses the view.
        return (T) root.findViewById(UIManager.getID(root.getContext(), id));
    }

    /**
     * Fills the old, new and repeat password fields in that order, then taps submit.
     */
    private void submit(View form, String old, String pass, String again) {
        this.<EditText>find(form, "zk_float_btn_account_reset_pass_old_pass").setText(old);
        this.<EditText>find(form, "zk_float_btn_account_reset_pass_new_pass").setText(pass);
        this.<EditText>find(form, "zk_float_btn_account_reset_pass_new_pass_two").setText(again);
        find(form, "zk_reset_pwd_btn_submit").performClick();
    }
}
