package com.galratro.newui.base;

import android.app.Activity;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfoV2;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;

/**
 * Base of the login screens. Back closes the screen and tells the login callback that the user
 * left.
 */
public abstract class BaseFragmentActivity extends Activity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    @Override
    public void onBackPressed() {
        finish();
        if (UnionSDK.sLoginInnerCallback != null) {
            UnionSDK.sLoginInnerCallback.onFailure("onBackPressed");
        }
    }

    /**
     * Ends a login the way the given screens do: the ban check, then the login callback, and the
     * screen closes (and is no longer kept for a WeChat login). A refused login shows the server's
     * message. Hides the progress dialog.
     */
    public UnionCallBack<LoginResponse> loginCallBack() {
        return new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse loginResponse) {
                UiUtil.hideProgressDialog(BaseFragmentActivity.this);
                LoginManager.getInstance().checkLoginBan(BaseFragmentActivity.this, loginResponse.getLogin_token(), new UnionCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        if (UnionSDK.sLoginInnerCallback != null) {
                            UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                        }
                        finish();
                        if (SdkInfoV2.getInstance().getLoginActivity() == BaseFragmentActivity.this) {
                            SdkInfoV2.getInstance().setLoginActivity(null);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (UnionSDK.sLoginInnerCallback != null) {
                            UnionSDK.sLoginInnerCallback.onFailure(msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.hideProgressDialog(BaseFragmentActivity.this);
                UiUtil.showShortToast(BaseFragmentActivity.this, msg);
            }
        };
    }
}
