package com.galratro.newui.floatview;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.UserManager;
import com.galratro.newui.dialog.BindPhoneTip;

/**
 * Hosts a user center screen chosen by extra type: 手机绑定 (bind phone of the logged-in user) or
 * 修改密码 (ResetPassFragment, for extra user_name).
 */
public class CommonFragmentContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if ("手机绑定".equals(type)) {
            UnionUserInfo user = UserManager.getInstance().getUserInfo();
            BindPhoneTip bindPhoneTip = new BindPhoneTip();
            bindPhoneTip.setContext(this);
            bindPhoneTip.setBaseInfo(user.getUnion_user_account(), user.getAccess_token(), true);
            // The tip is this screen's only content, so closing it closes the screen.
            getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    finish();
                }
            }, false);
            bindPhoneTip.show(getFragmentManager(), "bind_phone_tip");
        } else if ("修改密码".equals(type)) {
            FrameLayout container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
            getFragmentManager().beginTransaction().add(container.getId(), new ResetPassFragment()).commit();
        }
    }
}
