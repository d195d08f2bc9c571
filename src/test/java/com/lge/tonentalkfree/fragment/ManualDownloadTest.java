package com.lge.tonentalkfree.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lge.tonentalkfree.AppHost;
import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkfree.manualdownload.gscs.ManualsInfo;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.Await;
import standin.ServerInstaller;

/** E10/E11: the owner's manual row looks the manual up for the model and country and saves its PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManualDownloadTest.UsGeocoder.class)
public class ManualDownloadTest {

    /** The phone's geocoder places every location in the US (Robolectric's own knows no places). */
    @Implements(Geocoder.class)
    public static class UsGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode("US");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void ownersManualRowDownloadsThePdf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        Preference.getInstance().setDeviceName(app, "LG HBS-FN6");
        // the phone knows where it is (US) and has a PDF viewer
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        int seen = ServerInstaller.server().received().size();
        Activity activity = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();

        activity.findViewById(R.id.ll_owner_manual).performClick();

        Await.until(() -> Preference.getInstance().getSavedManualInfo(app) != null);
        assertEquals(ManualsInfo.ResultType.PDF_DOWNLOAD, Preference.getInstance().getSavedManualInfo(app).getResultType());
        File pdf = new File(app.getFilesDir(), "manual_pdf/HBS-FN6_en_2024-06-01.pdf");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/manuals/owners-manual.pdf").toPath()),
                Files.readAllBytes(pdf.toPath()));
        assertEquals(1, Await.requests(seen, "/gateway/1.0/ManualList/", "\"SALES_MODEL\":[\"HBS-FN6\"]").size());
        assertEquals(1, Await.requests(seen, "/manuals/owners-manual.pdf", "").size());
    }
}
