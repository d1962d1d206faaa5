/*
 * Shows a short message as a banner at the top of the activity and dismisses it on a timer, on its
 * close button or on a tap. Callers hand over the text, the background image, the tap target, the
 * sizes and the duration through the prepare methods and show(Context, ...) before the fragment is
 * displayed. onCreateView builds the view, wires the tap routing and starts the dismiss timer, and
 * onStart applies the sizes. The static notificationTip field points at the live banner so that
 * hide() can close it from anywhere. onDestroy clears that field and cancels the timer.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;

import org.json.JSONObject;

/**
 * Banner-style tip shown at the top of the screen. It shows HTML text, routes a tap by the value
 * given to prepareLoadLink, and dismisses itself after mDuration minutes. Destroying it asks
 * InvokeUi for the next notification, unless the activity is only changing configuration.
 */
public class NotificationDialog extends DialogFragment {

    public Context mContext;
    /**
     * Holds the most recently created banner. onCreateView sets it, and onDestroy clears it only
     * when it still points at the same instance, so a newer banner keeps its reference.
     */
    private static NotificationDialog notificationTip;
    /**
     * Static, so one value is shared by every instance. It is read when the timer is armed, not
     * when the banner is built.
     */
    private static int mDuration;
    private static int mRedirectType;
    private static int instance = 0;
    /**
     * The Handler binds to the looper of the thread that constructs the fragment, so the timer
     * runs on that thread.
     */
    private final Handler mHandler = new Handler();
    public View rootView;

    private FrameLayout viewGroup;
    private TextView textView;
    private TextView tv_horse_two;
    private String text;
    private ImageView zk_new_iv_notification;
    private ImageView zk_new_iv_notification_close;
    private RelativeLayout mFrameLayout;
    private String bgurl;
    private String btnurl;
    /**
     * Sizes are in dp and the font size is in sp. They stay 0 when show() finds no value, and
     * onStart then keeps the layout defaults.
     */
    private int mNotificationDiaX, mNotificationDiaY, mFontSize;
    private boolean mIsForbiddenScreenshot;//是否禁止截屏
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With this flag the banner does not take key focus, so key input stays with the activity
        // underneath.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setCanceledOnTouchOutside(true);
        mContext = getActivity();
        notificationTip = this;
        // A banner that the system restores lives in a new activity; the queue goes on there.
        InvokeUi.mContext = mContext;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_user_notification_tip2"), container, false);
        textView = rootView.findViewById(UIManager.getID(mContext,"zk_new_tv_notification_tip"));
        zk_new_iv_notification = rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification"));
        zk_new_iv_notification_close = rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification_close"));
        mFrameLayout = rootView.findViewById(UIManager.getID(mContext,"zk_new_iv_notification_fl"));
        zk_new_iv_notification_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationDialog.this.removeFromView();
            }
        });
        if (null != textView){
            LogUtil.d("===InvokeUi","textView");
            // When the text is empty, the text from the layout stays in place.
            if (!TextUtils.isEmpty(text)){
                textView.setText(Html.fromHtml(text));
            }
            // A TextView with marquee ellipsizing scrolls only while it is selected. This starts
            // the scrolling if the layout sets a marquee.
            textView.setSelected(true);
        }
        // prepareLoadImage runs before the view is created; a banner that the system restores has
        // neither string. The background is decoded from bgurl as base64 when either is non-empty.
        if (!TextUtils.isEmpty(bgurl) || !TextUtils.isEmpty(btnurl)){
            mFrameLayout.setBackground(UiUtil.base64ToDrawable(bgurl));
        }
        LogUtil.d("===InvokeUi","onCreateView");
        LogUtil.d("===InvokeUi","prepareLoadLink");
        mFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is read at tap time, so prepareLoadLink can still change it after the
                // banner is shown. A null or empty url makes the tap do nothing.
                if (!TextUtils.isEmpty(url)){
                    InvokeUi.reportevent(2);
                    if (!TextUtils.isEmpty(url) && url.contains("http")
                            && !url.contains("red_package") && !url.contains("red-packet")
                            && !url.contains("person")){
                        // Closing the banner first runs onDestroy, which starts the next queued
                        // notification while the web tip opens on the same activity.
                        removeFromView();
                        showWebViewCenter(mContext,url);
                        return;
                    }
                    // Only exact strings match a case. "password" does nothing, and every other
                    // value, including the red-packet names, opens the user center.
                    switch (url){
                        case "certify":
                            // Passes the access token and union user id of the user that
                            // UserManager currently holds.
                            new InvokeUi().invokeCertifyUI(mContext, UserManager.getInstance().getUserInfo().getAccess_token()
                                    , UserManager.getInstance().getUserInfo().getUnion_user_id(),"","",null);
                            break;
                        case "phone":
                            new InvokeUi().invokeBindPhoneOnly(mContext, UserManager.getInstance().getUserInfo().getAccess_token()
                                    , UserManager.getInstance().getUserInfo().getUnion_user_id());
                            break;
                        case "red-packet":
                        case "red_package":
                        default :
                            FloatViewDetail fvd = new FloatViewDetail();
                            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                            fvd.setBaseInfo(userInfo.getUnion_user_account(), userInfo.getUnion_user_id(),url);
                            // mContext comes from getActivity(), so the cast holds.
                            Activity thisActivity = (Activity) mContext;
                            fvd.setContext(mContext);
                            fvd.show(thisActivity.getFragmentManager(), "user_center");
                            break;
                        case "password":
                            break;
                    }
                }
            }
        });
        // The dismiss countdown begins as soon as the view exists, not when the banner becomes
        // visible.
        autoScroll();
        LogUtil.d("===InvokeUi","onCreateView");
        SdkActivityStackManager.getInstance().pushDialogFragment(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A custom size applies only when both dimensions are positive. Example: horse_bk_length
        // 300 and horse_bk_height 50 give a 300x50 dp frame with a close button 50 dp tall.
        // Otherwise the close button is 40 dp tall. Both branches place the frame 30 dp below the
        // top.
        if (mNotificationDiaX > 0 && mNotificationDiaY > 0){
            // The casts require the parents of the frame and the close button to be FrameLayouts.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameLayout.getLayoutParams();
            layoutParams.width = UiUtil.dp2px(getActivity(), mNotificationDiaX);
            layoutParams.height = UiUtil.dp2px(getActivity(), mNotificationDiaY);
            layoutParams.topMargin = UiUtil.dp2px(getActivity(), 30);
            mFrameLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams closeLayoutParams = (FrameLayout.LayoutParams) zk_new_iv_notification_close.getLayoutParams();
            closeLayoutParams.height = UiUtil.dp2px(getActivity(), mNotificationDiaY);
            closeLayoutParams.gravity = Gravity.RIGHT;
            zk_new_iv_notification_close.setLayoutParams(closeLayoutParams);
            zk_new_iv_notification_close.requestLayout();
        }else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFrameLayout.getLayoutParams();
            layoutParams.topMargin = UiUtil.dp2px(getActivity(), 30);
            mFrameLayout.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams closeLayoutParams = (FrameLayout.LayoutParams) zk_new_iv_notification_close.getLayoutParams();
            closeLayoutParams.height = UiUtil.dp2px(getActivity(), 40);
            closeLayoutParams.gravity = Gravity.RIGHT;
            zk_new_iv_notification_close.setLayoutParams(closeLayoutParams);
            zk_new_iv_notification_close.requestLayout();
        }
        // TextView.setTextSize(float) reads the value as sp, so a value of 14 means 14sp.
        if (mFontSize > 0) textView.setTextSize(mFontSize);
    }

    protected void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets the user swipe the hidden bars in briefly, and they hide again on
        // their own.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P onward, the window may draw into the short edges of a display cutout.
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }


    private void removeFromView() {
        LogUtil.d("===InvokeUi","removeFromView");
        NotificationDialog.this.dismiss();
    }

    /**
     * Must be called before the user taps. Until then url is null and taps are ignored.
     */
    public void prepareLoadLink(String url) {
        this.url = url;
    }
    String url;


    private void autoScroll() {
        // Posting defers the arming of the timer to the next handler turn.
        mHandler.post(ScrollRunnable);
    }

    // Dismisses the tip after mDuration minutes.
    private Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // This removes only pending posts of ScrollRunnable itself, not a dismiss that is
            // already scheduled.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFromView();
                }
            },mDuration * 60 * 1000L);
        }
    };



    /**
     * Does not display anything. It stores the duration and reads the three sizes from object, and
     * text, bgurl, btnurl and url are not read here. optInt yields 0 for a missing key. A null
     * object throws inside the try and is caught, so the sizes keep their earlier values.
     */
    public void show(Context context,String text,String bgurl, String btnurl, String url, int duration, JSONObject object){
        if (null == context) return;
        mDuration = duration;
        try {
            mNotificationDiaX = object.optInt("horse_bk_length");
            mNotificationDiaY = object.optInt("horse_bk_height");
            mFontSize = object.optInt("horse_word_size");
            LogUtil.d("===notifi","data:" +
                    "mNotificationDiaX" + mNotificationDiaX + "mNotificationDiaY" + mNotificationDiaY +
                    "_mFontSize_" + mFontSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hide() {
        // Locking on the class keeps two callers from racing on the static reference.
        synchronized (NotificationDialog.class) {
            if (notificationTip != null) {
                notificationTip.removeFromView();
            }
        }
    }

    private void showWebViewCenter(Context context, String url) {
        ActivityWebTip activityWebTip = new ActivityWebTip();
        activityWebTip.setContext(context);
        activityWebTip.setUrl(url);
        // Shown on the fragment manager of the same activity. The cast requires an Activity
        // context.
        activityWebTip.show(((Activity)context).getFragmentManager(), "activityWebTip");
    }

    public void prepareLoadText(String contents) {
        text = contents;
    }

    /**
     * Must run before onCreateView, which reads both strings only once.
     */
    public void prepareLoadImage(String bgurl, String btnurl) {
        this.btnurl = btnurl;
        this.bgurl = bgurl;
        LogUtil.d("===InvokeUi","btnurl" + this.btnurl);
        LogUtil.d("===InvokeUi","bgurl" + this.bgurl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("===NotificationDialog","onDestroy");
        // The identity check stops an older banner being destroyed late from clearing the
        // reference to a newer one.
        if (notificationTip == this) notificationTip = null;
        // The dismiss timer goes with the banner.
        mHandler.removeCallbacksAndMessages(null);
        // Every dismissal path ends here: the close button, the timer, a link tap or hide(). So
        // each one advances the notification queue. A configuration change does not, since the
        // system restores the banner.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            InvokeUi.startNextNotification();
        }
    }
}
