/*
 * Resolves the launcher intent through the package manager and starts the first match with that
 * same intent. It then follows the intent that activity started. The output walks each window's
 * view tree and prints its visible text.
 */
package com.lorneto.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does (mvn -B -q test -Dtest=Launch): the MAIN/LAUNCHER
 * activity of the manifest, then, once the 2 s splash is over, the screen it opens. Prints that
 * screen and its texts. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        AppTestSupport.prepareDataFolder();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) needs at least one launcher activity; an empty result throws
        // IndexOutOfBoundsException.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        // Naming the class makes the intent explicit and keeps its MAIN action and LAUNCHER
        // category.
        launcher.setClassName(info.packageName, info.name);
        Activity shown = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name), launcher).setup().get();
        System.out.println("Launcher activity: " + info.name);
        print(shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(shown).getNextStartedActivity();
        // If the splash started nothing, the run ends here.
        if (next == null) {
            return;
        }
        shown = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // idle runs only tasks that are already due, unlike the 2 s advance above.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After the splash:");
        print(shown);
        // Only the latest dialog is printed, and only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  Dialog over it:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), "  ");
    }

    private static void texts(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is a subclass of TextView. A field prints its hint
        // in brackets and then its text, even when empty. Other texts print only when not empty.
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Children are visited in index order with the same indent, so the output is flat.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
