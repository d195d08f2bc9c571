/*
 * Shows a list of Bluetooth LE devices found by an LE scanner presenter and returns the device the
 * user taps to the calling activity as its result. It also shows a hint whenever location is off:
 * onCreate sets the hint from the current state, a receiver for location mode changes posts a
 * message to a handler on the main looper, and the handler shows or hides the hint; tapping the
 * hint opens the system location settings. Scanning runs between onResume and onPause. Presenter
 * callbacks are posted to the UI thread and ignored once a device has been chosen.
 */
package com.lge.sdk.support.scanner;

import android.app.Activity;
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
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

public final class ScannerActivity extends BaseActivity {

    @Keep
    protected ScannerParams mScannerParams;
    private LeScannerPresenter leScannerPresenter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView locationHint;
    private boolean scanFilterEnabled;
    private ScannerDeviceAdapter deviceAdapter;
    /**
     * Created in onCreate before the receiver is registered, and set to null in onDestroy after
     * its pending messages are removed; volatile makes both writes visible to any thread that
     * reads the field.
     */
    private volatile ClientHandler clientHandler;
    /**
     * Set only by an item click and never cleared; every callback checks it first, so late scan
     * events cannot change the list after the result has been set.
     */
    private boolean deviceSelected = false;
    private final ScannerCallback scannerCallback = new ScannerCallback() {

        private void refreshDeviceList() {
            deviceAdapter.setDevices(leScannerPresenter.getDevices());
        }

        private void addDevice(ExtendedBluetoothDevice device) {
            deviceAdapter.addOrUpdateDevice(device);
        }

        // Invalidating the menu makes onCreateOptionsMenu run again, which swaps the scan and stop
        // items and the progress view to match isScanning.
        private void onScanUpdated() {
            invalidateOptionsMenu();
            deviceAdapter.notifyDataChanged();
        }

        @Override
        public void onDeviceListChanged() {
            super.onDeviceListChanged();

            if (deviceSelected) {
                return;
            }

            runOnUiThread(this::refreshDeviceList);
        }

        @Override
        public void onNewDevice(ExtendedBluetoothDevice device) {
            super.onNewDevice(device);
            if (deviceSelected) {
                return;
            }

            // A device is added only while the presenter reports an active scan, so a result that
            // arrives after scanning stops is not shown; the null check covers the presenter field
            // not yet being assigned.
            if (leScannerPresenter != null && leScannerPresenter.isScanning()) {
                runOnUiThread(() -> addDevice(device));
            }
        }

        @Override
        public void onScanStateChanged(int errorCode) {
            super.onScanStateChanged(errorCode);
            if (deviceSelected) {
                return;
            }

            runOnUiThread(this::onScanUpdated);
        }
    };

    /**
     * Handles only location mode changes and posts the new state only while isDisplayOn() returns
     * true; while it returns false, the hint keeps its old state until a later broadcast.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!LocationManager.MODE_CHANGED_ACTION.equals(action)) {
                return;
            }

            boolean isLocationEnabled = isLocationEnabled();
            if (isDisplayOn()) {
                clientHandler.sendEmptyMessage(isLocationEnabled
                        ? ClientHandler.MSG_LOCATION_ENABLED : ClientHandler.MSG_LOCATION_DISABLED);
            }
        }
    };

    /**
     * Called last in onCreate, so deviceAdapter exists before onResume calls restartScan, which
     * fills it with the presenter's devices.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(ScannerActivity.this);
        linearLayoutManager.E2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.h(new LineItemDecoration(
                ScannerActivity.this, DividerItemDecoration.VERTICAL, 8));

        deviceAdapter = new ScannerDeviceAdapter(this, new ScannerDeviceAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(ExtendedBluetoothDevice device) {
                // The flag is set before scanning stops, so any callbacks fired by
                // scanDevice(false) are ignored.
                deviceSelected = true;
                leScannerPresenter.scanDevice(false);

                final Intent intent = new Intent();
                intent.putExtra("device", device.device);
                intent.putExtra("scanRecord", device.scanRecord);

                // The result holds the device, its raw advertising bytes, the local name if the
                // record parses, and whether the advertised service UUIDs contain HOGP; a record
                // that fails to parse gives no "localName" extra and device_hogp false.
                boolean hasHogpScanFilter = false;
                final SpecScanRecord scanRecord = SpecScanRecord.parseFromBytes(device.scanRecord);
                if (scanRecord != null) {
                    if (scanRecord.getServiceUuids() != null && scanRecord.getServiceUuids().contains(BluetoothUuid.HOGP)) {
                        hasHogpScanFilter = true;
                    }
                    intent.putExtra("localName", scanRecord.getDeviceName());
                }

                intent.putExtra("device_hogp", hasHogpScanFilter);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Copies the filter settings into mScannerParams and builds a list of scan filters: one from
     * the name and address settings, which is added even when both are empty, plus a HOGP filter
     * when that setting is on, plus one for the service UUID setting when it parses. For example,
     * HOGP on and a valid UUID string give three filters.
     */
    private void applyScanFilters() {
        if (mScannerParams == null) {
            return;
        }
        mScannerParams.setNameNullable(RtkSettings.getInstance().isNameNullable());
        mScannerParams.setScanPeriod(RtkSettings.getInstance().getScanPeriod());
        mScannerParams.setRssiFilter(RtkSettings.getInstance().getRssiFilter());
        mScannerParams.setScanMode(RtkSettings.getInstance().getScanMode());
        mScannerParams.setNameFilter(RtkSettings.getInstance().getNameFilter());

        List<CompatScanFilter> compatFilters = new ArrayList<>();
        CompatScanFilter.Builder scanFilter = new CompatScanFilter.Builder();

        if (!TextUtils.isEmpty(RtkSettings.getInstance().getNameFilter())) {
            scanFilter.setDeviceName(RtkSettings.getInstance().getNameFilter());
        }

        // The address is upper-cased both in the parameters and in the filter.
        if (!TextUtils.isEmpty(RtkSettings.getInstance().getAddressFilter())) {
            mScannerParams.setAddressFilter(RtkSettings.getInstance().getAddressFilter().toUpperCase());
            scanFilter.setDeviceAddress(RtkSettings.getInstance().getAddressFilter().toUpperCase());
        }

        compatFilters.add(scanFilter.build());

        if (RtkSettings.getInstance().isHogpFilterEnabled()) {
            // A new builder is used so the HOGP filter does not also carry the name and address
            // criteria.
            scanFilter = new CompatScanFilter.Builder();
            scanFilter.setServiceUuid(BluetoothUuid.HOGP);
            compatFilters.add(scanFilter.build());
        }

        // UUID.fromString throws IllegalArgumentException for a string it cannot parse; the
        // exception is logged and only this filter is skipped, while the filters already added are
        // kept.
        try {
            String serviceUuid = RtkSettings.getInstance().getServiceUuidFilter();
            if (serviceUuid != null) {
                UUID parsedUuid = UUID.fromString(serviceUuid);
                if (parsedUuid != null) {
                    scanFilter = new CompatScanFilter.Builder();
                    scanFilter.setServiceUuid(new ParcelUuid(parsedUuid));
                    compatFilters.add(scanFilter.build());
                }
            }
        } catch (Exception ex) {
            ZLogger.d(ex.toString());
        }

        mScannerParams.setScanFilters(compatFilters);
    }

    /**
     * Code 37 is the settings screen opened from the filter menu item. On return the filters are
     * rebuilt and pushed to the presenter whatever the resultCode, but only when filtering was
     * enabled at launch. Code 35 shows whether Bluetooth is available and closes the screen on any
     * result other than RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 35:
                if (resultCode == Activity.RESULT_OK) {
                    showToast(R.string.rtk_msg_bt_available);
                } else {
                    showToast(R.string.rtk_msg_bt_unavailable);
                    finish();
                }
                break;

            case 37:
                if (scanFilterEnabled) {
                    applyScanFilters();
                    leScannerPresenter.setScannerParams(mScannerParams);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = null;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        final Intent intent = getIntent();
        if (intent != null) {
            mScannerParams = intent.getParcelableExtra("scannerParams");
            // SCAN_FILTER controls two things: whether settings override the passed parameters,
            // and whether the filter menu item is shown.
            scanFilterEnabled = intent.getBooleanExtra("SCAN_FILTER", false);
            title = intent.getStringExtra("title");
        }

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().s(true);
            }
        }

        locationHint = findViewById(R.id.tv_location_hint);
        locationHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting the settings screen throws ActivityNotFoundException if no app
                        // handles the action; the exception is logged and the tap does nothing.
                        try {
                            Intent app_devel = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(app_devel);
                        } catch (Exception ex) {
                            ZLogger.d(ex.toString());
                        }
                    }
                }
        );
        recyclerView = findViewById(R.id.recycler_view);

        // A missing extra, or an intent that is null, falls back to default parameters, so the
        // presenter always receives a non-null object.
        if (mScannerParams == null) {
            ZLogger.v("create new ScannerParams");
            mScannerParams = new ScannerParams();
        }

        // Filters are applied before the presenter is built, so its first scan already uses them.
        if (scanFilterEnabled) {
            applyScanFilters();
        }

        leScannerPresenter = new LeScannerPresenter(this, mScannerParams, scannerCallback);
        // Without Bluetooth, dismissing the dialog finishes the activity; onResume still runs but
        // skips scanning because it makes the same check.
        if (!leScannerPresenter.isBluetoothSupported()) {
            ZLogger.w("This device do not support Bluetooth");
            AlertDialog dialog = new AlertDialog.Builder(this).g("This device do not support Bluetooth").a();
            dialog.setOnDismissListener(d -> finish());
            dialog.show();
        }

        // The handler must exist before the receiver is registered, because onReceive sends
        // messages to it without a null check.
        clientHandler = new ClientHandler(getMainLooper());
        // The hint starts from the location state at creation; after that, only broadcasts change
        // it.
        locationHint.setVisibility(isLocationEnabled() ? View.GONE : View.VISIBLE);

        IntentFilter filter = new IntentFilter(LocationManager.MODE_CHANGED_ACTION);
        registerReceiver(locationReceiver, filter);

        initRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_refresh, menu);

        final MenuItem filterItem = menu.findItem(R.id.action_scan_filter);
        filterItem.setVisible(scanFilterEnabled);

        // The menu reflects the current scan state: stop and a spinner while scanning, scan and no
        // spinner otherwise.
        if (!leScannerPresenter.isScanning()) {
            menu.findItem(R.id.action_stop).setVisible(false);
            menu.findItem(R.id.action_scan).setVisible(true);
            menu.findItem(R.id.action_progress).setActionView(null);
        } else {
            menu.findItem(R.id.action_stop).setVisible(true);
            menu.findItem(R.id.action_scan).setVisible(false);
            menu.findItem(R.id.action_progress).setActionView(R.layout.actionbar_indeterminate_progress);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is caught and logged so teardown continues.
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            ZLogger.i(true, e.toString());
        }

        if (leScannerPresenter != null) {
            leScannerPresenter.destroy();
        }

        // Removing all callbacks and messages drops any location update still queued before the
        // field is cleared.
        if (clientHandler != null) {
            clientHandler.removeCallbacksAndMessages(null);
            clientHandler = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leScannerPresenter.scanDevice(false);
            onBackPressed();
        } else if (item.getItemId() == R.id.action_scan) {
            restartScan();
        } else if (item.getItemId() == R.id.action_stop) {
            leScannerPresenter.scanDevice(false);
        } else if (item.getItemId() == R.id.action_scan_filter) {
            Intent api29SettingsIntent = new Intent(this, SettingsActivity.class);
            api29SettingsIntent.setAction("rtk.action.settings.BT_SCAN_FILTER");
            startActivityForResult(api29SettingsIntent, 37);
        } else if (item.getItemId() == R.id.action_remove_bonds) {
            // Bond removal runs on a new thread so the UI thread is not blocked; the list is not
            // refreshed afterwards.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RtkBluetoothManager.getInstance().removeAllBonds();
                }
            }).start();
        }
        // Returns true for every item, unknown ids included, so the superclass never handles them.
        return true;
    }

    @Override
    protected void onPause() {
        // Scanning follows visibility: it stops here and starts again in onResume.
        leScannerPresenter.scanDevice(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (leScannerPresenter.isBluetoothSupported()) {
            restartScan();
        }
    }

    /**
     * If Bluetooth is off, asks for it to be enabled and returns without scanning. Otherwise it
     * loads the presenter's current device list into the adapter before scanning, so devices
     * already known stay visible. The method is synchronized on the activity, so calls run one at
     * a time.
     */
    public synchronized void restartScan() {
        if (!leScannerPresenter.isBluetoothEnabled() && !leScannerPresenter.isBluetoothEnabled()) {
            requestBluetoothEnable();
            return;
        }

        deviceAdapter.setDevices(leScannerPresenter.getDevices());
        leScannerPresenter.scanDevice(true);
    }

    /**
     * Bound to the main looper passed in onCreate, so the hint's visibility changes on the UI
     * thread; as an inner class it reaches locationHint directly. Messages other than the two ids
     * sent by the receiver are only logged.
     */
    private class ClientHandler extends Handler {
        static final int MSG_LOCATION_DISABLED = 1;
        static final int MSG_LOCATION_ENABLED = 2;

        ClientHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_LOCATION_DISABLED:
                    locationHint.setVisibility(View.VISIBLE);
                    break;

                case MSG_LOCATION_ENABLED:
                    locationHint.setVisibility(View.GONE);
                    break;

                default:
                    Log.e("ScannerActivity", "received an unkown message : " + message.what);
                    break;
            }
        }
    }
}
