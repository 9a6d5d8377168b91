package com.lorneto.question.utils;

import com.google.gson.JsonParseException;
import com.lorneto.question.base.BaseApplication;

import java.lang.reflect.Type;

/**
 * Request tags and JSON parsing shared by the screens.
 */
public class HouGardenNewHttpUtils {

    /**
     * The tag that a screen's requests carry, and that the screen cancels them by.
     */
    public static String getClassName(String className) {
        // null becomes "", so the tag is never null.
        return className == null ? "" : className;
    }

    /**
     * Parses json with the app's Gson; null when the text is not valid for the type.
     */
    public static <T> T getBean(String json, Type type) {
        try {
            return BaseApplication.getGson().fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
