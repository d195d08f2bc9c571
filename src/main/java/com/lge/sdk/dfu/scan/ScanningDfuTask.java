/*
 * Abstract DFU task that finds a target device by BLE scan, then loads the firmware streams to
 * send to it. findRemoteDevice (state 515) and scanLeDevice (state 519) each reset the found flag,
 * start a subclass-defined scan and block on scanLock. Scan results come through ScanCallback into
 * onDeviceScanned, which matches them according to processState, stores the target's name and
 * address, calls onTargetFound and wakes the waiter. loadImages replaces the pending stream list,
 * and selectNextImage sets the current and next streams from the progress index.
 */
package com.lge.sdk.dfu.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.lge.sdk.core.bluetooth.scanner.ScannerCallback;
import com.lge.sdk.core.bluetooth.scanner.ScannerParams;
import com.lge.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.lge.sdk.core.bluetooth.utils.BluetoothHelper;
import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.core.utility.DataConverter;
import com.lge.sdk.dfu.DfuException;
import com.lge.sdk.dfu.exception.LoadFileException;
import com.lge.sdk.dfu.exception.OtaException;
import com.lge.sdk.dfu.image.FirmwareLoaderX;
import com.lge.sdk.dfu.image.LoadParams;
import com.lge.sdk.dfu.internal.base.BaseDfuTask;
import com.lge.sdk.dfu.internal.base.DfuThreadCallback;
import com.lge.sdk.dfu.model.DfuConfig;
import com.lge.sdk.dfu.model.OtaDeviceInfo;

import java.util.Arrays;

/**
 * Subclasses supply startScan and onTargetFound. Bluetooth handles and the scan callback are set
 * up in initialize, which runs from the constructor.
 */
public abstract class ScanningDfuTask extends BaseDfuTask
{
    /**
     * Forwards each scanner result to onDeviceScanned, but only while a scan is active and the
     * device is non-null.
     */
    public class ScanCallback extends ScannerCallback {

        @Override
        public void onNewDevice(ExtendedBluetoothDevice device) {
            super.onNewDevice(device);
            // Late results that arrive after scanning is cleared are dropped, so a finished wait
            // is not woken again.
            if (!scanning) {
                if (debugEnabled) ZLogger.debug("is already stop the scan, do nothing");
                return;
            }
            if (device == null) {
                if (debugEnabled) ZLogger.debug("ignore, device == null");
                return;
            }

            onDeviceScanned(device);
        }

        @Override
        public void onScanStateChanged(int state) {
            super.onScanStateChanged(state);
            if (debugEnabled) ZLogger.info("state= " + state);
        }

    }

    /**
     * Monitor shared by the scan waiters and onDeviceScanned; deviceFound is set and notified
     * under it.
     */
    public final Object scanLock = new Object();
    /**
     * Read from the scanner callback thread; results are ignored while it is false.
     */
    public volatile boolean scanning;
    /**
     * Volatile so the waiting thread sees a match written from the scan callback thread.
     */
    public volatile boolean deviceFound = false;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public ScanCallback scanCallback;
    /**
     * Per-image state array sized to the pending stream list; it is reallocated only when loading
     * starts from file index 0.
     */
    public int[] fileStates;

    public ScanningDfuTask(Context context, DfuConfig config, DfuThreadCallback callback) {
        super(context, config, callback);
        initialize();
    }

    /**
     * Returns BOND_NONE when there is no adapter or the address cannot be resolved to a device, so
     * callers never get null.
     */
    public int getBondState(String deviceAddr) {
        if (bluetoothAdapter == null) return BluetoothDevice.BOND_NONE;
        final BluetoothDevice device = getRemoteDevice(deviceAddr);
        if (device != null) {
            return device.getBondState();
        }
        return BluetoothDevice.BOND_NONE;
    }

    /**
     * Only reacts to the target device reaching STATE_CONNECTED; other devices and other states
     * are ignored.
     */
    public void onProfileStateChanged(BluetoothDevice device, int connectedState) {
        if (device != null && targetDeviceAddress != null && targetDeviceAddress.equals(device.getAddress()) &&
                connectedState == BluetoothProfile.STATE_CONNECTED) {
            ZLogger.info("profile connected") ;
            onProfileConnected();
        }
    }

    /**
     * Matching depends on the current process state. Only states 519 and 515 are handled; any
     * other state is logged and dropped.
     */
    public void onDeviceScanned(ExtendedBluetoothDevice scannedDevice) {
        boolean foundTargetDevice = false;
        final BluetoothDevice device = scannedDevice.getDevice();
        final SpecScanRecord specScanRecord = SpecScanRecord.parseFromBytes(scannedDevice.getScanRecord());
        // State 519 matches on the manufacturer-specific data for the configured manufacturer ID,
        // not on the advertiser's own address, so a device advertising under a new address can
        // still be recognised.
        if (processState == 519) {
            if (specScanRecord == null) {
                ZLogger.debug("ignore , specScanRecord is null");
                return;
            }
            if (debugEnabled) ZLogger.info(specScanRecord.toString());

            byte[] manufacturerSpecificData = specScanRecord.getManufacturerSpecificData(getDfuConfig().getManufacturerId());
            if (manufacturerSpecificData == null) {
                ZLogger.debug("no match manufacture data found");
            } else {
                if (debugEnabled) ZLogger.info("manufacturerSpecificData=" + DataConverter.toHexString(manufacturerSpecificData));
                // For IC types 4 through 10, the raw manufacturer data must equal the device MAC
                // byte for byte, including its length.
                if (getOtaDeviceInfo().icType == 5 ||
                        getOtaDeviceInfo().icType == 9 ||
                        getOtaDeviceInfo().icType == 4 ||
                        getOtaDeviceInfo().icType == 6 ||
                        getOtaDeviceInfo().icType == 7 ||
                        getOtaDeviceInfo().icType == 8 ||
                        getOtaDeviceInfo().icType == 10
                        ) {
                    if (debugEnabled) ZLogger.info("deviceMac= " + DataConverter.toAddressString(getOtaDeviceInfo().getDeviceMac()));
                    foundTargetDevice = Arrays.equals(manufacturerSpecificData, getOtaDeviceInfo().getDeviceMac());
                } else {
                    // For other IC types, the manufacturer data is parsed as an address string and
                    // compared with deviceAddress. A parse result of null never matches.
                    final String manufacturerAddr = BluetoothHelper.parseAddress(manufacturerSpecificData);
                    if (debugEnabled) {
                        ZLogger.info("manufacturerAddr= " + manufacturerAddr
                                + ", mDeviceAddress= " + deviceAddress);
                    }
                    if (manufacturerAddr != null && manufacturerAddr.equals(deviceAddress)) {
                        foundTargetDevice = true;
                    }
                }
            }
        } else if (processState == 515) {
            // In state 515 with remote IC type 18, matching again uses the manufacturer data, this
            // time against a fixed address literal instead of deviceAddress.
            if (remoteIcType == 18) {
                if (specScanRecord == null) {
                    ZLogger.debug("ignore , specScanRecord is null");
                    return;
                }
                if (debugEnabled) ZLogger.info(specScanRecord.toString());

                byte[] manufacturerSpecificData = specScanRecord.getManufacturerSpecificData(getDfuConfig().getManufacturerId());
                if (manufacturerSpecificData == null) {
                    return;
                }
                if (debugEnabled) ZLogger.info("manufacturerSpecificData=" + DataConverter.toHexString(manufacturerSpecificData));
                final String manufacturerAddr = BluetoothHelper.parseAddress(manufacturerSpecificData);
                if (debugEnabled) {
                    ZLogger.info("manufacturerAddr= " + manufacturerAddr
                            + ", mDeviceAddress= " + deviceAddress);
                }
                if ("00:E0:12:34:77:88".equals(manufacturerAddr)) {
                    foundTargetDevice = true;
                }
            } else {
                // Otherwise the advertiser's own address must equal deviceAddress exactly, which
                // is a case-sensitive string compare.
                if (deviceAddress != null && deviceAddress.equals(device.getAddress())) {
                    foundTargetDevice = true;
                }
            }
        } else {
            ZLogger.info("ignore process state: " + processState);
            return;
        }
        // The target's name and address are saved before onTargetFound runs, so the subclass can
        // use them. The waiter is woken only after that callback returns.
        if (foundTargetDevice) {
            targetDeviceName = scannedDevice.getName();
            targetDeviceAddress = device.getAddress();
            if (debugEnabled) ZLogger.debug("find target device: name=" + targetDeviceName + " addr=" + targetDeviceAddress);

            onTargetFound();

            synchronized (scanLock) {
                deviceFound = true;
                scanLock.notifyAll();
            }
        }
    }

    /**
     * Blocks for up to 31000 ms while scanning for the device at deviceAddress. It throws 4128 if
     * the task was aborted, 259 if interrupted and 265 on timeout. Any other nonzero errorCode
     * present after the wait is thrown as well.
     */
    public void findRemoteDevice(ScannerParams params) throws DfuException {
        if (aborted) throw new OtaException("user aborted", 4128);
        updateProcessState(515);
        errorCode = 0;
        // Both flags are cleared before startScan, so a match from an earlier scan cannot end this
        // wait early.
        deviceFound = false;
        startScan(params);
        try {
            // The condition is checked under the lock before waiting. If the device was found
            // between startScan and this point, the wait is skipped instead of running to the full
            // timeout.
            synchronized (scanLock) {
                if (errorCode == 0 && !deviceFound) {
                    scanLock.wait(31000L);
                }
            }
        } catch (InterruptedException e) {
            ZLogger.error("findRemoteDevice interrupted, e = " + e.toString());
            errorCode = 259;

        }
        // A timeout and a spurious wakeup both leave deviceFound false, and both end as error 265.
        if (errorCode == 0 && !deviceFound) {
            ZLogger.warn("didn't find the remote device");
            errorCode = 265;
        }
        if (errorCode != 0) {
            throw new OtaException("Error while scan remote device", errorCode);
        }
    }

    /**
     * Same wait as findRemoteDevice, but in state 519, with a caller-chosen timeout in
     * milliseconds.
     */
    public void scanLeDevice(ScannerParams params, long duration) throws DfuException {
        if (aborted) throw new OtaException("user aborted", 4128);
        updateProcessState(519);
        errorCode = 0;
        deviceFound = false;
        startScan(params);
        try {
            synchronized (scanLock) {
                if (errorCode == 0 && !deviceFound) {
                    // A duration of 0 makes Object.wait block until notified, with no timeout.
                    scanLock.wait(duration);
                }
            }
        } catch (InterruptedException e) {
            ZLogger.warn("scanLeDevice interrupted, e = " + e.toString());
            errorCode = 259;
        }
        if (errorCode == 0 && !deviceFound) {
            ZLogger.warn("didn't find the special device");
            errorCode = 265;
        }
        if (errorCode != 0) {
            throw new OtaException("Error while scan remote ota device", errorCode);
        }
    }

    /**
     * The subclass starts the actual scan with these params and must route results into
     * scanCallback. The returned boolean is not checked by the waiters.
     */
    public abstract boolean startScan(ScannerParams params);

    /**
     * Returns null instead of throwing if the lookup fails, for example on a malformed address or
     * when bluetoothAdapter is null.
     */
    public BluetoothDevice getRemoteDevice(String addr) {
        BluetoothDevice device = null;
        try {
            device = bluetoothAdapter.getRemoteDevice(addr);
        } catch (Exception e) {
            ZLogger.error(e.toString());
        }
        return device;
    }

    /**
     * The callback is created once and reused by later scans.
     */
    public void initScanner(ScannerParams params) {
        if (scanCallback == null) {
            scanCallback = new ScanCallback();
        }
    }

    //Wait here, when remote is busy now. So next One always go on normal case.
    public void waitForRemoteIdle() {
        // A single wait of up to 60 s. The method continues after a notify, a timeout or an
        // interrupt, and it does not re-check remoteBusy.
        synchronized (remoteBusyLock) {
            if (remoteBusy) {
                ZLogger.debug("Remote busy now, just wait!");
                try {
                    remoteBusyLock.wait(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (debugEnabled) ZLogger.info("Remote idle now, just go!");
            }
        }
    }

    /**
     * Default gives null params; subclasses can override it to configure the scanner created in
     * initialize.
     */
    public ScannerParams createScannerParams() {
        return null;
    }

    /**
     * Sets the current stream from the progress file index and looks ahead to the next one.
     * getMaxFileCount must already match pendingImageInputStreams.
     */
    public void selectNextImage() {
        int fileCount = getDfuProgressInfo().getMaxFileCount();
        int fileIndex = getDfuProgressInfo().getCurrentFileIndex();
        // An out-of-range index is reset to 0. For example, with 3 files and index 3 the first
        // image is chosen again.
        if (fileIndex < 0 || fileIndex >= fileCount) {
            ZLogger.debug("invalid FileIndex: " + fileIndex + ", reset to 0");
            fileIndex = 0;
        }
        getDfuProgressInfo().setCurrentFileIndex(fileIndex);
        curBinInputStream = pendingImageInputStreams.get(fileIndex);
        if (curBinInputStream != null) {
            getDfuProgressInfo().updateImageInfo(curBinInputStream.getBinId(), curBinInputStream.getImageId(),
                    curBinInputStream.getImageVersion(), curBinInputStream.getImageSize(),
                    getDfuConfig().getTransferOption());
        } else {
            ZLogger.debug("mCurBinInputStream == null");
        }
        // The next stream is null on the last image. For example, with 3 files, index 2 gives 3 <
        // 3 false, so next is null.
        nextBinInputStream = ++fileIndex < fileCount ? pendingImageInputStreams.get(fileIndex) : null;
        if (debugEnabled) ZLogger.info(getDfuProgressInfo().toString());
    }

    /**
     * Replaces the pending image list. It throws 4097 when the loader returns no streams, and
     * marks images as loaded only on success.
     */
    public void loadImages() throws LoadFileException {
        // The streams from an earlier load are closed first, so reloading does not leave them
        // open.
        closeInputStream(curBinInputStream);
        closeInputStream(nextBinInputStream);
        if (pendingImageInputStreams != null) {
            for (int i = 0; i < pendingImageInputStreams.size(); i++) {
                closeInputStream(pendingImageInputStreams.get(i));
            }
        }
        pendingImageInputStreams = FirmwareLoaderX.loadBinStreams(new LoadParams.Builder()
                .setPrimaryIcType(getDfuConfig().getPrimaryIcType())
                .setLocation(getDfuConfig().getFileLocation())
                .setPath(filePath)
                .setFileName(getDfuConfig().getFileName())
                .setContext(context)
                .setIndicator(fileIndicator)
                .setDeviceInfo(getOtaDeviceInfo())
                .setIcCheck(getDfuConfig().isIcCheckEnabled())
                .setSectionSizeCheck(getDfuConfig().isSectionSizeCheckEnabled())
                .setVersionCheck(getDfuConfig().isVersionCheckEnabled())
                .build());
        // A null or empty result means there is nothing to send, so the load fails instead of
        // choosing an image from an empty list.
        if (pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0) {
            ZLogger.warn("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
            throw new LoadFileException("no available file to update", 4097);
        }
        // Resuming from a nonzero file index keeps the existing fileStates, so per-image states
        // survive a reload.
        if (getDfuProgressInfo().getCurrentFileIndex() == 0) {
            fileStates = new int[pendingImageInputStreams.size()];
        }
        // The max count is set before selectNextImage, because that method clamps the index
        // against it.
        getDfuProgressInfo().setMaxFileCount(pendingImageInputStreams.size());
        selectNextImage();
        imagesLoaded = true;
    }

    /**
     * Runs on the scan callback thread once a match is stored, before the waiting thread is woken.
     */
    public abstract boolean onTargetFound();

    /**
     * Runs from the constructor. If no BluetoothManager or adapter can be obtained, it returns
     * early and leaves bluetoothAdapter, or the scan callback, unset.
     */
    @Override
    public void initialize() {
        super.initialize();
        // A fresh OtaDeviceInfo is built for every initialize call, so device info from an earlier
        // run does not carry over.
        otaDeviceInfo = new OtaDeviceInfo(protocolType, 2);
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                ZLogger.warn("Unable to initialize BluetoothManager.") ;
                return;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            ZLogger.warn("Unable to obtain a BluetoothAdapter.") ;
            return;
        }
        // The scanner is prepared only once an adapter exists.
        ScannerParams params = createScannerParams();
        initScanner(params);
    }

    /**
     * Base checks run first and their code is returned unchanged. The address check only runs when
     * they pass.
     */
    @Override
    public int checkParams() {
        int result = super.checkParams();
        if (result != 0) {
            return result;
        }
        // checkBluetoothAddress accepts only the colon-separated, upper-case hex form. A null or
        // lower-case deviceAddress yields 4112, and the address is written to the log only in
        // debug mode.
        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            if (debugEnabled) ZLogger.warn("invalid address: " + deviceAddress);
            else ZLogger.warn("invalid address: ");
            return 4112;
        }
        return 0;
    }

}
