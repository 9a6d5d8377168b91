package com.lorneto.question.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities in order, so that all of them can be closed at once (log out).
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Activities go on in the order they are added.
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it if it is still open.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        // An activity already finishing is only dropped from the stack, not finished again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Loops over a copy: finishActivity removes from the stack, which would throw
        // ConcurrentModificationException on the live one.
        for (Activity activity : new ArrayList<>(activityStack)) {
            finishActivity(activity);
        }
    }
}
