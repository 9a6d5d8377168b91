/*
 * Reads the screen width and density from the application's display metrics.
 */
package com.lorneto.question.utils;

import com.lorneto.question.base.BaseApplication;

public class ScreenUtil {

    public static int getScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPxByDp(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // which becomes 8.
        return (int) (dp * BaseApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
