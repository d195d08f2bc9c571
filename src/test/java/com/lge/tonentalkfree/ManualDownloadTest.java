/*
 * Drives customer support's owner's manual row three ways. When the phone's last network fix
 * resolves to a country, the app asks the server for that country's manual list, downloads the PDF
 * while the dialog shows progress, and the dialog's button sends a content URI to a registered PDF
 * viewer. When the PDF is already saved, the viewer intent follows with no download. When no fix
 * is set, the region picker opens, and its rows lead to a regional manual page. Every test starts
 * with prepare. Server requests are counted from a size taken before the click, so since returns
 * only the requests this test caused. until and idle advance the main looper while real time
 * passes.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.tonentalkfree.activity.CustomerSupportActivity;
import com.lge.tonentalkfree.dialog.ManualDownloadDialog;
import com.lge.tonentalkfree.manualdownload.ManualDownloadRegionSelectActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ServerInstaller;
import standin.ServerStandIn;

/**
 * J27: Customer support's owner's manual row finds the connected model's manual for the country
 * the phone is in, downloads the PDF with progress and offers it to a PDF viewer; with no country
 * found it opens the region picker, whose sub-region opens the regional manual page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ManualDownloadTest {

    /**
     * Saved as the device name in prepare; the server request body and the saved PDF's file name
     * must both carry it.
     */
    private static final String MODEL = "TONE-FP9";

    @Test
    public void manualOfTheLocatedCountryIsDownloadedWithProgressAndOffered() throws Exception {
        Application app = prepare();
        pdfViewerInstalled(app);
        // These coordinates match the last known fix set on the next line.
        PlaceGeocoder.place(40.71, -74.0, "US");
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(40.71, -74.0));
        Activity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        // Taken before the click so that since(before) skips requests made earlier by other tests
        // or by activity setup.
        int before = ServerInstaller.server().received().size();

        support.findViewById(R.id.ll_owner_manual).performClick();

        // The supplier returns null until the latest dialog is a ManualDownloadDialog whose
        // message shows the completion text, so until keeps polling until the download has
        // finished.
        TextView message = until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ManualDownloadDialog && app.getString(R.string.manual_download_complete)
                    .contentEquals(((TextView) dialog.findViewById(R.id.message_text)).getText())
                    ? (TextView) dialog.findViewById(R.id.message_text) : null;
        });
        // The loop has no break, so if several US lookups were sent, the last one is kept.
        ServerStandIn.Received lookup = null;
        for (ServerStandIn.Received request : since(before)) {
            if (request.path.contains("/ManualList") && request.body.contains("\"COUNTRY\":\"US\"")) {
                lookup = request;
            }
        }
        assertNotNull("manual list asked of the server for US", lookup);
        // The expected text ends just after the model's closing quote, so this checks that the
        // SALES_MODEL array starts with MODEL.
        assertTrue(lookup.body, lookup.body.contains("\"SALES_MODEL\":[\"" + MODEL + "\""));
        File pdf = new File(app.getFilesDir(), "manual_pdf/" + MODEL + "_en_2024-06-01.pdf");
        // Equal lengths show the whole served file was written to the saved path.
        assertEquals(new File("stubs/server-data/manuals/owners-manual.pdf").length(), pdf.length());
        ProgressBar progress = message.getRootView().findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(100, progress.getProgress());

        message.getRootView().findViewById(R.id.action_button).performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would not see it
        // again.
        Intent open = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.lge.tonentalkplus.tonentalkfree.provider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith(pdf.getName()));
        // Without this flag set, the viewer could not read the provider URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void savedManualOpensInTheViewerWithoutDownloadingAgain() throws Exception {
        Application app = prepare();
        pdfViewerInstalled(app);
        PlaceGeocoder.place(48.85, 2.35, "FR");
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(48.85, 2.35));
        // Same name as the file the first test downloads, so the app finds it already saved.
        File pdf = new File(app.getFilesDir(), "manual_pdf/" + MODEL + "_en_2024-06-01.pdf");
        pdf.getParentFile().mkdirs();
        // Four bytes, so the length check at the end shows that no download overwrote the file.
        Files.write(pdf.toPath(), new byte[] {'%', 'P', 'D', 'F'});
        Activity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();
        int before = ServerInstaller.server().received().size();

        support.findViewById(R.id.ll_owner_manual).performClick();

        Intent open = until(() -> shadowOf(support).getNextStartedActivity());
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getPath().endsWith(pdf.getName()));
        // Every request after the click must be a manual list lookup; any other path would mean
        // the PDF was fetched again.
        for (ServerStandIn.Received request : since(before)) {
            assertTrue("no download: " + request, request.path.contains("/ManualList"));
        }
        assertEquals(4, pdf.length());
    }

    @Test
    public void noCountryFoundOpensRegionPickerAndItsManualPage() throws Exception {
        Application app = prepare();
        Activity support = Robolectric.buildActivity(CustomerSupportActivity.class).setup().get();

        support.findViewById(R.id.ll_owner_manual).performClick();
        // This test sets no last known fix, so the row starts the region picker instead of a
        // download.
        Intent picker = until(() -> shadowOf(support).getNextStartedActivity());
        assertEquals(ManualDownloadRegionSelectActivity.class.getName(), picker.getComponent().getClassName());

        Activity regions = Robolectric.buildActivity(ManualDownloadRegionSelectActivity.class, picker).setup().get();
        // One second of main looper time lets the list lay out before its rows are searched; the
        // second idle below lets the sub-regions show.
        idle();
        row(regions, app.getString(R.string.north_america)).performClick();
        idle();
        row(regions, app.getString(R.string.canada_en)).performClick();
        Intent page = shadowOf(regions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.vendor.example/ca_en/support/manuals?csSalesCode=" + MODEL, page.getDataString());
    }

    /**
     * subList is a view over the received list starting at index before; since(0) returns every
     * request.
     */
    private static List<ServerStandIn.Received> since(int before) {
        List<ServerStandIn.Received> all = ServerInstaller.server().received();
        return all.subList(before, all.size());
    }

    /** The app after a connection to the model, with location allowed and the network provider on. */
    private static Application prepare() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots of its first use; each test has its own files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppHost.prepare(app);
        Preference.getInstance().setDeviceName(app, MODEL);
        // Turned on in every test; only the tests that set a fix give the app a location to
        // resolve.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return app;
    }

    private static void pdfViewerInstalled(Application app) {
        // Registering the component alone does not make it answer intents; the filter added below
        // lets an ACTION_VIEW intent for application/pdf resolve to it.
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception; it is rethrown as AssertionError so the test
            // fails instead of going on without a viewer.
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Gives the fix the current time as its timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The list row (the RecyclerView's child) showing the text. */
    private static View row(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("row " + text, found);
        // Climbs from the matched text view to its ancestor that is a direct child of the
        // RecyclerView, so the click lands on the row itself.
        while (!(found.getParent() instanceof RecyclerView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View view, String text) {
        // Unlike HomeHost.withText, this does not check isShown, so a hidden TextView with the
        // same text also matches; the search is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Each call advances the main looper's clock by one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Runs the main looper, and real time for the app's Rx timers and I/O, until the value appears. */
    private static <T> T until(Supplier<T> value) throws InterruptedException {
        // Each pass advances one second of looper time and then sleeps 100 ms of real time. The
        // deadline counts only real time, so 20 s allows about 200 passes.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // Reached only when the supplier returned null on every pass until the deadline.
        throw new AssertionError("nothing came within 20 s");
    }
}
