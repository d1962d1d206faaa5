/*
 * Shows the update text from setTip and opens its url with an ACTION_VIEW intent. In a forced
 * update the later button is hidden, and update leaves the dialog open without calling back, so
 * the caller's flow waits here. Otherwise update and later both dismiss the dialog and call
 * callBack.onSuccess(null).
 */
package com.galratro.newui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;

/**
 * New version dialog. Update opens the download page; a forced update stays open, an optional one
 * also offers "later". Leaving it calls back onSuccess so the launch goes on.
 */
public class CheckUpdateDialog extends BaseDialogFragment {
    private String tips, url;
    private boolean force;
    private UnionCallBack callBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back can't skip a forced update.
        setCancelable(false);
        width = 300;
        height = 220;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_check_update"), container, false);
        TextView tipsTv = rootView.findViewById(UIManager.getID(mContext, "zk_update_tips"));
        Button updateBtn = rootView.findViewById(UIManager.getID(mContext, "zk_update_now"));
        Button laterBtn = rootView.findViewById(UIManager.getID(mContext, "zk_update_later"));

        tipsTv.setText(tips);
        laterBtn.setVisibility(force ? View.GONE : View.VISIBLE);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                // In a forced update the dialog stays, so the user comes back to it after the
                // download page.
                if (!force) {
                    dismiss();
                    callBack.onSuccess(null);
                }
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onSuccess(null);
            }
        });
        return rootView;
    }

    /**
     * Call before showing, because onCreateView reads all three values once.
     */
    public void setTip(String tips, String url, boolean force) {
        this.tips = tips;
        this.url = url;
        this.force = force;
    }

    /**
     * Needed only for optional updates; a forced one never calls it.
     */
    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }
}
