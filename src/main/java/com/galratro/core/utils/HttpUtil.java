/*
 * Sends form-encoded POST requests through one shared OkHttp client. post builds the form from a
 * map and enqueues the call, so its callback runs on an OkHttp thread. postForData wraps that
 * callback, reads the reply envelope and hands the result to deliver, which moves it to the main
 * thread. serverUrl rewrites each request address when the union.server system property is set.
 */
package com.galratro.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.interfaces.UnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST；设置了系统属性 union.server 时，请求（和 SDK 网页）发到该地址（保留原路径和参数）
 */
public class HttpUtil {
    /**
     * A single instance means every caller shares one OkHttpClient and its connection pool.
     */
    private static final HttpUtil sInstance = new HttpUtil();
    private static final String NET_ERROR = "网络异常，请稍后重试";
    private final OkHttpClient mClient = new OkHttpClient();

    public static HttpUtil getInstance() {
        return sInstance;
    }

    /**
     * 回调在 OkHttp 的线程上
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value goes through ServiceInfo.stringOf before it is added to the form.
            body.add(entry.getKey(), ServiceInfo.stringOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(serverUrl(url)).post(body.build()).build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * 解析 {"ret":1,"msg":..,"data":{..}}，在主线程回调：成功给 data，失败给 msg
     */
    public void postForData(String url, Map<String, Object> params, final UnionCallBack<JSONObject> callBack) {
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as having no network, give the fixed NET_ERROR text,
                // not the exception message.
                deliver(callBack, null, NET_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A reply body that is not JSON reaches the JSONException branch and also
                    // fails with NET_ERROR.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optInt("ret") == 1) {
                        JSONObject data = json.optJSONObject("data");
                        // A reply with ret 1 but no data object still succeeds with an empty
                        // JSONObject, because deliver treats a null data as a failure.
                        deliver(callBack, data == null ? new JSONObject() : data, null);
                    } else {
                        // Any other ret fails with the server's msg, including a missing ret,
                        // since optInt gives 0. A missing msg becomes "".
                        deliver(callBack, null, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    deliver(callBack, null, NET_ERROR);
                }
            }
        });
    }

    private static void deliver(final UnionCallBack<JSONObject> callBack, final JSONObject data, final String msg) {
        // Posting to a Handler on the main looper runs onSuccess or onFailure on the main thread,
        // whichever thread called deliver.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onFailure(msg);
                }
            }
        });
    }

    /**
     * 设置了 union.server 时换成该地址（保留原路径和参数）；非 http(s) 地址不变
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("union.server");
        HttpUrl original = url == null ? null : HttpUrl.parse(url);
        // The url comes back unchanged when it is null, when HttpUrl cannot parse it (non-http(s)
        // addresses fail here), or when the property is unset or empty.
        if (server == null || server.isEmpty() || original == null) {
            return url;
        }
        String query = original.encodedQuery();
        return server.replaceAll("/+$", "") + original.encodedPath() + (query == null ? "" : "?" + query);
    }
}
