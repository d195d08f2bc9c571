/*
 * Builds an HTML report of the device's build properties, Bluetooth Low Energy capabilities and
 * screen metrics, and shows it in a WebView. onCreateView inflates the layout, looks up the web
 * view and then calls loadDeviceInfo, which needs that view already assigned. loadDeviceInfo
 * appends three tables to one StringBuilder, with each data row formatted through getString from a
 * label and a value. It loads the finished page, then writes a second text block with the
 * Bluetooth name, address and build identifiers to the log rather than to the page.
 */
package com.realsil.sdk.support.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.R$id;
import com.realsil.sdk.support.R$layout;
import com.realsil.sdk.support.R$string;
import com.realsil.sdk.support.base.BaseFragment;

import java.util.Arrays;
import java.util.Locale;

/**
 * Holds only the web view reference; the report itself is rebuilt on every view creation.
 */
public class DeviceInfoFragment extends BaseFragment {

    public WebView webView;

    public static DeviceInfoFragment newInstance() {
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Produces rows in a fixed order (hardware, then Bluetooth, then screen), and every Bluetooth
     * row is present whether or not an adapter exists, so the table layout does not change between
     * devices.
     */
    public final void loadDeviceInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append("<body>");
        sb.append("<table>");
        sb.append("<tr><th align='left'>Hardware</th></tr>");
        // Each data row passes its label first and its value second to the same resource, so the
        // resource's placeholders must take them in that order.
        sb.append(getString(R$string.e, "Device name", Build.DEVICE));
        sb.append(getString(R$string.e, "Android Version", Build.VERSION.RELEASE));
        sb.append(getString(R$string.e, "Manufacture", Build.MANUFACTURER));
        sb.append(getString(R$string.e, "Model", Build.MODEL));
        sb.append(getString(R$string.e, "Build version", Build.DISPLAY));
        sb.append(getString(R$string.e, "Board", Build.BOARD));
        sb.append(getString(R$string.e, "Product", Build.PRODUCT));
        sb.append(getString(R$string.e, "Brand", Build.BRAND));
        sb.append(getString(R$string.e, "Bootloader", Build.BOOTLOADER));
        sb.append(getString(R$string.e, "Hardware", Build.HARDWARE));

        // Build.getSerial exists from API 26 and throws SecurityException without
        // READ_PHONE_STATE, and from API 29 for non-privileged apps even with it; either way the
        // serial row is left out. Below API 26, the supported ABIs row appears here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The permission is checked before calling getSerial so that, on the common denied
            // path, no exception is thrown at all; the catch below only covers cases where the
            // call still refuses.
            if (ContextCompat.checkSelfPermission(t(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    sb.append(getString(R$string.e, "Serial", Build.getSerial()));
                } catch (SecurityException e) {
                    // The serial is not readable by this app; the row is left out.
                }
            }
        } else {
            sb.append(getString(R$string.e, "SUPPORTED_ABIS", Arrays.toString(Build.SUPPORTED_ABIS)));
        }

        sb.append("</table><br><br>");
        // The default adapter is null on devices without Bluetooth, so every adapter query below
        // is guarded and falls back to a NO row.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        sb.append("<table>");
        sb.append("<tr><th align='left'>Bluetooth Low Energy</th></tr>");
        // Unlike the other capability rows, this one always uses the YES-row resource, with the
        // YES or NO text coming from toYesNo.
        sb.append(getString(R$string.e, "Bluetooth Low Energy supported", toYesNo(
                BluetoothHelper.isBleSupported(t()))));
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            sb.append(getString(R$string.e, "Lollipop scanner API supported", "YES"));
        } else {
            // NO rows are formatted with a different string resource than YES rows, so a change to
            // row markup must be made in both resources.
            sb.append(getString(R$string.f, "Lollipop scanner API supported", "NO"));
        }

        if (bluetoothAdapter != null && bluetoothAdapter.isOffloadedFilteringSupported()) {
            sb.append(getString(R$string.e, "Offloaded Filtering supported", "YES"));
        } else {
            sb.append(getString(R$string.f, "Offloaded Filtering supported", "NO"));
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isOffloadedScanBatchingSupported()) {
            sb.append(getString(R$string.e, "Offloaded Scan Batching supported", "YES"));
        } else {
            sb.append(getString(R$string.f, "Offloaded Scan Batching supported", "NO"));
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isMultipleAdvertisementSupported()) {
            sb.append(getString(R$string.e, "Multiple advertisement supported", "YES"));
        } else {
            sb.append(getString(R$string.f, "Multiple advertisement supported", "NO"));
        }
        // The PHY and advertising queries exist only from API 26. On older releases all five rows
        // read NO without asking the adapter, as they do when there is no adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bluetoothAdapter != null) {
            if (bluetoothAdapter.isLe2MPhySupported()) {
                sb.append(getString(R$string.e, "High speed(PHY 2M) supported", "YES"));
            } else {
                sb.append(getString(R$string.f, "High speed(PHY 2M) supported", "NO"));
            }
            if (bluetoothAdapter.isLeCodedPhySupported()) {
                sb.append(getString(R$string.e, "Long range(PHY Codec) supported", "YES"));
            } else {
                sb.append(getString(R$string.f, "Long range(PHY Codec) supported", "NO"));
            }
            if (bluetoothAdapter.isLePeriodicAdvertisingSupported()) {
                sb.append(getString(R$string.e, "Periodic advertisement supported", "YES"));
            } else {
                sb.append(getString(R$string.f, "Periodic advertisement supported", "NO"));
            }
            if (bluetoothAdapter.isLeExtendedAdvertisingSupported()) {
                sb.append(getString(R$string.e, "Extended advertisement supported", "YES"));
            } else {
                sb.append(getString(R$string.f, "Extended advertisement supported", "NO"));
            }
            // Only a nonzero maximum data length is tested; the length itself is not shown, so any
            // positive value gives the same YES row.
            if (bluetoothAdapter.getLeMaximumAdvertisingDataLength() != 0) {
                sb.append(getString(R$string.e, "Maximum Advertising supported", "YES"));
            } else {
                sb.append(getString(R$string.f, "Maximum Advertising supported", "NO"));
            }
        } else {
            sb.append(getString(R$string.f, "High speed(PHY 2M) supported", "NO"));
            sb.append(getString(R$string.f, "Long range(PHY Codec) supported", "NO"));
            sb.append(getString(R$string.f, "Periodic advertisement supported", "NO"));
            sb.append(getString(R$string.f, "Extended advertisement supported", "NO"));
            sb.append(getString(R$string.f, "Maximum Advertising supported", "NO"));
        }
        sb.append("</table><br><br>");

        // Metrics come from the fragment's resources, so the pixel size is the one those resources
        // report, not measured from the web view.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        sb.append("<table>");
        sb.append("<tr><th align='left'>Screen</th></tr>");
        sb.append(getString(R$string.e,
                "Dimensions(px)",
                String.format(Locale.US, "%d x %d", width, height)));
        // Pixels are divided by density and cast to int, which truncates: 1080 x 2340 px at
        // density 2.75 gives 392.7 and 850.9, shown as 392 x 850.
        sb.append(getString(R$string.e,
                "Dimensions(dp)",
                String.format(Locale.US, "%d x %d", (int) (width / displayMetrics.density), (int) (height / displayMetrics.density))));
        sb.append(getString(R$string.e, "Density", String.valueOf(displayMetrics.density)));
        sb.append(getString(R$string.e, "DensityDpi", String.valueOf(displayMetrics.densityDpi)));

        sb.append("</table>");
        sb.append("</body>");

        // The page is loaded before the log block is built, so the log step below has no effect on
        // what is displayed.
        webView.loadData(sb.toString(), "text/html", "utf-8");

        // Both values stay null when there is no adapter; appending a null String writes the text
        // null into the log block.
        String bluetoothName = bluetoothAdapter != null ? bluetoothAdapter.getName() : null;
        String bluetoothAddress = bluetoothAdapter != null ? bluetoothAdapter.getAddress() : null;

        StringBuilder build = new StringBuilder();
        build.append("\n Local Bluetooth Name: ").append(bluetoothName);
        build.append("\n Local Bluetooth Addr: ").append(bluetoothAddress);
        build.append("\n TAGS: ").append(Build.TAGS);
        build.append("\n VERSION_CODES.BASE: ").append(Build.VERSION_CODES.BASE);
        build.append("\n SDK_INT: ").append(Build.VERSION.SDK_INT);
        build.append("\n FINGERPRINT: ").append(Build.FINGERPRINT);
        build.append("\n ID: ").append(Build.ID);
        build.append("\n USER: ").append(Build.USER);
        // The log block goes only to ZLogger.e and is never added to the page.
        ZLogger.e(build.toString());
    }

    /**
     * Maps true to YES and false to NO, the same words the capability rows use directly.
     */
    public final String toYesNo(final boolean b) {
        return b ? "YES" : "NO";
    }

    @Override
    public View onCreateView(
            @NonNull
                    LayoutInflater inflater, @Nullable
                    ViewGroup container, @Nullable
                    Bundle savedInstanceState) {
        rootView = inflater.inflate(R$layout.e, container, false);
        webView = rootView.findViewById(R$id.p);

        // Runs after webView is found, since loadDeviceInfo loads straight into it.
        loadDeviceInfo();

        return rootView;
    }
}
