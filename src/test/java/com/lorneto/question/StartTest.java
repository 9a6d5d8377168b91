/*
 * Checks where the splash screen goes after its two-second delay: to login when no token is
 * stored, and to the main screen once LoginHelper holds one.
 */
package com.lorneto.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.lorneto.question.db.LoginHelper;
import com.lorneto.question.ui.LoginActivity;
import com.lorneto.question.ui.MainActivity;
import com.lorneto.question.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void splashOpensLoginWithoutTokenAfterTwoSeconds() {
        long started = SystemClock.uptimeMillis();
        StartActivity splash = start(StartActivity.class);
        long shown = SystemClock.uptimeMillis();
        // started + 1990 - shown is the time left, after start returns, until 1990 ms past the
        // start; nothing has been started yet at that point.
        idle(started + 1990 - shown);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(shown + 2000 - SystemClock.uptimeMillis());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainWithStoredToken() {
        // With a token stored, the main screen is started after 2100 ms instead of login.
        LoginHelper.updateToken("18000000000");
        StartActivity splash = start(StartActivity.class);
        idle(2100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
