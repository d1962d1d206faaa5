/*
 * Second step of phone login. The number arrives in the "phone_number" argument, and a code is
 * requested as soon as the fragment sets up. A 60-second CountDownTimer keeps the resend link
 * disabled after each successful request. A valid code is sent through AccountManager.login, and
 * the login token then goes through LoginManager.checkLoginBan. Only then is
 * UnionSDK.sLoginInnerCallback told of success and the activity finished. Close returns to
 * PhoneLoginAcivity, and the customer-service link opens FeedbackActivity with activityIndex 2, so
 * backing out there does not end the login.
 */
package com.galratro.newui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.floatview.FeedbackActivity;
import com.galratro.newui.PhoneLoginAcivity;
import com.galratro.newui.base.BaseFragment;

import java.util.Objects;

public class GetPhoneCodeFragment extends BaseFragment {
    /**
     * Set in onAttach and used for resource lookups, dialogs and, cast to Activity, for posting to
     * the UI thread.
     */
    private Context mContext;
    private View view;
    private EditText mCodeEdt;
    private Button mLogin;
    private ImageView mClose;
    private TextView mTotalBarTxt;
    private TextView mCustomerService;
    private TextView mAlreadySendShowTxt;
    private TextView mSendAgain;
    private AccountManager mAccountManager;
    /**
     * Stays null when the fragment has no arguments, and is then still passed to requestVerifyCode
     * and login.
     */
    private String mPhoneNumber;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_get_phone_code_fragment"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        mCodeEdt = view.findViewById(UIManager.getID(mContext, "zk_newui_input_phone_code"));
        mLogin = view.findViewById(UIManager.getID(mContext, "zk_newui_get_phone_code_btn"));
        mClose = view.findViewById(UIManager.getID(mContext, "zk_newui_total_bar_back"));
        mTotalBarTxt = view.findViewById(UIManager.getID(mContext, "zk_newui_total_bar_txt"));
        mCustomerService = view.findViewById(UIManager.getID(mContext, "zk_newui_customer_service_txt"));
        mAlreadySendShowTxt = view.findViewById(UIManager.getID(mContext, "zk_newui_already_send_txt"));
        mSendAgain = view.findViewById(UIManager.getID(mContext, "zk_newui_get_phone_code_again_txt"));

        SpannableStringBuilder builder = new SpannableStringBuilder("收不到短信？联系客服");
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext.getColor(UIManager.getColor(mContext, "zk_primary_link")));
        // Indices 6 to 10 cover the last four characters of the 10-character text, the link part.
        // EXCLUSIVE_INCLUSIVE would let text appended at the end take the same color.
        builder.setSpan(blueSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mCustomerService.setText(builder);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        mTotalBarTxt.setText("请输入验证码");

        // Without arguments the status text keeps its layout value. An invalid number shows an
        // error text, but a code is still requested below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhoneNumber = bundle.getString("phone_number");
            boolean validatePhoneNum = ValidatorUtil.validatePhoneNum(mPhoneNumber);
            if (validatePhoneNum) {
                mAlreadySendShowTxt.setText("已发送至手机 " + ValidatorUtil.ellipsesTel(mPhoneNumber));
            } else {
                mAlreadySendShowTxt.setText("异常的手机号");
            }
        }

        // The code is requested without a tap, so the countdown starts as soon as the screen is
        // up.
        requestPhoneCode();
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PhoneLoginAcivity is started and this host finishes, so the user returns
                // to number entry rather than popping the back stack.
                Intent intent = new Intent(mContext, PhoneLoginAcivity.class);
                startActivity(intent);
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        mSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPhoneCode();
            }
        });
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = mCodeEdt.getText().toString();
                // The empty check runs first so that an empty field and a non-numeric code get
                // separate messages.
                if (TextUtils.isEmpty(verifyCode)) {
                    UiUtil.showShortToastOnUiThread(mContext, "验证码不能为空");
                    return;
                }
                boolean isVerifyCode = ValidatorUtil.validateSMSCode(verifyCode);
                if (!isVerifyCode) {
                    UiUtil.showShortToastOnUiThread(mContext, "验证码必须是数字");
                    return;
                }
                login();
            }
        });
        mCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Index 2 tells FeedbackActivity.onBackPressed to only close, leaving this login
                // screen open underneath.
                intent.putExtra("activityIndex", 2);
                intent.setClass(getActivity(), FeedbackActivity.class);
                Objects.requireNonNull(getActivity()).startActivity(intent);
            }
        });
    }

    /**
     * 60s倒计时
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        // With a 1000 ms interval, the label counts down in whole seconds by integer division. For
        // example, 59400 ms remaining gives 59 and shows "(59)".
        @Override
        public void onTick(long millisUntilFinished) {
            // The link is disabled again on every tick, so it stays off for the whole countdown.
            mSendAgain.setEnabled(false);
            mSendAgain.setText("重新获取(" +  millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // onFinish is the only place the countdown re-enables the link.
            mSendAgain.setEnabled(true);
            mSendAgain.setText("重新获取");
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with the views it updates.
        countDownTimer.cancel();
    }

    private void login() {
        // The progress dialog is hidden in both callbacks below.
        UiUtil.showProgressDialog(mContext);
        UserInfo userInfo = new UserInfo();
        userInfo.setTelNum(mPhoneNumber);
        // Reads the same text that the click handler just validated.
        userInfo.setVerifyCode(mCodeEdt.getEditableText().toString());
        mAccountManager.login(mContext, userInfo, 1,  new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse response) {
                UiUtil.hideProgressDialog(mContext);
                // The keyboard is closed through the code field's window token before the ban
                // check runs.
                InputMethodManager imm = (InputMethodManager) mCodeEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mCodeEdt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The login token is checked for a ban before success is reported. Only when the
                // check passes does the activity finish and the callback receive the full
                // LoginResponse. On failure the callback gets the message and this screen stays
                // open.
                LoginManager.getInstance().checkLoginBan(getActivity(), response.getLogin_token(),
                        new UnionCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                Objects.requireNonNull(getActivity()).finish();
                                if (UnionSDK.sLoginInnerCallback != null) {
                                    UnionSDK.sLoginInnerCallback.onSuccess(response);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (UnionSDK.sLoginInnerCallback != null) {
                                    UnionSDK.sLoginInnerCallback.onFailure(msg);
                                }
                            }
                        });


            }

            @Override
            public void onFailure(final String msg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        mCodeEdt.setText("");
                        if (UnionSDK.sLoginInnerCallback != null) {
                            UnionSDK.sLoginInnerCallback.onFailure(msg);
                        }
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void requestPhoneCode() {
        // On success the countdown starts on the UI thread. On failure resend is re-enabled at
        // once with no countdown, so the user can retry immediately.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(mPhoneNumber, "user_login2", new UnionCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Both callbacks return without any UI work when mContext is null.
                if (mContext == null) {
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.hideProgressDialog(mContext);
                        countDownTimer.start();
                        mSendAgain.setEnabled(false);
                    }
                });

            }

            @Override
            public void onFailure(String error) {
                if (mContext == null) {
                    return;
                }
                UiUtil.hideProgressDialog(mContext);
                // Re-enables the link that the countdown or an earlier request may have disabled.
                mSendAgain.setEnabled(true);
                UiUtil.showShortToastOnUiThread(mContext, error);
            }
        });
    }
}
