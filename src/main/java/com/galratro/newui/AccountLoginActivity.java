/*
 * Logs in with an account and password. onCreate loads the layout and view ids by name through
 * UIManager, creates an AccountManager and wires the login button; any exception in these steps
 * shows a toast and closes the screen. login trims the account but not the password and refuses
 * empty input. It then shows the progress dialog and passes a UserInfo to AccountManager.login
 * with the inherited loginCallBack.
 */
package com.galratro.newui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragmentActivity;

/**
 * Account and password login. The account manager saves the account when the server accepts it.
 */
public class AccountLoginActivity extends BaseFragmentActivity {

    private EditText mAccountEdt;
    private EditText mPasswordEdt;
    private Button mLoginBtn;

    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so the window background shows nothing
        // behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            // initView must come first: initListener uses mLoginBtn, which initView finds.
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the three steps ends here, for example a view not found by id leaving
            // a null field when the listener is set.
            UiUtil.showShortToastOnUiThread(AccountLoginActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(AccountLoginActivity.this, "zk_newui_account_login_activity"));
        mAccountEdt = findViewById(UIManager.getID(AccountLoginActivity.this, "zk_newui_account_edt"));
        mPasswordEdt = findViewById(UIManager.getID(AccountLoginActivity.this, "zk_newui_password_edt"));
        mLoginBtn = findViewById(UIManager.getID(AccountLoginActivity.this, "zk_newui_account_login_btn"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = mAccountEdt.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces count as part of it.
        String password = mPasswordEdt.getText().toString();
        // Refused here, before any request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            UiUtil.showShortToast(AccountLoginActivity.this, "账号或密码不能为空");
            return;
        }
        UserInfo info = new UserInfo();
        info.setUserAccount(account);
        info.setPassword(password);
        UiUtil.showProgressDialog(AccountLoginActivity.this);
        mAccountManager.login(AccountLoginActivity.this, info, 1, loginCallBack());
    }
}
