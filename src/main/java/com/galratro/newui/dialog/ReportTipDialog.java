package com.galratro.newui.dialog;

import android.app.DialogFragment;

/**
 * Report tip dialog; InvokeUi only keeps a field of this type.
 */
public class ReportTipDialog extends DialogFragment {
}
