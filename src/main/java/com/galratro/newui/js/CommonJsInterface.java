/*
 * Exposes SDK functions to a web page shown in a WebView: the methods marked @JavascriptInterface
 * are the ones page script can call once this object is added to a WebView. Most methods read
 * mWebView, so setWebView must run first. Getters build JSON strings from SDK singletons and
 * return them at once, while actions start activities, write the clipboard or post UI work to the
 * WebView's thread. Results that arrive later go back to the page by formatting a script template
 * from the page with String.format and running it through evaluateJavascript. getUserInfo and the
 * WechatRegister broadcast work this way; the broadcast path uses the static jsStr saved by
 * callWechatBind, and setWebView and unregisterWechat add and remove that receiver.
 */
package com.galratro.newui.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.ServiceInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.permission.ZKPermissionManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.ImageUtil;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.floatview.CommonFragmentContainerActivity;
import com.welrilio.library.imgsel.ISNav;
import com.welrilio.library.imgsel.common.ImageLoader;
import com.welrilio.library.imgsel.config.ISListConfig;
import com.welrilio.union.res.UrlCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js Java交互拓展类
 * <br/>
 * javascript call Java Interface
 */
public class CommonJsInterface {

    public final static String INTERFACE_NAME="ZKNSDK";
    /**
     * Both storage permissions are requested together by savePicture; the array is static, so one
     * copy serves every instance.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Set by setWebView; gives the methods their Context, their UI-thread post target and the view
     * that runs script.
     */
    private WebView mWebView;
    /**
     * Static, so it is shared by every instance; it stays null until callWechatBind runs, and
     * WechatRegister ignores broadcasts while it is null.
     */
    private static String jsStr;

    /**
     * Created with the instance and registered in setWebView; unregisterWechat sets it to null so
     * a later call skips the unregister.
     */
    private BroadcastReceiver wechatRegister = new WechatRegister();


    /**
     * The four SDK fields are put first; the customer-service fields are added only when a
     * FeedbackInfo exists, so the page must handle their absence. A JSONException is only logged,
     * and the partly filled object is still returned.
     */
    @JavascriptInterface
    public String getSdkInfo() {
        LogUtil.d("===CommonJsInterface", "getSdkInfo");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
            jsonObject.put("package_name", SdkInfo.getAppName(mWebView.getContext()));
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();

            if (feedbackInfo != null) {
                // The qq and tel lists are flattened to strings by UiUtil.list2String rather than
                // written as JSON arrays.
                jsonObject.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                jsonObject.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                jsonObject.put("time_range", feedbackInfo.getTime_range());
                jsonObject.put("wechat", feedbackInfo.getWechat());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Parses the extra-data string from DeviceInfo as JSON and returns it re-serialised; if
     * parsing throws, the empty object from the previous line is kept and the page gets "{}".
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("===CommonJsInterface", "getDeviceInfo");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(DeviceInfo.getInstance().getExtraData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 返回用户信息，并异步把用户中心信息通过 jsScript 回调给页面
     */
    @JavascriptInterface
    public String getUserInfo(final String jsScript) {
        LogUtil.d("===CommonJsInterface", "getUserInfo");
        // Final so the anonymous callback can capture it. The page receives this object
        // synchronously with user_id, user_name, access_token and is_vip, or "{}" when no user is
        // logged in.
        final JSONObject jsonObject = new JSONObject();
        try {
            final UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
            if (unionUserInfo != null) {
                jsonObject.put("user_id", unionUserInfo.getUnion_user_id());
                jsonObject.put("user_name", unionUserInfo.getUnion_user_account());
                jsonObject.put("access_token", unionUserInfo.getAccess_token());
                jsonObject.put("is_vip", unionUserInfo.isVip());

                // The user-center request is asynchronous, so this method returns before it
                // finishes. On success the data is posted to the WebView's thread, where WebView
                // calls must run, and formatted into jsScript: with template "onInfo(%s)" and data
                // {"a":1} the page runs onInfo({"a":1}). On failure only a log line is written and
                // the page script is not called.
                new AccountManager().getUserCenterInfo(UserManager.getInstance().getUserInfo().getUnion_user_id(), UserManager.getInstance().getUserInfo().getAccess_token(), new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                String retCallback = String.format(jsScript, data.toString());
                                mWebView.evaluateJavascript("javascript:" + retCallback, null);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        LogUtil.e(errorMsg);
                    }
                });
            } else {
                LogUtil.e("CommonJsInterface getUserInfo unionUserInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("return***"+jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Builds a Map for ServiceInfo.getAllSign. Every top-level value is read with getString, so
     * numbers and booleans become strings; a value that looks like an object is parsed one level
     * deep into a Map of strings. Example: {"a":1,"b":{"c":2}} becomes a→"1" and b→{c→"2"}. On
     * malformed input the keys read before the error are still signed.
     */
    @JavascriptInterface
    public String getSign(String jsonValue) {
        LogUtil.d("===CommonJsInterface", "getSign");
        LogUtil.d("h5 getSign"+jsonValue);
        Map<String, Object> map = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            Iterator<String> keys = jsonObject.keys();

            while(keys.hasNext()){
                String key   = keys.next();
                String value = jsonObject.getString(key);
                // getString returns a nested object as its JSON text, so this brace test is what
                // detects objects; arrays and deeper levels stay as text.
                if(value.startsWith("{") && value.endsWith("}")){
                    Map<String, String> nestedMap = new HashMap<>();
                    JSONObject nestedObject = new JSONObject(value);
                    Iterator<String> nestedKeys = nestedObject.keys();
                    while (nestedKeys.hasNext()){
                        String nestedKey = nestedKeys.next();
                        nestedMap.put(nestedKey, nestedObject.getString(nestedKey));
                    }
                    map.put(key, nestedMap);
                }else {
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("h5 getSign is error" + e.getMessage());
            e.printStackTrace();
        }
        return ServiceInfo.getAllSign(map);
    }


    @JavascriptInterface
    public void logout() {
        LogUtil.d("===CommonJsInterface", "logout");

        // The receiver is removed before logout, so bind results stop reaching this page.
        unregisterWechat();
        // 调用插件的退出方法
        UnionSDK.getInstance().logout(mWebView.getContext());
    }

    @JavascriptInterface
    public void bindPhone() {
        LogUtil.d("===CommonJsInterface", "bindPhone");

        // 打开手机绑定页面
        Intent intent = new Intent(mWebView.getContext(), CommonFragmentContainerActivity.class);
        // A literal label is the only extra the started activity receives from here.
        intent.putExtra("type", "手机绑定");
        mWebView.getContext().startActivity(intent);
    }

    /**
     * Returns 1 when the text was handed to the clipboard and 0 when no WebView is set; uses the
     * older setText call and shows no toast, unlike textCopy.
     */
    @JavascriptInterface
    public int copy(String uinStr) {
        LogUtil.d("===CommonJsInterface", "copy");

        if (mWebView != null) {
            // 复制
            ClipboardManager clipboardManager = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(uinStr);

            return 1;
        }
        return 0;
    }
    
    /**
     * Same return contract as copy, but writes a plain-text ClipData and shows a toast; 1 is
     * returned whenever a WebView is set, including when the clipboard service is null.
     */
    @JavascriptInterface
    public int textCopy(String text) {
        LogUtil.d("textcopy");
        if (mWebView != null) {
            // 复制
            ClipboardManager clipboardManager = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            //创建ClipData对象
            //第一个参数只是一个标记，随便传入
            //第二个参数是要复制到剪贴版的文字
            ClipData clipData = ClipData.newPlainText(null, text);
            //传入clipdata对象.
            if (clipboardManager != null){
                clipboardManager.setPrimaryClip(clipData);
                UiUtil.showShortToastOnUiThread(mWebView.getContext(), "复制成功");
            }
             
            return 1;
        }
        return 0;
    }

    @JavascriptInterface
    public int shareToTarget(String tarApp) {
        LogUtil.d("===CommonJsInterface", "shareToTarget");

        if (mWebView != null) {
            Intent intent;
            if (tarApp.contains("://")) {
                // scheme方式跳转
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tarApp));
                mWebView.getContext().startActivity(intent);
            } else {
                // 按包名启动应用
                PackageManager packageManager = mWebView.getContext().getPackageManager();
                intent = packageManager.getLaunchIntentForPackage(tarApp);
                if (intent != null) {
                    mWebView.getContext().startActivity(intent);
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * tarApp lists browsers separated by '|', each as package/activity-suffix. For "com.a.b/.Main"
     * the package is "com.a.b" and the class "com.a.b.Main", because the slash is simply removed.
     * The first entry that starts wins; ActivityNotFoundException moves on to the next.
     */
    @JavascriptInterface
    public int turnToDownLoad(String tarApp,String link) {
        LogUtil.d("download:"+link);
        
        if (mWebView != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            //遍历字符串：用第一个已安装的浏览器打开，都没有时用默认方式打开
            String[] browsers = tarApp.split("\\|");
            for (String browser : browsers) {
                //跳转到其他浏览器
                LogUtil.d("跳转的浏览器包名:"+browser.split("/")[0]+"跳转的浏览器全名:"+browser.replace("/",""));
                intent.setClassName(browser.split("/")[0],browser.replace("/",""));
                try {
                    mWebView.getContext().startActivity(intent);
                    return 1;
                } catch (ActivityNotFoundException e) {
                    LogUtil.d("浏览器未安装:" + browser);
                }
            }
            // Clearing the component lets the system choose any handler for the link, the fallback
            // when no listed browser started.
            intent.setComponent(null);
            mWebView.getContext().startActivity(intent);
            return 1;
        }
        return 0;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed; 1 is returned even without a WebView.
     */
    @JavascriptInterface
    public int turnCall(String mobileNo) {
        LogUtil.d("===CommonJsInterface", "turnCall");

        if (mWebView != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo));
            mWebView.getContext().startActivity(intent);
        }
        return 1;
    }

    /**
     * Returns at once on an empty string. Without write permission it requests both storage
     * permissions and starts a thread that re-checks the grant in a loop, saving and toasting when
     * it appears or toasting a failure after 8 seconds. The cast means the WebView's context must
     * be an Activity.
     */
    @JavascriptInterface
    public void savePicture(final String pictureInfo) {
        LogUtil.d("===CommonJsInterface", "savePicture");
        if (pictureInfo.equals("")) {
            return;
        }

        boolean hasPermission = ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei")
                    .checkPermissionCompatible(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            
            LogUtil.d("h5 WRITE_EXTERNAL_STORAGE not Denied");
            ActivityCompat.requestPermissions((Activity) mWebView.getContext(),
                    PERMISSIONS_STORAGE,
                    100);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The 8-second limit is measured from this start time, once per savePicture
                    // call.
                    long startTime = System.currentTimeMillis(); //获取开始时间  
                    // 轮询权限状态，超过8秒则放弃
                    while (true) {
                        long endTime = System.currentTimeMillis(); //获取结束时间 

                        boolean hasPermission = ZKPermissionManager.getSingleInstance().getPermissiom("init_with_imei")
                                .checkPermissionCompatible(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasPermission) {
                            LogUtil.d("===UnionSDK h5", "已经获取到权限");
                            ImageUtil.savePic(mWebView.getContext(), pictureInfo);

                            UiUtil.showLongToastOnUiThread(mWebView.getContext(), "已保存到相册");
                            break;
                        } else if (endTime - startTime > 1000*8) {
                            UiUtil.showLongToastOnUiThread(mWebView.getContext(), "没有获取到储存权限，请开启储存权限后再试..");
                            LogUtil.d("===UnionSDK h5", "没有获取到权限，超时");
                            break;
                        } else {
                            LogUtil.d("===UnionSDK h5", "没有获取到权限，正在等待");
                        }
                    }

                }
            }).start();
        } else {
            // Permission is already held, so the save runs directly on the thread that called the
            // bridge.
            ImageUtil.savePic(mWebView.getContext(), pictureInfo);
            UiUtil.showLongToastOnUiThread(mWebView.getContext(), "已保存到相册");
        }
    }

    /**
     * Opens a chat through the mqqwpa URI scheme with id inserted as the uin parameter; if no app
     * handles it, the exception is caught and a toast asks the user to install or update the app.
     * Returns 1 in every case.
     */
    @JavascriptInterface
    public int turnQQ(String id) {
        if (mWebView != null) {
            try {
                //跳转到QQ会话
                mWebView.getContext().
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + id + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com")));
            } catch (Exception e) {
                e.printStackTrace();
                UiUtil.showShortToastOnUiThread(mWebView.getContext(), "请确认已安装QQ 或 升级到最新版本的QQ");
            }
        }
        return 1;
    }

    /**
     * Makes the same UnionSDK logout call as logout but leaves the WechatRegister receiver
     * registered, and does nothing without a WebView; returns 1 either way.
     */
    @JavascriptInterface
    public int switchAccount(){
        // 调用插件的退出方法
        LogUtil.d("===CommonJsInterface", "switchAccount");

        if (mWebView != null) {
            UnionSDK.getInstance().logout(mWebView.getContext());
        }
        return 1;
    }

    /**
     * Token and user id are read on the calling thread before posting. The float-window detail is
     * hidden before the certification UI opens and is shown again only from onSuccess, so after a
     * failure it stays hidden. The two "无" values are fixed literal arguments.
     */
    @JavascriptInterface
    public int callCertifyTip(){
        LogUtil.d("===CommonJsInterface", "callCertifyTip");
        String accessToken = UserManager.getInstance().getUserInfo().getAccess_token();
        String unionUid = UserManager.getInstance().getUserInfo().getUnion_user_id();

        if (mWebView != null) {
            // 页面在 WebView 自己的线程上调用，界面操作转到主线程
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // 隐藏悬浮窗详细信息
                    UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();

                    InvokeUi invokeUi = new InvokeUi();
                    // 调起实名认证页面
                    invokeUi.invokeCertifyUI(mWebView.getContext(),
                            accessToken,
                            unionUid,
                            "无",
                            "无",
                            new UnionCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    // 实名认证成功后重新显示悬浮窗详细信息
                                    UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
                                }

                                @Override
                                public void onFailure(String data) {
                                }
                            });
                }
            });
        }
        return 1;
    }

    /**
     * Follows callCertifyTip but opens phone binding with no callback, so nothing here shows the
     * float-window detail again.
     */
    @JavascriptInterface
    public int callPhoneBind(){
        LogUtil.d("===CommonJsInterface", "callPhoneBind");
        String accessToken = UserManager.getInstance().getUserInfo().getAccess_token();
        String unionUid = UserManager.getInstance().getUserInfo().getUnion_user_id();
        LogUtil.d(accessToken);
        LogUtil.d(unionUid);

        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // 隐藏悬浮窗详细信息
                    UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();
                    InvokeUi invokeUi = new InvokeUi();

                    // 调起手机绑定页面
                    invokeUi.invokeBindPhoneOnly(mWebView.getContext(),
                            accessToken,
                            unionUid);
                }
            });
        }
        return 1;
    }

    /**
     * The hide is posted to the WebView's thread because the float-window adapter is UI code; 1 is
     * returned before it runs.
     */
    @JavascriptInterface
    public int hideSelf(){
        LogUtil.d("===CommonJsInterface", "hideSelf");
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    UnionSDK.getInstance().getmUserCenterAdpater().hideFloatWindowDetail();
                }
            });
        }
        return 1;
    }

    /**
     * Returns only the customer-service fields that getSdkInfo also includes, under the same keys,
     * or "{}" when no FeedbackInfo is loaded.
     */
    @JavascriptInterface
    public String getKfInfo() {
        LogUtil.d("===CommonJsInterface", "getKfInfo");

        JSONObject jsonObject = new JSONObject();
        try {
            FeedbackInfo feedbackInfo = SdkServiceInfoManager.getInstance().getFeedbackInfo();

            if (feedbackInfo != null) {
                jsonObject.put("qq_list", UiUtil.list2String(feedbackInfo.getQq()));
                jsonObject.put("tel_list", UiUtil.list2String(feedbackInfo.getTel()));
                jsonObject.put("time_range", feedbackInfo.getTime_range());
                jsonObject.put("wechat", feedbackInfo.getWechat());
            } else {
                LogUtil.e("CommonJsInterface FeedbackInfo is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("return kf" + jsonObject.toString());
        return jsonObject.toString();

    }

    /**
     * Prefers the live role held by UnionSDK, serialised with Gson, and otherwise uses the
     * "logReport" preference saved at login. Returns "" when no role is found or an exception is
     * thrown, so the page should check for an empty result before parsing it.
     */
    @JavascriptInterface
    public String getRoleInfo(){
        LogUtil.d("===CommonJsInterface", "getRoleInfo");
        String json = "";
        try {
            RoleInfo roleInfo = UnionSDK.getInstance().currentRoleInfo;
            if (roleInfo != null) {
                Gson gson = new Gson();
                json = gson.toJson(roleInfo);
            } else {
                //登陆时上报过的角色信息
                String logReportStr = PreferenceUtil.getString(mWebView.getContext(), "logReport");
                if (!logReportStr.equals("")) {
                    json = logReportStr;
                }
                LogUtil.e("CommonJsInterface getUserInfo RoleInfo is null");
            }
            LogUtil.d("h5 getRoleInfo" +json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 保存回调脚本并调起微信绑定，结果由 WechatRegister 广播回传页面
     */
    @JavascriptInterface
    public void callWechatBind(String jsonValue){
        LogUtil.d("h5 method callWechatBind："+ jsonValue);
        if (mWebView != null) {
            // Each call overwrites the static template, so only the most recent one receives the
            // next code.
            jsStr = jsonValue;
            InvokeUi invokeUi = new InvokeUi();
            invokeUi.invokeWechat(mWebView.getContext());
        }
    }

    /**
     * 跳转链接，目前只记录日志
     *
     * @param linkInfo
     */
    @JavascriptInterface
    public void openLink(final String linkInfo) {
        LogUtil.d("h5 method openLink："+ linkInfo);

    }


    /**
     * Non-static inner class so it can reach mWebView. It acts only when the intent has
     * wechat_code, a template is saved and the action is ZK_callWechatBind. The code is formatted
     * into jsStr and run: template "done('%s')" with code "abc" runs done('abc'). A receiver
     * registered on a Context runs onReceive on the main thread, so evaluateJavascript is called
     * directly here.
     */
    public class WechatRegister extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("wechat_code");
            if ((code != null) && (jsStr != null) && (intent.getAction() != null)){
                if (intent.getAction().equals("ZK_callWechatBind")) {
                    String retCallback = String.format(jsStr, code);
                    mWebView.evaluateJavascript("javascript:" + retCallback, null);
                }
            }
        }
    }

    /**
     * 注销微信绑定广播：页面调用 logout 时，或页面关闭时
     */
    public void unregisterWechat() {
        // The null check means repeated calls, such as logout and then page close, unregister only
        // once.
        if (wechatRegister != null) {
            mWebView.getContext().unregisterReceiver(wechatRegister);
            wechatRegister = null;
        }
    }

    /**
     * Must run before the page uses the bridge. The receiver is registered as not exported, so
     * broadcasts from other apps do not reach it.
     */
    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;

        //注册广播
        IntentFilter intentFilter = new IntentFilter("ZK_callWechatBind");
        ContextCompat.registerReceiver(this.mWebView.getContext(), wechatRegister, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Not reachable from page script. Sets up the ISNav selector with a Glide loader, single
     * choice and no remembered selection, then opens its list from the WebView's Activity. Chosen
     * paths become content URIs and are reported one per onSuccess call; an empty choice calls
     * onFail("no chose"). Returns 1 on every path.
     */
    public int turnImageSelectLocal(int requestCode, final UrlCallBack urlCallBack) {
        if (mWebView != null) {
            try {
                ISNav.getInstance().init(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // Images load through a content URI from the FileProvider authority
                        // packageName + ".zk_lib_image_provider"; for package com.x that is
                        // com.x.zk_lib_image_provider.
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName().concat(".zk_lib_image_provider"), new File(path));
                        Glide.with(context).load(uri).into(imageView);
                    }

                    @Override
                    public void pauseDisplayImage(Context context) {
                        Glide.with(context).pauseRequests();
                    }

                    @Override
                    public void resumeDisplayImage(Context context) {
                        Glide.with(context).resumeRequests();
                    }
                }, mWebView.getContext());

                ISListConfig config = new ISListConfig.Builder()
                        // 是否多选
                        .multiSelect(false)
                        // 是否记住上次选中记录
                        .rememberSelected(false)
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#3F51B5"))
                        .build();

                ISNav.getInstance().setCallBack(new ISNav.imageSelectCallBack() {
                    @Override
                    public void callBack(ArrayList<String> data) {
                        if (data.isEmpty()) {
                            Log.d("uploadMessage", "no chose");
                            urlCallBack.onFail("no chose");
                        } else {
                            Log.d("uploadMessage", "" + data.size());
                            for (String url : data) {
                                // Uses the same authority as the loader, so the URIs sent to the
                                // callback match those the selector displayed.
                                Uri uri = FileProvider.getUriForFile(mWebView.getContext(), mWebView.getContext().getPackageName().concat(".zk_lib_image_provider"), new File(url));
                                urlCallBack.onSuccess(uri);
                            }
                        }
                    }
                });
                // The cast needs the WebView's context to be an Activity, since the selector
                // activity is started from it.
                ISNav.getInstance().toListActivity((Activity) mWebView.getContext(), config, 13149);
            } catch (Exception ex) {
                urlCallBack.onFail("选择图片失败");
                ex.printStackTrace();
                Toast.makeText(mWebView.getContext(), "选择图片失败", Toast.LENGTH_SHORT).show();
                return 1;
            }
        }
        return 1;
    }

}
