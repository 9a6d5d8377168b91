package com.lorneto.question.utils;

import android.text.TextUtils;

/**
 * Whether the privacy notice still has to be shown.
 */
public class TipsUtils {
    private static final String TAG_PRIVACY_TIPS = "privacy_tips";

    /**
     * True until the user has agreed to the notice.
     */
    public static boolean isPrivacyTips() {
        // Any stored non-empty value counts as agreement; removing the key brings the notice back.
        return TextUtils.isEmpty(ConfigManager.getInstance().loadString(TAG_PRIVACY_TIPS));
    }

    public static void updatePrivacyTips() {
        // Only that the text is non-empty is ever checked.
        ConfigManager.getInstance().putString(TAG_PRIVACY_TIPS, "agreed");
    }
}
