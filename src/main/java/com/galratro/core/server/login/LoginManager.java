package com.galratro.core.server.login;

import android.app.Activity;
import android.content.Context;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;

import java.util.Map;

/**
 * Checks after each login that the account is not banned.
 */
public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Fails with the server's reason when the account is banned or the token is stale.
     */
    public void checkLoginBan(Context context, String loginToken, UnionCallBack callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("login_token", loginToken);
        HttpUtil.getInstance().postForData(Url.CHECK_BAN, ServiceInfo.putSign(params), callBack);
    }

    /**
     * The login layouts have no red-package view, so the line is only logged.
     */
    public static void setActivityRedPackage(Activity activity) {
        RedPackageHttpHelper.getInstance().getRedPackageInfo(SdkInfo.getInstance().getAppId(), new UnionCallBack<String>() {
            @Override
            public void onSuccess(String line) {
                LogUtil.d("red package: " + line);
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("red package: " + msg);
            }
        });
    }
}
