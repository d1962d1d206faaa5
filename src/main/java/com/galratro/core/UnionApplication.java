/*
 * At start-up, reads the manifest SDK settings and the device id, then creates the WeChat API
 * handle and registers the app id with it; getAPI returns that handle.
 */
package com.galratro.core;

import android.app.Application;

import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 启动时读取配置和设备信息，并注册微信
 */
public class UnionApplication extends Application {
    private static IWXAPI sApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // SdkInfo must be filled first, because the WeChat app id on the next lines comes from it.
        SdkInfo.getInstance().init(this);
        DeviceInfo.getInstance().init(this);
        sApi = WXAPIFactory.createWXAPI(this, SdkInfo.getInstance().getWxAppId(), true);
        sApi.registerApp(SdkInfo.getInstance().getWxAppId());
    }

    public static IWXAPI getAPI() {
        return sApi;
    }
}
