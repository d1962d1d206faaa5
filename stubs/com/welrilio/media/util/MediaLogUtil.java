// Stand-in for the ad-report SDK adapters (UC, Toutiao, GDT, iQIYI, Kuaishou, Baidu): the SDKs
// are not here, so each event is logged with its channel and kept in events.
package com.welrilio.media.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.IMediaInterface;
import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Logs every event that reaches the adapter as "channel:event" and keeps it.
 */
public class MediaLogUtil implements IMediaInterface {
    /** The events of every adapter, oldest first, e.g. "toutiao:login". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final String channel;

    protected MediaLogUtil(String channel) {
        this.channel = channel;
    }

    private void record(String event, String detail) {
        Log.d("Union", "media " + channel + " " + event + " " + detail);
        events.add(channel + ":" + event);
    }

    @Override
    public void active(Context context) {
        record("active", "");
    }

    @Override
    public void login(String[] strings) {
        record("login", Arrays.toString(strings));
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause", "");
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume", "");
    }

    @Override
    public void onExit() {
        record("onExit", "");
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionResult", Arrays.toString(permissions));
    }

    @Override
    public void init(Context context, MediaInfo mediaInfo) {
        record("init", "");
    }

    @Override
    public void upgrade(int level) {
        record("upgrade", String.valueOf(level));
    }

    @Override
    public void createRole() {
        record("createRole", "");
    }

    @Override
    public void viewContent(Activity activity, String level, JSONObject jsonObject) {
        record("viewContent:" + level, String.valueOf(jsonObject));
    }

    @Override
    public void register(String[] strings) {
        record("register", Arrays.toString(strings));
    }

    @Override
    public void payComplete(MediaPayInfo info) {
        record("payComplete", info.getOrder_no() + " " + info.getTotal_charge());
    }
}
