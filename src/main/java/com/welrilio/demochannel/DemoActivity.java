/*
 * Drives the channel SDK from a plain activity: onCreate builds three buttons and a log view,
 * forwards onCreate to the channel API and then calls init. A zero init code starts login, a zero
 * login code hands the authorize code to exchangeToken, and a "200" answer from the token endpoint
 * ends in onLoginRsp with the user id and access token. Every line reaches the screen through
 * append, which posts to the UI thread, so network and SDK threads may call it. The lifecycle
 * methods and the result callbacks are passed on to the same channel API instance after their
 * super calls.
 */
package com.welrilio.demochannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.utils.HttpUtil;
import com.welrilio.channel.zkchannel.GalraTroZKChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game: the host's part. It forwards its lifecycle to the channel API, inits, logs
 * in, exchanges the authorize code for a token (the game server's job) and offers role report,
 * buy and exit. Each callback's code and data are appended to the screen.
 */
public class DemoActivity extends Activity {

    /**
     * One instance takes every forward and call in this activity, so init, login, buy and exit all
     * reach the object that saw onCreate.
     */
    private final GalraTroZKChannelAPI channelAPI = new GalraTroZKChannelAPI();
    private TextView logTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button("上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logReport();
            }
        }));
        layout.addView(button("购买 6 元", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is "demo" plus the current time in milliseconds, so each tap sends
                // a new id unless two taps land in the same millisecond.
                channelAPI.buy(DemoActivity.this, "demo" + System.currentTimeMillis(), 600, "", "demo_60",
                        "60 钻石", 60, "60 钻石", "1001", "demo_role", "1001", "1", "", new Report("buy"));
            }
        }));
        layout.addView(button("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelAPI.exit(DemoActivity.this, new Report("exit"));
            }
        }));
        // logTxt is set before init is called below, so an init or login callback that appends
        // never finds it null.
        logTxt = new TextView(this);
        layout.addView(logTxt);
        setContentView(layout);

        channelAPI.onCreate(this, savedInstanceState);
        channelAPI.init(this, new Report("init") {
            @Override
            public void onFinished(int code, JSONObject data) {
                super.onFinished(code, data);
                // Any other code stops here: login is not tried and only the init line is logged.
                if (code == 0) {
                    login();
                }
            }
        });
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void login() {
        channelAPI.login(this, new Report("login") {
            @Override
            public void onFinished(int code, JSONObject data) {
                super.onFinished(code, data);
                // optString gives an empty string when authorize_code is absent, and that empty
                // code is still sent to the token endpoint.
                if (code == 0) {
                    exchangeToken(data.optString("authorize_code"));
                }
            }
        }, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                append("logout");
            }
        });
    }

    /**
     * The game server's part: the authorize code becomes the user id and access token.
     */
    private void exchangeToken(String authorizeCode) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("scope", "base");
        params.put("authorize_code", authorizeCode);
        // putSign runs after scope and authorize_code are added, so both are covered by the sign.
        HttpUtil.getInstance().post(Url.TOKEN_URL, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                append("token: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string on the callback thread, and only that text crosses
                // to the UI thread.
                final String body = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        append("token: " + body);
                        try {
                            JSONObject json = new JSONObject(body);
                            // A missing code, data, user_id or access_token throws JSONException,
                            // which is only printed, and onLoginRsp is then never called.
                            if ("200".equals(json.getString("code"))) {
                                JSONObject data = json.getJSONObject("data");
                                channelAPI.onLoginRsp(new ZKChannelUserInfo(data.getString("user_id"),
                                        data.getString("access_token")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void logReport() {
        JSONObject role = new JSONObject();
        try {
            role.put("role_id", "1001");
            role.put("role_name", "demo_role");
            role.put("role_level", "1");
            role.put("server_id", "1");
            role.put("server_name", "一区");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        channelAPI.logReport(this, InfomationType.ENTER_GAME_SERVER, role);
    }

    /**
     * Posting through runOnUiThread lets the HTTP failure callback and the SDK callbacks call this
     * from any thread.
     */
    private void append(final String line) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logTxt.append(line + "\n");
            }
        });
    }

    /**
     * Prefixes each result with its name: init with code 0 and data {"a":1} logs "init: 0
     * {"a":1}", and null data logs as "null".
     */
    private class Report implements IDispatcherCb {
        private final String name;

        Report(String name) {
            this.name = name;
        }

        @Override
        public void onFinished(int code, JSONObject data) {
            append(name + ": " + code + " " + data);
        }
    }

    /**
     * Each lifecycle forward comes after the super call and passes this activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        channelAPI.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channelAPI.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channelAPI.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channelAPI.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channelAPI.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channelAPI.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Request code, permissions and grant results go on unchanged, as the activity result does
     * above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channelAPI.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
