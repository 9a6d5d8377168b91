/*
 * Wraps one private preferences file, named config, behind a single shared object and opens it
 * from the application on every call. Writes use apply, so the new value can be read back at once
 * while the disk write happens later.
 */
package com.lorneto.question.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorneto.question.base.BaseApplication;

/**
 * Small key/value settings kept in the app's SharedPreferences.
 */
public class ConfigManager {
    private static final String FILE_NAME = "config";
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Gives null for a key that was never stored or has been removed.
     */
    public String loadString(String key) {
        return getPreferences().getString(key, null);
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
