/*
 * Shows customer-support contacts and help links. The data comes from the FeedbackInfo held by
 * SdkServiceInfoManager. onCreate runs initView, initVariable and initListener in that order, and
 * any exception in them shows a toast and closes the screen. Tapping a phone number opens the
 * dialer, tapping a chat number opens a chat through the mqqwpa URI scheme, and the two rows open
 * InvokeUi's common webview. onBackPressed reads the "activityIndex" extra to decide whether the
 * pending login callback must hear of the back.
 */
package com.galratro.newui.floatview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.FeedbackInfo;
import com.galratro.core.manager.SdkServiceInfoManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.base.BaseActivity;

import java.util.List;

public class FeedbackActivity extends BaseActivity {

    /**
     * The second phone and chat views are filled and made visible only when the server list holds
     * exactly two entries.
     */
    private TextView zk_feedback_tv_tel_2;
    private TextView zk_feedback_tv_tel_1;
    private TextView zk_feedback_tv_qq_2;
    private TextView zk_feedback_tv_qq_1;
    private TextView zk_feedback_tv_time;
    private RelativeLayout zk_feedback_rl_faq;
    private RelativeLayout zk_feedback_rl_vip_intro;
    private ImageView btn_back;

    private TextView mTvUser;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView binds the views that initVariable writes text into and that
        // initListener attaches clicks to.
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        try {
            // The layout and every view ID are resolved by name through UIManager, so each string
            // must match a resource name in the packaged layout.
            setContentView(UIManager.getLayout(this, "zk_activity_feedback"));
            btn_back = findViewById(UIManager.getID(this, "zk_float_btn_account_back"));
            zk_feedback_rl_faq = findViewById(UIManager.getID(this, "zk_feedback_rl_faq"));
            zk_feedback_rl_vip_intro = findViewById(UIManager.getID(this, "zk_feedback_rl_vip_intro"));
            zk_feedback_tv_tel_1 = findViewById(UIManager.getID(this, "zk_feedback_tv_tel_1"));
            zk_feedback_tv_tel_2 = findViewById(UIManager.getID(this, "zk_feedback_tv_tel_2"));
            zk_feedback_tv_qq_1 = findViewById(UIManager.getID(this, "zk_feedback_tv_qq_1"));
            zk_feedback_tv_qq_2 = findViewById(UIManager.getID(this, "zk_feedback_tv_qq_2"));
            zk_feedback_tv_time = findViewById(UIManager.getID(this, "zk_feedback_tv_time"));
        } catch (Exception e) {
            UiUtil.showShortToastOnUiThread(this, "尊敬的用户，资源加载出现了异常，请重启再试试");
            finish();
        }
    }

    @Override
    protected void initVariable() {


        // When no FeedbackInfo is available, every view keeps the text from the layout.
        FeedbackInfo info = SdkServiceInfoManager.getInstance().getFeedbackInfo();
        if (info != null) {
            List<String> qq = info.getQq();
            if (qq != null) {
                int size = qq.size();
                // Only sizes 1 and 2 are handled. One entry fills the first view, two entries fill
                // both and show the second, and an empty list or three or more entries leave both
                // views as laid out.
                if (size == 1) {
                    zk_feedback_tv_qq_1.setText(qq.get(0));
                } else if (size == 2) {
                    zk_feedback_tv_qq_1.setText(qq.get(0));
                    zk_feedback_tv_qq_2.setText(qq.get(1));
                    zk_feedback_tv_qq_2.setVisibility(View.VISIBLE);
                }
            }

            List<String> tel = info.getTel();
            if (tel != null) {
                int size = tel.size();
                if (size == 1) {
                    zk_feedback_tv_tel_1.setText(tel.get(0));
                } else if (size == 2) {
                    zk_feedback_tv_tel_1.setText(tel.get(0));
                    zk_feedback_tv_tel_2.setText(tel.get(1));
                    zk_feedback_tv_tel_2.setVisibility(View.VISIBLE);
                }
            }

            // The time range replaces the layout text only when it is non-empty, so null or ""
            // keeps the default.
            if (!TextUtils.isEmpty(info.getTime_range())) {
                zk_feedback_tv_time.setText(info.getTime_range());
            }
        }

    }

    @Override
    protected void initListener() {
        // If any clickable view failed to bind, no listeners are attached at all. The time view is
        // not checked because it gets no listener.
        if (btn_back == null || zk_feedback_rl_faq == null || zk_feedback_rl_vip_intro == null
                || zk_feedback_tv_tel_1 == null || zk_feedback_tv_tel_2 == null
                || zk_feedback_tv_qq_1 == null || zk_feedback_tv_qq_2 == null) {
            return;
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going through onBackPressed means the header button also triggers the
                // login-callback rule below.
                onBackPressed();

            }
        });
        zk_feedback_rl_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string passed to invokeCommonWebview is the title that selects which page
                // InvokeUi opens; the VIP row below uses the same path.
                new InvokeUi().invokeCommonWebview(FeedbackActivity.this, "常见问题");
            }
        });

        zk_feedback_rl_vip_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InvokeUi().invokeCommonWebview(FeedbackActivity.this, "VIP 服务");
            }
        });

        zk_feedback_tv_tel_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read back from the view at tap time, so it is whatever
                // initVariable set or the layout default.
                openTel(zk_feedback_tv_tel_1.getText().toString());
            }
        });
        zk_feedback_tv_tel_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTel(zk_feedback_tv_tel_2.getText().toString());
            }
        });
        zk_feedback_tv_qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ(zk_feedback_tv_qq_1.getText().toString());
            }
        });
        zk_feedback_tv_qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQQ(zk_feedback_tv_qq_2.getText().toString());
            }
        });
    }

    /**
     * Opened from the login menu (activityIndex 1), which closed itself: the login hears the back,
     * as from the other login screens. From the phone-code screen (2) it only closes.
     */
    @Override
    public void onBackPressed() {
        finish();
        // A missing extra defaults to 0, so only an explicit index of 1 reports the failure;
        // finish() runs first either way.
        if (getIntent().getIntExtra("activityIndex", 0) == 1 && UnionSDK.sLoginInnerCallback != null) {
            UnionSDK.sLoginInnerCallback.onFailure("onBackPressed");
        }
    }

    private void openQQ(String qq) {
        try {
            // The tapped number is inserted into the chat URI as the uin parameter. If no app
            // handles the URI, startActivity throws and the catch shows an install hint instead of
            // crashing.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com")));
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showLongToastOnUiThread(this, "请确认已安装QQ 或 升级到最新版本的QQ");
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer; the user still presses call, so no call permission is
     * involved. A device with no dialer gets a toast, as a missing QQ does.
     */
    private void openTel(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // The NEW_TASK flag starts the dialer in its own task rather than on top of this screen's
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showLongToastOnUiThread(this, "此设备无法拨打电话，请用手机拨打 " + number);
        }
    }

}
