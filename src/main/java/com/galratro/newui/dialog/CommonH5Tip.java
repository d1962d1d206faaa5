package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.core.webview.BaseWebView;

/**
 * Dialog showing a web page under a title, with a close button. Base of the other H5 dialogs.
 */
public class CommonH5Tip extends DialogFragment {

    protected Context mContext;
    protected String mUrl;
    protected String mTitle;

    public static void show(Context context, String url, String type) {
        CommonH5Tip tip = new CommonH5Tip();
        tip.setContext(context);
        tip.mUrl = url;
        tip.mTitle = type;
        tip.show(((Activity) context).getFragmentManager(), "common_h5_tip");
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** A page that the system restores was never given a context: it takes its activity. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflatePage(mContext, container, mTitle, mUrl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The page layout: the title, a close button and the web page. The page's script starts
     * screens from the web view's context, so context must be the Activity.
     */
    public static View inflatePage(Context context, ViewGroup container, String title, String url,
                                   View.OnClickListener close) {
        View rootView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zk_new_main_user_common_h5_tip"), container, false);
        LinearLayout pageLayout = rootView.findViewById(UIManager.getID(context, "zk_new_main_user_voucher_ll"));
        ImageView closeIv = rootView.findViewById(UIManager.getID(context, "zk_new_main_iv_common_h5_tip_close"));
        TextView titleTv = rootView.findViewById(UIManager.getID(context, "zk_new_main_iv_common_h5_tip_title"));
        titleTv.setText(title);
        closeIv.setOnClickListener(close);
        BaseWebView webView = new BaseWebView(context);
        pageLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
