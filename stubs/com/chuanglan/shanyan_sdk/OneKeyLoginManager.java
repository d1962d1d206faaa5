// Stand-in for the Shanyan one-key login SDK's entry point (com.chuanglan.shanyan_sdk). Instead of
// asking the carrier, it answers from the device's SIM state and line number.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

/**
 * One-key login: init (1022 when a SIM is ready), phone pre-fetch (1022 when the line number is
 * readable) and the auth page, whose login gives a token "sy_<phone>_<random hex>".
 */
public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;
    private Context context;
    private boolean debug;
    private ShanYanUIConfig uiConfig;
    private boolean finishAfterLogin;
    private OpenLoginAuthListener openLoginAuthListener;
    private OneKeyLoginListener oneKeyLoginListener;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void log(String msg) {
        if (debug) {
            Log.d("shanyan", msg);
        }
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        log("init " + appId);
        if (telephony(this.context).getSimState() == TelephonyManager.SIM_STATE_READY) {
            listener.getInitStatus(1022, "初始化成功");
        } else {
            listener.getInitStatus(1023, "未检测到可用的SIM卡");
        }
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (phoneNumber(context) != null) {
            listener.getPhoneInfoStatus(1022, "预取号成功");
        } else {
            listener.getPhoneInfoStatus(1023, "预取号失败：无法获取本机号码");
        }
    }

    /**
     * Keeps the portrait config; the page is shown in portrait only.
     */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        this.uiConfig = portraitConfig;
    }

    /**
     * Opens the auth page, which reports the open through openListener and the login or cancel
     * through loginListener. isFinish closes the page after a login.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (phoneNumber(context) == null) {
            openListener.getOpenLoginAuthStatus(1023, "无法获取本机号码");
            return;
        }
        this.finishAfterLogin = isFinish;
        this.openLoginAuthListener = openListener;
        this.oneKeyLoginListener = loginListener;
        log("openLoginAuth");
        context.startActivity(new Intent(context, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public ShanYanUIConfig getUiConfig() {
        return uiConfig;
    }

    public boolean isFinishAfterLogin() {
        return finishAfterLogin;
    }

    public OpenLoginAuthListener getOpenLoginAuthListener() {
        return openLoginAuthListener;
    }

    public OneKeyLoginListener getOneKeyLoginListener() {
        return oneKeyLoginListener;
    }

    /**
     * The line number without its +86 prefix, or null when no SIM is ready or the number cannot
     * be read (not stored on the SIM, or no phone-number permission).
     */
    public static String phoneNumber(Context context) {
        TelephonyManager telephony = telephony(context);
        if (telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number.replaceFirst("^\\+?86", "");
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
