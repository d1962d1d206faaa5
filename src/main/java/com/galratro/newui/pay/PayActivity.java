/*
 * Shows a web payment page inside a BaseWebView and reports payment results through PayManager.
 * The page is built from intent extras: initVariable turns the legacy PayInfo into a PayInfoV2 and
 * reads the user info and URL, and initView then builds the layout and loads or hands off the URL.
 * The activity registers itself as a JavaScript object so the page can call payFromH5, which
 * records the chosen pay type and voucher. onResume uploads the pay result on the first resume
 * after a build, and on later resumes it schedules a delayed upload and closes. onDestroy may then
 * open the bind-phone UI.
 */
package com.galratro.newui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.PayInfoV2;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.pay.PayManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.TimerUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.webview.BaseWebView;
import com.galratro.newui.base.BaseActivity;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by initVariable: a serialized PayInfo, a serialized UnionUserInfo and
     * the page URL string.
     */
    public static final String PAY_INFO = "pay_info";
    public static final String PAY_USER_INFO = "pay_user_info";
    public static final String PAY_URL = "pay_url";

    private Dialog dialog = null;
    private Button payCancelBtn, payContinueBtn;
    private TextView zk_new_tv_pay_product_name, zk_new_tv_pay_product_ammount;

    private BaseWebView webView = null;

    /**
     * Always replaced with a new object by initVariable, so it is non-null once onCreate has run,
     * even when no PayInfo extra was sent.
     */
    private PayInfoV2 mPayInfo;
    private UnionUserInfo mUnionUserInfo;
    private String mUrl = "";

    /**
     * True until the first onResume after each initView; it picks immediate upload versus delayed
     * upload and finish.
     */
    private boolean isFirst = true;
    private TimerUtil mTimer;

    /**
     * Set by payFromH5 and read in onDestroy to decide whether to open the bind-phone UI.
     */
    private boolean isPay = false;

    private UnionCallBack mUnionCallBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariable must run before initView, because initView reads mUrl; any exception in
        // setup shows a toast and closes the activity instead of crashing.
        super.onCreate(savedInstanceState);
        try {
            initVariable();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showLongToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    //隐藏底部虚拟按键
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // The display cutout mode field exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would still return the old intent and initVariable would
        // reread the previous extras; initListener is not rerun.
        setIntent(intent);
        initVariable();
        initView();
    }

    @Override
    protected void initVariable() {

        mUnionCallBack = UnionSDK.sPayInnerCallback;
        // If the extra is missing, the cast yields null and every PayInfoV2 field keeps its
        // default; the legacy async callback URL is copied into callback_url.
        PayInfo payInfoV1 = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        mPayInfo = new PayInfoV2();
        if (payInfoV1 != null) {
            mPayInfo.setTotal_charge(payInfoV1.getTotal_charge());
            mPayInfo.setServer_id(payInfoV1.getServer_id());
            mPayInfo.setRole_name(payInfoV1.getRole_name());
            mPayInfo.setRole_id(payInfoV1.getRole_id());
            mPayInfo.setProduct_name(payInfoV1.getProduct_name());
            mPayInfo.setProduct_id(payInfoV1.getProduct_id());
            mPayInfo.setProduct_desc(payInfoV1.getProduct_desc());
            mPayInfo.setOut_trade_no(payInfoV1.getOut_trade_no());
            mPayInfo.setOrder_no(payInfoV1.getOrder_no());
            mPayInfo.setCallback_url(payInfoV1.getAsync_callback_url());
            mPayInfo.setAccess_token(payInfoV1.getAccess_token());
        }

        // Either value may be null when the caller did not put the extra.
        mUnionUserInfo=(UnionUserInfo)getIntent().getSerializableExtra(PAY_USER_INFO);
        mUrl = getIntent().getStringExtra(PAY_URL);
    }

    @Override
    protected void initView() {

        // Reset so the next onResume treats the rebuilt page as a fresh open and uploads
        // immediately instead of finishing.
        isFirst = true;

        // A new intent rebuilds the page, so the old web view is released first.
        if (webView != null) {
            webView.destroy();
        }
        webView = new BaseWebView(this);
        // Page scripts reach this activity as ZKPay; only methods marked @JavascriptInterface are
        // callable from it.
        webView.addJavascriptInterface(this, "ZKPay");

        LogUtil.d("pay_ui = " + mUrl);
        // URLs containing "startapp" are handed to the system as ACTION_VIEW so another app can
        // open them, and alipay URLs load here; neither loads again below.
        if (mUrl != null && mUrl.contains("startapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            startActivity(intent);
            LogUtil.d("跳转2：");
        } else if (mUrl != null && mUrl.contains("alipay")){
            webView.loadUrl(mUrl);
            LogUtil.d("跳转alipay：");
        }


        // The layout and view ids are looked up by resource name through UIManager; the web view
        // is placed in the voucher container below.
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(UIManager.getLayout(this, "zk_new_main_user_common_h5_tip"), null);
        LinearLayout voucherLayout = layout.findViewById(UIManager.getID(this, "zk_new_main_user_voucher_ll"));
        ImageView close = layout.findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_close"));

        final TextView title = layout.findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_title"));

        setContentView(layout);

        title.setText("支付中心");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whatever activity the stack manager pops, which is not necessarily this
                // one; the button is hidden here anyway.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });


        // The cast only works after setContentView, which attaches the layout to the window's
        // content frame and gives it FrameLayout params.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layout.setLayoutParams(params);


        LinearLayout.LayoutParams wvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        wvlp.gravity = Gravity.CENTER;
        voucherLayout.addView(webView, wvlp);

        // Loads every URL the branches above did not handle, null included; a URL containing both
        // keywords takes only the startapp branch, so it never loads here.
        if (mUrl == null || !mUrl.contains("startapp") && !mUrl.contains("alipay")) {
            webView.loadUrl(mUrl);
        }
        LogUtil.d("加载webview：");

    }

    @Override
    protected void initListener() {

    }

    @JavascriptInterface
    public void pay(int type, String preOrder) {
        // Only logs the call; it changes no payment state.
        LogUtil.i("PayActivitypay type: " + type + ", params: " + preOrder);
    }

    @JavascriptInterface
    public void payFromH5(int payType, String outTradeNo, String voucherId) {
        // Runs on the web view's JavaScript thread, not the main thread, and marks a payment even
        // for an unknown type code.
        isPay = true;

        // Codes 10, 20 and 30 map to alipay, wechat and paypal; any other code leaves pay_type
        // unchanged, but the voucher id below is still stored.
        switch (payType) {
            case 10:
                mPayInfo.setPay_type("alipay");
                break;
            case 20:
                mPayInfo.setPay_type("wechat");
                break;
            case 30:
                mPayInfo.setPay_type("paypal");
                // Only the PayPal branch passes the trade number to PayManager.
                PayManager.getInstance().setPayPalParams(outTradeNo);
                break;
            default:
                break;
        }
        mPayInfo.setVoucher_id(voucherId);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view history; once it is empty, showDialog only logs, so back
        // does not close the page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        LogUtil.d("payActivity showDialog");
    }

    @Override
    public void onClick(View v) {

        // Cancel dismisses the dialog and closes the page; continue only dismisses it.
        if (v.getId() == payCancelBtn.getId()) {
            dialog.dismiss();
            finish();
        } else if (v.getId() == payContinueBtn.getId()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        super.onActivityResult(requestCode, resultCode, result);
        Log.e("===========", "==onActivityResult==");
        // Every result is handed to PayManager together with this activity.
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, result);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PayActivity onSaveInstanceState " + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only logs the restored bundle.
        LogUtil.d("PayActivity onRestoreInstanceState " + savedInstanceState.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume");

        if (isFirst) {
            isFirst = false;
            //发送支付结果回传
            new Thread(new Runnable() {
                @Override
                public void run() {

                    LogUtil.d("uploadPayV2:打开支付界面是回传");
                    PayManager.getInstance().uploadPayV2();

                }
            }).start();
        } else {

            // On a later resume, such as a return from an external app, the upload is delayed and
            // the activity finishes at once; run stops the timer after its first upload, so it
            // uploads once.
            mTimer = new TimerUtil() {
                @Override
                public void run() {
                    super.run();
                    PayManager.getInstance().uploadPayV2();
                    mTimer.stop();
                    LogUtil.d("uploadPayV2:间隔5s后");
                }
            };

            mTimer.start(5000, 100);

            LogUtil.d("uploadPayV2:间隔5s");
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view created in initView.
        if (webView != null) {
            webView.destroy();
        }
        LogUtil.d("onDestroy");
        // Only when a global activity exists and the page reported a payment is the bind-phone UI
        // opened, using the current user's token and union user id.
        if (UiUtil.getGlobleActivity()!=null){
            if (isPay){
                UiAction action=new UiAction();
                String token = UserManager.getInstance().getUserInfo().getAccess_token();
                action.invokeBindPhoneUIFromPay(UnionSDK.getInstance().getPayContext(),token, UserManager.getInstance().getUserInfo().getUnion_user_id());
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d("onStop");
    }


}
