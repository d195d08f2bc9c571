/*
 * Each test opens a permission-asking screen the way the app does: it clicks a control and takes
 * the intent started for a result. It then drives PermissionRequestActivity by hand; a grant or a
 * cancel sets the result code, which is fed back to the caller to see what the caller does next.
 * The location-service case keeps the activity controller so it can pause and resume the screen
 * once location is switched on in the shadow LocationManager.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkfree.activity.FindMyEarbudDisconnectedActivity;
import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkplus.tonentalkfree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** J3: the permission screen asks for the permission of its type and reports granted (101) or declined (102). */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    @After
    public void leaveHome() {
        ConnectedHome.leave();
    }

    @Test
    public void grantedBackgroundLocationOpensFindMyEarbuds() throws Exception {
        // With nothing denied, the disconnected home asks for background location. The next test
        // denies fine location and gets the fine-location type instead.
        MainActivity home = HomeHost.disconnectedHome();
        home.findViewById(R.id.disc_find_my_earbud).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PermissionRequest.Type.ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD,
                request.intent.getSerializableExtra("key_permission_type"));

        PermissionRequestActivity screen = HomeHost.open(PermissionRequestActivity.class, request.intent);
        TextView title = screen.findViewById(R.id.text_view_title);
        // The title comes from the type's own title resource, which shows the screen read the type
        // from the intent.
        assertEquals(screen.getString(PermissionRequest.Type.ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD.getTitleResId()),
                title.getText().toString());
        HomeHost.tap(screen, R.id.btn_setting);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked.requestedPermissions[0]);

        // Granted in the shadow application before the callback, so any check the screen makes
        // inside the callback agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());

        // 101 is the granted code, and the home answers it by opening the disconnected
        // find-my-earbud screen.
        shadowOf(home).receiveResult(request.intent, 101, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(FindMyEarbudDisconnectedActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declinedFineLocationLeavesTheHomeAsItIs() throws Exception {
        MainActivity home = HomeHost.disconnectedHome();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.findViewById(R.id.disc_find_my_earbud).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD,
                request.intent.getSerializableExtra("key_permission_type"));

        PermissionRequestActivity screen = HomeHost.open(PermissionRequestActivity.class, request.intent);
        // Cancelling is the decline path with code 102. Fed back to the home, it makes the home
        // start nothing.
        HomeHost.tap(screen, R.id.btn_cancel);
        assertTrue(screen.isFinishing());
        assertEquals(102, shadowOf(screen).getResultCode());

        shadowOf(home).receiveResult(request.intent, 102, shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void locationServiceScreenOpensSettingsAndReportsWhenTurnedOn() throws Exception {
        CustomerSupportActivity support = CustomerSupportTest.openSupport("LG-TONE-FP9");
        LocationManager locations = support.getSystemService(LocationManager.class);
        // With location off, the owner manual row goes through the permission screen with the
        // location-setting type.
        shadowOf(locations).setLocationEnabled(false);
        support.findViewById(R.id.ll_owner_manual).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(PermissionRequest.Type.LOCATION_SETTING_BY_MANUAL_DOWNLOAD,
                intent.getSerializableExtra("key_permission_type"));

        // The controller is kept so the screen's lifecycle can be driven after the settings page.
        ActivityController<PermissionRequestActivity> controller =
                Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup();
        PermissionRequestActivity screen = controller.get();
        Intent settings = HomeHost.tap(screen, R.id.btn_setting);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Opening the settings page leaves the screen open, waiting for the user to come back.
        assertTrue(!screen.isFinishing());

        shadowOf(locations).setLocationEnabled(true);
        // Pausing and resuming stands for the return from the settings page. With location now on,
        // the screen finishes with 101.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
        assertEquals(101, shadowOf(screen).getResultCode());
    }
}
