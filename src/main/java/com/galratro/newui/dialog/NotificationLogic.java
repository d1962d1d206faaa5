package com.galratro.newui.dialog;

import android.app.Activity;
import android.content.Context;

import com.galratro.invoke.InvokeUi;

import org.json.JSONObject;

/**
 * Turns one notice of the server's list into the NotificationDialog banner.
 */
public class NotificationLogic {

    /**
     * Runs off the main thread (InvokeUi starts it so); the banner is made and shown on the
     * activity's UI thread, where the notice becomes the one InvokeUi reports events for.
     */
    public void startNotification(final Context context, final JSONObject notice, final String accessToken) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InvokeUi.mNotice_id = notice.optInt("id");
                InvokeUi.mNotice_type = notice.optInt("type");
                InvokeUi.mAccessToken = accessToken;
                String content = notice.optString("content");
                String bg = notice.optString("bg");
                String btn = notice.optString("btn");
                String link = notice.optString("link");
                NotificationDialog dialog = new NotificationDialog();
                dialog.prepareLoadText(content);
                dialog.prepareLoadImage(bg, btn);
                dialog.prepareLoadLink(link);
                dialog.show(activity, content, bg, btn, link, notice.optInt("duration"), notice);
                dialog.show(activity.getFragmentManager(), "notification");
                // Event 1: the notice was shown.
                InvokeUi.reportevent(1);
            }
        });
    }
}
