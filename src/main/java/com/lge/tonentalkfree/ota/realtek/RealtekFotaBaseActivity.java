/*
 * Runs a Realtek firmware-over-the-air update for one Bluetooth device through an SppDfuAdapter,
 * as a base that concrete update screens extend. connectDevice records bluetoothDevice and hands
 * it to the adapter, startFirmwareUpdate fills the shared DfuConfig from it and starts the
 * procedure, and messages posted to otaHandler refresh the screen through the onStateUpdated hook.
 * The int field state is a bit set: while bit 0x400 is on, isProcessing is true, back presses are
 * ignored and the reconnect task does not reconnect. The otaRestart preference is set when an
 * update starts and cleared when the user leaves by back press or by confirming an error dialog.
 */
package com.lge.tonentalkfree.ota.realtek;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lge.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.model.DfuConfig;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.model.OtaModeInfo;
import com.lge.sdk.dfu.utils.DfuAdapter;
import com.lge.sdk.dfu.utils.SppDfuAdapter;
import com.lge.sdk.support.base.BaseActivity;
import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.NoSwUpdateActivity;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lge.sdk.core.bluetooth.utils.BluetoothUuid;
import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.lge.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.lge.sdk.support.logger.WriteLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public abstract class RealtekFotaBaseActivity<T extends DfuAdapter> extends BaseActivity {

    protected Handler delayHandler;

    /**
     * Posted through delayHandler and removed by cancelBankLinkTask; it runs reconnectLinkedDevice
     * on that handler's thread.
     */
    private Runnable bankLinkTask = () -> reconnectLinkedDevice();

    /**
     * Looks for the current bluetoothDevice among the scanner's paired devices by address and
     * reconnects it only when no update is running. A match found while processing is skipped and
     * the loop goes on, so that case ends in a new device scan, as do no match and an empty list.
     */
    private void reconnectLinkedDevice() {
        List<ExtendedBluetoothDevice> bondedDevices = scannerPresenter.getPairedDevices();

        if (bondedDevices != null && bondedDevices.size() > 0) {
            for (ExtendedBluetoothDevice extendedDevice : bondedDevices) {
                BluetoothDevice device = extendedDevice.getDevice();
                if (device != null && bluetoothDevice != null) {
                    if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                        if (!isProcessing()) {
                            Timber.d("bankLinkRunnable - bluetoothDevice.getAddress :"+ device.getAddress());
                            connectDevice(device, false);
                            return;
                        }
                    }
                }
            }
        }
        scannerPresenter.scanDevice(true);
    }

    private BehaviorSubject destroySubject;
    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothDevice bluetoothDevice;
    private CompositeDisposable disposables;
    protected boolean productEnabled;
    protected SppDfuAdapter dfuAdapter;
    protected DfuConfig dfuConfig;
    private ProgressDialog progressDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Bit flags of the update process: 0 is idle, 1024 (0x400) marks an update in progress, and
     * 2049 is the value isStateCompleted treats as done.
     */
    protected int state;

    protected String deviceName;

    protected String firmwareVersion;

    protected ScannerPresenter scannerPresenter;

    protected int pendingState;

    protected String filePath;

    protected BinInfo binInfo;
    protected OtaDeviceInfo otaDeviceInfo;
    protected final Object lock = new Object();

    /**
     * Dispatches on the message code: 1 drops otaDeviceInfo if an update was running, 2 dismisses
     * the progress indicator, 6 clears binInfo and, when idle with known device info, picks an
     * update mode, and 7 only refreshes state. Every code is then also passed to the base handler.
     */
    @SuppressLint("HandlerLeak")
    protected final android.os.Handler otaHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Timber.d("OTAMSG MSG_OTA_START_FAILED : " + isProcessing());
                    // 업데이트 프로세스 중인데
                    if (isProcessing()) {
                        // 디바이스 정보 삭제
                        otaDeviceInfo = null;
                    }
                    // 상태 체크
                    onStateUpdated();
                    break;

                case 2:
                    Timber.d("OTAMSG MSG_OTA_INIT_OK : " + isProcessing());
                    dismissProgress();
                    break;

                case 6:
                    binInfo = null;
                    onStateUpdated();
                    Timber.d("OTAMSG MSG_TARGET_INFO_CHANGED : " + !isProcessing());
                    if (!isProcessing() && otaDeviceInfo != null) {
                        selectOtaMode();
                    }
                    break;
                case 7:
                    onStateUpdated();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts at state 0, so isProcessing stays false until startFirmwareUpdate sets 1024.
     */
    public RealtekFotaBaseActivity() {
        disposables = new CompositeDisposable();
        destroySubject = BehaviorSubject.create();
        delayHandler = new Handler();
        state = 0;
    }

    /**
     * Every dialog in this class is shown with action 1, which clears the restart flag, refreshes
     * the home widgets and closes the screen; other ids only dismiss the dialog.
     */
    private void onConfirmDialogResult(int actionId, Object o) throws Exception {
        confirmDialog.dismiss();
        switch (actionId) {
            case 1:
                Preference.getInstance().setOtaRestart(getApplicationContext(), false);
                CommonUtils.updateAllWidgets(getApplicationContext());
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the first mode the adapter reports as supported, or mode 0 when that list is null or
     * empty.
     */
    protected void selectOtaMode() {
        List<OtaModeInfo> otaModeList = getDfuAdapter().getSupportedModes();
        if (otaModeList != null && otaModeList.size() > 0) {
            setUpdateMode(otaModeList.get(0).getWorkMode());
        } else {
            setUpdateMode(0);
        }
    }

    /**
     * Fetches the adapter singleton on first use and caches it in dfuAdapter for all later calls.
     */
    private SppDfuAdapter getDfuAdapter() {
        if (dfuAdapter == null) {
            dfuAdapter = SppDfuAdapter.getInstance(this);
        }
        return dfuAdapter;
    }

    /**
     * Replaces the whole state rather than single bits, then posts message 2 so the progress
     * indicator is dismissed from the handler.
     */
    protected void setProcessState(int processState) {
        Timber.d("notifyProcessStateChanged - "
                + String.format(Locale.US, "mState = 0x%04X >> 0x%04X", state, processState));
        Timber.d("testotaProcessing - mState : " + state);
        state = processState;

        sendHandlerMessage(otaHandler, 2);
    }

    /**
     * Hook for subclasses; it is called after permission grants, on every resume and from
     * otaHandler for codes 1, 6 and 7.
     */
    public void onStateUpdated() {
    }

    /**
     * Called when the image has been sent and waits for activation; the adapter reports the
     * outcome through its process state.
     */
    protected void onImageActivation() {
        Timber.d("onImageActivation - state : " + state);
    }

    /**
     * Posts asynchronously, so the message is handled after the current call returns; a null
     * handler is only logged.
     */
    protected void sendHandlerMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what));
        } else {
            Timber.d("sendMessage - handler is null");
        }
    }

    protected void cancelBankLinkTask() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(bankLinkTask);
        }
    }

    /**
     * Only one confirm dialog at a time: a call made while one is showing is dropped, along with
     * its action id.
     */
    protected void showConfirmDialog(String title, String message, int actionId) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            Timber.d("showConfirmDialog - already showing - return");
            return;
        }

        confirmDialog = new ConfirmDialog(this, title, message);
        confirmDialog.show();
        confirmDialog.confirmClicks()
                .subscribe(o -> onConfirmDialogResult(actionId, o));
    }

    /**
     * Replaces any open progress dialog. Null number and percent formats hide the counters of this
     * indeterminate spinner, and the user cannot cancel it.
     */
    protected void showProgressDialog(String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void startActivityWithAnimation(Intent intent, int enterAnim, int exitAnim) {
        super.startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Closes through super.finish, which skips this class's finish override, so the slide-left
     * transition set for NoSwUpdateActivity is not replaced by the slide-right one. Does nothing
     * once the activity is destroyed.
     */
    protected void startNoSwUpdateActivity(String currentEarbudVersion) {
        if (isDestroyed()) {
            Timber.d("startNoSwUpdateActivityActivity - isDestroyed - return");
            return;
        }
        Intent intent = new Intent(this, NoSwUpdateActivity.class);
        intent.putExtra("extra_fw_version", currentEarbudVersion);
        startActivityWithAnimation(intent, R.anim.slide_in_right, R.anim.slide_out_left);
        super.finish();
    }

    /**
     * enterOtaMode runs on a new plain thread so the caller is not blocked; any outcome comes back
     * only through the adapter.
     */
    public void startDfuScanAsync() {
        new Thread(() -> startDfuMode()).start();
    }

    private void startDfuMode() {
        getDfuAdapter().enterOtaMode(true);
    }

    /**
     * The restart flag is saved before the device check, so even a start with no device leaves it
     * set until the error dialog is confirmed.
     */
    public void startFirmwareUpdate() {

        Preference.getInstance().setOtaRestart(getApplicationContext(), true);
        if (bluetoothDevice == null) {
            showConfirmDialog(
                    getString(R.string.update_failed),
                    getString(R.string.sw_update_error),
                    1);
            return;
        }
        WriteLog.getInstance().startLog();
        dismissProgress();
        // Marks the update as running before the config is filled, so back presses and reconnects
        // are already blocked while startOtaProcedure runs.
        setProcessState(1024);
        // The cached config is updated on every start with the current address and the device's IC
        // type, or 0 when no device info has been received.
        getDfuConfig().setAddress(bluetoothDevice.getAddress());
        if (otaDeviceInfo != null) {
            getDfuConfig().setPrimaryIcType(otaDeviceInfo.getIcType());
        } else {
            getDfuConfig().setPrimaryIcType(0);
        }
        getDfuConfig().setBreakpointResumeEnabled(false);
        boolean result = getDfuAdapter().startOtaProcedure(getDfuConfig());
        if (!result) {
            showConfirmDialog(
                    getString(R.string.sw_update),
                    getString(R.string.sw_update_error),
                    1);
            // 2050 is 0x802, so bit 0x400 is cleared: isProcessing turns false and back press
            // works again, while isStateCompleted (2049) stays false.
            setProcessState(2050);
        }
    }

    /**
     * Keeps the raw scan record in the config, or null when there is none, and passes whether the
     * record advertises the OTA service UUID to connectDevice as its autoConnect argument.
     */
    @Override
    public void onDeviceScanned(BluetoothDevice device, SpecScanRecord scanRecord) {
        super.onDeviceScanned(device, scanRecord);
        boolean isConnect = false;
        if (scanRecord != null) {
            getDfuConfig().setScanRecordBytes(scanRecord.getBytes());
            if (scanRecord.getServiceUuids() != null) {
                isConnect = scanRecord.getServiceUuids().contains(BluetoothUuid.OTA_SERVICE);
            }
        } else {
            getDfuConfig().setScanRecordBytes(null);
        }
        connectDevice(device, isConnect);
    }

    @Override
    public void onPermissionsGranted() {
        super.onPermissionsGranted();
        onStateUpdated();
    }

    /**
     * Every finish that goes through this class plays the slide-back transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Request 35 carries the user's answer to enabling Bluetooth: any result other than OK shows
     * the error dialog, and OK runs initialize.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 35) {
            if (resultCode != RESULT_OK) {
                showConfirmDialog(
                        getString(R.string.sw_update),
                        getString(R.string.bt_not_enabled),
                        1);
            } else {
                initialize();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isProcessing()) {
            // 업데이트 할 때는 백키 이벤트를 제한한다.
            return;
        }
        // Leaving while idle clears the restart flag that startFirmwareUpdate set.
        Preference.getInstance().setOtaRestart(getApplicationContext(), false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WriteLog.install(this, "Lge", 2);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.basic_status_bar));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the launching intent lacks the extra.
            productEnabled = intent.getBooleanExtra("productEnabled", false);
        }
        WriteLog.getInstance().startLog();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed before the destroy event is emitted; because destroySubject
        // is a BehaviorSubject, observers that subscribe later still receive that last true value.
        disposables.dispose();
        destroySubject.onNext(true);

        if (scannerPresenter != null) {
            scannerPresenter.destroy();
        }

        WriteLog.getInstance().stopLog();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Scanning stops whenever the screen leaves the foreground, and onResume does not restart
        // it.
        if (scannerPresenter != null) {
            scannerPresenter.scanDevice(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bluetooth is checked on every resume, and state is refreshed afterwards whether or not
        // enabling was requested.
        ToneFreeApplication.setSessionId(getClass().getName());
        if (!isBluetoothEnabled()) {
            requestBluetoothEnable();
        }
        onStateUpdated();
    }

    public void setUpdateMode(int mode) {
        getDfuAdapter().setWorkMode(mode);
    }

    /**
     * Stores the device first so the reconnect task and startFirmwareUpdate see it, then posts
     * message 7 so the state refresh runs after the adapter connect below has been issued.
     */
    public void connectDevice(BluetoothDevice device, boolean autoConnect) {

        bluetoothDevice = device;

        if (otaHandler != null) {
            otaHandler.sendMessage(otaHandler.obtainMessage(7));
        }

        getDfuAdapter().connectDevice(bluetoothDevice, false);
    }

    /**
     * Built once with fixed checks: automatic activation, battery and section size checks on,
     * version and IC checks off. Later callers change only the address, IC type, scan record and
     * resume setting on this same object.
     */
    protected DfuConfig getDfuConfig() {
        if (dfuConfig == null) {
            dfuConfig = new DfuConfig();
            dfuConfig.setAutomaticActiveEnabled(true);
            dfuConfig.setBatteryCheckEnabled(true);

            dfuConfig.setFileIndicator(-1);
            dfuConfig.setVersionCheckEnabled(false);
            dfuConfig.setIcCheckEnabled(false);
            dfuConfig.setSectionSizeCheckEnabled(true);
        }
        return dfuConfig;
    }

    public Observable<Boolean> getDestroyObservable() {
        return destroySubject;
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Closes the screen when the device has no Bluetooth adapter. Otherwise it asks for Bluetooth
     * to be turned on if it is off, then reconnects to the stored bluetoothDevice.
     */
    public void initialize() {
        Timber.d("initialize");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Timber.e("initialize - Bluetooth Not Suppoerted !!!");
            finish();
            return;
        }

        ScannerParams params = new ScannerParams(17);
        params.setScanPeriod(60 * 1000L);

        try {
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                requestBluetoothEnable();
            }
        } catch (Exception e) {
            Timber.e("initialize - Exception : " + e.getMessage());
        }

        connectDevice(bluetoothDevice, false);
    }

    /**
     * Reads a fresh adapter from BluetoothManager on each call, independent of the
     * bluetoothAdapter field that initialize fills.
     */
    protected boolean isBluetoothEnabled() {

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Tests only bit 0x400: 1024, or any value with that bit such as 0x0401, counts as processing,
     * while 2049 (0x801) and 2050 (0x802) do not.
     */
    public boolean isProcessing() {
        return (state & 0x400) == 1024;
    }

    /**
     * Needs an exact match on 2049, so a completed state must have no other bits set.
     */
    public boolean isStateCompleted() {
        return state == 2049;
    }
}
