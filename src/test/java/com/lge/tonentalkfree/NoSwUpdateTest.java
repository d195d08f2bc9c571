package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J24: NoSwUpdateActivity, as the update screens open it when the earbud's software is current,
 * shows the earbud's version; a cradle suffix is left off.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSwUpdateTest {

    @Test
    public void showsCurrentVersionWithoutCradleSuffix() throws Exception {
        SettingsHost.start("LG-TONE-FP9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoSwUpdateActivity.class)
                .putExtra("extra_fw_version", "1.2.34 (05)");
        NoSwUpdateActivity screen = Robolectric.buildActivity(NoSwUpdateActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.version) + "1.2.34",
                ((TextView) screen.findViewById(R.id.fw_version)).getText().toString());
    }
}
