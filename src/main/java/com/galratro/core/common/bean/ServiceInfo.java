/*
 * Builds the common parameters that requests carry and signs them. Callers take
 * getServerPublicParams, add their own entries, and call putSign last, because the sign covers
 * only the entries present at that moment.
 */
package com.galratro.core.common.bean;

import com.galratro.core.utils.EncryptUtil;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求公共参数与签名
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("union_channel", SdkInfo.getInstance().getUnionChannel());
        params.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        params.put("device_id", DeviceInfo.getInstance().getDeviceId());
        // The time in seconds: for example, 12345678 ms becomes 12345.
        params.put("ts", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * 按 key 排序拼成 k=v&k=v（不含 sign），接上 app key 后取 md5
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder tmp = new StringBuilder();
        // The TreeMap sorts the keys, so the HashMap's order doesn't matter. For example, {ts=5,
        // app_id=7} signs "app_id=7&ts=5" with the app key appended directly, with no separator.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // A sign already in the map is skipped, so signing a map again gives the same value.
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (tmp.length() > 0) {
                tmp.append("&");
            }
            tmp.append(entry.getKey()).append("=").append(stringOf(entry.getValue()));
        }
        tmp.append(SdkInfo.getInstance().getAppKey());
        return EncryptUtil.md5(tmp.toString());
    }

    /**
     * 同 getSign，嵌套的 Map 按排序后的 JSON 参与签名
     */
    public static String getAllSign(Map<String, Object> params) {
        return getSign(params);
    }

    public static Map<String, Object> putSign(Map<String, Object> params) {
        params.put("sign", getSign(params));
        return params;
    }

    /**
     * 参数值转成提交和签名用的字符串
     */
    public static String stringOf(Object value) {
        // A null value becomes "", so a null access_token signs as "access_token=".
        if (value == null) {
            return "";
        }
        if (value instanceof Map) {
            // Nested maps are sorted by key before conversion to JSON, so the signed text doesn't
            // depend on the map's order.
            return new Gson().toJson(new TreeMap<>((Map<?, ?>) value));
        }
        if (value instanceof Collection) {
            return new Gson().toJson(value);
        }
        return String.valueOf(value);
    }
}
