/*
 * Scans for Bluetooth LE devices, lists them and returns the device the user taps to the caller as
 * the activity result. onCreate reads ScannerParams, a scan-filter flag and a title from the
 * launching Intent. When the flag is set it overwrites the params from RtkSettings, then builds a
 * LeScannerPresenter whose ScannerCallback feeds the RecyclerView adapter on the UI thread.
 * Scanning starts in onResume and stops in onPause, on selection and from the menu. A broadcast
 * receiver watches location mode changes and posts messages to a main-looper Handler that shows or
 * hides a hint linking to location settings.
 */
package com.lge.sdk.support.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.sdk.core.bluetooth.RtkBluetoothManager;
import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.lge.sdk.core.bluetooth.scanner.LeScannerPresenter;
import com.lge.sdk.core.bluetooth.scanner.ScannerCallback;
import com.lge.sdk.core.bluetooth.scanner.ScannerParams;
import com.lge.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.lge.sdk.core.bluetooth.scanner.compat.CompatScanFilter;
import com.lge.sdk.core.bluetooth.utils.BluetoothUuid;
import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.support.R;
import com.lge.sdk.support.base.BaseActivity;
import com.lge.sdk.support.settings.RtkSettings;
import com.lge.sdk.support.settings.SettingsActivity;
import com.lge.sdk.support.view.LineItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LeScannerActivity extends BaseActivity {

    @Keep
    protected ScannerParams mScannerParams;

    private Toolbar toolbar;
    private RecyclerView deviceList;
    private TextView locationHint;

    private LeScannerPresenter presenter;

    private ScannerDeviceAdapter deviceAdapter;

    /**
     * Set once a device is tapped; the scanner callbacks check it and stop changing the list and
     * menu while the result is being returned.
     */
    private boolean selectionMade = false;
    /**
     * Copied from the SCAN_FILTER extra. It decides whether RtkSettings are applied to the params
     * and whether the filter menu item is visible.
     */
    private boolean scanFilterEnabled;
    /**
     * Created in onCreate and set to null in onDestroy; the location receiver posts show and hide
     * messages to it.
     */
    private volatile ClientHandler handler2;

    private void setupDeviceList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceList.setLayoutManager(linearLayoutManager);
        deviceList.setHasFixedSize(true);

        RecyclerView.ItemDecoration itemDecoration = new LineItemDecoration(this, RecyclerView.VERTICAL, 8);
        deviceList.addItemDecoration(itemDecoration);

        deviceAdapter = new ScannerDeviceAdapter(this, new ScannerDeviceAdapter.OnAdapterListener() {
            @Override
            public void onDeviceClick(ExtendedBluetoothDevice device) {
                // Scanning is stopped before the result is built, so the list no longer changes
                // while the screen closes.
                selectionMade = true;
                presenter.scanDevice(false);
                Intent intent = new Intent();
                // The result carries the device, its raw scan record and, when the record parses,
                // the advertised local name. device_hogp is true only if HOGP is among the
                // advertised service UUIDs; it stays false when the record does not parse or lists
                // no UUIDs.
                intent.putExtra("device", device.device);
                intent.putExtra("scanRecord", device.scanRecord);

                boolean hogp = false;
                SpecScanRecord osb = SpecScanRecord.parseFromBytes(device.scanRecord);
                if (osb != null) {
                    if (osb.getServiceUuids() != null)
                        hogp = osb.getServiceUuids().contains(BluetoothUuid.HOGP);//hid_over_gatt
                    intent.putExtra("localName", osb.getDeviceName());
                }
                intent.putExtra("device_hogp", hogp);
                // The launching activity receives RESULT_OK with this Intent, then the screen
                // closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Copies scan mode, period, RSSI filter, mechanism and name filter from the RtkSettings
     * singleton into mScannerParams, then rebuilds the filter list from the same settings. It does
     * nothing when no params exist.
     */
    private void applyScanFilters() {
        if (mScannerParams == null)
            return;

        mScannerParams.setScanMode(RtkSettings.getInstance().getScanMode());
        mScannerParams.setScanPeriod(RtkSettings.getInstance().getScanPeriod());
        mScannerParams.setRssiFilter(RtkSettings.getInstance().getRssiFilter());
        mScannerParams.setScanMechanism(RtkSettings.getInstance().getScanMechanism());
        mScannerParams.setNameFilter(RtkSettings.getInstance().getNameFilter());

        // The first filter is always added and combines the name and address conditions; with both
        // settings empty it is built with no condition at all.
        List<CompatScanFilter> newFilters = new ArrayList<>();
        CompatScanFilter.Builder b = new CompatScanFilter.Builder();
        if (!TextUtils.isEmpty(RtkSettings.getInstance().getNameFilter())) {
            b.setDeviceName(RtkSettings.getInstance().getNameFilter());
        }

        if (!TextUtils.isEmpty(RtkSettings.getInstance().getAddressFilter())) {
            // The address is uppercased for both the params and the filter, so lowercase hex
            // letters in the setting still match.
            mScannerParams.setAddressFilter(RtkSettings.getInstance().getAddressFilter().toUpperCase());
            b.setDeviceAddress(RtkSettings.getInstance().getAddressFilter().toUpperCase());
        }
        newFilters.add(b.build());

        // HOGP goes in as a separate filter, not as a condition on the first one.
        if (RtkSettings.getInstance().isHogpFilterEnabled()) {
            newFilters.add(new CompatScanFilter.Builder().setServiceUuid(BluetoothUuid.HOGP).build());
        }

        // A UUID string that does not parse makes UUID.fromString throw. The error is logged, the
        // UUID filter is skipped and the filters built so far are still set below.
        try {
            UUID uuid;
            if (RtkSettings.getInstance().getServiceUuidFilter() != null) {
                uuid = UUID.fromString(RtkSettings.getInstance().getServiceUuidFilter());
                if (uuid != null)
                    newFilters.add(new CompatScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }

        // The new list replaces whatever filters the params held before.
        mScannerParams.setScanFilters(newFilters);
    }

    //////////////////////////////// OVERRIDE METHODS AND INNER CLASS ///////////////////////////////////////////

    private ScannerCallback scannerCallback = new ScannerCallback() {
        // Replaces the whole adapter contents with the presenter's current device list.
        private void updateDeviceList() {
            deviceAdapter.setDevices(presenter.getDevices());
        }

        private void addDevice(ExtendedBluetoothDevice d) {
            deviceAdapter.addDevice(d);
        }

        private void refreshMenuAndList() {
            invalidateOptionsMenu();
            deviceAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceListChanged() {
            // Adapter changes are posted with runOnUiThread, so they run on the UI thread
            // whichever thread invokes the callback; after a selection they are skipped.
            super.onDeviceListChanged();
            if (selectionMade)
                return;

            runOnUiThread(this::updateDeviceList);
        }

        @Override
        public void onNewDevice(ExtendedBluetoothDevice device) {
            super.onNewDevice(device);
            // A new device is added only while the presenter exists and reports an active scan.
            if (selectionMade || presenter == null || !presenter.isScanning())
                return;

            runOnUiThread(() -> addDevice(device));
        }

        @Override
        public void onScanStateChanged(int errorState) {
            super.onScanStateChanged(errorState);
            if (selectionMade)
                return;
            // Rebuilding the menu swaps the start and stop items to match the new scan state.
            runOnUiThread(this::refreshMenuAndList);
        }
    };

    /**
     * Message parser handler
     */
    private class ClientHandler extends Handler {
        ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the location hint and 2 hides it; the location receiver sends 2 when
            // location is enabled and 1 when it is not.
            switch (msg.what) {
                case 1:
                    locationHint.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    locationHint.setVisibility(View.GONE);
                    break;
                default:
                    ZLogger.e("received an unkown message : " + msg.what);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 35, a non-OK result shows a message and closes the screen. SCAN_OPTIONS
        // is the return from the filter settings screen; the filters are then re-read from
        // RtkSettings and given to the presenter, but only when filtering is on.
        switch (requestCode) {
            case 35:
                if (resultCode == RESULT_OK) {
                    showToast(R.string.t);
                } else {
                    showToast(R.string.u);
                    finish();
                }
                break;
            case SCAN_OPTIONS:
                if (scanFilterEnabled) {
                    applyScanFilters();
                    presenter.setScannerParams(mScannerParams);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int SCAN_OPTIONS = 37;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.h);

        String title = null;
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra may be missing; a missing scannerParams leaves the field null, and a
            // default is created further down.
            mScannerParams = intent.getParcelableExtra("scannerParams");
            scanFilterEnabled = intent.getBooleanExtra("SCAN_FILTER", false);
            title = intent.getStringExtra("title");
        }

        toolbar = findViewById(R.id.t);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().s(true);
            }
        }

        locationHint = findViewById(R.id.u);
        // Tapping the hint opens the system location settings; a failure to start is only logged.
        locationHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(locIntent);
                } catch (Exception e) {
                    ZLogger.e(e.toString());
                }
            }
        });

        deviceList = findViewById(R.id.g);

        if (mScannerParams == null) {
            ZLogger.d("create new ScannerParams");
            mScannerParams = new ScannerParams();
        }

        // Settings-derived filters are applied before the presenter is built, so the first scan
        // already uses them.
        if (scanFilterEnabled) {
            applyScanFilters();
        }

        presenter = new LeScannerPresenter(this, mScannerParams, scannerCallback);
        // Without Bluetooth a dialog is shown and the activity finishes when it is dismissed.
        if (!presenter.isBluetoothSupported()) {
            ZLogger.w("This device do not support Bluetooth");
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .g("This device do not support Bluetooth")
                    .a();
            dialog.setOnDismissListener(d -> finish());
            dialog.show();
        }

        // The Handler is bound to the main looper because it changes view visibility. The hint's
        // first state is set directly from the current location state, and later changes come
        // through the receiver.
        handler2 = new ClientHandler(getMainLooper());
        locationHint.setVisibility(isLocationEnabled() ? View.GONE : View.VISIBLE);

        IntentFilter filter = new IntentFilter("android.location.MODE_CHANGED");
        // Registered here and unregistered in onDestroy.
        registerReceiver(locationModeReceiver, filter);

        setupDeviceList();
    }

    private BroadcastReceiver locationModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.MODE_CHANGED_ACTION.equals(intent.getAction())) {
                boolean enable = isLocationEnabled();
                // When isDisplayOn() returns false no message is sent, and the hint keeps its
                // previous visibility.
                if (isDisplayOn())
                    handler2.sendEmptyMessage(enable ? 2 : 1);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.a, menu);

        MenuItem scanFilterItem = menu.findItem(R.id.m);
        // The filter item is shown only when the scan-filter flag is set.
        scanFilterItem.setVisible(scanFilterEnabled);

        // While idle, only the item that restarts scanning is visible and the k item has no action
        // view. While scanning, only the stop item is visible and k gets the R.layout.a action
        // view.
        if (!presenter.isScanning()) {
            menu.findItem(R.id.o).setVisible(false);
            menu.findItem(R.id.l).setVisible(true);
            menu.findItem(R.id.k).setActionView(null);
        } else {
            menu.findItem(R.id.o).setVisible(true);
            menu.findItem(R.id.l).setVisible(false);
            menu.findItem(R.id.k).setActionView(R.layout.a);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not registered, so the error is only
        // logged here.
        try {
            unregisterReceiver(locationModeReceiver);
        } catch (Exception e) {
            ZLogger.e(e.toString());
        }

        if (presenter != null)
            presenter.destroy();

        if (handler2 != null) {
            // Pending show and hide messages are dropped and the field is cleared; the receiver is
            // already unregistered at this point.
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Scanning stops before navigating back, so no scan outlives the screen.
            presenter.scanDevice(false);
            onBackPressed();
        } else if (id == R.id.l) {
            restartScan();
        } else if (id == R.id.o) {
            presenter.scanDevice(false);
        } else if (id == R.id.m) {
            // Opens the scan-filter settings screen; its return is handled under SCAN_OPTIONS in
            // onActivityResult.
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.setAction("rtk.action.settings.BT_SCAN_FILTER");
            startActivityForResult(intent, SCAN_OPTIONS);
        } else if (id == R.id.n) {
            // The refresh runs on a new thread, so the UI thread is not blocked while it works.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RtkBluetoothManager.getInstance().refresh();
                }
            }).start();
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Scanning stops whenever the screen leaves the foreground, and onResume starts it again.
        presenter.scanDevice(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when Bluetooth is supported; otherwise onCreate has shown a dialog that closes the
        // screen.
        if (presenter.isBluetoothSupported()) {
            restartScan();
        }
    }

    /**
     * Reloads the adapter from the presenter's current device list and starts a scan when
     * Bluetooth is on; otherwise it asks for Bluetooth to be enabled through
     * requestBluetoothEnable. synchronized serialises calls on this activity, such as those from
     * the menu and onResume.
     */
    public synchronized void restartScan() {
        if (presenter.isBluetoothEnabled() || presenter.isBluetoothEnabled()) {
            deviceAdapter.setDevices(presenter.getDevices());
            presenter.scanDevice(true);
        } else {
            requestBluetoothEnable();
        }
    }
}
