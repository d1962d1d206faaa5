package com.galratro.newui.base;

import android.app.Activity;

/**
 * Base of the SDK's plain screens. Subclasses run the three steps from onCreate in the order they
 * need.
 */
public abstract class BaseActivity extends Activity {

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
