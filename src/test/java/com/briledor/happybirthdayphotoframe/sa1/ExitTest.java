/*
 * Robolectric tests for ExitActivity's buttons. Each test first launches a MainActivity and then
 * the exit screen, clicks one button, and checks either the intent the exit screen started or
 * which of the two activities is finishing. The shared main field lets the yes and no tests see
 * whether the earlier screen was closed too.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import android.content.Intent;

import com.briledor.happybirthdayphotoframe.sa1.activities.ExitActivity;
import com.briledor.happybirthdayphotoframe.sa1.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private MainActivity main;

    /**
     * MainActivity is built before the exit screen so that MainActivity.instance refers to the
     * activity stored in main, which is the one "yes" is expected to finish.
     */
    private ExitActivity exit() throws Exception {
        TestSupport.setUpHost();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    // job: "rate" opens the app's Play Store page
    @Test
    public void rateOpensStorePage() throws Exception {
        ExitActivity exit = exit();
        exit.findViewById(R.id.rate_text).performClick();
        // Robolectric queues the click's intent instead of launching it, so the test can read it
        // back here.
        Intent view = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + exit.getPackageName(), view.getDataString());
    }

    // job: "yes" closes the main screen and the exit screen
    @Test
    public void yesFinishesAppAndItself() throws Exception {
        ExitActivity exit = exit();
        assertSame(main, MainActivity.instance);
        exit.findViewById(R.id.yesClick).performClick();
        assertTrue(main.isFinishing() && exit.isFinishing());
    }

    // job: "no" closes only the exit screen
    @Test
    public void noFinishesOnlyItself() throws Exception {
        ExitActivity exit = exit();
        exit.findViewById(R.id.noClick).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
    }
}
