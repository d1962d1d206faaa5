/*
 * First step of phone login. The button trims the number and checks it with
 * ValidatorUtil.validatePhoneNum; an invalid number only shows a toast. A valid number goes into
 * the fragment's arguments, the input row is hidden, and GetPhoneCodeFragment replaces whatever is
 * in the fragment container. Setup follows the same load-or-finish pattern as the other screens,
 * and initVariable has nothing to set.
 */
package com.galratro.newui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.newui.base.BaseFragmentActivity;
import com.galratro.newui.fragment.GetPhoneCodeFragment;

/**
 * Phone-login step one: takes the number, then hands over to GetPhoneCodeFragment, which sends the
 * code and logs in.
 */
public class PhoneLoginAcivity extends BaseFragmentActivity {

    private LinearLayout mPhoneInputLl;
    private EditText mPhoneEdt;
    private Button mGetCodeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        try {
            initView();
            initVariable();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            UiUtil.showShortToastOnUiThread(PhoneLoginAcivity.this, "资源加载出现问题，请退出重试");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(PhoneLoginAcivity.this, "zk_newui_phone_login_activity"));
        mPhoneInputLl = findViewById(UIManager.getID(PhoneLoginAcivity.this, "zk_newui_phone_input_ll"));
        mPhoneEdt = findViewById(UIManager.getID(PhoneLoginAcivity.this, "zk_newui_phone_edt"));
        mGetCodeBtn = findViewById(UIManager.getID(PhoneLoginAcivity.this, "zk_newui_phone_get_code_btn"));
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEdt.getText().toString().trim();
                // Only the ends are trimmed, so "138 1234 5678" with inner spaces fails the check.
                if (!ValidatorUtil.validatePhoneNum(phone)) {
                    UiUtil.showShortToast(PhoneLoginAcivity.this, "请输入正确的手机号");
                    return;
                }
                // The fragment requests the code as soon as its view exists.
                GetPhoneCodeFragment fragment = new GetPhoneCodeFragment();
                Bundle bundle = new Bundle();
                // Arguments stay with the fragment when the system recreates it, unlike a value
                // set on a field.
                bundle.putString("phone_number", phone);
                fragment.setArguments(bundle);
                // The input row is hidden, not removed, so it stays in the layout behind the
                // fragment.
                mPhoneInputLl.setVisibility(View.GONE);
                // The transaction is not added to the back stack, so pressing back leaves the
                // activity instead of returning to the input row.
                getFragmentManager().beginTransaction()
                        .replace(UIManager.getID(PhoneLoginAcivity.this, "zk_newui_phone_fragment_fl"), fragment)
                        .commit();
            }
        });
    }
}
