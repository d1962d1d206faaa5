package com.galratro.newui.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galratro.core.common.constants.Url;
import com.galratro.newui.dialog.CommonH5Tip;

/**
 * Shows the FAQ page (extra ActivityType 常见问题) or the VIP page (VIP 服务) under its title.
 */
public class CommonWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("ActivityType");
        setContentView(CommonH5Tip.inflatePage(this, null, type, "VIP 服务".equals(type) ? Url.VIP_URL : Url.FAQ_URL,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }));
    }
}
