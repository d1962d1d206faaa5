/*
 * UI entry points for the exit screen, the main screen for a user, and the pay screen with its
 * user, order and access token, each started from a Context.
 */
package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

/**
 * UI 入口，由 InvokeUi 实现并通过类名加载
 */
public interface IReflex {
    void invokeExit(Context context);

    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String accessToken);
}
