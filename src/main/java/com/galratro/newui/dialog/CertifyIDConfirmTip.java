/*
 * Last step of real-name entry: it shows the typed name and ID, and submit sends them with the
 * access token through AccountManager.certify. Back and logout close the dialog and tell
 * dismissCallback which one was chosen. A successful submit closes both this dialog and the one
 * tagged certify_id_tip without using dismissCallback. All setters must run before the dialog is
 * shown, because onCreateView reads the name and ID once and the buttons call dismissCallback
 * directly.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;

/**
 * Shows the name and ID typed in CertifyIDTip for a last check and sends them to the server. Its
 * dismiss callback gets true when the user chose to log out here, false when going back to edit.
 */
public class CertifyIDConfirmTip extends BaseDialogFragment {
    /**
     * Set by the caller before show; a name or ID left null is shown as the text "null".
     */
    private String accessToken, inputName, inputID;
    private UnionCallBack dismissCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored; only its own buttons or a successful submit close it.
        setCancelable(false);
        width = 300;
        height = 240;
        rootView = inflater.inflate(UIManager.getLayout(mContext, "zk_newui_certify_confirm"), container, false);
        TextView nameTv = rootView.findViewById(UIManager.getID(mContext, "zk_certify_confirm_name"));
        TextView idTv = rootView.findViewById(UIManager.getID(mContext, "zk_certify_confirm_id"));
        TextView backBtn = rootView.findViewById(UIManager.getID(mContext, "zk_certify_confirm_back"));
        TextView submitBtn = rootView.findViewById(UIManager.getID(mContext, "zk_certify_confirm_submit"));
        TextView logoutTv = rootView.findViewById(UIManager.getID(mContext, "zk_certify_confirm_logout"));

        nameTv.setText("姓名：" + inputName);
        idTv.setText("身份证号：" + inputID);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, and then the caller hears false, meaning go back
                // and edit.
                dismissCallback.onSuccess(false);
            }
        });
        //设置下划线
        logoutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As CertifyIDTip's own logout does, so its dismiss callback sees it.
                CertifyIDTip.isDenied = true;
                UnionSDK.getInstance().logout(mContext);
                dismiss();
                dismissCallback.onSuccess(true);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return rootView;
    }

    private void submit() {
        new AccountManager().certify(accessToken, inputName, inputID, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                dismiss();
                // The real-name dialog under this one is done as well.
                DialogFragment certifyTip = (DialogFragment) ((Activity) mContext).getFragmentManager().findFragmentByTag("certify_id_tip");
                // The cast above needs mContext to be an Activity. The lookup returns null if the
                // entry dialog is already gone, which is why the result is checked.
                if (certifyTip != null) {
                    certifyTip.dismiss();
                }
                UiUtil.showShortToast(mContext, "实名认证成功");
            }

            @Override
            public void onFailure(String msg) {
                // Both dialogs stay open on failure, so the user can retry or go back to edit.
                UiUtil.showShortToast(mContext, msg);
            }
        });
    }

    /**
     * Read only by submit, together with the name and ID.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDismissCallback(UnionCallBack dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setInputID(String inputID) {
        this.inputID = inputID;
    }
}
