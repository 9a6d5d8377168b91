/*
 * Shows a splash screen for two seconds, then opens the main screen if LoginHelper reports a login
 * or the login screen otherwise, and ends itself. A CountDownTimer built and started in initView
 * drives the switch, and onDestroy cancels it. onCreate first ends launcher relaunches when
 * another activity already roots the task.
 */
package com.lorneto.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.lorneto.question.R;
import com.lorneto.question.base.BaseActivity;
import com.lorneto.question.base.BaseApplication;
import com.lorneto.question.config.ToolBarConfig;
import com.lorneto.question.db.LoginHelper;

public class StartActivity extends BaseActivity {

    private long time = 2000;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When this activity is not the task root and came from a launcher MAIN intent, it calls
        // finish at once instead of showing the splash again; super.onCreate still runs after
        // that.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.isChangeStatusBarTextColor = true;
        toolBarConfig.StatusBarBackgroundColorRes = R.color.colorWhite;
        return toolBarConfig;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Counts down 2000 ms with a 1 ms tick interval; onTick does nothing, so only onFinish
        // matters, and it fires once after the full delay.
        countDownTimer = new CountDownTimer(time, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startActivity();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The %s%s format joins with no separator, so an app name X gives the text X1.2.0.
        setText(R.id.tv_version, String.format("%s%s",
                BaseApplication.getResString(R.string.app_name),
                "1.2.0"));
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * Picks the next screen from the stored login state, then calls baseFinish so the splash is
     * not kept behind it.
     */
    private void startActivity() {
        if (LoginHelper.isLogin()) {
            MainActivity.Companion.start(getContext());
        } else {
            LoginActivity.Companion.start(getContext());
        }
        baseFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from opening a screen after the splash is gone, for
        // example when the user leaves during the two seconds.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
