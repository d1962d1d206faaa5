package com.galratro.newui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galratro.core.utils.UiUtil;

/**
 * Base of the SDK dialogs. Subclasses inflate through mContext; width and height are in dp and
 * size the window only when both are positive.
 */
public class BaseDialogFragment extends DialogFragment {
    public Context mContext;
    public View rootView;
    public int width, height;

    public void setContext(Context context) {
        this.mContext = context;
    }

    /** A dialog that the system restores was never given a context: it takes its activity. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (width > 0 && height > 0) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = UiUtil.dp2px(getActivity(), width);
                layoutParams.height = UiUtil.dp2px(getActivity(), height);
                window.setAttributes(layoutParams);
            }
        }
    }
}
