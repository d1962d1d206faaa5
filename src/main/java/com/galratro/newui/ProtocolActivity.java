/*
 * Gates the launch of a target activity behind a user-agreement step. onCreate drops a duplicate
 * launcher instance, runs an app update check and, whatever its outcome, calls protocol().
 * protocol() goes straight to start() when the stored isAgree flag is true. Otherwise it saves the
 * agreement page URLs, posts a signed request, and shows the consent dialog only when the reply
 * has ret 1 and data.show true; a failed request, another ret, show false or unparsable JSON go to
 * start() instead. start() records an OAID on API 29 and above, opens the activity named by the
 * ZK_PROTOCOL_ACT meta-data, and finishes this one.
 */
package com.galratro.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.protocol.ProtocolDialogV2;
import com.zk.chameleon.oaid.HwOaid;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolActivity extends Activity{
    public static boolean isTouch = false;
    public static boolean isWeb = false;
    /**
     * Set from outside this class; only the network-failure branch of protocol() uses it, passing
     * an empty string to onSuccess.
     */
    public static UnionCallBack callBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示Activity标题栏
        setContentView(UIManager.getLayout(this, "zk_newui_protocol_bg"));
        // The finish-and-return keeps a second copy started from the launcher from running the
        // update check and the agreement flow on top of a task that already has one.
        if (!this.isTaskRoot()) {
            // 不是任务栈根且由桌面图标启动
            if (this.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (this.getIntent().getAction() != null) {
                    if (this.getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                        //如果是就finish掉当前实例
                        this.finish();
                        return;
                    }
                }
            }
        }
        InvokeUi invokeUi = new InvokeUi();
        // Success and failure of the update check both lead to protocol(), so the agreement flow
        // follows once updateApp reports back; its data and error text are ignored.
        invokeUi.updateApp(this, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                protocol();
            }

            @Override
            public void onFailure(String err) {
                protocol();
            }
        });
    }

    private void protocol(){
        // A stored true isAgree skips both the network request and the dialog on later launches.
        if (PreferenceUtil.getBoolean(ProtocolActivity.this,"isAgree")) {
            start();
        } else{
            // Both agreement page URLs carry the app id as gid and are stored in preferences under
            // the two keys below.
            String url = "https://api.sdk-vendor.example/pages/treaties?tid=user&gid=" + SdkInfo.getInstance().getAppId();
            PreferenceUtil.putString(ProtocolActivity.this, "USER_PROTOCOL_URL", url);
            url = "https://api.sdk-vendor.example/pages/treaties?tid=privacy&gid=" + SdkInfo.getInstance().getAppId();
            PreferenceUtil.putString(ProtocolActivity.this, "PRIVACY_PROTOCOL_URL", url);
            // A non-numeric app id or channel makes parseInt throw NumberFormatException here,
            // outside any catch.
            int appId = Integer.parseInt(SdkInfo.getInstance().getAppId());
            int channelId = Integer.parseInt(SdkInfo.getInstance().getUnionChannel());
            // zkOaid is written by start(), which runs after this request, so on a first launch
            // this read can find nothing stored yet.
            String oaid = PreferenceUtil.getString(ProtocolActivity.this, "zkOaid");
            String traceId = UUID.randomUUID().toString().toLowerCase();
            // Milliseconds divided by 1000 and cast to int give whole seconds, e.g. 5999 ms
            // becomes 5.
            int ts = (int) (System.currentTimeMillis() / 1000);
            // TreeMap iterates keys in sorted order (ad_id, client_id, game_id, trace_id, ts)
            // whatever the insertion order, so the map handed to getSign has a fixed order.
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("game_id", appId);
            params.put("ad_id", channelId);
            params.put("client_id", oaid);
            params.put("trace_id", traceId);
            params.put("ts", ts);
            String sign = ServiceInfo.getSign(params);
            // sign is put in only after it is computed, so it is not part of its own input.
            params.put("sign", sign);

            HttpUtil.getInstance().post("https://api.sdk-vendor.example/api/v1/agreement/get", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failure reports an empty string to the static callBack, if one is
                    // set, and goes on to start(), as an unreadable answer does.
                    if (callBack != null){
                        callBack.onSuccess("");
                    }
                    start();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String content = response.body().string();
                    Log.d("Union protocol", "response body = " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        JSONObject data = object.optJSONObject("data");
                        // getInt throws JSONException when ret is missing or not a number, which
                        // lands in the catch and goes to start().
                        int code = object.getInt("ret");
                        if (code == 1) {
                            String main_content = ProtocolActivity.this.getString(UIManager.getString(ProtocolActivity.this, "zk_protocol_main_content2"));
                            boolean show = data.optBoolean("show");
                            if (show) {
                                // Arguments follow show()'s order: title, body, agree and disagree
                                // labels, confirmation text, view-agreement label and exit label.
                                show("用户协议及隐私政策", main_content, "同意", "不同意", "您需要同意《用户协议》和《隐私政策》才能进入游戏。如仍不同意，很遗憾我们将无法为您继续提供服务，将直接退出游戏客户端。", "查看协议", "不同意并退出");
                            } else {
                                start();
                            }
                        } else {
                            start();
                        }
                    } catch (JSONException e) {
                        start();
                    }

                }
            });

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are reapplied on every resume, as flags set through
        // setSystemUiVisibility are cleared once the user leaves the activity.
        hideBottomUIMenu();
    }

    private void start() {
        //初始化oaid
        try {
            // OAID collection runs only on API 29 and above; any exception from it is printed and
            // ignored so the launch still proceeds.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                HwOaid.getHwOaid(this);
                DeviceIdentifier.register(this.getApplication());
                String oaid = DeviceIdentifier.getOAID(this);
                // The lookup is asynchronous and may complete after finish(); the result is stored
                // through the application context, and only when non-empty, for protocol() to send
                // on a later launch.
                DeviceID.getOAID(this, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String result) {
                        if(!TextUtils.isEmpty(result)){
                            PreferenceUtil.putString(ProtocolActivity.this.getApplicationContext(), "zkOaid", result);
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {
                        // 获取oaid失败
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The target activity's fully qualified class name comes from the ZK_PROTOCOL_ACT
            // application meta-data.
            String className = getMetaData(this, "ZK_PROTOCOL_ACT");
            Class<?> startClass = Class.forName(className);
            Intent intent = new Intent(this, startClass);
            startActivity(intent);
            Log.d("union","进入游戏");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            Log.d("error", e1.toString());
        }
        // finish() runs even when the class was not found, so this activity closes either way.
        finish();
    }
    /**
     * Returns null when the package info or its meta-data bundle is missing; otherwise
     * String.valueOf turns an absent key into the text "null" rather than null.
     */
    public String getMetaData(Context ctx, String key) {
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (applicationInfo.metaData != null)
            return String.valueOf(applicationInfo.metaData.get(key));
        return null;
    }

    private void show(String title, String content, String agree_btn, String disagree_btn, String confirm_content, String review_btn, String exit_btn) {
        ProtocolDialogV2 dialog = new ProtocolDialogV2();
        dialog.setContext(ProtocolActivity.this);
        dialog.setAgree_button(agree_btn);
        dialog.setMain_content(content);
        dialog.setMain_title(title);
        dialog.setDisagree_button(disagree_btn);
        dialog.setConfirm_content(confirm_content);
        dialog.setExit_button(exit_btn);
        dialog.setReview_button(review_btn);
        // Only onSuccess continues to start(); onFailure does nothing here, so this activity stays
        // open with the dialog.
        dialog.setCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                ProtocolActivity.this.start();
            }

            @Override
            public void onFailure(String err) {

            }
        });
        // If showing the dialog throws, start() runs at once and the target activity opens without
        // the consent prompt.
        try {
            dialog.show(getFragmentManager(), "ProtocolDialog");
        } catch (Exception e) {
            start();
            Log.e("Union", "dialog show error"+e.toString());
        }
    }
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again; the
            // LAYOUT flags lay content out as if the bars were absent.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 刘海屏区域也铺满内容
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
