/*
 * Bridges a web game in a WebView to UnionSDK: the page calls postMessage with a JSON command, and
 * results go back by evaluating a named JavaScript callback. The commands run in the order init,
 * login, exchange of the authorize code for an access token, then orders. The token from that
 * exchange is kept in a static field that startOrder and checkPay both need. The context, WebView
 * and callback names are static too, so the latest constructed instance and the latest command
 * decide where every reply goes. checkPay asks the server which locally stored orders are paid,
 * reports each paid one to the pay callback and then removes it.
 */
package com.galratro.ts;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.EncryptUtil;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.MapUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public  class HonorJsInterface {
    /**
     * Hold the JavaScript function names from the latest init, login and start-order messages;
     * returnjs calls whichever name is stored when a reply arrives, so a newer message redirects
     * replies meant for earlier requests.
     */
    public static String LoginCallBack = "";
    public static String LevelCallBack = "";
    public static String PayCallBack = "";
    /**
     * Static although the constructor sets them, so the static checkPay and the async callbacks
     * use the most recently constructed instance's context and WebView.
     */
    private static Context mContext ;
    private static WebView mWebview ;
    /**
     * Access token from a successful authorize-code exchange; it stays empty until then, and
     * startOrder refuses to pay while it is empty.
     */
    public static String token ="";

    public HonorJsInterface(Context context, WebView webView) {
            this.mContext = context;
        this.mWebview = webView;
    }

    /**
     * Entry point for the page, running on the WebView's JavaScript bridge thread rather than the
     * UI thread. It expects JSON such as
     * {"name":"little_game_login","data":{},"callback":"onLogin"}.
     */
    @JavascriptInterface
    public void postMessage(final String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("postMessage", "invoke:" + data);
        final String name = jsonObject.optString("name");
        LogUtil.d("postMessage", "invoke1");
        final JSONObject receiveData = jsonObject.optJSONObject("data");
        LogUtil.d("postMessage", "invoke2");
        final String callbackName = jsonObject.optString("callback");
        LogUtil.d("postMessage", "invoke4");
        LogUtil.d("postMessage", name);
        LogUtil.d("postMessage", jsonObject.toString());
        // Names not listed fall to default and are ignored.
        switch (name) {
            case "little_game_init":
                LevelCallBack =callbackName;
                UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
                // On success the init callback gets an empty data map and is called as
                // name({"data":{}}); failures send nothing back.
                UnionSDK.getInstance().init(mContext, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        HashMap<String, String> map = new HashMap<>();
                        returnjs(mWebview,LevelCallBack,map);
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
                LogUtil.d("postMessage", "setLevelcallBack");
                break;
            case "little_game_login":
                LoginCallBack =callbackName;
                // Login yields only an authorize code, sent back as {"data":{"code":...}}; the
                // access token itself comes from a later little_game_authorize_code message.
                UnionSDK.getInstance().login(mContext, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("code", loginResponse.getAuthorizeCode());
                        returnjs(mWebview,LoginCallBack,map);
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                });
                break;
            case "little_game_check_order":
                // Lets the page trigger a poll of pending orders; any results arrive through
                // PayCallBack.
                checkPay(mContext);
                break;
            case "little_game_start_order":
                PayCallBack = callbackName;
                startOrder(receiveData);
                break;
            case "little_game_authorize_code":
                // tk is not sent to the server itself; getSign appends it to the signed text.
                String code = receiveData.optString("code");
                String tk = receiveData.optString("tk");
                authroizeCode(mWebview, code , tk);
                break;
            case "little_game_finish":
                // Terminates the whole app process, not just the page.
                System.exit(0);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a PayInfo from the page's order fields and hands it to UnionSDK.pay; the pay
     * callbacks are empty, so the page learns of payments only through checkPay.
     */
    private void startOrder(JSONObject data) {
        // Polls earlier pending orders before this one is placed, even when the token check below
        // then aborts.
        checkPay(mContext);
        String out_trade_no = data.optString("out_trade_no");
        int total_charge = data.optInt("total_charge");
        String async_callback_url = data.optString("callback_url");
        String product_id = data.optString("product_id");
        String product_name = data.optString("product_name");
        String product_desc = data.optString("product_desc");
        int product_amount = data.optInt("product_amount");
        String server_id = data.optString("server_id");
        String role_id = data.optString("role_id");
        String role_name = data.optString("role_name");
        String extend = data.optString("extend");
        // Without a token from authroizeCode, the order is dropped and the user sees a re-login
        // toast.
        if (TextUtils.isEmpty(token)) {
            UiUtil.showLongToastOnUiThread(mContext, "登录信息失效，请重新登录");
            return;
        }

            PayInfo payInfo=new PayInfo();
            payInfo.setOut_trade_no(out_trade_no);
            payInfo.setTotal_charge(total_charge);
            payInfo.setAccess_token(token);
            payInfo.setAsync_callback_url(async_callback_url);
            payInfo.setProduct_id(product_id);
            payInfo.setProduct_name(product_name);
            payInfo.setProduct_amount(product_amount);
            payInfo.setProduct_desc(product_desc);
            // Integer division truncates: product_amount 60 with total_charge 600 gives 6000/600 =
            // 10, while 50 with 600 gives 8.
            payInfo.setRate(product_amount*100/total_charge);//金额（分）与游戏币的比例
            payInfo.setRole_id(role_id);
            payInfo.setRole_name(role_name);
            payInfo.setServer_id(server_id);
            payInfo.setExtend(extend);
            payInfo.setCurrency_code("CNY");

        UnionSDK.getInstance().pay(mContext, payInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }
    /**
     * Posts to the UI thread because evaluateJavascript must run there and callers may be on the
     * bridge or OkHttp threads; the WebView's context has to be an Activity for the cast.
     */
    public static void returnjs(final WebView webView,final String jsStr, final Map params){
        Activity activity = (Activity)webView.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<Object, Object> wrapper = new HashMap<>();
                wrapper.put("data", params);
                String json = new Gson().toJson(wrapper);
                // For jsStr "onPay" and params {out_trade_no=A1}, the script is
                // onPay({"data":{"out_trade_no":"A1"}}).
                String script = jsStr+"("+json+")";
                LogUtil.d("postMessage", script);
                webView.evaluateJavascript("javascript:" + script,null);
            }
        });
    }
    /**
     * Exchanges the login authorize code for an access token over HTTP. On success it stores the
     * token, reports the user to UnionSDK and polls pending orders. On any failure the token is
     * left unchanged and nothing goes to the page.
     */
    public void authroizeCode(WebView webView, String authorizeCode,String tk){
        Map<String, Object> map = ServiceInfo.getServerPublicParams();
        map.put("scope", "base");
        map.put("authorize_code", authorizeCode);
        // getSign runs before put, so the signature covers the public params, scope and
        // authorize_code but not the sign entry itself.
        map.put("sign", getSign(map, tk));
        HttpUtil.getInstance().post("https://userapi.union-sdk.example/token", map, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                String s = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The response code is compared as a string, and the user fields are read from
                    // the nested data object.
                    if (jsonObject.getString("code").equals("200")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        UnionUserInfo unionUserInfo = new UnionUserInfo();
                        unionUserInfo.setUnion_user_id(jsonObjectData.optString("user_id"));
                        token = jsonObjectData.optString("access_token");
                        unionUserInfo.setAccess_token(token);
                        unionUserInfo.setUnion_user_account(jsonObjectData.optString("user_name"));
                        UnionSDK.getInstance().onLoginRsp(webView.getContext(), unionUserInfo);
                        checkPay(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sorts the keys, joins key=value pairs with &, appends tk and takes the MD5; for {b=2, a=1}
     * with tk "k", the hashed text is "a=1&b=2k".
     */
    public static String getSign(Map<String, Object> params, String tk) {
        params = MapUtil.sortMapByKey(params);
        StringBuilder tmp = new StringBuilder();
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            tmp.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        // Drops the & after the last pair so that tk follows the final value directly.
        tmp.deleteCharAt(tmp.length() - 1);
        tmp.append(tk);
        return EncryptUtil.md5(tmp.toString());
    }
    /**
     * 保存信息
     */
    public static void saveInfo(Context context, String value) {
        Set<String> readFromPreferenceStatus = PreferenceUtil.getSet(context, value);
        readFromPreferenceStatus.add(value);
        PreferenceUtil.putSet(context,HONOR_ORDER, value);
    }

    /**
     * Preference key under which readInfo looks up saved order data.
     */
    public static String HONOR_ORDER = "honor_order";
    /**
     * 读取保存的订单信息
     */
    public static Set readInfo (Context context) {
        return PreferenceUtil.getSet(context, HONOR_ORDER);
    }
    /**
     * Static so it can be called without an instance, yet it still relies on the static token,
     * mWebview and PayCallBack set through an instance.
     */
    public static void checkPay(Context context) {
        LogUtil.d("ZK_HOOK", "checkPay");
        Application application = (Application) context.getApplicationContext();
        if (application == null) {
            LogUtil.d("ZK_HOOK", "application == null");
        } else {
            List<String> orderNoList = OrderDao.getInstance(application).findAllOrderNo();
            // With no stored orders, no request is made.
            if (orderNoList.isEmpty()) {
                return;
            }
            Map<String, Object> params = ServiceInfo.getServerPublicParams();
            params.put("access_token", token);
            params.put("sdk_tp", "toutiao");
            // The order list and device extra are put only after the putSign call returns.
            params = ServiceInfo.putSign(params);
            params.put("order_no_l", orderNoList);
            params.put("extra", DeviceInfo.getInstance().getExtraData());

            HttpUtil.getInstance().post("https://admfb-api.union-sdk.example/event/v1.0/pay", params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("ZK_HOOK", e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.d("ZK_HOOK", "response = " + response.toString());
                    String body = response.body().string();
                    LogUtil.d("ZK_HOOK", "response body = " + body);
                    // Only HTTP 200 with state 1 is acted on; any other outcome leaves the stored
                    // orders for the next poll.
                    if (response.code() == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getInt("state") == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // data maps order numbers to status flags, so {"A1":1,"B2":0} puts
                                // only A1 in paidList.
                                Iterator<String> it = data.keys();
                                List<String> paidList = new ArrayList<>();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    boolean isPaid = (data.getInt(key) == 1);
                                    if (isPaid) {
                                        paidList.add(key);//这个订单支付成功，取出来。
                                    }
                                }
                                //更新订单，通知已支付成功的订单，然后删除它们
                                OrderDao.getInstance(application).update();
                                // Paid orders are read for notification before they are deleted,
                                // so each one gets a single callback with its out_trade_no and
                                // total_charge.
                                List<PayInfo> payInfos = OrderDao.getInstance(application).findAll(paidList);
                                for (PayInfo payInfo : payInfos) {
                                    HashMap<Object, Object> hashMap = new HashMap<>();
                                    hashMap.put("out_trade_no", payInfo.getOut_trade_no());
                                    hashMap.put("total_charge", payInfo.getTotal_charge());
                                    returnjs(mWebview,PayCallBack,hashMap);
                                }
                                OrderDao.getInstance(application).delete(paidList);
                            } else {
                                jsonObject.getString("msg");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.message();
                    }
                }
            });
        }
    }
}
