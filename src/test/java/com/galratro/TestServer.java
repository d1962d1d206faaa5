package com.galratro;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import server.UnionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server for tests: one per class loader, on a free port, quiet; and the steps
 * that several tests take to get there.
 */
public final class TestServer {

    private static UnionServer server;

    private TestServer() {
    }

    /** Starts the server once, points the SDK at it (union.server) and clears its state. */
    public static synchronized UnionServer start() {
        if (server == null) {
            try {
                server = new UnionServer(0, false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("union.server", server.base());
        server.reset();
        return server;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /** Registers the account (password pass1234) through the SDK, which saves it; its login answer. */
    public static LoginResponse register(Context context, String account) {
        UserInfo info = new UserInfo();
        info.setUserAccount(account);
        info.setPassword("pass1234");
        AtomicReference<LoginResponse> login = new AtomicReference<>();
        new AccountManager().register(context, info, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                login.set(response);
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        await(() -> login.get() != null);
        return login.get();
    }

    /** A new account whose authorize code the game server took at /token; kept as the SDK's user. */
    public static UnionUserInfo login(Context context, String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("authorize_code", register(context, account).getAuthorizeCode());
        AtomicReference<UnionUserInfo> user = new AtomicReference<>();
        HttpUtil.getInstance().post(Url.TOKEN_URL, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    UnionUserInfo info = new UnionUserInfo();
                    info.setUnion_user_id(data.getString("user_id"));
                    info.setUnion_user_account(account);
                    info.setAccess_token(data.getString("access_token"));
                    user.set(info);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        await(() -> user.get() != null);
        UserManager.getInstance().setUserInfo(user.get());
        return user.get();
    }

    /** Waits until the activity shows the fragment with the tag (its view made), and returns it. */
    public static Fragment shown(Activity activity, String tag) {
        await(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getFragmentManager().findFragmentByTag(tag);
    }
}
