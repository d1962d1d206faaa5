/*
 * Drives GalraTroZKChannelAPI the way a host game would, under Robolectric against a local
 * UnionServer, and checks the code each call hands to its IDispatcherCb together with the media
 * events collected in MediaLogUtil.events. Every callback appends one string to results, so a test
 * can compare whole ordered lists of outcomes. setUp resets the server and the SDK's static login
 * state before each test, because these statics outlive a single test. Callbacks arrive
 * asynchronously, so each step waits through TestServer.await, which idles the main looper until
 * its condition holds.
 */
package com.welrilio.channel.zkchannel;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.galratro.TestServer;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.ExitActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.pay.PayActivity;
import com.welrilio.demochannel.DemoActivity;
import com.welrilio.media.util.MediaLogUtil;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.List;

import server.UnionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel API as the host calls it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GalraTroZKChannelAPITest {
    /**
     * Shared with the tests that ban an account, mark an order paid or read the role reports the
     * server received.
     */
    private UnionServer server;
    private final GalraTroZKChannelAPI api = new GalraTroZKChannelAPI();
    /**
     * Each entry is "name:code", followed by data.toString() when data is not null, e.g. "init:0"
     * or "login:0{...}".
     */
    private final List<String> results = new ArrayList<>();
    private boolean loggedOut;
    /**
     * Only logoutTellsAccountListener reads the flag this listener sets.
     */
    private final IAccountActionListener listener = () -> loggedOut = true;
    /**
     * A plain Activity, built fresh for each test, that plays the host game where no DemoActivity
     * is needed.
     */
    private Activity game;

    @Before
    public void setUp() {
        // Also sets union.server back to the server's address, which
        // initAnswersZeroOrEightWhenServerUnreachable overwrites with an unreachable one.
        server = TestServer.start();
        // The inner callbacks, logined flag and current user are statics; without clearing them a
        // login or pay left pending by an earlier test would change this test's results.
        UnionSDK.sLoginInnerCallback = null;
        UnionSDK.sPayInnerCallback = null;
        UnionSDK.getInstance().logined = false;
        UserManager.getInstance().setUserInfo(null);
        MediaLogUtil.events.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private IDispatcherCb cb(String name) {
        // With code 0 and null data this records "init:0"; the lambda's parameters are the
        // dispatcher's code and data.
        return (code, data) -> results.add(name + ":" + code + (data == null ? "" : data.toString()));
    }

    /** The saved-account screen's enter button. */
    private void enter(Intent autoLogin) {
        // Fails early when the login opened a screen other than the saved-account one.
        assertEquals(AutoLoginActivity.class.getName(), autoLogin.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AutoLoginActivity.class, autoLogin).setup().get();
        screen.findViewById(UIManager.getID(screen, "zk_newui_enter_game_btn")).performClick();
    }

    /** The example game, logged in as player1 through its own init, login and token exchange. */
    private DemoActivity loggedInDemo() {
        // Registering saves player1 in the SDK, so the demo's own login opens the saved-account
        // screen instead of the full login screen.
        TestServer.register(game, "player1");
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // Waits until the demo's init and login have started their first screen.
        TestServer.await(() -> shadowOf(demo).peekNextStartedActivity() != null);
        enter(shadowOf(demo).getNextStartedActivity());
        // A user is set only once the token exchange has finished, so the returned demo is fully
        // logged in.
        TestServer.await(() -> UserManager.getInstance().getUserInfo() != null);
        return demo;
    }

    @Test
    public void initAnswersZeroOrEightWhenServerUnreachable() {
        // A first init with the server reachable answers 0 and logs the media init and active
        // events.
        api.init(game, cb("init"));
        TestServer.await(() -> results.size() == 1);
        assertTrue(MediaLogUtil.events.containsAll(Arrays.asList("toutiao:init", "toutiao:active")));
        // Nothing is served on port 1 of the loopback address, so the next init cannot reach the
        // server and answers 8.
        System.setProperty("union.server", "http://127.0.0.1:1");
        api.init(game, cb("init"));
        TestServer.await(() -> results.size() == 2);
        assertEquals(Arrays.asList("init:0", "init:8"), results);
    }

    @Test
    public void loginFailsWhenBannedGivesCodeAndRestartsOnBack() {
        // Both accounts are saved; player1 is banned on the server, player2 is not.
        TestServer.register(game, "player2");
        TestServer.register(game, "player1");
        server.ban("player1");
        api.login(game, cb("login"), listener);
        Intent autoLogin = shadowOf(game).getNextStartedActivity();
        // A second login while the first is still waiting starts no screen, checked by the next
        // assertNull.
        api.login(game, cb("login"), listener);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Entering with the banned account yields the "login:4" that is checked below.
        enter(autoLogin);
        TestServer.await(() -> results.size() == 1);

        // With player1 deleted from the saved accounts, the next login offers player2, whose
        // success carries an authorize_code beginning with ac_ and the account name.
        UserDao.getInstance(game).delete("player1");
        api.login(game, cb("login"), listener);
        enter(shadowOf(game).getNextStartedActivity());
        TestServer.await(() -> results.size() == 2);
        assertEquals("login:4", results.get(0));
        assertTrue(results.get(1), results.get(1).matches("login:0\\{\"authorize_code\":\"ac_\\w+\",\"account\":\"player2\"}"));

        UserDao.getInstance(game).delete("player2");
        // With no saved account left and third-party login turned off, login opens LoginActivity
        // directly.
        ThirdLoginManager.getInstance().setSupport(false);
        api.login(game, cb("login"), listener);
        // Pressing back there starts LoginActivity again instead of ending the login, and adds no
        // callback result, so results still holds two entries.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, results.size());
    }

    @Test
    public void buyOpensPayPageAndReportsPaidOrRefused() {
        DemoActivity demo = loggedInDemo();
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        // The game confirmed the login with id and token only; the account is the login's.
        assertEquals("player1", user.getUnion_user_account());
        api.init(demo, cb("init"));
        // remove returns true only once "init:0" is present, and it clears that entry so results
        // later hold only buy answers.
        TestServer.await(() -> results.remove("init:0"));
        api.onLoginRsp(new ZKChannelUserInfo(user.getUnion_user_id(), user.getAccess_token()));
        // Three buy overloads give three orders; t1 uses the short overload, which carries no
        // server id.
        api.buy(demo, "t1", 600, "", "p60", "60 钻石", 60, "d", "r1", "hero", "r1", "hero", cb("buy"));
        api.buy(demo, "t2", 600, "", "p60", "60 钻石", 60, "d", "r1", "hero", "r1", "s1", "x", cb("buy"));
        api.buy(demo, "t3", 600, "", "p60", "60 钻石", 60, "d", "r1", "hero", "", 1, "1", "", "r1", "s1", "x", cb("buy"));
        List<String> orders = new ArrayList<>();
        // Each pass takes at most one started intent, so the loop collects the pay pages one by
        // one until all three order numbers are in.
        TestServer.await(() -> {
            Intent pay = shadowOf(demo).getNextStartedActivity();
            if (pay != null) {
                assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
                PayInfo info = (PayInfo) pay.getSerializableExtra(PayActivity.PAY_INFO);
                String orderNo = info.getOrder_no();
                assertTrue(pay.getStringExtra(PayActivity.PAY_URL).endsWith("/pages/pay?order_no=" + orderNo));
                // The short overload has no server id.
                assertEquals(info.getOut_trade_no().equals("t1") ? "" : "s1", info.getServer_id());
                orders.add(orderNo);
            }
            return orders.size() == 3;
        });
        // Only the second order is marked paid, so after the pay page returns exactly one "buy:0"
        // arrives, and the unpaid t1 and t3 add nothing.
        server.markPaid(orders.get(1));
        api.onActivityResult(demo, 1, 0, null);
        TestServer.await(() -> results.contains("buy:0"));
        assertTrue(MediaLogUtil.events.contains("toutiao:payComplete"));

        // A fresh API instance, never initialised and never told of the login, answers 11 for the
        // same purchase.
        new GalraTroZKChannelAPI().buy(demo, "t4", 600, "", "p60", "60 钻石", 60, "d", "r1", "hero", "r1", "hero", cb("buy"));
        TestServer.await(() -> results.size() == 2);
        assertEquals(Arrays.asList("buy:0", "buy:11"), results);
    }

    @Test
    public void exitDialogGivesZeroOnExitAndOneOnContinue() {
        // init must answer 0 before exit; the answer is then removed so results hold only exit
        // outcomes.
        api.init(game, cb("init"));
        TestServer.await(() -> results.remove("init:0"));
        // The positive button leaves the game and gives 0; the cancel button keeps playing and
        // gives 1.
        for (String button : new String[]{"zk_common_positive", "zk_common_cancel"}) {
            api.exit(game, cb("exit"));
            Activity exit = Robolectric.buildActivity(ExitActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
            DialogFragment dialog = (DialogFragment) exit.getFragmentManager().findFragmentByTag("exit_dialog");
            dialog.getView().findViewById(UIManager.getID(exit, button)).performClick();
        }
        assertEquals(Arrays.asList("exit:0", "exit:1"), results);
        // The media onExit event is logged once across the two dialogs.
        assertEquals(1, MediaLogUtil.events.stream().filter("toutiao:onExit"::equals).count());
    }

    @Test
    public void logoutTellsAccountListener() {
        api.init(game, cb("init"));
        TestServer.await(() -> results.contains("init:0"));
        api.login(game, cb("login"), listener);
        // A non-null user gives logout a session to end; the check below shows logout clears it.
        UserManager.getInstance().setUserInfo(new UnionUserInfo());
        api.logout(game, cb("logout"));
        // The listener handed to login is the one logout notifies.
        assertTrue(loggedOut);
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void roleReportsReachServerAndMedia() throws Exception {
        DemoActivity demo = loggedInDemo();
        // role_level is given as the string "3"; each report's role JSON carries it as the number
        // roleLevel 3.
        JSONObject role = new JSONObject().put("role_id", "7").put("role_name", "hero").put("role_level", "3");
        for (InfomationType type : InfomationType.values()) {
            api.logReport(demo, type, role);
        }
        // Every type but role creation reaches the server.
        TestServer.await(() -> server.roleReports().size() == 3);
        for (Map<String, String> report : server.roleReports()) {
            // Every report carries the ogame_id 2001 alongside the role.
            assertEquals("2001", report.get("ogame_id"));
            assertTrue(report.get("role").contains("\"roleLevel\":3"));
        }
        // Media receives a viewContent event named after the type, role creation included.
        assertTrue(MediaLogUtil.events.containsAll(Arrays.asList("toutiao:viewContent:UPDATE_LEVEL",
                "toutiao:viewContent:CREATE_ROLE")));
    }

    @Test
    public void lifecycleReachesMediaAndMakesGameActivityTheDialogHost() {
        ActivityController<DemoActivity> demo = Robolectric.buildActivity(DemoActivity.class).setup();
        // Media init marks the end of the demo's setup, after which it is the activity dialogs are
        // shown on.
        TestServer.await(() -> MediaLogUtil.events.contains("toutiao:init"));
        assertSame(demo.get(), UiUtil.getGlobleActivity());
        // Only the events logged after this point are compared, so init's events don't enter the
        // list.
        int start = MediaLogUtil.events.size();
        demo.pause().resume();
        demo.get().onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        // Pause, resume and the permission result are forwarded to media in the order they
        // happened.
        assertEquals(Arrays.asList("toutiao:onPause", "toutiao:onResume", "toutiao:onRequestPermissionResult"),
                MediaLogUtil.events.subList(start, MediaLogUtil.events.size()));
        demo.pause().stop().destroy();
        // Destroying the demo clears the global activity, so dialogs are no longer shown on a dead
        // screen.
        assertNull(UiUtil.getGlobleActivity());
    }
}
