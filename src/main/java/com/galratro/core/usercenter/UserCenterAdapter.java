package com.galratro.core.usercenter;

import android.app.Dialog;

import com.galratro.core.usercenter.widget.FloatViewDetail;

/**
 * Hides and re-shows the user center page while another SDK screen is in front of it.
 */
public class UserCenterAdapter {

    private FloatViewDetail detail;

    /**
     * Called by the user center page when it is shown.
     */
    public void setDetail(FloatViewDetail detail) {
        this.detail = detail;
    }

    public void hideFloatWindowDetail() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void showFloatWindowDetail() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    // Null when no user center page was shown or it is closed.
    private Dialog getDialog() {
        return detail == null ? null : detail.getDialog();
    }
}
