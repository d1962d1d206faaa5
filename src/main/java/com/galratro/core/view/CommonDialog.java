/*
 * Builds a fixed, non-cancelable confirmation dialog. Callers set the title, message, button
 * labels and a callback through the setters, then show it, and onCreateView copies those values
 * into a layout looked up by resource name. Each button forwards to the callback and then
 * dismisses the dialog. onStart sizes the window in dp, centers it, makes its background
 * transparent and hides the system bars. The labels are read only when the view is created, so
 * setters called after that point do not change what is shown.
 */
package com.galratro.core.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

public class CommonDialog extends DialogFragment {

    private DialogCallback mCallback;
    private String mTitle;
    private String mContent;
    private String mCancel;
    private String mPositive;
    /**
     * Window size in dp, 330 by 290 unless changed before onStart; if both are negative they are
     * used as raw layout values instead of being converted.
     */
    public int width = 330,height = 290;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(UIManager.getLayout(getContext(), "zk_newui_common_dialog"), container, false);

        TextView title = view.findViewById(UIManager.getID(getContext(), "zk_common_title"));
        TextView content = view.findViewById(UIManager.getID(getContext(), "zk_common_content"));
        Button cancel = view.findViewById(UIManager.getID(getContext(), "zk_common_cancel"));
        Button positive = view.findViewById(UIManager.getID(getContext(), "zk_common_positive"));

        // Back presses and outside touches cannot close the dialog, so only the two buttons can
        // end it.
        setCancelable(false);

        // An empty or null string leaves the text from the layout in place.
        if (!TextUtils.isEmpty(mTitle)){
            title.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mContent)){
            content.setText(mContent);
        }

        // The cancel button is only made visible here, when a label is set; otherwise it keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(mCancel)){
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(mCancel);
        }

        if (!TextUtils.isEmpty(mPositive)){
            positive.setText(mPositive);
        }

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the click does nothing, not even dismiss, and because the
                // dialog is not cancelable it then stays open.
                if (mCallback != null){
                    mCallback.positive();
                    dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null){
                    mCallback.cancel();
                    dismiss();
                }
            }
        });
        return view;
    }

    public void setCallback(DialogCallback callback){
        mCallback = callback;
    }

    public void setTitle(String s){
        mTitle = s;
    }

    public void setContent(String s){
        mContent = s;
    }

    public void setCancelContent(String s){
        mCancel = s;
    }

    public void setPositiveContent(String s){
        mPositive = s;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        if (window != null){
            window.getDecorView().setPadding(0, 0, 0, 0);
            // The mask covers both flags, so this sets FLAG_LAYOUT_IN_SCREEN and clears
            // FLAG_LAYOUT_INSET_DECOR.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = UiUtil.dp2px(getContext(),width);
            layoutParams.height = UiUtil.dp2px(getContext(),height);
            // Both sizes negative means raw LayoutParams constants: width = -1 and height = -2
            // give MATCH_PARENT by WRAP_CONTENT, replacing the dp results computed just above.
            if(width<0&&height<0){
                layoutParams.width = width;
                layoutParams.height = height;
            }
            window.setAttributes(layoutParams);
//          隐藏底部虚拟按键
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
            )
            ;
        }
    }

    public interface DialogCallback{
        void positive();
        void cancel();
    }
}
