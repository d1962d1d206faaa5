/*
 * A two-state agreement dialog whose text and button labels all come from the seven setters, which
 * must run before it is shown. showText switches between the main text and the confirm text and
 * records the state in confirming, and each button acts on that state. In the main state agree
 * accepts and disagree moves to confirm. In the confirm state agree becomes review and returns to
 * the main text, while disagree becomes exit. Accepting stores isAgree and calls back onSuccess;
 * exiting calls back onFailure and finishes the hosting activity.
 */
package com.galratro.newui.protocol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.newui.dialog.BaseDialogFragment;

/**
 * User and privacy agreement dialog. Agree stores "isAgree" (read by ProtocolActivity) and calls
 * back onSuccess. Disagree switches to the confirm text, whose review button goes back to the
 * agreement and whose exit button calls back onFailure("exit") and closes the activity.
 */
public class ProtocolDialogV2 extends BaseDialogFragment {
    private String agree_button, main_content, main_title, disagree_button, confirm_content, exit_button, review_button;
    private UnionCallBack callBack;
    private TextView mContentTv;
    private Button mAgreeBtn, mDisagreeBtn;
    // True while the confirm text is shown.
    private boolean confirming = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back is ignored, so the user must pick one of the buttons.
        setCancelable(false);
        width = 330;
        height = 290;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_protocol_dialog"), container, false);
        TextView titleTv = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_title"));
        TextView linkTv = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_link"));
        mContentTv = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_content"));
        mAgreeBtn = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_agree"));
        mDisagreeBtn = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_disagree"));

        titleTv.setText(main_title);
        // Lets the text view scroll by itself when the agreement is longer than its box.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        linkTv.setText(ProtocolManager.makeProtocolString(mContext, mContext.getColor(UIManager.getColor(mContext, "zk_primary_link"))));
        // Without LinkMovementMethod the agreement links in linkTv would not react to taps. The
        // transparent highlight keeps a tapped link from being painted over.
        linkTv.setMovementMethod(LinkMovementMethod.getInstance());
        linkTv.setHighlightColor(Color.TRANSPARENT);
        // Starts in the main state, which also fills both button labels.
        showText(false);

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this state the button is labelled review and only returns to the main text.
                if (confirming) {
                    showText(false);
                    return;
                }
                // Saved before the callback, so anything the callback starts already sees the flag
                // set.
                PreferenceUtil.putBoolean(mContext, "isAgree", true);
                dismiss();
                callBack.onSuccess(null);
            }
        });
        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press only shows the confirm text; a second press, now labelled exit,
                // leaves.
                if (!confirming) {
                    showText(true);
                    return;
                }
                // ProtocolActivity does nothing on failure, so the screen is closed here.
                callBack.onFailure("exit");
                // mContext must be the Activity, because the next line casts it in order to finish
                // it.
                dismiss();
                ((Activity) mContext).finish();
            }
        });
        return rootView;
    }

    private void showText(boolean confirm) {
        confirming = confirm;
        mContentTv.setText(confirm ? confirm_content : main_content);
        // ScrollingMovementMethod keeps the old scroll offset, so without this the new text would
        // open part-way down.
        mContentTv.scrollTo(0, 0);
        mAgreeBtn.setText(confirm ? review_button : agree_button);
        mDisagreeBtn.setText(confirm ? exit_button : disagree_button);
    }

    public void setAgree_button(String agree_button) {
        this.agree_button = agree_button;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    public void setMain_title(String main_title) {
        this.main_title = main_title;
    }

    public void setDisagree_button(String disagree_button) {
        this.disagree_button = disagree_button;
    }

    public void setConfirm_content(String confirm_content) {
        this.confirm_content = confirm_content;
    }

    public void setExit_button(String exit_button) {
        this.exit_button = exit_button;
    }

    public void setReview_button(String review_button) {
        this.review_button = review_button;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }
}
