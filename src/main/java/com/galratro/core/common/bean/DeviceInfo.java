/*
 * Keeps a per-install device id and the app's first install time, both set by init from the
 * application context, and builds a JSON description of the device. The id is stored in
 * preferences under "device_id", so later launches read the same value back. init must run before
 * any getter, because getExtraData reads the stored context.
 */
package com.galratro.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galratro.core.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {
    private static final DeviceInfo sInstance = new DeviceInfo();
    private Context mContext;
    private String deviceId;
    private long packageTime;

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        deviceId = PreferenceUtil.getString(mContext, "device_id");
        // A missing or empty stored id means none has been made yet: a random UUID is created and
        // saved.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtil.putString(mContext, "device_id", deviceId);
        }
        try {
            packageTime = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, the current time is used as the install time.
            packageTime = System.currentTimeMillis();
        }
    }

    /**
     * @return 首次安装时间(毫秒)
     */
    public long getPackageTime() {
        return packageTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A JSONException only skips the remaining keys, so the JSON text is still returned.
     */
    public String getExtraData() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("package_name", mContext.getPackageName());
            json.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
