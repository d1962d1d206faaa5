package com.galratro.newui;

import android.app.Activity;
import android.os.Bundle;

import com.galratro.core.UnionSDK;
import com.galratro.core.view.CommonDialog;
import com.welrilio.media.ZKMeidaManager;

/**
 * Asks whether to leave the game and passes the answer to the ExitCallBack kept by UnionSDK.exit;
 * the media manager hears of an exit first.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("退出游戏");
        dialog.setContent("确定要退出游戏吗？");
        dialog.setPositiveContent("退出");
        dialog.setCancelContent("继续游戏");
        dialog.setCallback(new CommonDialog.DialogCallback() {
            @Override
            public void positive() {
                ZKMeidaManager.getSingleInstance().onExit(ExitActivity.this);
                UnionSDK.getInstance().getExitCallBack().onExitGame();
                finish();
            }

            @Override
            public void cancel() {
                UnionSDK.getInstance().getExitCallBack().onContinueGame();
                finish();
            }
        });
        dialog.show(getFragmentManager(), "exit_dialog");
    }
}
