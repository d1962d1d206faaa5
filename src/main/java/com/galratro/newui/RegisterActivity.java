/*
 * Creates a new account. register trims the account and refuses an empty account or password with
 * a toast. It then lets UiUtil.validatePassword enforce 6 to 20 ASCII letters or digits. Only
 * after both checks does the progress dialog show and AccountManager.register receive the UserInfo
 * with the inherited loginCallBack. onCreate shows a toast and finishes on any setup exception.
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
 * Makes a new account on the server and logs it in.
 */
public class RegisterActivity extends BaseFragmentActivity {

    private EditText mAccountEdt;
    private EditText mPasswordEdt;
    private Button mRegisterBtn;

    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so nothing shows behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(RegisterActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(RegisterActivity.this, "zk_newui_register_activity"));
        mAccountEdt = findViewById(UIManager.getID(RegisterActivity.this, "zk_newui_register_account_edt"));
        mPasswordEdt = findViewById(UIManager.getID(RegisterActivity.this, "zk_newui_register_password_edt"));
        mRegisterBtn = findViewById(UIManager.getID(RegisterActivity.this, "zk_newui_register_btn"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String account = mAccountEdt.getText().toString().trim();
        // The password is not trimmed, so "abc123 " with a trailing space fails the password
        // pattern.
        String password = mPasswordEdt.getText().toString();
        // This check runs first, so empty input gets the combined account-or-password message
        // rather than validatePassword's own.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            UiUtil.showShortToast(RegisterActivity.this, "账号或密码不能为空");
            return;
        }
        // validatePassword shows its own reason when it refuses.
        if (!UiUtil.validatePassword(RegisterActivity.this, password)) {
            return;
        }
        UserInfo info = new UserInfo();
        info.setUserAccount(account);
        info.setPassword(password);
        UiUtil.showProgressDialog(RegisterActivity.this);
        // Registration reports through the same loginCallBack the login screens use.
        mAccountManager.register(RegisterActivity.this, info, loginCallBack());
    }
}
