package com.galratro.core.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratro.core.utils.HttpUtil;
import com.galratro.newui.js.CommonJsInterface;
import com.welrilio.union.res.UrlCallBack;

/**
 * Web view of the SDK pages: JavaScript on, the page script reaches CommonJsInterface under
 * CommonJsInterface.INTERFACE_NAME, and file inputs pick a picture through the image selector.
 * The context must be an Activity, since the interface starts screens from it. Pages load through
 * the union.server setting, as HttpUtil's requests do.
 */
public class BaseWebView extends WebView {

    private final CommonJsInterface jsInterface = new CommonJsInterface();

    public BaseWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this view, not in a browser.
        setWebViewClient(new WebViewClient());
        jsInterface.setWebView(this);
        addJavascriptInterface(jsInterface, CommonJsInterface.INTERFACE_NAME);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                jsInterface.turnImageSelectLocal(13149, new UrlCallBack() {
                    @Override
                    public void onSuccess(Uri uri) {
                        filePathCallback.onReceiveValue(new Uri[]{uri});
                    }

                    @Override
                    public void onFail(String msg) {
                        // The page's input must always get an answer, or it takes no more picks.
                        filePathCallback.onReceiveValue(null);
                    }
                });
                return true;
            }
        });
    }

    /** A closed page stops taking WeChat bind codes, whether or not the page logged out. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jsInterface.unregisterWechat();
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(HttpUtil.serverUrl(url));
    }
}
