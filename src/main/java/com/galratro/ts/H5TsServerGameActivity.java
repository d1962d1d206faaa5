package com.galratro.ts;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.galratro.core.webview.BaseWebView;

/**
 * Hosts an H5 mini game: extra entry_point is its URL, extra screen_mode 1 means landscape (else
 * portrait). The game's script posts its messages to HonorJsInterface under the name ZKHonor.
 */
public class H5TsServerGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("screen_mode", 0) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BaseWebView webView = new BaseWebView(this);
        webView.addJavascriptInterface(new HonorJsInterface(this, webView), "ZKHonor");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("entry_point"));
    }
}
