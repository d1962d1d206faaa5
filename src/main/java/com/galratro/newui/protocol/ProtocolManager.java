/*
 * Builds the user-agreement and privacy-policy text with two clickable spans, each opening a
 * ProtocolDetailDialog for its URL.
 */
package com.galratro.newui.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.common.constants.Url;

public class ProtocolManager {

    /**
     * The nine-character text gets spans over indexes 0 to 4 and 5 to 9, so the connecting
     * character at index 4 is not clickable; both spans use the given color without underline, and
     * a TextView needs a movement method such as LinkMovementMethod for clicks to reach them.
     */
    public static SpannableString makeProtocolString(final Context context, final int color) {
        SpannableString protocolString = new SpannableString("用户协议和隐私政策");
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProtocolDetail(context, Url.USER_PROTOCOL_URL, "user");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(color);//设置文字颜色
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openProtocolDetail(context, Url.PRIVACY_PROTOCOL_URL, "privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);//设置文字颜色
                ds.setUnderlineText(false);
            }
        };

        protocolString.setSpan(userSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(privacySpan, 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return protocolString;
    }

    /**
     * The context must be an Activity or the cast throws; the title passed is the key "user" or
     * "privacy" from the spans.
     */
    public static void openProtocolDetail(Context context, String url, String title) {
        ProtocolDetailDialog dialog = new ProtocolDetailDialog();
        dialog.setContext(context);
        dialog.setUrl(url);
        dialog.setTitle(title);
        Activity activity = (Activity) context;
        dialog.show(activity.getFragmentManager(), "ProtocolDetailDialog");
    }
}
