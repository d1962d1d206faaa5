/*
 * A non-cancelable dialog for entering a real name and an 18-character ID number. setBaseInfo must
 * run before the view is built, because initView hands the access token to a CertifyIDConfirmTip
 * created at that moment. Tapping confirm checks the inputs and shows that second dialog with
 * them; if it reports true, this dialog dismisses as well. The logout link sets the static
 * isDenied flag and logs out, two tip lines carry clickable spans that open a help page or the
 * customer-service URL in a browser, and each dismissal reports to dismissCallback.
 */
package com.galratro.newui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.InitInfoBean;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.newui.listener.CommonTextWatcher;

public class CertifyIDTip extends BaseDialogFragment {
    private LinearLayout mLayoutLl;
    private TextView mLayoutTitle;
    private EditText certifyNameEtx,certifyIDEtx;
    private ImageView zk_new_main_iv_certify_id,zk_new_main_iv_certify_name;
    private View zk_new_main_v_certify_id,zk_new_main_v_certify_name;
    private TextView certifyTipTv,certifySureBtn,zk_res2_tv_certify_bottom_tip_2;
    private View currentView;
    /**
     * accessToken comes from setBaseInfo; inputID and inputName are re-read from the fields on
     * each confirm tap.
     */
    private String accessToken,inputID,inputName ;
    private AccountManager mAccountManager;
    private CertifyIDConfirmTip certifyIDConfirmTip;
    /**
     * Static and shared by all instances: reset to false each time a view is built and set to true
     * only by the logout link, so after dismissal it tells a logout apart from other closes.
     */
    public static Boolean isDenied = false;
    private UnionCallBack dismissCallback;
    /**
     * Set only by the deprecated setBaseInfo overload; demoID decides whether the close button
     * shows.
     */
    String demoID,demoName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //dialog外点击无效
        this.setCancelable(false);

        // mContext, width, height and rootView are inherited fields; with no mContext nothing is
        // inflated and a null view is returned.
        if (mContext != null){
            DisplayMetrics metric = new DisplayMetrics();
            // Real metrics include the system bar areas; both sides are converted to dp.
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            width = UiUtil.px2dp(getContext(),metric.widthPixels);
            height = UiUtil.px2dp(getContext(),metric.heightPixels);
            currentView = inflater.inflate(UIManager.getLayout(mContext,"zk_newui_account_certify_layout"), container,false);
            rootView = currentView;
            initView();
        }
        return currentView;
    }

    /**
     * Called with null from onDismiss, whatever closed the dialog.
     */
    public void setDismissCallback(UnionCallBack onCloseListener) {
        this.dismissCallback = onCloseListener;
    }

    //初始化时赋值
    @Deprecated
    public void setBaseInfo(String token ,String demoName,String demoID ){
        // Note the parameter order: name comes before ID.
        this.accessToken = token;
        this.demoID = demoID;
        this.demoName = demoName;
    }
    /**
     * This overload leaves demoID null, so the close button stays hidden; with
     * setCancelable(false) an outside tap does not close the dialog either.
     */
    public void setBaseInfo(String token ){
        this.accessToken = token;

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("ZKTEST","onResume");

    }

    private void initView() {
        // Reset here so a true left by an earlier logout does not carry over to a new dialog.
        isDenied = false;
        certifyNameEtx = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_edt_certify_name"));
        zk_new_main_iv_certify_name = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_certify_name"));
        zk_new_main_v_certify_name = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_v_certify_name"));
        zk_new_main_iv_certify_id = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_certify_id"));
        zk_new_main_v_certify_id = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_v_certify_id"));
        certifyIDEtx = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_edt_certify_id"));
        certifySureBtn = currentView.findViewById(UIManager.getID(mContext, "zk_res2_btn_certify_sure"));
        certifyTipTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip"));
        // LinkMovementMethod is what routes taps to the ClickableSpan in the text.
        certifyTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        certifyTipTv.setText(makeCertifyTip());
        zk_res2_tv_certify_bottom_tip_2 = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_tip_2"));
        //表示需要点击事件
        zk_res2_tv_certify_bottom_tip_2.setMovementMethod(LinkMovementMethod.getInstance());
        zk_res2_tv_certify_bottom_tip_2.setText(makeCertifyTip2());
        //消除 文本点击后背景变色
        zk_res2_tv_certify_bottom_tip_2.setHighlightColor(getResources().getColor(android.R.color.transparent));

        TextView logoutTv = currentView.findViewById(UIManager.getID(mContext, "zk_res2_tv_certify_bottom_1_tip"));
        ImageView close = currentView.findViewById(UIManager.getID(mContext,"zk_new_main_iv_certify_tip_close"));
        //控制关闭按钮展示
        boolean isIDNotEmpty = demoID != null && demoID.length() > 3;
        if(!isIDNotEmpty){
            close.setVisibility(View.GONE);
        }else {
            close.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        //设置下划线
        logoutTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before logout and dismiss, so it is already true when onDismiss
                // reports to dismissCallback.
                isDenied = true;
                UnionSDK.getInstance().logout(mContext);
                dismiss();
            }
        });

        certifySureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareRequestCertifyServer();
            }
        });

        zk_new_main_iv_certify_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyIDEtx.setText("");
            }
        });
        zk_new_main_iv_certify_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyNameEtx.setText("");
            }
        });

        // The clear icon beside each field shows only while the field holds text; tapping it
        // empties the field, which hides the icon again through this watcher.
        certifyNameEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_name) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() == 0) {
                    zk_new_main_iv_certify_name.setVisibility(View.GONE);
                } else {
                    zk_new_main_iv_certify_name.setVisibility(View.VISIBLE);
                }
            }
        });
        certifyIDEtx.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_certify_id) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() == 0) {
                    zk_new_main_iv_certify_id.setVisibility(View.GONE);
                } else {
                    zk_new_main_iv_certify_id.setVisibility(View.VISIBLE);
                }
            }
        });

        // The confirm dialog is built once per view with the token as it is now; a token set after
        // the view exists does not reach it.
        certifyIDConfirmTip = new CertifyIDConfirmTip();
        certifyIDConfirmTip.setContext(mContext);
        certifyIDConfirmTip.setAccessToken(accessToken);
        certifyIDConfirmTip.setDismissCallback(new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // true from the confirm dialog closes this one too; false leaves it open.
                Boolean isToLogout = (Boolean) data;
                if(isToLogout){
                    dismiss();
                }
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissCallback != null){
            dismissCallback.onSuccess(null);
        }
    }

    private void prepareRequestCertifyServer(){
        // Checks run in order: an empty field shows one toast, then a length other than 18 shows
        // another; only length is tested, so any 18 characters pass while 17 are rejected.
        inputID = certifyIDEtx.getText().toString();
        inputName = certifyNameEtx.getText().toString();
        if(TextUtils.isEmpty(inputID)||TextUtils.isEmpty(inputName )){
            UiUtil.showShortToastOnUiThread(mContext, "输入内容不能为空");
            return;
        }
        if(inputID.length() != 18){
            UiUtil.showShortToastOnUiThread(mContext, "身份证号不合法");
            return;
        }

        if(certifyIDConfirmTip != null){

            certifyIDConfirmTip.setInputName(inputName);
            certifyIDConfirmTip.setInputID(inputID);
            // mContext must be an Activity here, or the cast throws ClassCastException.
            Activity activity = (Activity) mContext;
            // No request is sent from this class; the confirm dialog receives the name, ID and
            // token for the next step.
            certifyIDConfirmTip.show(activity.getFragmentManager(),"certify_id_confirm");
        }

    }


    private SpannableString makeCertifyTip(){
        String string = getString(UIManager.getString(mContext, "zk_new_certify_third_tip"));
        SpannableString spannableString =  new SpannableString(string);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openLink("https://static.sdk-vendor.example/user_identity_faq.html");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // Link color here is fixed, while the second tip takes its color from the
                // zk_primary_link resource.
                ds.setColor(Color.parseColor("#235deb"));
            }
        };

        // The span runs from the first occurrence of the marker phrase to the end of the text, so
        // the string resource must contain that phrase; indexOf returning -1 would make setSpan
        // throw.
        spannableString.setSpan(clickSpan,string.indexOf("点击了解"),string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString makeCertifyTip2(){
        String string = getString(UIManager.getString(mContext, "zk_new_certify_third_tip2"));
        SpannableString spannableString =  new SpannableString(string);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The URL is read from InitInfoBean at tap time, so the value current at the tap
                // is used.
                openLink(InitInfoBean.getInstance().getH5kf_url());

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                // Context.getColor(int) needs API 23 or later.
                ds.setColor(mContext.getColor(UIManager.getColor(mContext,"zk_primary_link")));
            }
        };

        // Same span rule as the first tip, keyed on its own marker phrase.
        spannableString.setSpan(clickSpan,string.indexOf("请联系客服"),string.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void openLink(String link) {
        // 用浏览器打开链接
        try {
            // ACTION_VIEW lets the system choose a handler; failures such as
            // ActivityNotFoundException when none exists are printed and swallowed.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
