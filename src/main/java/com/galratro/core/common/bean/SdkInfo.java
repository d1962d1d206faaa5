/*
 * Reads the SDK settings from the manifest meta-data in init and serves them from one process-wide
 * instance. UnionApplication.onCreate calls init before anything else, so ServiceInfo's common
 * parameters and the WeChat registration see the filled values. A key that is absent from the
 * manifest makes its getter return null.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 清单 meta-data 中的 SDK 配置
 */
public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private String appId;
    private String appKey;
    private String unionChannel;
    private String unionAnalysisId;
    private String mediaChannel;
    private String wxAppId;

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        appId = getMetaData(context, "ZK_APP_ID");
        unionChannel = getMetaData(context, "ZK_UNION_CHANNEL");
        appKey = getMetaData(context, "ZK_APP_KEY");
        unionAnalysisId = getMetaData(context, "ZK_ANALYSIS_ID");
        mediaChannel = getMetaData(context, "ZK_MEDIA_CHANNEL");
        wxAppId = getMetaData(context, "ZK_WX_APP_ID");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    /**
     * This value is fixed in code rather than read from the manifest, and ServiceInfo sends it as
     * sdk_version.
     */
    public String getSdkVersion() {
        return "1.0.0";
    }

    public String getUnionAnalysisId() {
        return unionAnalysisId;
    }

    public String getMediaChannel() {
        return mediaChannel;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static String getAppName(Context context) {
        // Returns the package name, not the label shown to users.
        return context.getPackageName();
    }

    /**
     * 数字类的 meta-data 取出来是 Integer，统一转成字符串；没有 meta-data 时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Each call queries the PackageManager again, so init's six keys cost six lookups.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf turns a number such as 123 into "123", so ids written as numbers in
            // the manifest still come back as strings.
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
