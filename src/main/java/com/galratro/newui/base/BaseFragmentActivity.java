package com.galratro.newui.base;

import android.app.Activity;

import com.galratro.core.UnionSDK;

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
}
