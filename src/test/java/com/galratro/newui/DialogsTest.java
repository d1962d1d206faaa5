/*
 * Robolectric tests that run the SDK's dialog flows on real activities against the local
 * UnionServer, finding each dialog as a fragment by its tag. setUp points the SDK at the server
 * and clears its state, re-arms the once-per-process update check and clears the logged-in user;
 * the two tests that call it again do so to begin a fresh phase. The find, type and click helpers
 * resolve views by resource name through UIManager, and click idles the main looper afterwards so
 * the next assertion sees whatever the click posted.
 */
package com.galratro.newui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.TestServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.dialog.NotificationDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import server.UnionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private UnionServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // updateShow is static, so setting it false lets the update check run again in this
        // process.
        Field updateShow = InvokeUi.class.getDeclaredField("updateShow");
        updateShow.setAccessible(true);
        updateShow.set(null, false);
        // No test starts with a logged-in user left by an earlier one.
        UserManager.getInstance().setUserInfo(null);
    }

    @Test
    public void launchShowsAgreementWithLinksAndAgreeStartsGameOnce() throws Exception {
        // With no server to answer, the launch still goes on to the game.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket took a free port and is closed already, so nothing listens where the SDK
            // is pointed.
            System.setProperty("union.server", "http://localhost:" + closed.getLocalPort());
        }
        ProtocolActivity offline = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TestServer.await(offline::isFinishing);
        assertEquals("com.welrilio.demochannel.DemoActivity",
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        // Back to the live server with fresh state before the online part.
        setUp();

        ProtocolActivity first = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Fragment dialog = TestServer.shown(first, "ProtocolDialog");
        // Span 1 is the second link in the text; the test expects it to open the privacy page
        // checked below.
        TextView link = find(dialog, "zk_protocol_link");
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[1].onClick(link);
        WebView page = find(TestServer.shown(first, "ProtocolDetailDialog"), "zk_protocol_detail_web");
        assertEquals(server.base() + "/pages/treaties?tid=privacy&gid=1001", shadowOf(page).getLastLoadedUrl());

        // Agreeing starts the demo game activity and finishes the launcher.
        click(dialog, "zk_protocol_agree");
        assertEquals("com.welrilio.demochannel.DemoActivity",
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second launch after agreeing shows no dialog and still starts the next activity.
        ProtocolActivity second = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TestServer.await(second::isFinishing);
        assertNull(second.getFragmentManager().findFragmentByTag("ProtocolDialog"));
        assertNotNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void disagreeShowsConfirmWithReviewAndExitLeaves() {
        ProtocolActivity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Fragment dialog = TestServer.shown(activity, "ProtocolDialog");
        TextView content = find(dialog, "zk_protocol_content");
        // One disagree swaps the text for a confirmation beginning 您需要同意; agree there goes back to
        // the agreement, and disagree twice quits.
        click(dialog, "zk_protocol_disagree");
        assertTrue(content.getText().toString().startsWith("您需要同意"));
        click(dialog, "zk_protocol_agree");
        assertFalse(content.getText().toString().startsWith("您需要同意"));
        click(dialog, "zk_protocol_disagree");
        click(dialog, "zk_protocol_disagree");
        assertTrue(activity.isFinishing());
        // Quitting starts nothing and leaves isAgree false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceUtil.getBoolean(activity, "isAgree"));
    }

    @Test
    public void updateForcedStaysOptionalGoesOnAndShowsOncePerProcess() throws Exception {
        // Update type 1 is forced: the later button is hidden, update now opens update_url, and
        // the dialog stays.
        server.setConfig("update_type", "1");
        server.setConfig("update_url", "https://dl.example/game.apk");
        ProtocolActivity forced = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        Fragment update = TestServer.shown(forced, "CheckUpdateDialog");
        assertEquals(View.GONE, find(update, "zk_update_later").getVisibility());
        click(update, "zk_update_now");
        Intent open = shadowOf(forced).getNextStartedActivity();
        assertEquals("https://dl.example/game.apk", open.getDataString());
        assertTrue(update.isAdded());

        // setUp re-arms the update check, which the first show used up.
        setUp();
        // Type 2 is optional: later dismisses it and the agreement follows.
        server.setConfig("update_type", "2");
        ProtocolActivity optional = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        click(TestServer.shown(optional, "CheckUpdateDialog"), "zk_update_later");
        TestServer.shown(optional, "ProtocolDialog");

        // Without setUp in between, this launch gets no update dialog and goes to the agreement.
        ProtocolActivity again = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        TestServer.shown(again, "ProtocolDialog");
        assertNull(again.getFragmentManager().findFragmentByTag("CheckUpdateDialog"));
    }

    @Test
    public void realNameRefusesBadInputCertifiesAndLogsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionUserInfo user = TestServer.login(activity, "certuser1");
        new InvokeUi().invokeCertifyUI(activity, user.getAccess_token(), "", "", "", null);
        Fragment tip = TestServer.shown(activity, "certify_id_tip");
        TextView why = find(tip, "zk_res2_tv_certify_bottom_tip");
        // Exactly one link sits in the bottom tip text.
        assertEquals(1, ((Spanned) why.getText()).getSpans(0, why.length(), ClickableSpan.class).length);
        click(tip, "zk_res2_btn_certify_sure");
        // Empty name and id give the empty-input toast.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        type(tip, "zk_new_main_edt_certify_name", "张三");
        // 17 characters are refused as an invalid id; the 18-character value below passes on to
        // the confirm step.
        type(tip, "zk_new_main_edt_certify_id", "11010119900307123");
        click(tip, "zk_res2_btn_certify_sure");
        assertEquals("身份证号不合法", ShadowToast.getTextOfLatestToast());
        type(tip, "zk_new_main_edt_certify_id", "110101199003071234");
        click(tip, "zk_res2_btn_certify_sure");
        // Submitting goes through a separate confirm dialog; the tip closes only after the server
        // records the certification.
        click(TestServer.shown(activity, "certify_id_confirm"), "zk_certify_confirm_submit");
        TestServer.await(() -> !tip.isAdded());
        assertTrue(server.isCertified("certuser1"));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

        // For a user the server has as certified, onCertifyUser asks /api/v1/certify/status and
        // shows no tip.
        UnionSDK.getInstance().onCertifyUser(activity, user, null, true);
        TestServer.await(() -> server.requests().contains("/api/v1/certify/status"));
        // An always-true condition idles the main looper once, so the status answer's posted work
        // runs before the check.
        TestServer.await(() -> true);
        assertNull(activity.getFragmentManager().findFragmentByTag("certify_id_tip"));

        AtomicReference<Boolean> loggedOut = new AtomicReference<>(false);
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                loggedOut.set(true);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // Reopened, the tip's second bottom link logs out: the user is cleared and the logout
        // callback fires.
        new InvokeUi().invokeCertifyUI(activity, user.getAccess_token(), "", "", "", null);
        click(TestServer.shown(activity, "certify_id_tip"), "zk_res2_tv_certify_bottom_1_tip");
        assertNull(UserManager.getInstance().getUserInfo());
        assertTrue(loggedOut.get());
    }

    @Test
    public void bindTipAfterLoginBindsPhoneThenRealNameAndFollowsPayRule() {
        // Notices are off so no banner shows alongside the bind tip.
        server.setConfig("notices", "off");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionUserInfo user = TestServer.login(activity, "binduser1");
        // Reporting the login to the SDK is what brings up the bind phone tip here.
        UnionSDK.getInstance().onLoginRsp(activity, user);
        Fragment tip = TestServer.shown(activity, "bind_phone_tip");
        type(tip, "zk_bind_phone_edt_phone", "13800138000");
        click(tip, "zk_bind_phone_get_code");
        // The code is taken from what the server recorded for the number, then typed in.
        TestServer.await(() -> server.lastSmsCode("13800138000") != null);
        type(tip, "zk_bind_phone_edt_code", server.lastSmsCode("13800138000"));
        click(tip, "zk_bind_phone_submit");
        // After a bind the real-name tip follows, and the server holds the phone.
        TestServer.shown(activity, "certify_id_tip");
        assertEquals("13800138000", server.boundPhone("binduser1"));

        // The install day is used up: straight to the real-name step.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        new InvokeUi().invokeBindPhoneUI(later, "binduser1", user.getAccess_token());
        TestServer.shown(later, "certify_id_tip");
        assertNull(later.getFragmentManager().findFragmentByTag("bind_phone_tip"));

        Activity pay = Robolectric.buildActivity(Activity.class).setup().get();
        // From pay, the first call shows the bind tip and skip closes it; the second call shows
        // neither tip.
        new UiAction().invokeBindPhoneUIFromPay(pay, user.getAccess_token(), user.getUnion_user_id());
        click(TestServer.shown(pay, "bind_phone_tip"), "zk_bind_phone_skip");
        new UiAction().invokeBindPhoneUIFromPay(pay, user.getAccess_token(), user.getUnion_user_id());
        TestServer.await(() -> true);
        assertNull(pay.getFragmentManager().findFragmentByTag("bind_phone_tip"));
        assertNull(pay.getFragmentManager().findFragmentByTag("certify_id_tip"));
    }

    @Test
    public void noticesShowInTurnRouteTheTapAndHide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionUserInfo user = TestServer.login(activity, "noticeuser1");
        UnionSDK.getInstance().onLoginRsp(activity, user);
        // The first notice after login is a banner with its own text.
        Fragment banner = TestServer.shown(activity, "notification");
        assertEquals("欢迎来到游戏", this.<TextView>find(banner, "zk_new_tv_notification_tip").getText().toString());
        // Tapping the banner opens activityWebTip, and the next queued notice then shows as a new
        // fragment instance.
        click(banner, "zk_new_iv_notification_fl");
        TestServer.shown(activity, "activityWebTip");
        TestServer.await(() -> {
            Fragment next = activity.getFragmentManager().findFragmentByTag("notification");
            return next != null && next != banner && next.getView() != null;
        });
        Fragment next = activity.getFragmentManager().findFragmentByTag("notification");
        assertEquals("请完成实名认证", this.<TextView>find(next, "zk_new_tv_notification_tip").getText().toString());
        // The server gets three events in order, each as notice_id:event_id: notice 1 event 1,
        // notice 1 event 2, notice 2 event 1.
        TestServer.await(() -> server.noticeEvents().size() == 3);
        assertEquals(List.of("1:1", "1:2", "2:1"), server.noticeEvents().stream()
                .map(e -> e.get("notice_id") + ":" + e.get("event_id")).collect(Collectors.toList()));

        // A logout drops the notices still queued: no banner follows the hidden one.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // hide clears the current banner; logging in again shows one, and logging out must remove
        // it.
        NotificationDialog.hide();
        TestServer.await(() -> activity.getFragmentManager().findFragmentByTag("notification") == null);
        UnionSDK.getInstance().onLoginRsp(activity, user);
        TestServer.shown(activity, "notification");
        UnionSDK.getInstance().logout(activity);
        TestServer.await(() -> activity.getFragmentManager().findFragmentByTag("notification") == null);
        // A real 300 ms sleep plus another idle gives any delayed banner time to appear before
        // asserting none did.
        Thread.sleep(300);
        TestServer.await(() -> true);
        assertNull(activity.getFragmentManager().findFragmentByTag("notification"));

        // A banner that the system restores on a configuration change shows again.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // A notice given directly, id 3 with no next notices, shows without a login response.
        InvokeUi.notificationLogic(game.get(), user.getAccess_token(),
                new JSONObject("{\"id\":3,\"type\":1,\"content\":\"维护\",\"duration\":1,\"next\":[]}"));
        TestServer.shown(game.get(), "notification");
        // recreate destroys and rebuilds the activity; the restored notification fragment must
        // have a view again.
        Activity recreated = game.recreate().get();
        TestServer.await(() -> true);
        assertNotNull(recreated.getFragmentManager().findFragmentByTag("notification").getView());
    }

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the view.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T find(Fragment fragment, String id) {
        return (T) fragment.getView().findViewById(UIManager.getID(fragment.getActivity(), id));
    }

    private void type(Fragment fragment, String id, String text) {
        this.<EditText>find(fragment, id).setText(text);
    }

    /**
     * The idle after performClick runs whatever the click posted to the main looper before the
     * caller goes on.
     */
    private void click(Fragment fragment, String id) {
        find(fragment, id).performClick();
        TestServer.await(() -> true);
    }
}
