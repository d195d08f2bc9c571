package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: customer support rows open the FAQ, video, e-mail inquiry and call centre; the accessibility row flips its switch. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {

    @Test
    @Config(qualifiers = "ko")
    public void koreanRowsOpenFaqVideoMailAndCall() throws Exception {
        CustomerSupportActivity support = openSupport("LG-TONE-T90Q");

        Intent faq = HomeHost.tap(support, R.id.ll_faq);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().contains("/support/solutions"));

        Intent video = HomeHost.tap(support, R.id.ll_how_to_video);
        assertEquals("https://youtu.be/rCvPjs8Tq5M", video.getDataString());

        Intent mail = HomeHost.tap(support, R.id.ll_email_inquiry_lgalamp);
        assertTrue(mail.getDataString().contains("/support/email-inquiry"));

        Intent call = HomeHost.tap(support, R.id.ll_call_location_info);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    @Test
    public void otherLanguagesHideTheKoreanRows() throws Exception {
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
        boolean before = toggle.isChecked();
        HomeHost.tap(support, R.id.ll_accessibility_switch);
        assertEquals(!before, toggle.isChecked());
        HomeHost.tap(support, R.id.ll_accessibility_switch);
        assertEquals(before, toggle.isChecked());
    }

    private static CustomerSupportActivity openSupport(String deviceName) throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Preference.getInstance().setDeviceName(home, deviceName);
        View card = HomeHost.card(home, R.layout.view_home_customer_support);
        Intent intent = HomeHost.tap(home, card.findViewById(R.id.customer_support_layout));
        assertEquals(CustomerSupportActivity.class.getName(), intent.getComponent().getClassName());
        CustomerSupportActivity support = HomeHost.open(CustomerSupportActivity.class, intent);
        assertFalse(support.isFinishing());
        return support;
    }
}
