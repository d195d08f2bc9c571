/*
 * Checks the notification trampoline twice: once with the home as the last screen, and once after
 * the app guide is opened from the home. The trampoline helper builds NotificationActivity,
 * requires it to finish itself during setup, and returns the class of the activity it started.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lge.tonentalkfree.activity.AppGuideActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.NotificationActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: a notification's tap lands on NotificationActivity, which reopens the screen last shown. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTrampolineTest {

    @Test
    public void reopensTheLastScreenShown() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        assertEquals(MainActivity.class.getName(), trampoline());

        // HomeHost.tap returns the intent the guide button started. Opening it makes the guide the
        // last screen shown.
        HomeHost.open(AppGuideActivity.class, HomeHost.tap(home, R.id.disc_app_guide));
        assertEquals(AppGuideActivity.class.getName(), trampoline());
    }

    private static String trampoline() {
        NotificationActivity trampoline = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(trampoline.isFinishing());
        return shadowOf(trampoline).getNextStartedActivity().getComponent().getClassName();
    }
}
