/*
 * Wraps a one-key phone-number login SDK behind a process-wide singleton. init stores the context,
 * checks the app credentials, starts asynchronous SDK initialization and installs the dialog-style
 * authorization page that getDialogUiConfig builds. activate pre-fetches the phone number and
 * login opens the authorization page, and both report status codes through the one registered
 * ThirdLoginCallBack. The shared isSupport flag gates login. setSupport and the init result set
 * it, and empty credentials or a failed pre-fetch clear it. Register the callback before init,
 * because init skips its start notifications when none is set, and pass init an Activity.
 */
package com.galratro.core.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.constants.Url;
import com.galratro.core.httpServer.RedPackageHttpHelper;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description 第三方一键登录管理类
 */

public class ThirdLoginManager {

    public static boolean isShanYanLoginViewShowing = false;

    /**
     * Filled in by init, which refuses to start the SDK when either value is empty.
     */
    private static String APP_ID = "";
    private static String APP_KEY = "";
    private static ThirdLoginManager instance;
    /**
     * Saved by init. getDialogUiConfig reads it for a margin, so init must run before that method
     * is used.
     */
    private Context context;
    /**
     * Two SDK listeners can each end a login, so this flag makes one attempt report to loginResult
     * at most once. login resets it to false before opening the page.
     */
    private boolean isHandleLoginCallBack = false;
    private ThirdLoginCallBack mThirdLoginCallBacK;
    /**
     * Starts true, so login is allowed before any init result arrives. init, activate and
     * setSupport can change it later.
     */
    private boolean isSupport = true;
    private ProgressDialog progressDialog = null;

    /**
     * Read by getDialogUiConfig. When false, the logo image is hidden and the header text is
     * replaced with a local-number label.
     */
    private boolean isShowLogo = false;
    public void setIsShowLogo(boolean show){
        this.isShowLogo = show;
    }

    /**
     * set whether one-key login is supported
     * true support
     */
    public void setSupport(boolean support) {
        this.isSupport = support;
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * On API 28 and above, sets ActivityThread's mHiddenApiWarningShown field by reflection so the
     * warning counts as already shown. Any reflection failure is silently ignored.
     */
    private void disableAPIDialog(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    // 每秒刷新一次红包信息，当前未显示该视图时更新文字
    private void changeSelf(final TextView textView, final ViewFlipper viewFlipper) {
        String appId = SdkInfo.getInstance().getAppId();
        // Each successful fetch schedules the next, so polling repeats about once a second plus
        // request time. onFailure does nothing, which ends the loop.
        RedPackageHttpHelper.getInstance().getRedPackageInfo(appId, new UnionCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update while the text view is the flipper's visible child, so
                        // the text only changes off screen.
                        if (viewFlipper.getCurrentView() != textView) {
                            dealString(textView, result);
                        }
                        changeSelf(textView, viewFlipper);
                    }
                }, 1000L);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    // 去掉文字中的标签，用标签内容作为颜色高亮“领取了”之后的文字
    private void dealString(TextView view, String text) {
        // Any "<...>" or "</...>" counts as a tag. Only the first match supplies the color.
        Matcher matcher = Pattern.compile("</?[^>]+>").matcher(text);
        // split drops the tags and keeps the text between them, and concatenating the parts gives
        // the plain string.
        String[] parts = text.split("</?[^>]+>");
        // With no tag in the text, the view is left unchanged.
        if (matcher.find()) {
            // Strips '<', '>' and '|' from the first tag, so "<#FF0000>" gives "#FF0000".
            // Color.parseColor throws if the rest is not a valid color.
            String colorText = matcher.group().replaceAll("[<\\|>]", "");
            LogUtil.d("regx:" + colorText);
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                builder.append(part);
            }
            SpannableString spannable = new SpannableString(builder.toString());
            // The start index comes from the original text, which matches the stripped text only
            // while no tag comes before the phrase. For example, "A领取了<#FF0000>5元</#FF0000>"
            // strips to "A领取了5元"; the start is 1+3=4 and the end is 6, so "5元" is colored.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorText)), text.indexOf("领取了") + 3,
                    builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
        }
    }

    /**
     * login view UI configration
     * @param context
     * @return
     */
    public ShanYanUIConfig getDialogUiConfig(Context context) {
        // Divides the pixel offset by density to get a dp value, matching the plain numeric
        // offsets used below. For example, 48 px at density 3.0 gives 16.
        int logoOffsetY = (int) (context.getResources().getDimensionPixelOffset(UIManager.getDimen(context,"zk_third_newui_dialog_logo_visible_padding_top")) / context.getResources().getDisplayMetrics().density);
        Drawable closeIcon = getDrawable(context,"zk_newui_third_close_icon");

        Drawable logoIcon = getDrawable(context,"zk_newui_union_logo");
        Drawable uncheckedImgPath = getDrawable(context,"zk_newui_checkbox_disagree_svg");
        Drawable checkedImgPath = getDrawable(context,"zk_newui_check_box_agree_svg");
        int appPrivacyOne = context.getResources().getColor(UIManager.getColor(context,"zk_newui_third_accent"));
        int appPrivacyTwo = context.getResources().getColor(UIManager.getColor(context,"zk_primary_link"));
        int numberColor = context.getResources().getColor(UIManager.getColor(context,"zk_primary_text"));
        int logBtnTextColor =context.getResources().getColor(UIManager.getColor(context,"zk_primary_btn_text"));
        int sloganTextColor = context.getResources().getColor(UIManager.getColor(context,"zk_primary_text"));
        int privacyTextColor = context.getResources().getColor(UIManager.getColor(context,"zk_primary_link"));
        Drawable logBtnImgPath = getDrawable(context,"zk_newui_common__btn_bg");
        int tvOneTextColor = context.getResources().getColor(UIManager.getColor(context,"zk_secondary_text"));
        Drawable authBGImgPath =getDrawable(context,"zk_newui_third_auto_login_bg");
        // Footer link built in code, colored with the link color, centered and placed 163 dp from
        // the top. Its click handler is attached at the end of this method.
        TextView tvOne = new TextView(context);
        tvOne.setText("其他方式登录");
        tvOne.setTextColor(appPrivacyTwo);
        tvOne.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvOne.setPadding(0,0,0,5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, dp2px(context, 163), 0, dp2px(context, 10));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOne.setLayoutParams(layoutParams);

        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        // Switches the authorization page to dialog mode. The navigation bar and return button are
        // configured but then hidden by setNavReturnImgHidden and setAuthNavHidden.
        builder.setDialogTheme(true,300,235,0,0,false)
                .setAuthBGImgPath(authBGImgPath)
                .setDialogDimAmount(0.6f)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(closeIcon)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(10)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)
                .setLogoImgPath(logoIcon)
                .setLogoWidth(120)
                .setLogoHeight(35)
                .setLogoOffsetY(logoOffsetY);

        // Inflates the header view. Its bottom margin uses the context field set by init, not this
        // method's parameter.
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_newui_main_redpackage_view"),null);
        RelativeLayout.LayoutParams txtLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtLayoutParams.setMargins(0, 0, 0, UiUtil.dp2px(this.context, 80.0F));
        txtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView textView = view.findViewById(UIManager.getID(context,"third_login_logo_txt"));
        // When the logo is hidden, the header text is set to the local-number label. Otherwise the
        // layout's own text stays.
        if(!isShowLogo){
            textView.setText("本机号码");
        }

        view.setLayoutParams(txtLayoutParams);
        initCustomView(context,view);

        // setSloganTextColor is called twice and the later call wins, so the slogan uses the
        // secondary text color. The offsets 59, 88 and 113 stack the number, slogan and button
        // from top to bottom.
        builder.setLogoHidden(!isShowLogo)
                .setNumberColor(numberColor)
                .setNumFieldOffsetY(59)
                .setNumberSize(20)
                .setNumberBold(true)
                .setSloganTextColor(sloganTextColor)
                .setSloganOffsetY(88)
                .setSloganTextSize(10)
                .setSloganTextColor(tvOneTextColor)
                .setSloganHidden(false)
                .setShanYanSloganHidden(true)
                .setLogBtnText("使用本机号码一键登录")
                .setLogBtnTextColor(logBtnTextColor)
                .setLogBtnTextBold(true)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(113)
                .setLogBtnTextSize(14)
                .setLogBtnWidth(200)
                .addCustomView(view, false, false, new ShanYanCustomInterface() {
                    // Clicks on the header view are ignored.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .setLogBtnHeight(40);

        // user agreement
        String userAgreementUrl = Url.USER_PROTOCOL_URL;
        // Both agreement links get a group query parameter holding the union analysis id from
        // SdkInfo. buildUpon keeps any existing query and appends to it.
        Uri.Builder builderUser = Uri.parse(userAgreementUrl).buildUpon();
        builderUser.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
        userAgreementUrl = builderUser.toString();
        // privacy agreement
        String privacyAgreementUrl = Url.PRIVACY_PROTOCOL_URL;
        Uri.Builder builderPrivacy = Uri.parse(privacyAgreementUrl).buildUpon();
        builderPrivacy.appendQueryParameter("group", SdkInfo.getInstance().getUnionAnalysisId());
        privacyAgreementUrl = builderPrivacy.toString();

        // setPrivacyState(false) starts the consent box unchecked.
        // setPrivacyOffsetGravityLeft(false) is applied twice with the same value.
        builder.setPrivacyOffsetGravityLeft(false)
                .setPrivacyGravityHorizontalCenter(true)
                .setPrivacyText("阅读并同意", "及", "和","、","")
                .setAppPrivacyOne("用户协议", userAgreementUrl)
                .setAppPrivacyTwo("隐私协议", privacyAgreementUrl)
                .setAppPrivacyColor(appPrivacyOne, privacyTextColor)
                .setPrivacyOffsetBottomY(10)
                .setUncheckedImgPath(uncheckedImgPath)
                .setPrivacySmhHidden(true)
                .setCheckBoxWH(16,16)
                .setcheckBoxOffsetXY(0,4)
                .setCheckBoxMargin(10,10,0,10)
                .setPrivacyTextSize(9)
                .setCheckedImgPath(checkedImgPath)
                .setCheckBoxHidden(false)
                .setPrivacyState(false)
                .setPrivacyOffsetGravityLeft(false)
                .setPrivacyOffsetX(20);
        // Clicking tvOne opens the app's own login activity through UiAction, passing null as the
        // second argument.
        builder.addCustomView(tvOne, true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                LogUtil.d("===ThirdLogin","其他登录");
                new UiAction().invokeNewLoginActivity(context,null);
            }
        });
        return builder.build();
    }


    public Drawable getDrawable(Context context,String name){
        // Returns null for a null context or an empty name. Otherwise it resolves the name to a
        // resource id through UIManager and loads that drawable.
        if(context==null || TextUtils.isEmpty(name)){
            return null;
        }
        return context.getResources().getDrawable(UIManager.getDrawable(context,name));
    }
    private void initCustomView(Context context,View view){

    }


    private static int dp2px(Context context, int dp) {
        return UiUtil.dp2px(context, dp);
    }

    /**
     * Creates the shared instance while loginManager is still null, then returns it.
     */
    public static ThirdLoginManager getInstance() {
        if (loginManager == null) {
            synchronized (ThirdLoginManager.class) {
                loginManager = new ThirdLoginManager();
            }
        }
        return loginManager;
    }

    static ThirdLoginManager loginManager;

    public ThirdLoginCallBack getThirdLoginCallBacK(){
        return mThirdLoginCallBacK;
    }

    /**
     * init
     * @param context
     */
    public void init(Context context) {
        // Must be set first, because getDialogUiConfig, reached later through initAuthView, reads
        // this field.
        this.context = context;
        OneKeyLoginManager.getInstance().setDebug(true);
        LogUtil.d("shanyan sdk start init");
        disableAPIDialog();
        try {
            APP_ID = "YOUR_SHANYAN_APP_ID";
            APP_KEY = "xxxx";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty credentials mark one-key login unsupported and return before any callback or SDK
        // call.
        if(TextUtils.isEmpty(APP_ID) || TextUtils.isEmpty(APP_KEY)){
            this.isSupport = false;
            return;
        }

        if (mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.initStart();
        }

        // Initialization is asynchronous, so the listener may run after init returns and change
        // isSupport later. Code 1022 is the only success code; every other code clears the flag.
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), APP_ID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                LogUtil.d("shanyan [getInitStatus()] result,code:" + code + ",msg:" + result);
                if (mThirdLoginCallBacK != null) {
                    mThirdLoginCallBacK.initResult(code, result);
                }
                if (code == 1022) {
                    isSupport = true;
                    LogUtil.d("shanyan init success");
                } else {
                    isSupport = false;
                    LogUtil.d("shanyan init fail!");
                }
            }
        });

        // The page config is installed immediately, without waiting for the init result.
        initAuthView(context);
        // preLoginStart is announced here, but the pre-fetch itself only runs when activate is
        // called.
        if (mThirdLoginCallBacK != null) {
            mThirdLoginCallBacK.preLoginStart();
        }

    }


    /**
     * Every pre-fetch result goes to preLoginResult, and any code other than 1022 disables login.
     * A 1022 result leaves isSupport unchanged rather than setting it true.
     */
    public void activate() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String message) {
                LogUtil.d("shanyan [getPhoneInfoStatus()] result,code:" + code + ",msg:" + message);
                if (mThirdLoginCallBacK != null) {
                    mThirdLoginCallBacK.preLoginResult(code, message);
                }
                if (code == 1022) {//预取号成功
                    LogUtil.d("shanyan pre getcode  success");
                } else {
                    isSupport = false;
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }
        });
    }

    /**
     * Throws ClassCastException when the context is not an Activity. The config is built twice, so
     * each argument gets its own instance and its own custom views.
     */
    private void initAuthView(Context context) {
        // 设置授权页样式
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(getDialogUiConfig(context), getDialogUiConfig(context));
            }
        });
    }
    /**
     * request login
     */
    public void login(Context context) {
        LogUtil.d("shanyan login start! isSupport："+isSupport);
        if (isSupport) {
            // Reapplies the page config on every login, so the current isShowLogo value and link
            // settings take effect.
            initAuthView(context);
            // Reset per attempt. Each branch below sets it before calling loginResult.
            isHandleLoginCallBack = false;
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.loginStart();
            }
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    // Code 1000 only means the page opened. The final result comes from the
                    // one-key listener below.
                    if (code == 1000) {//拉起授权页成功
                        LogUtil.d("成功拉起授权页");
                    } else {
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, result);
                        }

                    }
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // On 1000 the result is JSON, and its token field ("" when absent) is passed
                    // to loginResult instead of the raw string. If parsing throws, nothing is
                    // reported for this attempt.
                    if (code == 1000) {
                        LogUtil.d("成功一键登录,需解析token");
                        try {
                            JSONObject json = new JSONObject(result);
                            String token = json.optString("token", "");
                            if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                                isHandleLoginCallBack = true;
                                mThirdLoginCallBacK.loginResult(code, token);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (code == 1011) {
                        // 1011 is passed through as the back-key cancel code.
                        LogUtil.d("点击返回键，取消登录");
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(1011, result);
                        }

                    } else {
                        LogUtil.d(String.format("拉起授权页失败：code: %s,msg: %s", code, result));
                        if (mThirdLoginCallBacK != null && !isHandleLoginCallBack) {
                            isHandleLoginCallBack = true;
                            mThirdLoginCallBacK.loginResult(code, result);
                        }
                    }
                }
            });
        } else {
            // Unsupported login reports 1011 with an empty message. That is the same code as a
            // user cancel, so only the empty message tells the two apart.
            if (mThirdLoginCallBacK != null) {
                mThirdLoginCallBacK.loginResult(1011, "");
            }
        }
    }


    public void setThirdLoginCallBacK(ThirdLoginCallBack thirdLoginCallBacK) {
        this.mThirdLoginCallBacK = thirdLoginCallBacK;
    }

    /**
     * Notified in order for init, pre-fetch and login. Each result method carries the SDK status
     * code, and loginResult receives the token on code 1000.
     */
    public interface ThirdLoginCallBack {
        void initStart();

        void initResult(int code, String result);

        void preLoginStart();

        void preLoginResult(int code, String result);

        void loginStart();

        void loginResult(int code, String result);
    }


    private String userAgreementUrl = "";

    /**
     * Null or empty urls are ignored. Otherwise "&closeflag=0" is appended unless the url already
     * contains "closeflag=", so "p?a=1" becomes "p?a=1&closeflag=0". The '&' assumes the url
     * already has a query.
     */
    public void setUserAgreementUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            userAgreementUrl = url + (url.contains("closeflag=") ? "" : ("&closeflag=0"));
            Log.i("37SDK", "闪验协议：" + userAgreementUrl);
        }

    }
}
