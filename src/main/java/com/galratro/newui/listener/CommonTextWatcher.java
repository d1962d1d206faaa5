package com.galratro.newui.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galratro.core.res.UIManager;

/**
 * Colours an input's underline: the link colour while the field has text, the secondary text
 * colour when it is empty.
 */
public class CommonTextWatcher implements TextWatcher {
    private final View underline;

    public CommonTextWatcher(View underline) {
        this.underline = underline;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Context context = underline.getContext();
        String color = s.length() > 0 ? "zk_primary_link" : "zk_secondary_text";
        underline.setBackgroundColor(context.getColor(UIManager.getColor(context, color)));
    }
}
