package com.galratro.newui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's fragments. The three steps run once the view from onCreateView exists.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();
}
