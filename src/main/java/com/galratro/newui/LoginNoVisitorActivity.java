/*
 * Login menu shown in place of LoginActivity when AutoLoginActivity.loginError finds the disable
 * flag at "1" and no stored accounts left. It uses its own pair of layouts, chosen by whether
 * WeChat login is enabled. The navigation is the same as LoginActivity's: each entry except WeChat
 * starts another screen and finishes this one. With a stored account, the quick entry uses the
 * quick-login icon rather than the history icon. The activity is pushed onto
 * SdkActivityStackManager after setup.
 */
package com.galratro.newui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.base.BaseFragmentActivity;
import com.galratro.newui.floatview.FeedbackActivity;

import java.util.List;

public class LoginNoVisitorActivity extends BaseFragmentActivity {

    private RelativeLayout mLoginNoVisitorRl;
    private FrameLayout mFragmentFl;
    private LinearLayout mLoginQuickLl;
    private LinearLayout mLoginAccountLl;
    private LinearLayout mLoginPhoneLl;
    private TextView mCustomerServiceTxt;
    private TextView mLoginQuickOrVisitorTxt;
    private ImageView mLoginQuickOrVisitorImg;
    private LinearLayout mFlashPhoneAutoLogin;
    private LinearLayout mWechatLogin;

    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Views must be found before initVariable and initListener use them. A failure anywhere in
        // the three steps shows a toast and closes the screen.
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(LoginNoVisitorActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
        // Registration happens outside the try, so a screen that failed setup and called finish()
        // is still pushed.
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void initView() {
        LoginManager.setActivityRedPackage(LoginNoVisitorActivity.this);
        mAccountManager = new AccountManager();
        // Both layout variants must hold every view ID looked up below; a missing one leaves its
        // field null and trips the catch in onCreate.
        if (SdkInfoV2.getInstance().wxLoginFunc()) {
            setContentView(UIManager.getLayout(LoginNoVisitorActivity.this, "zk_newui_login_no_visitor_activity_wx"));
        } else {
            setContentView(UIManager.getLayout(LoginNoVisitorActivity.this, "zk_newui_login_no_visitor_activity"));
        }
        mLoginQuickLl = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_main_ll_login_quick"));
        mLoginAccountLl = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_main_ll_login_account"));
        mLoginPhoneLl = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_main_ll_login_phone"));
        mCustomerServiceTxt = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_main_tv_customer_service"));
        mLoginQuickOrVisitorTxt = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_login_quick_or_visitor_txt"));
        mLoginQuickOrVisitorImg = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_login_quick_or_visitor_img"));
        mFragmentFl = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_fragent_fl"));
        mFlashPhoneAutoLogin = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_phone_auto_login"));
        mWechatLogin = findViewById(UIManager.getID(LoginNoVisitorActivity.this, "zk_newui_phone_auto_login_wx"));
        LogUtil.d("===LoginActivity", "testy:");
    }

    @Override
    protected void initVariable() {
        SpannableStringBuilder style = new SpannableStringBuilder("登录有问题，联系客服");
        // The span covers characters 6 to 10 of the ten-character text, coloring its last four
        // characters in the link color.
        style.setSpan(new ForegroundColorSpan(getColor(UIManager.getColor(LoginNoVisitorActivity.this, "zk_primary_link"))), 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCustomerServiceTxt.setText(style);
        // When reached from a failed auto-login, this list is empty, so the label keeps its layout
        // text and the quick entry leads to registration.
        List<UserInfo> userList = UserDao.getInstance(LoginNoVisitorActivity.this).findAllByTimeOrder();
        if (userList.size() > 0) {
            LogUtil.d("===LoginActivity", "account:" + userList.get(0).getUserAccount());
            mLoginQuickOrVisitorTxt.setText("历史登录");
            // Unlike LoginActivity, the icon set here is zk_newui_quick_login, while the label
            // still becomes "历史登录".
            mLoginQuickOrVisitorImg.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(LoginNoVisitorActivity.this, "zk_newui_quick_login")));
        }
    }

    @Override
    protected void initListener() {
        mCustomerServiceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // FeedbackActivity receives activityIndex 1, and this screen is finished when it
                // opens.
                intent.putExtra("activityIndex", 1);
                intent.setClass(LoginNoVisitorActivity.this, FeedbackActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLoginQuickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the label text. "历史登录" opens the stored-account picker,
                // and any other text opens RegisterActivity.
                String type = mLoginQuickOrVisitorTxt.getText().toString();
                if ("历史登录".equals(type)) {
                    Intent intent = new Intent();
                    intent.setClass(LoginNoVisitorActivity.this, AutoLoginSelectAccountActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoginNoVisitorActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mLoginPhoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginNoVisitorActivity.this, PhoneLoginAcivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLoginAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginNoVisitorActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mFlashPhoneAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third-party phone authentication is used only when ThirdLoginManager
                // supports it. Otherwise the phone login screen opens as for the phone entry.
                if (ThirdLoginManager.getInstance().isSupport()) {
                    new InvokeUi().invokePhoneAuth(LoginNoVisitorActivity.this);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoginNoVisitorActivity.this, PhoneLoginAcivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // 微信登录
        mWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is handed to SdkInfoV2 before WeChat is invoked, and finish() is
                // not called, so this screen remains open during the WeChat login.
                SdkInfoV2.getInstance().setLoginActivity(LoginNoVisitorActivity.this);
                new InvokeUi().invokeWechat(LoginNoVisitorActivity.this);
            }
        });
    }
}
