/*
 * Keeps the login token in ConfigManager under one key. A stored non-empty token counts as logged
 * in, and logging out removes it and finishes all activities.
 */
package com.lorneto.question.db;

import android.text.TextUtils;

import com.lorneto.question.utils.AppManager;
import com.lorneto.question.utils.ConfigManager;

public class LoginHelper {

    private static final String TAG_TOKEN = "token_model";

    /**
     * 保存登录信息
     *
     * @param token 登陆用户token
     */
    public static void updateToken(String token) {
        // A null or empty token is ignored, so a stored token is kept rather than cleared; only
        // exitLogin removes it.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ConfigManager.getInstance().putString(TAG_TOKEN, token);
    }

    /**
     * 获取TOKEN
     */
    public static String getToken() {
        return ConfigManager.getInstance().loadString(TAG_TOKEN);
    }

    /**
     * 判断是否登陆
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 退出登录
     */
    public static void exitLogin() {
        ConfigManager.getInstance().remove(TAG_TOKEN);
        AppManager.getAppManager().finishAllActivity();
    }
}
