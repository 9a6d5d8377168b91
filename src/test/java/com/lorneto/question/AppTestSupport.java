package com.lorneto.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lorneto.question.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What a phone gives the app before it starts: /data/data/<package> without a stale question bank,
 * and one Application per process. Plus waiting for io work and the paused main looper.
 */
public abstract class AppTestSupport {

    @Before
    public void preparePhone() {
        prepareDataFolder();
        // Points the static instance, which the utilities read, at this test's Application.
        BaseApplication.instance = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void releaseGlide() {
        // Glide keeps one instance per process; tearing it down keeps the next test from reusing
        // one tied to the old Application.
        Glide.tearDown();
    }

    public static void prepareDataFolder() {
        File folder = new File("/data/data/com.lorneto.question");
        // mkdirs first so the folder exists; deleting the bank makes each test start as a fresh
        // install.
        folder.mkdirs();
        new File(folder, "qh.sqlite3").delete();
    }

    protected static void idle(long millis) {
        // The main looper is paused, so posted work runs only when its clock is moved on here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (io work has arrived), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock deadline, since io work runs on real threads outside the looper's clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs whatever the io threads have posted so far.
            idle(0);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // Gives those threads real time before checking again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap; debounced clicks drop taps closer than 250 ms, so each tap waits that out. */
    protected static void click(View view) {
        try {
            // 260 ms clears the 250 ms debounce with 10 ms to spare.
            Thread.sleep(260);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs the work the click posted.
        idle(0);
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup() takes the activity through create, start, resume and into view.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class name is checked so a wrong screen fails with its intent in the message.
        if (intent == null || !activityClass.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + activityClass.getName() + ", started " + intent);
        }
        return start(activityClass, intent);
    }
}
