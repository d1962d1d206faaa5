package com.galratro.core.action;

import android.content.Context;

import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.invoke.InvokeUi;
import com.galratro.newui.utils.BindPhoneRecordUtil;

/**
 * Reaches the SDK screens. The IReflex side is loaded by class name, as ZKMeidaManager loads its
 * adapters.
 */
public class UiAction {

    private static final String REFLEX_CLASS = "com.galratro.invoke.InvokeUi";

    public IReflex getReflex() {
        try {
            return (IReflex) Class.forName(REFLEX_CLASS).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no " + REFLEX_CLASS, e);
        }
    }

    public void invokeNewLoginActivity(Context context, UnionCallBack callBack) {
        InvokeUi.invokeNewLoginActivity(context, callBack);
    }

    /**
     * After a payment the bind tip shows at most twice, on different days.
     */
    public void invokeBindPhoneUIFromPay(Context context, String token, String uid) {
        if (BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)) {
            new InvokeUi().invokeBindPhoneOnly(context, token, uid);
        }
    }
}
