/*
 * Lets the signed-in user change the password of the account named by the host activity's
 * "user_name" extra. initView binds the views and then fills the account label. initListener sends
 * a submit tap to resetPassword. That method checks the three fields, builds a UserInfo with the
 * current session's token and uid from UserManager, and calls AccountManager.resetPassword. On
 * success the stored password in UserDao is updated and the host activity finishes.
 */
package com.galratro.newui.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.db.UserDao;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.base.BaseFragment;

public class ResetPassFragment extends BaseFragment {
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the UIManager lookups
     * there.
     */
    protected Context mContext;
    /**
     * Kept from onCreateView so initView can look up the child views.
     */
    private View view;
    private TextView tv_user_name;
    private EditText etx_old_pass;
    private EditText etx_new_pass;
    private EditText etx_new_pass_two;
    private Button zk_reset_pwd_btn_submit;
    private AccountManager mAccountManager;
    private String user_name;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(UIManager.getLayout(mContext, "zk_fragment_reset_pass"), container, false);
        return view;
    }

    @Override
    protected void initView() {
        tv_user_name = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_user_name"));
        etx_old_pass = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_old_pass"));
        etx_new_pass = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_new_pass"));
        etx_new_pass_two = view.findViewById(UIManager.getID(mContext, "zk_float_btn_account_reset_pass_new_pass_two"));
        zk_reset_pwd_btn_submit = view.findViewById(UIManager.getID(mContext, "zk_reset_pwd_btn_submit"));

        // Data setup runs here, after the label is bound, because initVariable is left empty.
        initData();
    }

    @Override
    protected void initVariable() {

    }

    private void initData() {
        mAccountManager = new AccountManager();
        // The host must be an Activity. A missing extra is formatted by %s as the text "null".
        user_name = ((Activity) mContext).getIntent().getStringExtra("user_name");
        tv_user_name.setText(String.format("您的账号：%s", user_name));
    }

    @Override
    protected void initListener() {

        zk_reset_pwd_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }


    public void resetPassword() {

        String oldPass = etx_old_pass.getText().toString();
        final String newPass = etx_new_pass.getText().toString();
        String newPassAgain = etx_new_pass_two.getText().toString();
        // The && chain stops at the first field that fails UiUtil.validatePassword, so later
        // fields are not checked.
        if (UiUtil.validatePassword(mContext, oldPass)
                && UiUtil.validatePassword(mContext, newPass)
                && UiUtil.validatePassword(mContext, newPassAgain)) {
            // The match check runs only after all three fields pass validation; a mismatch shows a
            // toast and sends nothing.
            if (!newPass.equals(newPassAgain)) {
                UiUtil.showShortToast(mContext, "输入的两次密码不一致");
            } else {

                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(user_name);
                userInfo.setPassword(oldPass);
                userInfo.setNewPassword(newPass);
                // Token and uid come from the current session in UserManager, while the account
                // name comes from the intent.
                userInfo.setToken(UserManager.getInstance().getUserInfo().getAccess_token());
                userInfo.setUid(UserManager.getInstance().getUserInfo().getUnion_user_id());

                mAccountManager.resetPassword(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        UiUtil.showShortToastOnUiThread(mContext, "修改密码成功");
                        UserDao userDao = UserDao.getInstance(mContext);
                        // The locally saved password for this account is replaced with newPass so
                        // a later saved login uses the new value. newPass is final so this
                        // callback can capture it.
                        userDao.update(user_name, newPass);
                        ((Activity) mContext).finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The server message is shown and the fields are kept, so the user can
                        // correct them and resubmit.
                        UiUtil.showShortToastOnUiThread(mContext, msg);
                    }
                });
            }


        }
    }
}
