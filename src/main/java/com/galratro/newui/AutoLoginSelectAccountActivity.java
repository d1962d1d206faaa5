/*
 * Lists saved accounts from UserDao in the order findAllByTimeOrder returns, one inflated row per
 * account. Tapping a row logs in with that account and its stored password. The other-login text
 * opens the new login screen and closes this one. Setup follows the other login screens: any
 * exception shows a toast and finishes.
 */
package com.galratro.newui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.base.BaseFragmentActivity;

import java.util.List;

/**
 * Lists the saved accounts, newest first. Tapping one logs it in the way AutoLoginActivity does.
 */
public class AutoLoginSelectAccountActivity extends BaseFragmentActivity {

    private LinearLayout mAccountListLl;
    private TextView mOtherLoginTxt;

    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(AutoLoginSelectAccountActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(AutoLoginSelectAccountActivity.this, "zk_newui_select_account_activity"));
        mAccountListLl = findViewById(UIManager.getID(AutoLoginSelectAccountActivity.this, "zk_newui_select_account_ll"));
        mOtherLoginTxt = findViewById(UIManager.getID(AutoLoginSelectAccountActivity.this, "zk_newui_select_other_login_txt"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        // The rows are built here, so initView must run first to set mAccountListLl.
        List<UserInfo> userList = UserDao.getInstance(AutoLoginSelectAccountActivity.this).findAllByTimeOrder();
        LayoutInflater inflater = LayoutInflater.from(AutoLoginSelectAccountActivity.this);
        for (final UserInfo user : userList) {
            // Inflating with the parent but attachToRoot false gives the row the container's
            // layout params; the row is added by hand below.
            View item = inflater.inflate(UIManager.getLayout(AutoLoginSelectAccountActivity.this, "zk_newui_select_account_item"), mAccountListLl, false);
            TextView accountTxt = item.findViewById(UIManager.getID(AutoLoginSelectAccountActivity.this, "zk_newui_select_account_item_txt"));
            ImageView typeImg = item.findViewById(UIManager.getID(AutoLoginSelectAccountActivity.this, "zk_newui_select_account_item_icon"));
            // Phone accounts are stored as text containing "手机登录", then ":" and the number. For
            // example, "手机登录:13812345678" shows as 138****5678 with the phone icon.
            final String account = user.getUserAccount();
            // Shown as on AutoLoginActivity: phone accounts masked, with the phone icon.
            if (account.contains("手机登录")) {
                // split(":")[1] needs a colon. Without one the index throws, onCreate's catch
                // runs, and the screen toasts and finishes.
                accountTxt.setText(ValidatorUtil.ellipsesTel(account.split(":")[1]));
                typeImg.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(AutoLoginSelectAccountActivity.this, "zk_newui_phone_svg")));
            } else if (ValidatorUtil.validatePhoneNum(account)) {
                accountTxt.setText(ValidatorUtil.ellipsesTel(account));
            } else {
                accountTxt.setText(account);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener captures its own account and saved password through the
                    // final locals.
                    login(account, user.getPassword());
                }
            });
            mAccountListLl.addView(item);
        }
    }

    @Override
    protected void initListener() {
        mOtherLoginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means back does not return to this list.
                InvokeUi.invokeNewLoginActivity(AutoLoginSelectAccountActivity.this, null);
                finish();
            }
        });
    }

    /**
     * The saved password also goes in as the login token, as in AutoLoginActivity.autoLogin.
     */
    private void login(String account, String password) {
        UserInfo info = new UserInfo();
        if (account.contains("手机登录")) {
            // For phone accounts the number alone fills both the phone and the account fields.
            info.setTelNum(account.split(":")[1]);
            info.setUserAccount(account.split(":")[1]);
        } else {
            info.setUserAccount(account);
        }
        info.setLoginToken(password);
        info.setPassword(password);
        // The progress dialog shows before the request starts.
        UiUtil.showProgressDialog(AutoLoginSelectAccountActivity.this);
        mAccountManager.login(AutoLoginSelectAccountActivity.this, info, 1, loginCallBack());
    }
}
