/*
 * Reads the app's own versionCode from PackageManager and posts it with the signed public
 * parameters to the update endpoint; the caller's callback receives the server's answer directly.
 */
package com.galratro.core.server.application;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.utils.HttpUtil;

import java.util.Map;

/**
 * Asks the server whether a newer app version exists: data {tips, url, type}, type 0 none,
 * 1 forced, 2 optional.
 */
public class ApplicationManager {

    public void updateApplication(Context context, UnionCallBack callBack) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("version_code", versionCode);
        HttpUtil.getInstance().postForData(Url.UPDATE, ServiceInfo.putSign(params), callBack);
    }
}
