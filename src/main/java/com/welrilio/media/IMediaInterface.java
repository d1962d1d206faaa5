/*
 * Declares the callbacks a channel-specific media reporter implements: init with a MediaInfo,
 * lifecycle and permission forwarding, and events for activation, registration, login, role
 * creation, level-up, custom content and completed payments.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import org.json.JSONObject;

public interface IMediaInterface {

    void active(Context context);

    /**
     * Receives the caller's string array as passed; its expected layout is left to each
     * implementation.
     */
    void login(String[] strings);

    void onPause(final Activity activity);

    void onResume(final Activity activity);

    void onExit();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void init(Context context,MediaInfo mediaInfo);

    /**
     * @param level 玩家等级，例如：1,2
     */
    void upgrade(int level);

    void createRole();

    /**
     * 扩展事件
     */
    void viewContent(Activity activity, String level, JSONObject jsonObject);

    /**
     * 注册
     */
    void register(String[] strings);

    void payComplete(MediaPayInfo info);

}
