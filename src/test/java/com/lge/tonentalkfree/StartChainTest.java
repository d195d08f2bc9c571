/*
 * Checks the first-launch route with StartApp.settle(). Each step builds an activity, settles it,
 * and asserts the class name of the next started activity. A terms-of-use version stored in
 * preferences decides whether the intro goes to the terms screen or straight to the main screen.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lge.tonentalkfree.activity.IntroActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.TermsOfUseActivity;
import com.lge.tonentalkfree.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1/J2: the app starts on the intro, shows the terms until they are accepted, and Agree opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void firstStartShowsTermsAndAgreeOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = StartApp.settle(intro);
        assertEquals(TermsOfUseActivity.class.getName(), next.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(TermsOfUseActivity.class, next).setup().get();
        // The terms screen's button and a settle pass must start MainActivity.
        terms.findViewById(com.lge.tonentalkplus.tonentalkfree.R.id.button).performClick();
        next = StartApp.settle(terms);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void acceptedTermsGoStraightToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        // The terms version is stored before the intro is built, so the intro reads it at start-up
        // and must skip the terms screen.
        Preference.getInstance().setTermsOfUseVersion(app, 3);
        Intent next = StartApp.settle(Robolectric.buildActivity(IntroActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnTermsLeaves() {
        AppHost.prepare(RuntimeEnvironment.getApplication());
        Activity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        // Back on the terms screen must finish it rather than open anything.
        terms.onBackPressed();
        assertTrue(terms.isFinishing());
    }
}
