/*
 * Checks BaseDeviceManager's static model-name checks: the earbud chip checks ignore case, a
 * neckband name is not a supported earbud, and the T90 series check is case-sensitive.
 */
package com.lge.tonentalkfree.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The model-name rules by which the app tells its earbuds and neckbands apart and picks a chip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelNameRulesTest {

    @Test
    public void earbudNamesMatchTheirChipIgnoringCase() {
        assertTrue(BaseDeviceManager.isRealtekDevice("LG HBS-FN6"));
        assertTrue(BaseDeviceManager.isLorvevelDevice("lg hbs-fn7"));
        assertTrue(BaseDeviceManager.isGaiaDevice("LG-TONE-FP9"));
        assertTrue(BaseDeviceManager.isBesDevice("LG HBS-FL7"));
        assertTrue(BaseDeviceManager.isSupportedDevice("LG-TONE-FP9"));
        // An unknown name and the empty string are both unsupported.
        assertFalse(BaseDeviceManager.isSupportedDevice("Some Speaker"));
        assertFalse(BaseDeviceManager.isSupportedDevice(""));
    }

    @Test
    public void neckbandNamesMatchWithSpacesStrippedAndAreNotEarbuds() {
        assertTrue(BaseDeviceManager.isAnyNeckBandName("LG HBS1120"));
        // A name that matches as a neckband is not also a supported earbud.
        assertFalse(BaseDeviceManager.isSupportedDevice("LG HBS1120"));
        // A name of only spaces is empty once spaces are stripped, and does not match.
        assertFalse(BaseDeviceManager.isAnyNeckBandName("   "));
    }

    @Test
    public void t90SeriesIsCaseSensitive() {
        assertTrue(BaseDeviceManager.isT90SeriesModel("TONE-T90Q"));
        // TONE-T80S also counts as T90 series.
        assertTrue(BaseDeviceManager.isT90SeriesModel("TONE-T80S"));
        assertFalse(BaseDeviceManager.isT90SeriesModel("tone-t90q"));
    }
}
