package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.ota.lorvevel.LorvevelFotaActivity;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lorvevel.earbud.LorvevelEarbud;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** #18, Lorvevel: the update screen the home's software update card opens checks the server, downloads the image and writes it to both earbuds. */
@RunWith(RobolectricTestRunner.class)
public class LorvevelFotaTest {

    @Test
    public void updateFromHomeSendsTheImageToTheEarbud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = LorvevelTest.startWith("LG HBS-FN7");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LorvevelTest.until(() -> home.findViewById(R.id.combine_battery_percent) != null
                && "80%".equals(((TextView) home.findViewById(R.id.combine_battery_percent)).getText().toString()));

        // what the home's software update card opens
        Intent next = BaseDeviceManager.getInstance().getSettingsIntent(app);
        assertEquals(LorvevelFotaActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(LorvevelFotaActivity.class, next).setup().get();
        LorvevelTest.until(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        screen.findViewById(R.id.download_and_install).performClick();

        // the image was written to both earbuds page by page, and the screen says the transfer is done
        TextView progress = screen.findViewById(R.id.progress_info);
        LorvevelTest.until(() -> "Transformation is completed".contentEquals(progress.getText()));
        LorvevelEarbud earbud = (LorvevelEarbud) EarbudHost.earbud;
        int pages = (int) ((new File("stubs/server-data/firmware/lorvevel-fn7.bin").length() + 255) / 256);
        assertEquals(pages, earbud.pagesReceived(false));
        assertEquals(pages, earbud.pagesReceived(true));
    }
}
