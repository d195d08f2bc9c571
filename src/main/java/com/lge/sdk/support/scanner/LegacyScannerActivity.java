/*
 * Shows a list of BR/EDR Bluetooth devices found by a scanner presenter and returns the device the
 * user taps to the calling activity as its result. onCreate reads scan parameters, a filter flag
 * and a title from the launch intent, may overwrite the parameters from the shared settings, then
 * builds the presenter and the list. onResume starts scanning and onPause stops it. Presenter
 * callbacks are posted to the UI thread to update the adapter and the menu, and they are ignored
 * once a device has been picked, so the list stays still while the activity finishes.
 */
package com.lge.sdk.support.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lge.sdk.core.bluetooth.RtkBluetoothManager;
import com.lge.sdk.core.bluetooth.scanner.BrEdrScannerPresenter;
import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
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

public final class LegacyScannerActivity extends BaseActivity {

    @Keep
    protected ScannerParams mScannerParams;
    private BrEdrScannerPresenter brEdrPresenter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private boolean scanFilterEnabled;
    private ScannerDeviceAdapter deviceAdapter;
    /**
     * Set only by an item click and never cleared; every callback checks it first, so late scan
     * events cannot change the list after the result has been set.
     */
    private boolean deviceSelected = false;
    private final ScannerCallback scannerCallback = new ScannerCallback() {

        private void refreshDeviceList() {
            deviceAdapter.setDevices(brEdrPresenter.getDevices());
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
            // arrives after stopScan is not shown; the null check covers the presenter field not
            // yet being assigned.
            if (brEdrPresenter != null && brEdrPresenter.isScanning()) {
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
     * Called last in onCreate, so deviceAdapter exists before onResume calls restartScan, which
     * fills it with the presenter's devices.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(LegacyScannerActivity.this);
        linearLayoutManager.E2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.h(new LineItemDecoration(LegacyScannerActivity.this, DividerItemDecoration.VERTICAL, 8));

        deviceAdapter = new ScannerDeviceAdapter(this, new ScannerDeviceAdapter.OnAdapterListener() {
            @Override
            public void onItemClick(ExtendedBluetoothDevice device) {
                // The flag is set before stopScan, so any callbacks fired while the scan stops are
                // ignored.
                deviceSelected = true;
                brEdrPresenter.stopScan();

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
     * Copies the filter settings into mScannerParams and builds exactly one scan filter from the
     * name and address settings; when both are empty the list still holds one filter with no
     * criteria. The address is upper-cased both in the parameters and in the filter.
     */
    private void applyScanParams() {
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

        if (!TextUtils.isEmpty(RtkSettings.getInstance().getAddressFilter())) {
            mScannerParams.setAddressFilter(RtkSettings.getInstance().getAddressFilter().toUpperCase());
            scanFilter.setDeviceAddress(RtkSettings.getInstance().getAddressFilter().toUpperCase());
        }

        compatFilters.add(scanFilter.build());
        mScannerParams.setScanFilters(compatFilters);
    }

    /**
     * Code 37 is the settings screen opened from the filter menu item. On return the settings are
     * applied again and pushed to the presenter whatever the resultCode, but only when filtering
     * was enabled at launch. Code 35 shows whether Bluetooth is available and closes the screen on
     * any result other than RESULT_OK.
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
                    applyScanParams();
                    brEdrPresenter.setScannerParams(mScannerParams);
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

        recyclerView = findViewById(R.id.recycler_view);

        // A missing extra, or an intent that is null, falls back to default parameters, so the
        // presenter always receives a non-null object.
        if (mScannerParams == null) {
            ZLogger.v("create new ScannerParams");
            mScannerParams = new ScannerParams();
        }

        // Settings are applied before the presenter is built, so its first scan already uses them.
        if (scanFilterEnabled) {
            applyScanParams();
        }

        brEdrPresenter = new BrEdrScannerPresenter(this, mScannerParams, scannerCallback);
        // Without Bluetooth, dismissing the dialog finishes the activity; onResume still runs but
        // skips scanning because it makes the same check.
        if (!brEdrPresenter.isBluetoothSupported()) {
            ZLogger.e("This device do not support Bluetooth");
            AlertDialog dialog = new AlertDialog.Builder(this).g("This device do not support Bluetooth").a();
            dialog.setOnDismissListener(d -> finish());
            dialog.show();
        }

        initRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_refresh, menu);

        final MenuItem filterItem = menu.findItem(R.id.action_scan_filter);
        filterItem.setVisible(scanFilterEnabled);

        // The menu reflects the current scan state: stop and a spinner while scanning, scan and no
        // spinner otherwise.
        if (!brEdrPresenter.isScanning()) {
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
        if (brEdrPresenter != null) {
            brEdrPresenter.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Scanning is stopped before the back press leaves the screen.
        if (item.getItemId() == android.R.id.home) {
            brEdrPresenter.stopScan();
            onBackPressed();
        } else if (item.getItemId() == R.id.action_scan) {
            restartScan();
        } else if (item.getItemId() == R.id.action_stop) {
            brEdrPresenter.stopScan();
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
        brEdrPresenter.stopScan();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (brEdrPresenter.isBluetoothSupported()) {
            restartScan();
        }
    }

    /**
     * If Bluetooth is off, asks for it to be enabled and returns without scanning. Otherwise it
     * loads the presenter's current device list into the adapter before starting, so devices
     * already known stay visible. The method is synchronized on the activity, so calls run one at
     * a time.
     */
    public synchronized void restartScan() {
        if (!brEdrPresenter.isBluetoothEnabled() && !brEdrPresenter.isBluetoothEnabled()) {
            requestBluetoothEnable();
            return;
        }

        deviceAdapter.setDevices(brEdrPresenter.getDevices());
        brEdrPresenter.startScan();
    }
}
