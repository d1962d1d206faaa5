/*
 * Main login menu: picks a layout by whether WeChat login is enabled and relabels the quick-login
 * entry as history login when any account is stored. Every entry except WeChat starts another
 * login or help screen and finishes this one. The WeChat entry registers this activity with
 * SdkInfoV2 and stays open. After setup the activity is pushed onto SdkActivityStackManager.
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

public class LoginActivity extends BaseFragmentActivity {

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
        // initView must run first, because initVariable and initListener use the views it finds. A
        // view ID missing from the chosen layout leaves a null field, and the exception this
        // causes later is caught here, where a toast is shown and the screen closes.
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(LoginActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }

        // This line runs after the try/catch, so the activity is registered on the stack even when
        // setup failed and finish() was already called.
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void initView() {
        LoginManager.setActivityRedPackage(LoginActivity.this);
        mAccountManager = new AccountManager();
        // The two layouts are looked up by name. The same view IDs are then resolved whichever
        // layout was chosen.
        if (SdkInfoV2.getInstance().wxLoginFunc()) {
            setContentView(UIManager.getLayout(LoginActivity.this, "zk_newui_login_activity_wx"));
        } else {
            setContentView(UIManager.getLayout(LoginActivity.this, "zk_newui_login_activity"));
        }
        mLoginQuickLl = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_main_ll_login_quick"));
        mLoginAccountLl = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_main_ll_login_account"));
        mLoginPhoneLl = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_main_ll_login_phone"));
        mCustomerServiceTxt = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_main_tv_customer_service"));
        mLoginQuickOrVisitorTxt = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_login_quick_or_visitor_txt"));
        mLoginQuickOrVisitorImg = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_login_quick_or_visitor_img"));
        mFragmentFl = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_fragent_fl"));
        mFlashPhoneAutoLogin = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_phone_auto_login"));
        mWechatLogin = findViewById(UIManager.getID(LoginActivity.this, "zk_newui_phone_auto_login_wx"));

    }

    @Override
    protected void initVariable() {
        SpannableStringBuilder style = new SpannableStringBuilder("登录有问题，联系客服");
        // The string has ten characters, so the span from 6 to 10 colors the last four, the
        // contact-customer-service part, in the link color. With SPAN_EXCLUSIVE_INCLUSIVE, text
        // appended at the end would also take the color.
        style.setSpan(new ForegroundColorSpan(getColor(UIManager.getColor(LoginActivity.this, "zk_primary_link"))), 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCustomerServiceTxt.setText(style);
        // The list only decides whether any account is stored. The first account is logged, and
        // the quick entry gets the history label and history icon.
        List<UserInfo> userList = UserDao.getInstance(LoginActivity.this).findAllByTimeOrder();
        if (userList.size() > 0) {
            LogUtil.d("===LoginActivity", "account:" + userList.get(0).getUserAccount());
            mLoginQuickOrVisitorTxt.setText("历史登录");
            mLoginQuickOrVisitorImg.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(LoginActivity.this, "zk_newui_history_login")));
        }
    }

    @Override
    protected void initListener() {
        mCustomerServiceTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("activityIndex", 1);
                intent.setClass(LoginActivity.this, FeedbackActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLoginQuickLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text set in initVariable acts as the state. With "历史登录", the entry
                // opens the stored-account picker; otherwise it opens registration. Changing that
                // string in one place but not the other breaks this branch.
                String type = mLoginQuickOrVisitorTxt.getText().toString();
                if ("历史登录".equals(type)) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, AutoLoginSelectAccountActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        mLoginPhoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, PhoneLoginAcivity.class);
                startActivity(intent);
                finish();
            }
        });

        mLoginAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mFlashPhoneAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the third-party phone authentication when ThirdLoginManager reports
                // support. Otherwise it falls back to the same phone login screen as the phone
                // entry.
                if (ThirdLoginManager.getInstance().isSupport()) {
                    new InvokeUi().invokePhoneAuth(LoginActivity.this);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, PhoneLoginAcivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // 微信
        mWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is stored in SdkInfoV2 before WeChat is invoked, and finish() is
                // not called, so this screen stays open while the WeChat login runs.
                SdkInfoV2.getInstance().setLoginActivity(LoginActivity.this);
                new InvokeUi().invokeWechat(LoginActivity.this);
            }
        });
    }
}
