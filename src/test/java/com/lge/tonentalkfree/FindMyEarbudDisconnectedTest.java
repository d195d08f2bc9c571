/*
 * Opens find-my-earbuds from the disconnected home and checks both outcomes. With a saved
 * location, the screen shows the device name, address, time and map fragment, and the address
 * copies to the clipboard. With nothing saved, a dialog appears and confirming it closes the
 * screen. Preferences are written before the home opens, because the screen reads them when it
 * starts. openFromHome grants background location and follows the tap's Intent into the screen.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lge.tonentalkfree.activity.FindMyEarbudDisconnectedActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * J7: find my earbuds from the disconnected home shows the last saved location (device, address,
 * time, the map fragment) and copies the address. Robolectric has no Google Play services, so
 * the map itself never becomes ready and the marker is not checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FindMyEarbudDisconnectedTest {

    @Test
    public void savedLocationIsShownAndItsAddressCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The location, time and device name go into Preference before the screen exists, so it
        // finds a saved location when it opens.
        Preference.getInstance().setEarbudLatLng(app, new LatLng(37.5665, 126.978));
        // The time is stored as epoch milliseconds. Only the label's suffix is checked, not how
        // the time is formatted.
        Preference.getInstance().setGpsTime(app, 1_700_000_000_000L);
        Preference.getInstance().setDeviceName(app, "LG-TONE-T90S");

        FindMyEarbudDisconnectedActivity screen = openFromHome();
        assertTrue(screen.findViewById(R.id.device_position_info).isShown());
        assertEquals("LG-TONE-T90S", text(screen, R.id.device_name));
        // Robolectric's geocoder has no backend, so the screen shows its "no address found" text.
        String address = text(screen, R.id.earbud_address);
        // Whatever the screen writes for the address, it must not be blank, because that same text
        // is expected later on the clipboard.
        assertFalse(address.isEmpty());
        // The time label ends with the last_confirmed string, whatever locale-formatted time comes
        // before it.
        assertTrue(text(screen, R.id.earbud_time).endsWith(screen.getString(R.string.last_confirmed)));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.view_google_map) instanceof SupportMapFragment);

        // Tapping the position info opens a dialog, and its copy action is pressed straight after.
        HomeHost.tap(screen, R.id.device_position_info);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_address).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard must hold exactly the address text the screen displayed.
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void noSavedLocationTellsSoAndCloses() throws Exception {
        // This test writes no location into Preference, so the screen opens without position info.
        FindMyEarbudDisconnectedActivity screen = openFromHome();
        assertFalse(screen.findViewById(R.id.device_position_info).isShown());
        // The confirm button of the no-location dialog finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    private static FindMyEarbudDisconnectedActivity openFromHome() throws Exception {
        // HomeHost.disconnectedHome gives the main screen with no earbud connected, where the
        // disconnected find-my-earbud entry shows.
        MainActivity home = HomeHost.disconnectedHome();
        // The permission is granted before the tap, and the tap's Intent must then name the
        // disconnected screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent intent = HomeHost.tap(home, R.id.disc_find_my_earbud);
        assertEquals(FindMyEarbudDisconnectedActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is started from the Intent the home produced, so it receives whatever extras
        // the home put on it.
        return HomeHost.open(FindMyEarbudDisconnectedActivity.class, intent);
    }

    private static String text(FindMyEarbudDisconnectedActivity screen, int id) {
        // The view must be a TextView, and its current text is read as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
