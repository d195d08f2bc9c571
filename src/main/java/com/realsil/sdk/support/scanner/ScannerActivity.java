/*
 * Scans for Bluetooth devices through ScannerPresenter and returns the device the user taps to the
 * caller. Parameters come from the "scannerParams" extra, or from a new ScannerParams, and are
 * overlaid with RtkSettings filters when the "SCAN_FILTER" extra is true. Returning from the
 * filter settings screen (request 37) applies them again. The presenter reports through
 * scannerCallback, which moves to the UI thread to update deviceAdapter and the menu, and ignores
 * events once deviceSelected is set. Scanning starts in onResume, or first asks to enable
 * Bluetooth, and stops in onPause, on selection and from the menu. The result uses the same
 * "device" and "scanRecord" extras that BaseActivity reads for request 36.
 */
package com.realsil.sdk.support.scanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.core.bluetooth.BluetoothUuid;
import com.realsil.sdk.core.bluetooth.RtkBluetoothManager;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.support.R;
import com.realsil.sdk.support.base.BaseActivity;
import com.realsil.sdk.support.settings.RtkSettings;
import com.realsil.sdk.support.settings.SettingsActivity;
import com.realsil.sdk.support.view.LineItemDecoration;

import java.util.UUID;

public class ScannerActivity
  extends BaseActivity
{
  public ScannerDeviceAdapter deviceAdapter;
  /**
   * Set at the start of a tap, before the scan stops and the activity finishes. Every callback
   * checks it, so late presenter events cannot change the list or menu after a choice.
   */
  public boolean deviceSelected = false;
  public boolean filterEnabled;
  /**
   * Each UI change is wrapped in runOnUiThread, so these callbacks work whichever thread the
   * presenter calls them on.
   */
  public ScannerCallback scannerCallback = new ScannerCallback()
  {
    private void updateDeviceList()
    {
      // Replaces the adapter's contents with the presenter's whole current list, not just the
      // changes.
      ScannerActivity.getDeviceAdapter(ScannerActivity.this).setDevices(ScannerActivity.getPresenter(ScannerActivity.this).getDevices());
    }

    @Override
    public void onDeviceListChanged()
    {
      super.onDeviceListChanged();
      if (ScannerActivity.isDeviceSelected(ScannerActivity.this)) {}
      else
        ScannerActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            updateDeviceList();
          }
        });
    }

    @Override
    public void onNewDevice(ExtendedBluetoothDevice device)
    {
      super.onNewDevice(device);
      ZLogger.verbose(device.toString());
      if (ScannerActivity.isDeviceSelected(ScannerActivity.this)) {}
      else if ((ScannerActivity.getPresenter(ScannerActivity.this) != null) && (ScannerActivity.getPresenter(ScannerActivity.this).isScanning())) {
        ZLogger.verbose(new StringBuilder().append("add").append(device.toString()).toString());
        ScannerActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            addDevice(device);
          }
        });
      }
    }

    @Override
    public void onScanStateChanged(int state)
    {
      super.onScanStateChanged(state);
      if (ScannerActivity.isDeviceSelected(ScannerActivity.this)) {}
      else
        ScannerActivity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // invalidateOptionsMenu runs onCreateOptionsMenu again, which switches the start and
            // stop items to match the new state.
            refreshOptionsMenu();
          }
        });
    }

    private void addDevice(ExtendedBluetoothDevice device)
    {
      ScannerActivity.getDeviceAdapter(ScannerActivity.this).addDevice(device);
    }

    private void refreshOptionsMenu() {
      ScannerActivity.this.invalidateOptionsMenu();
      ScannerActivity.getDeviceAdapter(ScannerActivity.this).notifyDataSetChanged();
    }
  };
  public RecyclerView recyclerView;

  @Keep
  public ScannerParams mScannerParams;
  public ScannerPresenter scannerPresenter;
  public TextView statusText;
  public Toolbar toolbar;

  /**
   * Static accessors that the anonymous scannerCallback uses to reach the activity's fields.
   */
  public static boolean isDeviceSelected(ScannerActivity activity) {
    return activity.deviceSelected;
  }

  public static boolean setDeviceSelected(ScannerActivity activity, boolean selected) {
    activity.deviceSelected = selected;
    return selected;
  }

  public static ScannerPresenter getPresenter(ScannerActivity activity) {
    return activity.scannerPresenter;
  }

  public static ScannerDeviceAdapter getDeviceAdapter(ScannerActivity activity) {
    return activity.deviceAdapter;
  }

  public final void setupRecyclerView()
  {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.E2(1);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.h(new LineItemDecoration(this, 1, 8));
    deviceAdapter = new ScannerDeviceAdapter(this, new ScannerDeviceAdapter.OnAdapterListener()
    {

      @Override
      public void onDeviceClick(ExtendedBluetoothDevice device)
      {
        boolean hogp = false;
        // Marked selected before the scan stops, so callbacks triggered by stopping do nothing.
        ScannerActivity.setDeviceSelected(ScannerActivity.this, true);
        scannerPresenter.scanDevice(false);
        Intent i = new Intent();
        i.putExtra("device", device.device);
        i.putExtra("scanRecord", device.scanRecord);

        SpecScanRecord scanRecord = SpecScanRecord.parseFromBytes(device.scanRecord);
        // hogp is true only when the parsed record lists the HOGP UUID. A null record leaves hogp
        // false and adds no "localName" extra.
        if (scanRecord != null) {
          if (scanRecord.getServiceUuids() != null) {
            hogp = scanRecord.getServiceUuids().contains(BluetoothUuid.HOGP);
          }

          i.putExtra("localName", scanRecord.getDeviceName());
        }

        i.putExtra("device_hogp", hogp);
        // Result -1 is what BaseActivity requires before it reads the device for request 36.
        setResult(-1, i);
        finish();
      }
    });
    recyclerView.setAdapter(deviceAdapter);
  }

  /**
   * With Bluetooth off, this asks to enable it (request 35); on return onResume calls startScan
   * again. Otherwise the adapter is filled with the presenter's existing devices before a new scan
   * starts.
   */
  public synchronized void startScan()
  {
    if ((!scannerPresenter.isBluetoothEnabled()) && (!scannerPresenter.isBluetoothEnabled()))
    {
      requestBluetoothEnable();
    } else {
      deviceAdapter.setDevices(scannerPresenter.getDevices());
      scannerPresenter.scanDevice(true);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Declining to enable Bluetooth finishes the screen, because there is nothing to scan with.
    if (requestCode == 35) {
      if (resultCode == -1) {
        showToast(R.string.s);
      } else {
        showToast(R.string.t);
        finish();
      }
    } else if ((requestCode == 37) && 
      (filterEnabled)) {
      // Same overlay as in onCreate, applied to the existing params and then handed to the
      // presenter. Unlike onCreate, a null UUID string is not checked first: UUID.fromString
      // throws, which is logged, and the earlier UUID filters stay.
      mScannerParams.setNameFilter(RtkSettings.getInstance().getFilterName());
      mScannerParams.setAddressFilter(RtkSettings.getInstance().getFilterAddress());
      mScannerParams.setRssiFilter(RtkSettings.getInstance().getFilterRssi());
      try {
        UUID uuid = UUID.fromString(RtkSettings.getInstance().getFilterUuid());
        if (uuid != null) {
          mScannerParams.setServiceUuids(new ParcelUuid[] { new ParcelUuid(uuid) });
          mScannerParams.setUuidFilter(new UUID[] { uuid });
        }
      } catch (Exception e) {
        ZLogger.error(e.toString());
      }
      mScannerParams.setNameNullable(RtkSettings.getInstance().getNameNullable());
      mScannerParams.setScanPeriod(RtkSettings.getInstance().getScanPeriod());
      scannerPresenter.setScannerParams(mScannerParams);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.f);

    String title = null;

    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra leaves this null; it is replaced with a new ScannerParams further down.
      mScannerParams = ((ScannerParams)intent.getParcelableExtra("scannerParams"));

      filterEnabled = intent.getBooleanExtra("SCAN_FILTER", false);

      title = intent.getStringExtra("title");
    }

    toolbar = ((Toolbar)findViewById(R.id.m));
    if (toolbar != null) {
      toolbar.setTitle(title);
      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null) {
        getSupportActionBar().s(true);
      }
    }

    statusText = ((TextView)findViewById(R.id.n));
    recyclerView = ((RecyclerView)findViewById(R.id.a));

    if (mScannerParams == null) {
      ZLogger.verbose("create new ScannerParams");
      mScannerParams = new ScannerParams();
    }

    // Settings overwrite any filters passed in the intent's params.
    if (filterEnabled) {
      mScannerParams.setNameFilter(RtkSettings.getInstance().getFilterName());
      mScannerParams.setAddressFilter(RtkSettings.getInstance().getFilterAddress());
      mScannerParams.setRssiFilter(RtkSettings.getInstance().getFilterRssi());
      try {
        String uuidString = RtkSettings.getInstance().getFilterUuid();
        if (uuidString != null) {
          UUID uuid = UUID.fromString(uuidString);
          if (uuid != null) {
            mScannerParams.setServiceUuids(new ParcelUuid[] { new ParcelUuid(uuid) });
            mScannerParams.setUuidFilter(new UUID[] { uuid });
          }
        }
      } catch (Exception e) {
        ZLogger.error(e.toString());
      }
      mScannerParams.setNameNullable(RtkSettings.getInstance().getNameNullable());
      mScannerParams.setScanPeriod(RtkSettings.getInstance().getScanPeriod());
    }

    // Built only after the params are final, because the presenter receives this object.
    scannerPresenter = new ScannerPresenter(this, mScannerParams, scannerCallback);

    // When Bluetooth is unsupported, dismissing the dialog finishes the activity. Setup still
    // continues below, and onResume skips scanning.
    if (!scannerPresenter.isBluetoothSupported()) {
      ZLogger.warn("This device do not support Bluetooth");

      AlertDialog alertDialog = new AlertDialog.Builder(this).g("This device do not support Bluetooth").a();

      alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          finish();
        }
      });
      alertDialog.show();
    }

    scannerPresenter.init();

    setupRecyclerView();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.a, menu);
    // The filter item appears only when filtering was requested.
    menu.findItem(R.id.f).setVisible(filterEnabled);

    // While scanning, R.id.h is shown, R.id.e is hidden and R.id.d gets layout R.layout.a as its
    // action view. When idle this is reversed and the action view is cleared.
    if (!scannerPresenter.isScanning()) {
      menu.findItem(R.id.h).setVisible(false);
      menu.findItem(R.id.e).setVisible(true);
      menu.findItem(R.id.d).setActionView(null);
    } else {
      menu.findItem(R.id.h).setVisible(true);
      menu.findItem(R.id.e).setVisible(false);
      menu.findItem(R.id.d).setActionView(R.layout.a);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (scannerPresenter != null)
      scannerPresenter.destroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int i = item.getItemId();
    // This branch stops scanning before going back, so no scan is left running.
    if (i == 16908332) {
      scannerPresenter.scanDevice(false);

      onBackPressed();
    }
    else if (i == R.id.e) {
      startScan();
    }
    else if (i == R.id.h) {
      scannerPresenter.scanDevice(false);
    }
    else if (i == R.id.f) {
      Intent intent = new Intent(this, SettingsActivity.class);
      intent.setAction("rtk.action.settings.BT_SCAN_FILTER");
      // Request 37 brings the updated filters back through onActivityResult.
      startActivityForResult(intent, 37);
    }
    else if (i == R.id.g) {
      // removeAllBonds runs on a new thread rather than the UI thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          RtkBluetoothManager.getInstance().removeAllBonds();
        }
      }).start();
    }

    // Every selection is reported as handled, even ids that match no branch.
    return true;
  }

  @Override
  public void onPause()
  {
    // Stops scanning whenever the screen leaves the foreground; onResume starts it again.
    scannerPresenter.scanDevice(false);
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (scannerPresenter.isBluetoothSupported()) {
      startScan();
    }
  }
}
