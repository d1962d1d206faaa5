package com.welrilio.demochannel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.UnionApplication;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.server.account.AccountManager;
import com.galratro.newui.base.BaseFragmentActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives WeChat's answers. An auth code is a login while the login screen kept in SdkInfoV2
 * before the request is still open, otherwise a bind for the H5 page, which gets it by broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && "zk_sdk_wechat".equals(((SendAuth.Resp) resp).state)) {
            String code = ((SendAuth.Resp) resp).code;
            final Activity loginActivity = SdkInfoV2.getInstance().getLoginActivity();
            if (loginActivity != null && !loginActivity.isFinishing() && !loginActivity.isDestroyed()) {
                login((BaseFragmentActivity) loginActivity, code);
            } else {
                // A kept screen that has closed was left by a login made another way.
                SdkInfoV2.getInstance().setLoginActivity(null);
                Intent intent = new Intent("ZK_callWechatBind").setPackage(getPackageName());
                intent.putExtra("wechat_code", code);
                sendBroadcast(intent);
            }
        }
        finish();
    }

    /**
     * Ends on the kept login screen as its other logins do, since this activity finishes at once.
     */
    private void login(BaseFragmentActivity loginActivity, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        new AccountManager().startOuth(loginActivity, "wechat", params, loginActivity.loginCallBack());
    }
}
