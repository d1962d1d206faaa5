package com.galratro.newui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.common.constants.Url;
import com.galratro.core.res.UIManager;
import com.galratro.core.webview.BaseWebView;

/**
 * Shows the FAQ page (extra ActivityType 常见问题) or the VIP page (VIP 服务) under its title.
 */
public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("ActivityType");
        setContentView(UIManager.getLayout(this, "zk_new_main_user_common_h5_tip"));
        TextView title = findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_title"));
        ImageView back = findViewById(UIManager.getID(this, "zk_new_main_iv_common_h5_tip_close"));
        LinearLayout pageLayout = findViewById(UIManager.getID(this, "zk_new_main_user_voucher_ll"));
        title.setText(type);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseWebView webView = new BaseWebView(this);
        pageLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl("VIP 服务".equals(type) ? Url.VIP_URL : Url.FAQ_URL);
    }
}
