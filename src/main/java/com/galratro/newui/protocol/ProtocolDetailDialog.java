/*
 * Loads one agreement page into its own web view. setTitle supplies the title and setUrl the
 * address, and both must be set before the dialog is shown. Unlike the other dialogs here it stays
 * cancelable, so back or an outside tap closes it as well as the close icon.
 */
package com.galratro.newui.protocol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.HttpUtil;
import com.galratro.newui.dialog.BaseDialogFragment;

/**
 * Shows one agreement page ("user" or "privacy") of this app in a web view.
 */
public class ProtocolDetailDialog extends BaseDialogFragment {
    private String url;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 360×320 dp, applied by BaseDialogFragment.onStart.
        width = 360;
        height = 320;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_protocol_detail"), container, false);
        TextView titleTv = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_detail_title"));
        ImageView closeIv = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_detail_close"));
        WebView webView = rootView.findViewById(UIManager.getID(mContext, "zk_protocol_detail_web"));

        // Any title other than "user" gets the privacy policy heading.
        titleTv.setText("user".equals(title) ? "用户协议" : "隐私政策");
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Links inside the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        // The page is the one of this app, as ProtocolActivity builds it.
        webView.loadUrl(HttpUtil.serverUrl(url + "&gid=" + SdkInfo.getInstance().getAppId()));
        return rootView;
    }

    /**
     * url must already carry a query string, since gid is appended with "&". For example,
     * "p?t=user" with app id 7 becomes "p?t=user&gid=7" before HttpUtil.serverUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
