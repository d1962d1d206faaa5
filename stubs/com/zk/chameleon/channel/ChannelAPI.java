// Stand-in for the host framework's channel base class (com.zk.chameleon): the members a channel
// adapter overrides, and uploadViewContent, which adapters reach through super.
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONObject;

/**
 * Base of a channel adapter: the host calls these for init, account, pay, exit, role reports and
 * the activity lifecycle.
 */
public abstract class ChannelAPI {

    public abstract void init(Activity activity, IDispatcherCb initCb);

    public abstract void logout(Activity activity, IDispatcherCb logoutCb);

    public abstract void login(Activity loginActivity, IDispatcherCb loginCb, IAccountActionListener accountListener);

    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
            String productId, String productName, int productAmount, String productDesc, String roleId,
            String roleName, String role_id_s, String role_name_s, IDispatcherCb cb);

    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
            String productId, String productName, int productAmount, String productDesc, String roleId,
            String roleName, String role_id_s, String serverId, String extend, IDispatcherCb cb);

    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
            String productId, String productName, int productAmount, String productDesc, String roleId,
            String roleName, String vipLevel, int balance, String partyName, String ext, String role_id_s,
            String serverId, String extend, IDispatcherCb payCb);

    public abstract void exit(Activity activity, IDispatcherCb exitCb);

    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject data);

    public abstract void onCreate(Activity activity, Bundle bundle);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onSaveInstanceState(Activity activity, Bundle bundle);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * The host's own handling of a custom statistics event: it only logs it.
     */
    public void uploadViewContent(Activity activity, String eventName, JSONObject extraJson) {
        LogUtil.d("uploadViewContent " + eventName + " " + extraJson);
    }
}
