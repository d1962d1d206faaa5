/*
 * Creates pay orders and later finds out which saved orders were paid. getPayConfig flattens
 * PayInfo through Gson into the signed request, stores the order with its returned number in
 * OrderDao and opens the pay screen with the pay URL. uploadPayV2 prunes day-old orders and sends
 * the remaining order numbers for the current user to the check endpoint. For each order reported
 * paid, it posts the pay callback and a ZKMeidaManager pay report to the main thread, then deletes
 * those rows. onActivityResult runs that check whenever a pay app hands control back.
 */
package com.galratro.core.server.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.db.OrderDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.pay.PayActivity;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaPayInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes orders on the server and reports the paid ones. Saved orders (OrderDao) are asked about
 * until paid or a day old.
 */
public class PayManager {

    private static PayManager instance;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Creates the order and opens payActivity on its pay page. A refusal goes to the pay callback.
     */
    public void getPayConfig(final Activity activity, final Class<?> payActivity, final UnionUserInfo userInfo,
                             final PayInfo payInfo) {
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Gson leaves out null fields by default, so unset PayInfo fields are not sent; each
        // remaining field goes in as a string.
        JsonObject fields = new Gson().toJsonTree(payInfo).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            params.put(field.getKey(), field.getValue().getAsString());
        }
        HttpUtil.getInstance().postForData(Url.PAY_ORDER, ServiceInfo.putSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The order number is set before saving because OrderDao keys rows by it; the same
                // payInfo then travels in the intent carrying that number.
                payInfo.setOrder_no(data.optString("order_no"));
                // Saved before the pay page opens, so a payment finished there can still be found
                // by later checks even if the page never reports back.
                OrderDao.getInstance(activity).save(payInfo);
                Intent intent = new Intent(activity, payActivity);
                intent.putExtra(PayActivity.PAY_INFO, payInfo);
                intent.putExtra(PayActivity.PAY_USER_INFO, userInfo);
                intent.putExtra(PayActivity.PAY_URL, data.optString("pay_url"));
                activity.startActivity(intent);
            }

            @Override
            public void onFailure(String msg) {
                // On refusal the message goes to the SDK-wide pay callback and to a toast, and the
                // pay page is not opened.
                UnionSDK.sPayInnerCallback.onFailure(msg);
                UiUtil.showShortToast(activity, msg);
            }
        });
    }

    /**
     * Asks the pay check server about the saved orders of the logged-in user, as
     * HonorJsInterface.checkPay does. Each paid order reaches the pay callback and the media
     * adapter once, then is deleted. Any thread.
     */
    public void uploadPayV2() {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Activity activity = UiUtil.getGlobleActivity();
        // With no logged-in user or no current activity, nothing is checked and saved orders wait
        // for a later call.
        if (userInfo == null || activity == null) {
            return;
        }
        // The application context is kept, so the DAO calls made in the response do not hold on to
        // the activity.
        final Context context = activity.getApplicationContext();
        // Pruning first means orders older than 24 hours are never sent.
        OrderDao.getInstance(context).update();
        List<String> orderNoList = OrderDao.getInstance(context).findAllOrderNo();
        if (orderNoList.isEmpty()) {
            return;
        }
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", userInfo.getAccess_token());
        params.put("sdk_tp", SdkInfo.getInstance().getMediaChannel());
        // Only the public parameters, access_token and sdk_tp are in the map when putSign runs;
        // the order list and device extra are added afterwards.
        params = ServiceInfo.putSign(params);
        params.put("order_no_l", orderNoList);
        params.put("extra", DeviceInfo.getInstance().getExtraData());
        // Uses HttpUtil.post with a plain OkHttp Callback instead of postForData, so the reply is
        // parsed by hand and the UI work is posted to the main looper.
        HttpUtil.getInstance().post(Url.PAY_CHECK_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only logs; the orders stay saved and are asked about again on
                // the next call.
                LogUtil.d("uploadPayV2", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LogUtil.d("uploadPayV2", "response body = " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Any state other than 1 leaves every order in place.
                    if (jsonObject.getInt("state") != 1) {
                        return;
                    }
                    // data maps each order number to a status, and only status 1 counts as paid;
                    // e.g. {"A":1,"B":0} reports A and keeps B for the next check.
                    JSONObject data = jsonObject.getJSONObject("data");
                    List<String> paidList = new ArrayList<>();
                    Iterator<String> it = data.keys();
                    while (it.hasNext()) {
                        String orderNo = it.next();
                        if (data.getInt(orderNo) == 1) {
                            paidList.add(orderNo);
                        }
                    }
                    // findAll skips numbers with no saved row, so a paid order this device no
                    // longer holds gets no callback.
                    for (final PayInfo payInfo : OrderDao.getInstance(context).findAll(paidList)) {
                        // One runnable per paid order, so the pay callback fires once per order,
                        // in the order findAll returns them.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (UnionSDK.sPayInnerCallback != null) {
                                    // onSuccess receives null: the callback learns that a payment
                                    // happened, not which order it was.
                                    UnionSDK.sPayInnerCallback.onSuccess(null);
                                }
                                MediaPayInfo mediaPayInfo = new MediaPayInfo();
                                mediaPayInfo.setOrder_no(payInfo.getOrder_no());
                                mediaPayInfo.setTotal_charge(payInfo.getTotal_charge());
                                ZKMeidaManager.getSingleInstance().pay(mediaPayInfo);
                            }
                        });
                    }
                    // The rows are deleted right after the runnables are posted, which already
                    // hold their PayInfo, so a repeat check does not report the same orders again.
                    OrderDao.getInstance(context).delete(paidList);
                } catch (JSONException e) {
                    // A parse error in the body or a status stops the work before findAll, so
                    // nothing is reported or deleted and every order stays for the next check.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The PayPal order is not kept: paid orders are found by order_no, like the others.
     */
    public void setPayPalParams(String outTradeNo) {
    }

    /**
     * A pay app returning may have paid an order: ask at once.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are ignored, so any return triggers a check of all
        // saved orders.
        uploadPayV2();
    }
}
