/*
 * Binds a phone in two steps: requestCode checks the number, asks AccountManager for a
 * "bind_phone" code and starts a 60-second countdown on the code button, then bind sends the
 * phone, the code and the logged-in user's token. Every close goes through onDismiss. It stops the
 * countdown and uses the only flag from setBaseInfo to choose between going on to real-name
 * certification and returning to the user center's float window.
 */
package com.galratro.newui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;

/**
 * Binds a phone to the logged-in account with an SMS code. Shown after login (then closing it,
 * bound or skipped, goes on to the real-name step) or on its own ("only").
 */
public class BindPhoneTip extends BaseDialogFragment {
    /**
     * Set by setBaseInfo before the dialog is shown; onDismiss reads it to decide where the flow
     * continues.
     */
    private boolean only = false;
    private EditText mPhoneEdt, mCodeEdt;
    private Button mGetCodeBtn;
    private AccountManager mAccountManager = new AccountManager();

    /**
     * 60s倒计时
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCodeBtn.setEnabled(false);
            // Whole seconds left come from integer division: with 45,300 ms left the button shows
            // 重新获取(45). The button stays disabled for the whole run.
            mGetCodeBtn.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Once the 60 seconds run out, the button can request a new code.
            mGetCodeBtn.setEnabled(true);
            mGetCodeBtn.setText("获取验证码");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the user closes it through the close icon, the
        // skip link or a successful bind.
        setCancelable(false);
        // These are in dp; BaseDialogFragment.onStart applies them because both are positive.
        width = 320;
        height = 260;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_bind_phone_tip"), container, false);
        mPhoneEdt = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_edt_phone"));
        mCodeEdt = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_edt_code"));
        mGetCodeBtn = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_get_code"));
        Button bindBtn = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_submit"));
        ImageView closeIv = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_close"));
        TextView skipTv = rootView.findViewById(UIManager.getID(mContext, "zk_bind_phone_skip"));

        // Close and skip share one handler that only dismisses, which leaves the next step to
        // onDismiss.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        closeIv.setOnClickListener(close);
        skipTv.setOnClickListener(close);
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        return rootView;
    }

    private void requestCode() {
        String phone = mPhoneEdt.getText().toString();
        // A bad number stops here, before the button is disabled or any request is sent.
        if (!ValidatorUtil.validatePhoneNum(phone)) {
            UiUtil.showShortToast(mContext, "请输入正确的手机号");
            return;
        }
        // Disabled at once so repeated taps can't send several requests while this one is pending.
        // Failure turns it back on, and success hands it to the countdown.
        mGetCodeBtn.setEnabled(false);
        mAccountManager.requestVerifyCode(phone, "bind_phone", new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                countDownTimer.start();
            }

            @Override
            public void onFailure(String msg) {
                mGetCodeBtn.setEnabled(true);
                UiUtil.showShortToast(mContext, msg);
            }
        });
    }

    private void bind() {
        String code = mCodeEdt.getText().toString();
        // Only an empty code is refused here; every other check is left to the server's reply.
        if (TextUtils.isEmpty(code)) {
            UiUtil.showShortToast(mContext, "验证码不能为空");
            return;
        }
        // Callers pass account and token in different orders, so the token is the logged-in user's.
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        mAccountManager.bindPhone(token, mPhoneEdt.getText().toString(), code, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                UiUtil.showShortToast(mContext, "绑定成功");
                // Dismissing runs onDismiss, so a successful bind continues the flow the same way
                // as skipping.
                dismiss();
            }

            @Override
            public void onFailure(String msg) {
                // The dialog stays open so the user can correct the code and try again.
                UiUtil.showShortToast(mContext, msg);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelled first so the timer no longer updates the button of a closed dialog.
        countDownTimer.cancel();
        // After login the flow goes on to the real-name step, as when no bind is due. On its own it
        // was opened from the user center, which shows again.
        if (!only) {
            UnionSDK.getInstance().onCertifyUser(mContext, UserManager.getInstance().getUserInfo(), null, true);
        } else {
            UnionSDK.getInstance().getmUserCenterAdpater().showFloatWindowDetail();
        }
    }

    public void setBaseInfo(String account, String token) {
        setBaseInfo(account, token, false);
    }

    /**
     * Of the three arguments only the flag is kept; the two-argument form passes false, which is
     * the after-login case.
     */
    public void setBaseInfo(String account, String token, boolean only) {
        this.only = only;
    }
}
