/*
 * Opens the customer support screen from the connected home's card and checks where each row
 * leads. Under a Korean locale, the FAQ, video, e-mail and call rows start VIEW and DIAL intents.
 * Under the default locale those four rows are gone while the terms row still shows. The
 * accessibility row toggles its switch on and off. After each test the home is left and the earbud
 * link closed, so the next test starts clean.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: customer support rows open the FAQ, video, e-mail inquiry and call centre; the accessibility row flips its switch. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

    /**
     * A menu id that ConnectedHome.card compares with each home card's adapter item view type.
     */
    private static final int CUSTOMER_SUPPORT = 13;

    @After
    public void leaveHome() {
        // Destroys the home activity and stops GaiaClientService, so no poll or link from this
        // test runs into the next one.
        ConnectedHome.leave();
    }

    /**
     * The ko qualifier makes the screen show its Korean-only rows, which the other test expects
     * hidden without it.
     */
    @Test
    @Config(qualifiers = "ko")
    public void koreanRowsOpenFaqVideoMailAndCall() throws Exception {
        CustomerSupportActivity support = openSupport("LG-TONE-T90Q");

        // HomeHost.tap returns the Intent that tapping the row started, so each row's target is
        // checked without leaving the screen.
        Intent faq = HomeHost.tap(support, R.id.ll_faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().contains("/support/solutions"));

        Intent video = HomeHost.tap(support, R.id.ll_how_to_video);
        assertEquals("https://youtu.be/rCvPjs8Tq5M", video.getDataString());

        Intent mail = HomeHost.tap(support, R.id.ll_email_inquiry_lgalamp);
        assertTrue(mail.getDataString().contains("/support/email-inquiry"));

        Intent call = HomeHost.tap(support, R.id.ll_call_location_info);
        // A call-centre tap opens the dialer with the number filled in; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    @Test
    public void otherLanguagesHideTheKoreanRows() throws Exception {
        // Without a locale qualifier the default configuration applies, under which all four
        // Korean rows are GONE.
        CustomerSupportActivity support = openSupport("LG-TONE-T90Q");
        assertEquals(View.GONE, support.findViewById(R.id.ll_faq).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.ll_how_to_video).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.ll_email_inquiry_lgalamp).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.ll_call_location_info).getVisibility());
        assertTrue(support.findViewById(R.id.ll_terms).isShown());
    }

    @Test
    public void accessibilityRowFlipsItsSwitch() throws Exception {
        CustomerSupportActivity support = openSupport("LG-TONE-T90Q");
        CompoundButton toggle = support.findViewById(R.id.sw_accessibility_switch);
        // Checking the switch against its starting state, then flipping it back, keeps the test
        // valid whether the switch starts on or off.
        boolean before = toggle.isChecked();
        HomeHost.tap(support, R.id.ll_accessibility_switch);
        assertEquals(!before, toggle.isChecked());
        HomeHost.tap(support, R.id.ll_accessibility_switch);
        assertEquals(before, toggle.isChecked());
    }

    /** The customer support card of the home with that earbud connected, tapped. */
    static CustomerSupportActivity openSupport(String model) throws Exception {
        ConnectedHome home = ConnectedHome.start(model);
        // card scrolls the home's list and its outer scroller until the support card is bound and
        // on screen, and only then is the card's layout tapped.
        CustomerSupportActivity support = SettingsHost.open(home.main, home.card(CUSTOMER_SUPPORT).findViewById(R.id.customer_support_layout));
        // A screen that closes itself right after it opens would still return an activity, so this
        // check fails the test early in that case.
        assertFalse(support.isFinishing());
        return support;
    }
}
