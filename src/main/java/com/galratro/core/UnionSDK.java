package com.galratro.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.permission.ZKPermissionManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserCenterAdapter;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.dialog.NotificationDialog;
import com.welrilio.media.ZKMeidaManager;
import com.welrilio.media.bean.MediaInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's entry: init, login, pay, exit, logout, role reports and the game activity's
 * lifecycle. Callbacks given to it run on the main thread.
 */
public class UnionSDK {

    private static final String MEDIA_ACTIVATED = "zk_media_activated";

    private static UnionSDK instance;

    public boolean logined;
    public RoleInfo currentRoleInfo;
    /** Told by every login screen when a login finished (after the ban check). */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback;
    /** Told of the current purchase: a refusal, or success once the order is paid. */
    public static UnionCallBack sPayInnerCallback;

    private UnionCallBack logoutCallBack;
    private ExitCallBack exitCallBack;
    private Context payContext;
    /** The account of the last login, for a host that confirms it with id and token only. */
    private String loginAccount;
    private final UserCenterAdapter userCenterAdapter = new UserCenterAdapter();

    public static synchronized UnionSDK getInstance() {
        if (instance == null) {
            instance = new UnionSDK();
        }
        return instance;
    }

    public void setLogoutCallBack(UnionCallBack callBack) {
        this.logoutCallBack = callBack;
    }

    /**
     * context must be an Activity (the one-key login page is set up on it). The media adapter is
     * activated on the first launch only.
     */
    public void init(final Context context, final UnionCallBack callBack) {
        ZKPermissionManager.getSingleInstance().init(context);
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        HttpUtil.getInstance().postForData(Url.INIT, ServiceInfo.putSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SdkInfoV2.getInstance().setDisableFunc(data.optString("disable_func"));
                SdkInfoV2.getInstance().setWxLoginFunc(data.optBoolean("wx_login"));
                InitInfoBean.getInstance().setH5kf_url(data.optString("h5kf_url"));
                JSONObject feedback = data.optJSONObject("feedback");
                if (feedback != null) {
                    SdkServiceInfoManager.getInstance().setFeedbackInfo(
                            new Gson().fromJson(feedback.toString(), FeedbackInfo.class));
                }
                ThirdLoginManager.getInstance().init(context);
                ThirdLoginManager.getInstance().activate();
                ZKMeidaManager.getSingleInstance()
                        .productTarget(new MediaInfo(SdkInfo.getInstance().getMediaChannel()))
                        .init(context);
                boolean firstLaunch = !PreferenceUtil.getBoolean(context, MEDIA_ACTIVATED);
                ZKMeidaManager.getSingleInstance().activate(context, firstLaunch);
                PreferenceUtil.putBoolean(context, MEDIA_ACTIVATED, true);
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        });
    }

    /**
     * Opens the login UI: the newest saved account logs in automatically, else the login menu.
     */
    public void login(Context context, final UnionCallBack<LoginResponse> callBack) {
        sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                logined = true;
                loginAccount = loginResponse.getUnionUserAccount();
                ZKMeidaManager.getSingleInstance().login(new String[]{loginResponse.getUnionUserAccount()});
                callBack.onSuccess(loginResponse);
            }

            @Override
            public void onFailure(String msg) {
                callBack.onFailure(msg);
            }
        };
        List<UserInfo> users = UserDao.getInstance(context).findAllByTimeOrder();
        new UiAction().getReflex().invokeMain(context, users.isEmpty() ? null : users.get(0));
    }

    /**
     * The game confirmed the login: keep the user, then the bind-phone / real-name steps and the
     * notices. May be called on any thread. A user with no account gets the last login's.
     */
    public void onLoginRsp(final Context context, final UnionUserInfo userInfo) {
        if (userInfo.getUnion_user_account() == null) {
            userInfo.setUnion_user_account(loginAccount);
        }
        UserManager.getInstance().setUserInfo(userInfo);
        final String token = userInfo.getAccess_token();
        InvokeUi.mAccessToken = token;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                new InvokeUi().invokeBindPhoneUI(context, userInfo.getUnion_user_account(), token);
                new AccountManager().getNotices(token, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (data.has("id")) {
                            InvokeUi.notificationLogic(context, token, data);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtil.d("notices: " + msg);
                    }
                });
            }
        });
    }

    /**
     * Shows the real-name dialog (show true) when the server says the user is not verified;
     * callBack hears when it closes.
     */
    public void onCertifyUser(final Context context, final UnionUserInfo userInfo, final UnionCallBack callBack,
                              final boolean show) {
        new AccountManager().getCertifyStatus(userInfo.getAccess_token(), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!data.optBoolean("certified") && show) {
                    new InvokeUi().invokeCertifyUI(context, userInfo.getAccess_token(), userInfo.getUnion_user_id(),
                            "", "", callBack);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("certify status: " + msg);
            }
        });
    }

    public void pay(Context context, PayInfo payInfo, UnionCallBack callBack) {
        sPayInnerCallback = callBack;
        payContext = context;
        new UiAction().getReflex().invokePay(context, UserManager.getInstance().getUserInfo(), payInfo,
                payInfo.getAccess_token());
    }

    public Context getPayContext() {
        return payContext;
    }

    public void exit(Activity activity, ExitCallBack callBack) {
        exitCallBack = callBack;
        new UiAction().getReflex().invokeExit(activity);
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    /**
     * May be called on any thread (the H5 pages do); the banner and the callback run on the main
     * thread.
     */
    public void logout(Context context) {
        UserManager.getInstance().setUserInfo(null);
        logined = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The queued notices belong to the user who left.
                InvokeUi.mNotificationData = null;
                NotificationDialog.hide();
                logoutCallBack.onSuccess(null);
            }
        });
    }

    /**
     * Keeps the role for the H5 pages (also in preference "logReport") and reports it.
     */
    public void onLogReport(Activity activity, RoleInfo roleInfo, int ogameId) {
        currentRoleInfo = roleInfo;
        String role = new Gson().toJson(roleInfo);
        PreferenceUtil.putString(activity, "logReport", role);
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // Roles on the login server are reported before any login.
        params.put("access_token", userInfo == null ? null : userInfo.getAccess_token());
        params.put("ogame_id", ogameId);
        params.put("role", role);
        HttpUtil.getInstance().postForData(Url.ROLE_REPORT, ServiceInfo.putSign(params), new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("role reported");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.d("role report: " + msg);
            }
        });
    }

    public UserCenterAdapter getmUserCenterAdpater() {
        return userCenterAdapter;
    }

    // The game activity seen here is the one the SDK shows its dialogs on.
    public void onCreate(Activity activity, Bundle bundle) {
        UiUtil.setGlobleActivity(activity);
    }

    public void onStart(Activity activity) {
        UiUtil.setGlobleActivity(activity);
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        UiUtil.setGlobleActivity(activity);
        ZKMeidaManager.getSingleInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ZKMeidaManager.getSingleInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (UiUtil.getGlobleActivity() == activity) {
            UiUtil.setGlobleActivity(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayManager.getInstance().onActivityResult(UiUtil.getGlobleActivity(), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZKMeidaManager.getSingleInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
