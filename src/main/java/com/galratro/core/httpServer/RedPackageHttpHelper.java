/*
 * Posts the signed public parameters plus app_id to the red-package endpoint and hands the caller
 * only the line field of the returned data, as a string. Failure messages pass through unchanged.
 */
package com.galratro.core.httpServer;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the red-package line shown under the one-key login logo.
 */
public class RedPackageHttpHelper {

    private static RedPackageHttpHelper instance;

    public static synchronized RedPackageHttpHelper getInstance() {
        if (instance == null) {
            instance = new RedPackageHttpHelper();
        }
        return instance;
    }

    public void getRedPackageInfo(String appId, final UnionCallBack<String> callBack) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("app_id", appId);
        HttpUtil.getInstance().postForData(Url.RED_PACKAGE, ServiceInfo.putSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString yields an empty string when line is absent, so success never carries
                // null.
                callBack.onSuccess(data.optString("line"));
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }
}
