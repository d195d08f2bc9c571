/*
 * Checks that the boolean under "terms_of_use_firebase" reads as the default true until it is
 * written. After putBoolean stores false, getBooleanValue returns false.
 */
package com.lge.tonentalkfree.preference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Flags one screen writes and another reads meet under one key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceTest {

    @Test
    public void termsFlagWrittenByTermsScreenIsReadByIntro() {
        Context context = RuntimeEnvironment.getApplication();
        Preference preference = Preference.getInstance();
        // True comes from the default, since nothing has stored this key in the fresh application
        // yet.
        assertTrue(preference.getBooleanValue(context, "terms_of_use_firebase", true));
        preference.putBoolean(context, "terms_of_use_firebase", false);
        assertFalse(preference.getBooleanValue(context, "terms_of_use_firebase", true));
    }
}
