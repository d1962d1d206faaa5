/*
 * Shows the first stored account and logs it in automatically after a four-second countdown,
 * unless the user taps the enter button first or switches account. initVariable loads that account
 * into curacc and curpwd and starts the timer. Both the timer's onFinish and the enter button call
 * autoLogin, which sends the credentials through AccountManager and then LoginManager's ban check
 * before reporting to UnionSDK.sLoginInnerCallback. A failed login removes the stored account and
 * opens one of two login screens.
 */
package com.galratro.newui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.toploadingview.TopLoadingView;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragmentActivity;

import java.util.List;

public class AutoLoginActivity extends BaseFragmentActivity {

    private FrameLayout mFragmentFl;

    private TextView mAccountTxt;
    private Button mEnterGameBtn;
    private LinearLayout mSwitchAccountLl;
    private TextView mCountdownTimeTxt;

    private ImageView mAccountTypeImage;

    private TopLoadingView mTopLoadingView;

    private UserDao userDao;

    private String curacc, curpwd;

    private AccountManager mAccountManager;

    /**
     * Runs for 4000 ms and ticks every 1000 ms; integer division shows whole seconds left, so a
     * tick at 2500 ms left shows "(2)".
     */
    CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mCountdownTimeTxt.setText("(" + millisUntilFinished / 1000 + ")");

        }

        @Override
        public void onFinish() {
            // autoLogin checks islogined first, so firing after a successful login does nothing.
            autoLogin();
        }
    };

    /**
     * Becomes true only after both the login and the ban check succeed, and is reset to false when
     * the login request fails.
     */
    private boolean islogined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable replaces the theme's window background, so nothing is drawn
        // behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        // Order matters: initVariable writes into the views found by initView. A view ID missing
        // from the layout leaves a null field, and the resulting exception is caught here, where a
        // toast is shown and the screen closes.
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(AutoLoginActivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
    }


    @Override
    protected void initView() {
        // Layouts and IDs are resolved by resource name at runtime through UIManager, not through
        // generated R constants.
        setContentView(UIManager.getLayout(AutoLoginActivity.this, "zk_newui_auto_login_activity"));
        mAccountTxt = findViewById(UIManager.getID(AutoLoginActivity.this, "zk_newui_txt_account"));
        mEnterGameBtn = findViewById(UIManager.getID(AutoLoginActivity.this, "zk_newui_enter_game_btn"));
        mSwitchAccountLl = findViewById(UIManager.getID(AutoLoginActivity.this, "zk_newui_switch_account_ll"));
        mCountdownTimeTxt = findViewById(UIManager.getID(AutoLoginActivity.this, "zk_newui_countdown_time"));
        mAccountTypeImage = findViewById(UIManager.getID(AutoLoginActivity.this, "zk_newui_account_type_icon"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        userDao = UserDao.getInstance(AutoLoginActivity.this);
        // Only the first entry of the list is used. With an empty list, curacc stays null, no text
        // is set and the countdown never starts.
        List<UserInfo> userList = UserDao.getInstance(AutoLoginActivity.this).findAllByTimeOrder();
        if (userList.size() > 0) {
            curacc = userList.get(0).getUserAccount();
            curpwd = userList.get(0).getPassword();
            // Phone-login accounts hold the marker, a colon and the number, and the part after the
            // first colon is taken. For example, "marker:12345678901" yields "12345678901", which
            // is masked by ellipsesTel and shown with the phone icon.
            if (curacc.contains("手机登录")) {
                mAccountTxt.setText(ValidatorUtil.ellipsesTel(curacc.split(":")[1]));
                mAccountTypeImage.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(AutoLoginActivity.this, "zk_newui_phone_svg")));
            } else {
                // Plain accounts that validate as phone numbers are masked too. Any other account
                // name is shown unchanged, with the layout's default icon.
                if (ValidatorUtil.validatePhoneNum(curacc)) {
                    mAccountTxt.setText(ValidatorUtil.ellipsesTel(curacc));
                } else {
                    mAccountTxt.setText(curacc);
                }
            }
            countDownTimer.start();
        }
    }

    @Override
    protected void initListener() {

        // The timer is cancelled after autoLogin starts. islogined only turns true once the
        // asynchronous login succeeds, so without the cancel, onFinish could start a second
        // attempt.
        mEnterGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
                countDownTimer.cancel();
            }
        });

        mSwitchAccountLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before leaving, so the countdown cannot log in the old
                // account behind the account picker.
                countDownTimer.cancel();
                Intent intent = new Intent();
                intent.setClass(AutoLoginActivity.this, AutoLoginSelectAccountActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * The empty override swallows the back key, so this screen is left only through login, account
     * switching or a failed login.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed or recreated screen must not log in when its countdown ends.
        countDownTimer.cancel();
    }

    private void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkActivityStackManager.getInstance().popActivity().get().finish();
            }
        });
    }


    /**
     * The stored password value is sent both as password and as login token. For phone accounts,
     * the number after the colon becomes both telNum and userAccount.
     */
    private void autoLogin() {
        if (!islogined) {
            UserInfo info = new UserInfo();
            if (curacc.contains("手机登录")) {
                info.setTelNum(curacc.split(":")[1]);
                info.setLoginToken(curpwd);
                info.setPassword(curpwd);
                info.setUserAccount(curacc.split(":")[1]);
            } else {
                info.setUserAccount(curacc);
                info.setLoginToken(curpwd);
                info.setPassword(curpwd);
            }
            UiUtil.showProgressDialog(AutoLoginActivity.this);
            mAccountManager.login(AutoLoginActivity.this, info, 1, new UnionCallBack<LoginResponse>() {
                @Override
                public void onSuccess(final LoginResponse loginResponse) {
                    UiUtil.hideProgressDialog(AutoLoginActivity.this);
                    // A successful login is not final until the returned login token passes the
                    // ban check. Only then is the outer SDK callback told of success and the
                    // screen closed. If the check fails, the outer callback gets the failure data
                    // and the screen stays open.
                    LoginManager.getInstance().checkLoginBan(AutoLoginActivity.this, loginResponse.getLogin_token(), new UnionCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            if (UnionSDK.sLoginInnerCallback != null) {
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }
                            islogined = true;
                            AutoLoginActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String data) {
                            if (UnionSDK.sLoginInnerCallback != null) {
                                UnionSDK.sLoginInnerCallback.onFailure(data);

                            }
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    // The progress dialog is hidden on this path as well as on success, and the
                    // server's message is shown as a toast.
                    islogined = false;
                    loginError();
                    UiUtil.hideProgressDialog(AutoLoginActivity.this);
                    UiUtil.showShortToastOnUiThread(AutoLoginActivity.this, errorMsg);
                }
            });
        }
    }


    private void loginError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "cur" entry and the failed account are both deleted, so this account is not
                // offered again on the next start.
                userDao.delete("cur");
                userDao.delete(curacc);
                Intent intent = new Intent();
                // The list is re-read after the deletion. For example, if the only stored account
                // fails, the list is now empty, and with the disable flag at "1" the user goes to
                // LoginNoVisitorActivity; otherwise the user goes to LoginActivity.
                List<UserInfo> userList = UserDao.getInstance(AutoLoginActivity.this).findAllByTimeOrder();
                if ("1".equals(SdkInfoV2.getInstance().getDisableFunc()) && userList.isEmpty()) {
                    intent.setClass(AutoLoginActivity.this, LoginNoVisitorActivity.class);
                } else {
                    intent.setClass(AutoLoginActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
