/*
 * Routes SDK requests to screens and services. invokeMain picks a login path: one-tap phone auth,
 * a login screen chosen by stored accounts and a disable flag, auto login, or the account history
 * list. The other methods open WeChat auth or share, the user center, update, bind-phone and
 * certification dialogs, payment and web views. Static fields carry state between calls:
 * mAccessToken, mNotice_id and mNotice_type feed reportevent, while notificationLogic stores a
 * context and a queue of pending notifications that startNextNotification drains one at a time.
 * Several methods cast the given Context to Activity to reach its fragment manager or UI thread,
 * so they need an Activity.
 */
package com.galratro.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.AutoLoginActivity;
import com.galratro.newui.AutoLoginSelectAccountActivity;
import com.galratro.newui.ExitActivity;
import com.galratro.newui.LoginActivity;
import com.galratro.newui.LoginNoVisitorActivity;
import com.galratro.newui.dialog.BindPhoneTip;
import com.galratro.newui.dialog.CertifyIDTip;
import com.galratro.newui.dialog.CheckUpdateDialog;
import com.galratro.newui.dialog.CommonH5Tip;
import com.galratro.newui.dialog.NotificationLogic;
import com.galratro.newui.dialog.ReportTipDialog;
import com.galratro.newui.pay.PayActivity;
import com.galratro.newui.utils.BindPhoneRecordUtil;
import com.galratro.newui.webview.CommonWebviewActivity;
import com.galratro.ts.H5TsServerGameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeUi implements IReflex {

    /**
     * This class only reads these, in reportevent and startNextNotification; their values come
     * from callers outside it.
     */
    static public String mAccessToken;
    static public Integer mNotice_id;
    static public Integer mNotice_type;
    static private ReportTipDialog reportTip;
    /**
     * Because this is static, once one update dialog has been shown in the process, later
     * updateApp calls skip the dialog and report straight to their callback.
     */
    static private Boolean updateShow = false;
    static public JSONArray mNotificationData;
    /**
     * One user-center fragment per instance, reused so that invokeUserCenter can check isAdded
     * instead of stacking copies.
     */
    private FloatViewDetail detail = new FloatViewDetail();
    /**
     * Set before the login screen is opened from the phone-auth callbacks, so only the first
     * fallback opens it; nothing in this class sets it back to false.
     */
    private boolean isLogging = false;
    /**
     * Saved by notificationLogic so that startNextNotification, which takes no arguments, can
     * reuse it.
     */
    public static Context mContext;

    @Override
    public void invokeExit(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, unlike in invokeNewLoginActivity, so this
        // relies on context being an Activity.
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }

    public void invokeWechat(Context context) {

        IWXAPI api = UnionApplication.getAPI();
        boolean app_install = api.isWXAppInstalled();
        // Without the client installed, only a toast is shown and no request is made.
        if (!app_install) {
            UiUtil.showShortToastOnUiThread(context, "您还未安装微信客户端～");
        } else {
            //登录请求
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "zk_sdk_wechat";
            // The auth result is not returned here; it arrives asynchronously through the SDK's
            // response handling.
            api.sendReq(req);
        }
    }

    public void invokeWechatShare(Context context, String title, String linkUrl, String content, String type, String base64){
        LogUtil.d(title);
        LogUtil.d(linkUrl);
        LogUtil.d(content);
        LogUtil.d(type);
        LogUtil.d(base64);
        IWXAPI api = UnionApplication.getAPI();
        boolean appInstall = api.isWXAppInstalled();

        if (!appInstall){
            UiUtil.showShortToastOnUiThread(context, "您还未安装微信客户端～");
        }else {
            // type must not be null; values other than "txt" and "url" send nothing.
            if (type.equals("txt")){
                WXTextObject wxTextObject = new WXTextObject();
                // The three parts are joined with no separator, e.g. title "a", link "b" and
                // content "c" give "abc".
                wxTextObject.text = title + linkUrl + content;
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = wxTextObject;
                wxMediaMessage.description = title + linkUrl + content;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is the current time in milliseconds as a string, so requests
                // made in different milliseconds get different ids.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxMediaMessage;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);

            }else if (type.equals("url")){
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = linkUrl;
                WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
                msg.title = title;
                msg.description = content;

                // Decoding the thumbnail runs off the calling thread, and the request is sent from
                // that worker thread once the thumbnail is set.
                new Thread(new Runnable(){
                    @Override
                    public void run(){
                        Bitmap thumb = UiUtil.base64ToBitmap(base64);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    }
                }).start();
            }
        }
    }

    public void invokePhoneAuth(Context context) {
        // The callback is registered before login is called because login reports its steps
        // through it.
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBack() {
            @Override
            public void initStart() {

            }

            @Override
            public void initResult(int code, String result) {

            }

            @Override
            public void preLoginStart() {

            }

            @Override
            public void preLoginResult(int code, String result) {
                // Code 1022 is only logged; any other pre-login code falls back to the regular
                // login screen.
                if (code == 1022) {
                    LogUtil.d(result);
                } else {
                    LogUtil.d("===InvokeUi", "login4");
                    if (!isLogging) {
                        isLogging = true;
                        invokeNewLoginActivity(context, null);
                    }
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }

            @Override
            public void loginStart() {

            }

            @Override
            public void loginResult(int code, String result) {
                // Code 1000 means result holds the token, which is sent as access_token to the
                // "qphone" auth.
                if (code == 1000) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", result);
                    // On success, the login token is checked for a ban before the response reaches
                    // UnionSDK.sLoginInnerCallback. A failed ban check falls back to the login
                    // screen, while a failed auth call only shows its message as a toast.
                    new AccountManager().startOuth(context, "qphone", params, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(final LoginResponse loginResponse) {
                            LogUtil.d("qphone登录成功");
                            LoginManager.getInstance().checkLoginBan(context, loginResponse.getLogin_token(), new UnionCallBack() {
                                @Override
                                public void onSuccess(Object response) {
                                    if (UnionSDK.sLoginInnerCallback != null) {
                                        UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (!isLogging) {
                                        isLogging = true;
                                        invokeNewLoginActivity(context, null);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(String message) {
                            UiUtil.showShortToastOnUiThread(context, message);
                        }
                    });

                } else {
                    // Any code other than 1000 shows a toast and falls back to the login screen,
                    // at most once per instance because of isLogging.
                    UiUtil.showShortToastOnUiThread(context, "该手机卡无法使用一键登录");
                    LogUtil.d("===InvokeUi", "login3");
                    if (!isLogging) {
                        isLogging = true;
                        invokeNewLoginActivity(context, null);
                    }
                }
            }
        });
        ThirdLoginManager.getInstance().login(context);

    }


    public void invokeUserCenter(Context context) {
        // isAdded keeps a second call from showing the same fragment again while it is attached;
        // context must be an Activity for the cast below.
        if (!detail.isAdded()) {
           detail.setContext(context);
            Activity activity = (Activity) context;
            detail.show(activity.getFragmentManager(), "user_center");
        }
    }

    public static void invokeCommonH5Tip(Context context,String url,String type){
        LogUtil.d("invokeCommonH5Tip");
        CommonH5Tip.show(context,url,type);
    }

    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        // With no stored account, one-tap phone auth is used when supported, and otherwise a login
        // screen opens. For example, disable flag "1" with no saved users opens
        // LoginNoVisitorActivity, while one saved user opens LoginActivity.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserAccount())) {
            if (ThirdLoginManager.getInstance().isSupport()) {
                invokePhoneAuth(context);
            } else {
                LogUtil.d("===InvokeUi", "login1" + SdkInfoV2.getInstance().getDisableFunc());
                Intent intent = new Intent();
                List<UserInfo> list = UserDao.getInstance(context).findAllByTimeOrder();
                // "1".equals tolerates a null flag, which then picks LoginActivity.
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc()) && list.isEmpty()) {
                    intent.setClass(context, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(context, LoginActivity.class);
                }
                context.startActivity(intent);
            }
        } else {
            //是否显示自动登录
            if (PreferenceUtil.getBooleanDefaultTrue(context, "is_auto_login")) {
                // Reached when is_auto_login is true, which is also the default when it was never
                // stored. A session already logged in shows the account list, and otherwise
                // AutoLoginActivity starts; a stored false goes to the else below and shows the
                // account list.
                if (UnionSDK.getInstance().logined) {
                    invokeHistoryUI(context);
                    LogUtil.d("===InvokeUi", "invokeHistoryUI");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, AutoLoginActivity.class);
                    context.startActivity(intent);
                    LogUtil.d("===InvokeUi", "AutoLoginActivity");
                }
            } else {
                invokeHistoryUI(context);
                LogUtil.d("===InvokeUi", "invokeHistoryUI2");

            }
        }

    }

    public static void invokeTsActivity(Context context,Integer screenMode,String url){
        LogUtil.d("===InvokeUi", "invokeTsActivity");
        Intent intent = new Intent();
        intent.setClass(context, H5TsServerGameActivity.class);
        intent.putExtra("screen_mode",screenMode);
        intent.putExtra("entry_point",url);
        context.startActivity(intent);
    }

    /**
     * Makes the same screen choice as invokeMain, but FLAG_ACTIVITY_NEW_TASK lets it start from a
     * non-Activity context such as the phone-auth callbacks; setFlags replaces any other flags on
     * the intent.
     */
    public static void invokeNewLoginActivity(Context context, UnionCallBack callback) {
        LogUtil.d("===InvokeUi", "invokeNewLoginActivity");

        Intent intent = new Intent();
        List<UserInfo> list = UserDao.getInstance(context).findAllByTimeOrder();
        if ("1".equals(SdkInfoV2.getInstance().getDisableFunc()) && list.isEmpty()) {
            intent.setClass(context, LoginNoVisitorActivity.class);
        } else {
            intent.setClass(context, LoginActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No new-task flag is set, so context must be an Activity.
     */
    public static void invokeHistoryUI(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AutoLoginSelectAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Asks the server for update info and shows CheckUpdateDialog when type is above zero and none
     * has been shown yet; the caller's callback is then handed to the dialog instead of being
     * called here. Every other path calls unionCallBack.onSuccess. It gets the response JSONObject
     * when type is zero or below, or missing, since optInt then gives 0. On error it gets the
     * failure message String, so the argument's type depends on the path.
     */
    public void updateApp(final Context context, final UnionCallBack unionCallBack) {
        
        ApplicationManager applicationManager = new ApplicationManager();
        applicationManager.updateApplication(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes the manager delivers a JSONObject.
                JSONObject data = (JSONObject) response;
                final String tips = data.optString("tips");
                final String url = data.optString("url");
                final int type = data.optInt("type");
                if (type > 0 && !updateShow) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();
                            checkUpdateDialog.setContext(context);
                            // The third argument is true only for type 1; any other positive type
                            // passes false.
                            checkUpdateDialog.setTip(tips, url, type == 1);
                            checkUpdateDialog.setCallBack(unionCallBack);
                            checkUpdateDialog.show(((Activity) context).getFragmentManager(), "CheckUpdateDialog");
                        }
                    });
                    // Set on the calling thread right after posting, before the dialog is actually
                    // shown, so a following call already skips the dialog.
                    updateShow = true;
                } else {
                    unionCallBack.onSuccess(response);
                }

            }

            @Override
            public void onFailure(String message) {
                unionCallBack.onSuccess(message);
            }
        });
    }

    public void invokeCommonWebview(Context context, String type) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", type);
        // Only a non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which starting an activity from
        // outside an Activity requires.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void invokeBindPhoneOnly(Context context, String account, String token) {

        BindPhoneTip bindPhoneTip = new BindPhoneTip();
        bindPhoneTip.setContext(context);
        // Unlike invokeBindPhoneUI, this passes true as a third argument and skips the
        // BindPhoneRecordUtil check; both use the tag bind_phone_tip.
        bindPhoneTip.setBaseInfo(account, token, true);
        bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
    }

    public void invokeCertifyUI(Context context, String acc, String token, String certify, String notice, final UnionCallBack callBack) {
        // Logs the current call stack so the caller that opened the certification dialog can be
        // traced.
        Log.d("====invokeCertifyUItest", Log.getStackTraceString(new Throwable()));

        CertifyIDTip dialog = new CertifyIDTip();
        dialog.setContext(context);
        dialog.setBaseInfo(acc, certify, notice);
        // callBack is handed to the dialog as its dismiss callback rather than called here.
        dialog.setDismissCallback(callBack);
        dialog.show(((Activity) context).getFragmentManager(), "certify_id_tip");
    }

    public void invokeBindPhoneUI(Context context, String account, String token) {
        // When the record says not to prompt, the bind step is skipped and certification starts
        // directly for the current user.
        if (!BindPhoneRecordUtil.isShouldShowBindPhone(context)) {
            UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(context, unionUserInfo, null, true);
        } else {
            BindPhoneTip bindPhoneTip = new BindPhoneTip();
            bindPhoneTip.setContext(context);
            bindPhoneTip.setBaseInfo(account, token);
            bindPhoneTip.show(((Activity) context).getFragmentManager(), "bind_phone_tip");
        }
    }


    public static void reportevent(int eventId) {

        // Sends the event with the static token, notice id and notice type; both results are
        // ignored, so a failed report is silent.
        new AccountManager().configReportevent(mAccessToken, mNotice_id, mNotice_type, eventId, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Fetching the pay config is delegated to PayManager along with PayActivity.class; context
     * must be an Activity for the cast.
     */
    @Override
    public void invokePay(Context context,UnionUserInfo userInfo,PayInfo payInfo,String accessToken){
        //获取支付配置
        PayManager.getInstance().getPayConfig((Activity)context,PayActivity.class,userInfo,payInfo);
    }

    public static void notificationLogic(Context context, String accessToken,JSONObject jsonObject){
        mContext = context;
        LogUtil.d("===LogicA2","notificationLogic-");
        try {
            // "next" becomes the queue for startNextNotification. If it is missing, getJSONArray
            // throws before the assignment, so the previous queue is kept and only the stack trace
            // is printed.
            mNotificationData = jsonObject.getJSONArray("next");
            LogUtil.d("===LogicA2","notificationLogic-next"+mNotificationData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first notification runs on a new thread with the full object and this accessToken;
        // later ones use the static mAccessToken instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new NotificationLogic().startNotification(context,jsonObject,accessToken);
            }
        }).start();

    }
    
    
    /**
     * Takes the head of the queue and processes it on a new thread, e.g. three pending items leave
     * two after one call; an empty or null queue does nothing.
     */
    public static void startNextNotification(){
        LogUtil.d("===LogicA2","startNextNotification-"+(mNotificationData == null ? 0 : mNotificationData.length()));
        try {
            if(mNotificationData!=null&&mNotificationData.length()>0){
                JSONObject jsonObject = mNotificationData.getJSONObject(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new NotificationLogic().startNotification(mContext,jsonObject,mAccessToken);
                    }
                }).start();
                // The head was read into jsonObject before this removal, so the worker keeps it.
                // If the head is not a JSONObject, getJSONObject throws first, nothing is removed,
                // and the same head is tried on the next call.
                mNotificationData.remove(0);
            }   
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
