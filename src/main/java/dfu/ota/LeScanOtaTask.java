/*
 * Finds an OTA target by Bluetooth LE scanning and prepares firmware image streams for a DFU task
 * whose subclasses supply the scanner settings. Construction initialises Bluetooth and builds a
 * ScannerPresenter that reports results to the inner TargetScanCallback. scanLeDevice and
 * findRemoteDevice set a state, enable scanning and block on scanLock until the callback matches a
 * device or the wait times out. The callback picks its matching rule from that state and from
 * otaType, records the target name and address, stops scanning and wakes the waiter.
 * loadImageFiles builds the pending stream list, then selectImageStream picks the current and next
 * stream and passes their values to the image info.
 */
package dfu.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.realsil.sdk.core.bluetooth.BluetoothHelper;
import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.core.bluetooth.scanner.ScannerCallback;
import com.realsil.sdk.core.bluetooth.scanner.ScannerParams;
import com.realsil.sdk.core.bluetooth.scanner.ScannerPresenter;
import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.DataConverter;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.core.DfuThreadCallback;
import com.realsil.sdk.dfu.image.BaseBinInputStream;
import com.realsil.sdk.dfu.image.BinFactory;
import com.realsil.sdk.dfu.image.LoadParams;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.DfuUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class LeScanOtaTask extends DfuTask {
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;
    /**
     * Written by the scan callback thread and read by the waiting thread, so it is volatile and is
     * set under scanLock before notifyAll.
     */
    public volatile boolean deviceFound = false;
    public TargetScanCallback scanCallback;
    public ScannerPresenter scannerPresenter;
    /**
     * Gates the callback: results that arrive after scanning is turned off are dropped, even if
     * the presenter still delivers them.
     */
    public volatile boolean leScanning = false;
    /**
     * Allocated by loadImageFiles only when the image info's l() is 0; in otaType 18, streams for
     * which DfuUtils.a returns a non-negative result against this array are skipped.
     */
    public int[] otaImageIds = null;
    /**
     * Monitor shared by both wait loops and the callback; deviceFound and the notify are handled
     * only while holding it.
     */
    public final Object scanLock = new Object();

    public abstract ScannerParams getScannerParams();

    /**
     * The constructor calls initBluetooth, which can call getScannerParams, so a subclass override
     * of that method runs before the subclass's own field initialisers.
     */
    public LeScanOtaTask(Context context, DfuConfig dfuConfig, DfuThreadCallback dfuThreadCallback) {
        super(context, dfuConfig, dfuThreadCallback);
        initBluetooth();
    }

    protected class TargetScanCallback extends ScannerCallback {
        public TargetScanCallback() {
        }

        @Override
        public void c(int state) {
            super.c(state);
            ZLogger.l(LeScanOtaTask.this.logTag, "state= " + state);
        }

        @Override
        public void b(ExtendedBluetoothDevice extendedBluetoothDevice) {
            boolean equals;
            super.b(extendedBluetoothDevice);
            if (!LeScanOtaTask.this.leScanning) {
                ZLogger.f(LeScanOtaTask.this.logTag, "is already stop the le scan, do nothing");
                return;
            }
            if (extendedBluetoothDevice == null) {
                ZLogger.n(LeScanOtaTask.this.logTag, "ignore, device == null");
                return;
            }
            BluetoothDevice bluetoothDevice = extendedBluetoothDevice.a();
            SpecScanRecord scanRecord = SpecScanRecord.f(extendedBluetoothDevice.d());
            // In state 519 (set by scanLeDevice) the match is made on the manufacturer data found
            // under the config's s() value, not on the advertised address.
            if (LeScanOtaTask.this.state == 519) {
                if (scanRecord == null) {
                    ZLogger.e("ignore , specScanRecord is null");
                    return;
                }
                ZLogger.l(LeScanOtaTask.this.logTag, scanRecord.toString());
                byte[] manufacturerData = scanRecord.d(LeScanOtaTask.this.getConfig().s());
                if (manufacturerData == null) {
                    ZLogger.e("no match manufacture data found");
                    return;
                }
                ZLogger.l(LeScanOtaTask.this.logTag, "manufacturerSpecificData=" + DataConverter.b(manufacturerData));
                // These device types advertise the raw MAC bytes instead of an address string
                if (LeScanOtaTask.this.getTargetInfo().E != 5 && LeScanOtaTask.this.getTargetInfo().E != 9 && LeScanOtaTask.this.getTargetInfo().E != 4 && LeScanOtaTask.this.getTargetInfo().E != 6 && LeScanOtaTask.this.getTargetInfo().E != 7 && LeScanOtaTask.this.getTargetInfo().E != 8) {
                    String manufacturerAddress = BluetoothHelper.b(manufacturerData);
                    ZLogger.l(LeScanOtaTask.this.logTag, "manufacturerAddr= " + manufacturerAddress + ", mDeviceAddress= " + LeScanOtaTask.this.deviceAddress);
                    equals = manufacturerAddress != null && manufacturerAddress.equals(LeScanOtaTask.this.deviceAddress);
                } else {
                    ZLogger.l(LeScanOtaTask.this.logTag, "deviceMac= " + DataConverter.a(LeScanOtaTask.this.getTargetInfo().g()));
                    equals = Arrays.equals(manufacturerData, LeScanOtaTask.this.getTargetInfo().g());
                }
            } else if (LeScanOtaTask.this.state == 515) {
                DfuTask dfuTask = LeScanOtaTask.this;
                if (dfuTask.otaType == 18) {
                    if (scanRecord == null) {
                        ZLogger.e("ignore , specScanRecord is null");
                        return;
                    }
                    ZLogger.k(scanRecord.toString());
                    byte[] manufacturerData = scanRecord.d(LeScanOtaTask.this.getConfig().s());
                    if (manufacturerData == null) {
                        return;
                    }
                    ZLogger.l(LeScanOtaTask.this.logTag, "manufacturerSpecificData=" + DataConverter.b(manufacturerData));
                    String manufacturerAddress = BluetoothHelper.b(manufacturerData);
                    ZLogger.l(LeScanOtaTask.this.logTag, "manufacturerAddr= " + manufacturerAddress + ", mDeviceAddress= " + LeScanOtaTask.this.deviceAddress);
                    // Fixed address advertised by the device in this OTA mode
                    equals = "00:E0:12:34:77:88".equals(manufacturerAddress);
                } else {
                    // Outside otaType 18 the device is matched by its advertised Bluetooth address
                    // against deviceAddress; a null deviceAddress never matches.
                    String address = dfuTask.deviceAddress;
                    equals = address != null && address.equals(bluetoothDevice.getAddress());
                }
            } else {
                ZLogger.e("ignore process state: " + LeScanOtaTask.this.state);
                return;
            }
            if (equals) {
                LeScanOtaTask.this.targetName = extendedBluetoothDevice.b();
                LeScanOtaTask.this.targetAddress = bluetoothDevice.getAddress();
                ZLogger.j(LeScanOtaTask.this.logTag, "find target device: name=" + LeScanOtaTask.this.targetName + " addr=" + LeScanOtaTask.this.targetAddress);
                // Scanning is stopped before waking the waiter so that later results are dropped
                // by the leScanning check instead of overwriting the target.
                LeScanOtaTask.this.setLeScanEnabled(false);
                synchronized (LeScanOtaTask.this.scanLock) {
                    LeScanOtaTask.this.deviceFound = true;
                    LeScanOtaTask.this.scanLock.notifyAll();
                }
            }
        }
    }

    /**
     * Blocks for at most timeout milliseconds; throws 4128 if aborted beforehand, 259 if
     * interrupted, 265 if nothing matched, or any non-zero errorCode set elsewhere during the
     * wait.
     */
    public void scanLeDevice(long timeout) throws DfuException {
        if (this.aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setState(519);
        this.errorCode = 0;
        // Reset before scanning starts, so a match left from an earlier scan cannot end this one
        // early.
        this.deviceFound = false;
        setLeScanEnabled(true);
        try {
            synchronized (this.scanLock) {
                // Checked under the lock before waiting, so a match that arrives between enabling
                // the scan and entering wait is not missed.
                if (this.errorCode == 0 && !this.deviceFound) {
                    this.scanLock.wait(timeout);
                }
            }
        } catch (InterruptedException e) {
            ZLogger.g("scanLeDevice interrupted, e = " + e.toString());
            this.errorCode = 259;
        }
        if (this.errorCode == 0 && !this.deviceFound) {
            ZLogger.m("didn't find the special device");
            this.errorCode = 265;
        }
        int code = this.errorCode;
        if (code != 0) {
            throw new DfuException("Error while scan remote ota device", code);
        }
    }

    /**
     * Always returns true; enabling creates the presenter on first use through startLeScan, while
     * disabling with no presenter only clears the flag.
     */
    public boolean setLeScanEnabled(boolean z) {
        if (z) {
            ZLogger.f(this.logTag, "start le scan");
            // Set before the presenter starts so that the first results reported are not discarded
            // by the callback.
            this.leScanning = true;
            if (this.scannerPresenter == null) {
                startLeScan();
            }
            this.scannerPresenter.o(true);
            ZLogger.l(this.logTag, "le scan started");
        } else {
            this.leScanning = false;
            ScannerPresenter scannerPresenter = this.scannerPresenter;
            if (scannerPresenter != null) {
                scannerPresenter.o(false);
            }
        }
        return true;
    }

    /**
     * Must run before selectImageStream, which reads pendingStreams; throws 4097 when the factory
     * yields no stream, or in otaType 18 when no stream's r() equals the target's j().
     */
    public void loadImageFiles() throws DfuException {
        prepareStream(this.curBinInputStream);
        LoadParams.Builder builder = new LoadParams.Builder().f(getConfig().x()).b(getConfig().l()).d(this.fileType).i(this.context);
        builder.c(this.filePath).e(getTargetInfo()).g(getConfig().H()).h(getConfig().K());
        // In otaType 18 only the first stream whose r() equals the target's j() is kept, so
        // pendingStreams holds at most one entry.
        if (this.otaType == 18) {
            this.pendingStreams = new ArrayList();
            List<BaseBinInputStream> streams = BinFactory.n(builder.a());
            if (streams != null && streams.size() > 0) {
                Iterator<BaseBinInputStream> it = streams.iterator();
                while (true) {
                    if (it.hasNext()) {
                        BaseBinInputStream next = it.next();
                        ZLogger.f(this.logTag, String.format("0x%04X, 0x%04X", Integer.valueOf(next.r()), Integer.valueOf(getTargetInfo().j())));
                        if (next.r() == getTargetInfo().j()) {
                            this.pendingStreams.add(next);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        } else {
            this.pendingStreams = BinFactory.n(builder.a());
        }
        List<BaseBinInputStream> list = this.pendingStreams;
        if (list != null && list.size() > 0) {
            if (getImageInfo().l() == 0) {
                this.otaImageIds = new int[this.pendingStreams.size()];
            }
            // The image count is recorded before selection because selectImageStream reads it back
            // through j() to bound the index.
            getImageInfo().B(this.pendingStreams.size());
            ZLogger.k(getImageInfo().toString());
            selectImageStream();
            this.loaded = true;
            return;
        }
        ZLogger.m("pendingImageInputStreams == null || pendingImageInputStreams.size() <= 0");
        throw new DfuException("laod image file error", 4097);
    }

    /**
     * An out-of-range index falls back to 0: with 3 images, index 5 becomes 0, and index -1 also
     * becomes 0.
     */
    public void selectImageStream() {
        int index;
        int imageCount = getImageInfo().j();
        int imageIndex = getImageInfo().l();
        if (imageIndex >= 0 && imageIndex < imageCount) {
            index = imageIndex;
        } else {
            index = 0;
            ZLogger.e("invalid FileIndex: " + imageIndex + ", reset to 0");
        }
        getImageInfo().y(index);
        // In otaType 18 curBinInputStream is replaced only when a matching, not yet skipped stream
        // is found; otherwise it keeps its previous value and nextBinInputStream ends up null.
        if (this.otaType == 18) {
            Iterator<BaseBinInputStream> it = this.pendingStreams.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BaseBinInputStream next = it.next();
                if (DfuUtils.a(this.otaImageIds, next.r()) >= 0) {
                    ZLogger.e(String.format("ignore 0x%04X, alreay ota", Integer.valueOf(next.r())));
                } else if (next.r() == getTargetInfo().j()) {
                    ZLogger.e(String.format("find NoTempImageId: 0x%04X", Integer.valueOf(next.r())));
                    this.curBinInputStream = next;
                    break;
                }
            }
            if (this.curBinInputStream != null) {
                ZLogger.f(this.logTag, String.format("mCurBinInputStream's binId=0x%04X", Integer.valueOf(this.curBinInputStream.g())));
                getImageInfo().n(this.curBinInputStream.r(), this.curBinInputStream.w(), this.curBinInputStream.R(), getConfig().J());
            } else {
                ZLogger.m("mCurBinInputStream == null");
            }
        } else {
            BaseBinInputStream baseBinInputStream = this.pendingStreams.get(index);
            this.curBinInputStream = baseBinInputStream;
            if (baseBinInputStream != null) {
                ZLogger.f(this.logTag, String.format("mCurBinInputStream's binId=0x%04X", Integer.valueOf(baseBinInputStream.g())));
                getImageInfo().n(this.curBinInputStream.r(), this.curBinInputStream.w(), this.curBinInputStream.R(), getConfig().J());
            } else {
                ZLogger.m("mCurBinInputStream == null");
            }
            // Outside otaType 18 the following stream is queued as next: with 3 images, index 1
            // queues stream 2, while index 2 leaves next as null.
            int nextIndex = index + 1;
            if (nextIndex < imageCount) {
                this.nextBinInputStream = this.pendingStreams.get(nextIndex);
                return;
            }
        }
        this.nextBinInputStream = null;
    }

    public boolean isNotAborted() {
        return !this.aborted;
    }

    /**
     * Waits only once, for at most 60000 ms, and returns after waking without rechecking
     * remoteBusy; an interrupt is printed and not rethrown.
     */
    public void waitWhileRemoteBusy() {
        synchronized (this.busyLock) {
            if (this.remoteBusy) {
                ZLogger.e("Remote busy now, just wait!");
                try {
                    this.busyLock.wait(60000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ZLogger.l(this.logTag, "Remote idle now, just go!");
            }
        }
    }

    /**
     * The callback object is reused across calls, but every call builds a new presenter and
     * replaces the reference to the previous one.
     */
    public final void startLeScan() {
        if (this.scanCallback == null) {
            this.scanCallback = new TargetScanCallback();
        }
        ScannerPresenter scannerPresenter = new ScannerPresenter(this.context, getScannerParams(), this.scanCallback);
        this.scannerPresenter = scannerPresenter;
        scannerPresenter.i();
    }

    // True when bit 0x800 is not set
    public boolean isFlagUnset(int flags) {
        // For example, flags 0x0801 give false and flags 0x0001 give true.
        return (flags & 2048) == 0;
    }

    /**
     * Any exception from the adapter lookup, such as one for a malformed address, is logged and
     * turned into a null result.
     */
    public BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice bluetoothDevice;
        try {
            bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(address);
        } catch (Exception e) {
            ZLogger.g(e.toString());
            bluetoothDevice = null;
        }
        return bluetoothDevice;
    }

    /**
     * Returns 10, the BOND_NONE value, when there is no adapter or the device cannot be looked up,
     * so callers treat those cases as unbonded.
     */
    public int getBondState(String address) {
        BluetoothDevice remoteDevice;
        BluetoothAdapter bluetoothAdapter = this.bluetoothAdapter;
        if (bluetoothAdapter == null || (remoteDevice = getRemoteDevice(address)) == null) {
            return 10;
        }
        return remoteDevice.getBondState();
    }

    /**
     * Only bonding of the recorded targetAddress reaches onTargetBonded; other devices and other
     * bond states are ignored.
     */
    public void onBondStateChanged(BluetoothDevice bluetoothDevice, int bondState) {
        if (bluetoothDevice != null) {
            String address = this.targetAddress;
            // 2 == BluetoothDevice.BOND_BONDED
            if (address != null && address.equals(bluetoothDevice.getAddress()) && bondState == 2) {
                onTargetBonded();
            }
        }
    }

    @Override
    public int validate() {
        // A non-zero result from the parent check is returned unchanged before the address is
        // checked; an address that fails the adapter's format check gives 4112.
        int validate = super.validate();
        if (validate != 0) {
            return validate;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(this.deviceAddress)) {
            if (this.logTag) {
                ZLogger.m("invalid address: " + this.deviceAddress);
            } else {
                ZLogger.m("invalid address: ");
            }
            return 4112;
        }
        return 0;
    }

    /**
     * Same wait pattern as scanLeDevice but in state 515 with a fixed 31000 ms timeout, so the
     * callback matches by advertised address or by the otaType 18 rule.
     */
    public void findRemoteDevice() throws DfuException {
        if (this.aborted) {
            throw new DfuException("user aborted", 4128);
        }
        setState(515);
        this.errorCode = 0;
        this.deviceFound = false;
        setLeScanEnabled(true);
        try {
            synchronized (this.scanLock) {
                if (this.errorCode == 0 && !this.deviceFound) {
                    this.scanLock.wait(31000L);
                }
            }
        } catch (InterruptedException e) {
            ZLogger.g("findRemoteDevice interrupted, e = " + e.toString());
            this.errorCode = 259;
        }
        if (this.errorCode == 0 && !this.deviceFound) {
            ZLogger.m("didn't find the remote device");
            this.errorCode = 265;
        }
        int code = this.errorCode;
        if (code != 0) {
            throw new DfuException("Error while scan remote device", code);
        }
    }

    /**
     * Reads up to size minus 12 bytes, never below zero: size 20 reads up to 8 bytes, size 5 reads
     * 0; a size of 0 skips the read and reports 0.
     */
    public void sendImageChunk(int size, boolean z) {
        int readSize;
        try {
            if (size == 0) {
                readSize = 0;
            } else {
                int max = Math.max(size - 12, 0);
                byte[] buffer = new byte[getImageInfo().i()];
                if (z) {
                    readSize = this.curBinInputStream.C(buffer, max);
                } else {
                    readSize = this.curBinInputStream.read(buffer, 0, max);
                }
            }
            // The read count is passed to the image info's x() on every path except an
            // IOException, which is only logged.
            getImageInfo().x(readSize);
        } catch (IOException e) {
            ZLogger.g(e.toString());
        }
    }

    @Override
    public void initBluetooth() {
        super.initBluetooth();
        // Device info is rebuilt on every call, before the Bluetooth objects, so it is set even
        // when no manager or adapter can be obtained.
        this.deviceInfo = new OtaDeviceInfo(this.config, 2);
        // An existing manager is kept; without a manager the method returns early and no presenter
        // is created, leaving setLeScanEnabled to create one later.
        if (this.bluetoothManager == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService("bluetooth");
            this.bluetoothManager = bluetoothManager;
            if (bluetoothManager == null) {
                ZLogger.m("Unable to initialize BluetoothManager.");
                return;
            }
        }
        BluetoothAdapter adapter = this.bluetoothManager.getAdapter();
        this.bluetoothAdapter = adapter;
        if (adapter == null) {
            ZLogger.m("Unable to obtain a BluetoothAdapter.");
        } else {
            startLeScan();
        }
    }
}
