/*
 * Walks the terms and licence screens through HomeHost: tap() gives the intent a view opens, and
 * open() builds the activity for that intent. Two routes are covered: from the disconnected home
 * screen, and from customer support through termsMenu(). The title-tap tests click the licence
 * title and read the static ToneFreeApplication.debugEnabled flag. leaveTestMode() resets that
 * flag and ConnectedHome after every test.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.OpenSourceLicenseActivity;
import com.lge.tonentalkfree.activity.TermsActivity;
import com.lge.tonentalkfree.activity.TermsAndLicenseActivity;
import com.lge.tonentalkfree.activity.TermsOfUseDisplayActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: terms of use, privacy text and open source licences show their text; title taps switch on test mode. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndLicencesTest {

    @After
    public void leaveTestMode() {
        // debugEnabled is static, so a test that switches it on would leave it on for later tests
        // without this reset.
        ToneFreeApplication.debugEnabled = false;
        ConnectedHome.leave();
    }

    @Test
    public void disconnectedHomeShowsTheTermsOfUse() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Intent intent = HomeHost.tap(home, R.id.disc_terms_of_use);
        TermsOfUseDisplayActivity terms = HomeHost.open(TermsOfUseDisplayActivity.class, intent);
        TextView first = terms.findViewById(R.id.text_view1);
        assertTrue(first.isShown());
        // The first text view must show the contents string resource, and the button must be
        // hidden on this display screen.
        assertEquals(terms.getString(R.string.setup_lgbluetoothremote_terms_of_use_contents_11), first.getText().toString());
        assertFalse(terms.findViewById(R.id.button).isShown());
        // Tapping image_view must finish the screen.
        HomeHost.tap(terms, R.id.image_view);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void customerSupportTermsRowsOpenEachText() throws Exception {
        TermsAndLicenseActivity menu = termsMenu();
        assertEquals(menu.getString(R.string.terms_and_license), ((TextView) menu.findViewById(R.id.textView_title)).getText().toString());

        TermsActivity privacy = HomeHost.open(TermsActivity.class, HomeHost.tap(menu, R.id.layout_privacy_policy));
        assertEquals(privacy.getString(R.string.privacy_policy_contents),
                ((TextView) privacy.findViewById(R.id.terms_contents)).getText().toString());

        OpenSourceLicenseActivity licences = HomeHost.open(OpenSourceLicenseActivity.class,
                HomeHost.tap(menu, R.id.layout_open_source_license));
        // Only one fragment of the licence text is checked, not the whole text.
        assertTrue(((TextView) licences.findViewById(R.id.text_view)).getText().toString()
                .contains("used under its own licence"));

        // The terms-of-use row is checked only for the activity it targets; it is not opened.
        Intent terms = HomeHost.tap(menu, R.id.layout_terms_of_use);
        assertEquals(TermsOfUseDisplayActivity.class.getName(), terms.getComponent().getClassName());
    }

    @Test
    public void sixteenQuickTitleTapsSwitchOnTestMode() throws Exception {
        OpenSourceLicenseActivity licences = HomeHost.open(OpenSourceLicenseActivity.class,
                HomeHost.tap(termsMenu(), R.id.layout_open_source_license));
        View title = licences.findViewById(R.id.open_source_license_title);
        // Fifteen quick taps must leave the flag off and the sixteenth must turn it on, which pins
        // the threshold at exactly 16.
        for (int tap = 0; tap < 15; tap++) {
            title.performClick();
        }
        assertFalse(ToneFreeApplication.debugEnabled);
        title.performClick();
        assertTrue(ToneFreeApplication.debugEnabled);
    }

    @Test
    public void slowTitleTapsStartTheCountAgain() throws Exception {
        OpenSourceLicenseActivity licences = HomeHost.open(OpenSourceLicenseActivity.class,
                HomeHost.tap(termsMenu(), R.id.layout_open_source_license));
        View title = licences.findViewById(R.id.open_source_license_title);
        for (int tap = 0; tap < 20; tap++) {
            // The pause after ten taps splits the twenty taps into two runs of 10, neither
            // reaching 16, so the flag must stay off.
            if (tap == 10) {
                Thread.sleep(1100); // the screen counts taps by wall-clock time
            }
            title.performClick();
        }
        assertFalse(ToneFreeApplication.debugEnabled);
    }

    /** Customer support (from its home card) -> Terms and license. */
    private static TermsAndLicenseActivity termsMenu() throws Exception {
        // Support is opened for one fixed model name, and its ll_terms row leads to the terms
        // menu.
        CustomerSupportActivity support = CustomerSupportTest.openSupport("LG-TONE-FP9");
        return HomeHost.open(TermsAndLicenseActivity.class, HomeHost.tap(support, R.id.ll_terms));
    }
}
