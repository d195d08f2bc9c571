/*
 * Loads a firmware image from app assets or from a file path and builds a BinInfo that says which
 * image streams can be sent to the connected device. Each loader first works out whether the
 * source is a packed bin holding several sub-files or a single image. It then picks sub-files by
 * the device's OTA mode, the indicator bit mask, the free-bank rule and the version check. Every
 * opened stream goes into validImageInputStreams; only the streams that pass the checks also go
 * into checkPassedImageInputStreams. If version checks reject every image, the loader closes all
 * the streams it opened and throws.
 */
package com.lge.sdk.dfu.scan;

import android.content.Context;
import android.text.TextUtils;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.core.utility.FileUtils;
import com.lge.sdk.dfu.exception.LoadFileException;
import com.lge.sdk.dfu.image.BinIndicator;
import com.lge.sdk.dfu.image.LoadParams;
import com.lge.sdk.dfu.image.pack.SubFileInfo;
import com.lge.sdk.dfu.image.stream.BaseBinInputStream;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.utils.DfuUtils;

import com.lge.sdk.dfu.multipack.MultiPackChecker;
import com.lge.sdk.dfu.bin.BinFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Both loaders are static and keep no state between calls. They rely on helpers inherited from
 * BaseFirmwareLoader: checkIcType, checkSubFileVersion, checkImageVersion, getBitNumber and the
 * stream openers.
 */
public class BinInfoLoader extends BaseFirmwareLoader {
    /**
     * Asset variant. A bad context, path or suffix throws before anything is opened, but if the
     * asset itself cannot be opened the method returns null instead of throwing. Callers must
     * handle both outcomes.
     */
    public static BinInfo loadBinInfoFromAssets(LoadParams params) throws LoadFileException {
        Context context = params.getContext();
        int icType = params.getPrimaryIcType();
        String filePath = params.getPath();
        String validSuffix = params.getExtension();
        int fileIndicator = params.getIndicator();
        OtaDeviceInfo deviceInfo = params.getDeviceInfo();
        boolean versionCheckEnabled = params.isVersionCheck();
        boolean ICcheckEnabled = params.isIcCheck();
        boolean freeBankCheckEnabled = params.isBankCheck();


        // Input errors use separate codes: 4097 for a missing context, 4098 for an empty path and
        // 4099 for a wrong suffix.
        if (context == null) {
            throw new LoadFileException("invalid context", 4097);
        }

        if (TextUtils.isEmpty(filePath)) {
            throw new LoadFileException("invalid path", 4098);
        }

        // The suffix is compared without regard to case, so "X.BIN" passes when the extension is
        // "bin". A path with no suffix is rejected.
        String suffix = FileUtils.getSuffix(filePath);
        if (suffix == null || !suffix.equalsIgnoreCase(validSuffix)) {
            ZLogger.warn("the file suffix is not right, suffix=" + suffix);
            throw new LoadFileException("invalid suffix", 4099);
        }

        // This stream is handed to BinFile.parseFromAsset. The single-image branch below opens the
        // asset again by its path instead.
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (IOException e) {
            ZLogger.error(e.toString());
            e.printStackTrace();
            return null;
        }
        BinInfo info = new BinInfo();
        info.path = filePath;
        info.fileName = DfuUtils.getFileName(filePath);

        List<SubFileInfo> validImageFiles = new ArrayList<>();
        List<BaseBinInputStream> validImageInputStreams = new ArrayList<>();       //including versionCheckFailed file
        List<BaseBinInputStream> checkPassedImageInputStreams = new ArrayList<>(); //excluding versionCheckFailed file

        // If device info exists, its otaVersion and icType replace the defaults; otherwise mode 0
        // and the IC type from params are used. A nonzero otaVersion therefore implies deviceInfo
        // is non-null, which the mode 1 branch depends on.
        int otaVersion = 0; //0, use the default mode
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = info.icType = deviceInfo.icType;
        } else {
            info.icType = icType;
        }

        ZLogger.info(String.format(Locale.US,"device >> otaVersion=%d, icType=0x%02X", otaVersion, icType));
        ZLogger.info(String.format(Locale.US,"fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b", fileIndicator, filePath, versionCheckEnabled));

        boolean versionCheckFailed = false;

        // A non-null result means the asset is a packed bin with sub-files. Null means it is
        // treated as a single image.
        BinFile binFile = BinFile.parseFromAsset(context, filePath, is);
        if (binFile != null) { //a new bin file
            info.isPackFile = true;
            // The packed file's own IC type replaces the device or param value. Every sub-file
            // stream below is opened with this IC type.
            info.icType = binFile.getIcType();
            info.subFileInfos = binFile.getSubFileInfos();
            info.imageFlags = 0;

            // The result of checkIcType is not acted on here, so a mismatch does not stop the
            // asset load.
            if (ICcheckEnabled && deviceInfo != null) {
                checkIcType(info, deviceInfo);
            }

            // In mode 0, the sub-files are walked in the order the pack lists them.
            if (otaVersion == 0) {
                List<SubFileInfo> subFileList = binFile.getSubFileInfos();
                if (subFileList != null && subFileList.size() > 0) {

                    int fileCount = subFileList.size();
                    for (int j = 0; j < fileCount; j++) {
                        SubFileInfo subFileInfo = subFileList.get(j);
                        int bitNumber = subFileInfo.bitNumber;
                        // imageFlags records which bit ranges the pack contains, before any
                        // filtering: bits below 16 set 1 and bits from 16 up set 2. For example,
                        // sub-files with bit numbers 1 and 20 give imageFlags = 3.
                        info.imageFlags |= bitNumber < 16 ? 1 : 2;

                        // The caller's indicator mask can turn off single sub-files. A disabled
                        // bit still counts toward imageFlags above.
                        if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                            ZLogger.info("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream binInputStream = subFileInfo.getAssetBinInputStream(context, info.icType);
                        if (binInputStream != null) {
                            // The stream is recorded as valid before the bank and version checks,
                            // so sub-files skipped or rejected below still end up in
                            // validImageInputStreams.
                            validImageInputStreams.add(binInputStream);

                            // Free-bank rule for IC types up to 3, applied only in mode 0. Bit 1
                            // is kept only when appFreeBank is 0, and bit 2 only when appFreeBank
                            // is 1. For example, with appFreeBank = 1, bit 1 is skipped and bit 2
                            // goes on.
                            if (freeBankCheckEnabled && info.icType <= 3) {

                                if (bitNumber == 1) {
                                    if (deviceInfo != null) {
                                        if (deviceInfo.appFreeBank != 0) {
                                            ZLogger.debug("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                            continue;
                                        }
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null) {
                                        if (deviceInfo.appFreeBank != 1) {
                                            ZLogger.debug("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                            continue;
                                        }
                                    }
                                }
                            }

                            // With version checking on, a code of 1 means the image is acceptable.
                            // Any other code marks the load as partly failed but does not stop the
                            // loop, so later sub-files are still considered.
                            if (versionCheckEnabled) {
                                int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                                if (code != 1) {
                                    versionCheckFailed = true;
                                } else {
                                    checkPassedImageInputStreams.add(binInputStream);
                                    validImageFiles.add(subFileInfo);
                                }
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        }
                    }
                }
            } else if (otaVersion == 1) {
                // In mode 1, slots 0 to 15 are walked. getBitNumber maps each slot to a bit number
                // using the device's subImageIds and subImageIdsExt, so the device decides which
                // sub-files are looked up.
                for (int j = 0; j < 16; j++) {
                    int bitNumber = getBitNumber(j,
                            deviceInfo.subImageIds, deviceInfo.subImageIdsExt);

                    if (bitNumber < 16) {
                        info.imageFlags |= 1;
                    } else {
                        info.imageFlags |= 2;
                    }

                    if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                        ZLogger.info("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }
                    // The pack may have no sub-file for a mapped bit number. In that case the
                    // stream stays null and the slot is skipped.
                    SubFileInfo subFileInfo = binFile.getSubFileInfo(bitNumber);
                    BaseBinInputStream binInputStream = subFileInfo != null ? subFileInfo.getAssetBinInputStream(context, info.icType) : null;
                    if (binInputStream != null) {
                        validImageInputStreams.add(binInputStream);

                        if (versionCheckEnabled) {
                            int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                            if (code != 1) {
                                versionCheckFailed = true;
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        } else {
                            checkPassedImageInputStreams.add(binInputStream);
                            validImageFiles.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 2) {

                // Mode 2 follows the same path as mode 0 without the free-bank rule. Any other
                // otaVersion selects no sub-files, which leaves all three lists empty.
                List<SubFileInfo> subFileList = binFile.getSubFileInfos();
                if (subFileList != null && subFileList.size() > 0) {

                    int fileCount = subFileList.size();
                    for (int j = 0; j < fileCount; j++) {
                        SubFileInfo subFileInfo = subFileList.get(j);
                        int bitNumber = subFileInfo.bitNumber;
                        if (bitNumber < 16) {
                            info.imageFlags |= 1;
                        } else {
                            info.imageFlags |= 2;
                        }

                        if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                            ZLogger.info("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream binInputStream = subFileInfo.getAssetBinInputStream(context, info.icType);
                        if (binInputStream != null) {
                            validImageInputStreams.add(binInputStream);

                            if (versionCheckEnabled) {
                                int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                                if (code != 1) {
                                    versionCheckFailed = true;
                                } else {
                                    checkPassedImageInputStreams.add(binInputStream);
                                    validImageFiles.add(subFileInfo);
                                }
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        }
                    }
                }
            }

            // Closing the BinFile comes after all sub-file streams have been opened. A close
            // failure is only logged.
            try {
                binFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else { //an old bin file
            // Single-image path. The image is opened at offset 0 with the current IC type, and the
            // IC check flag is passed to the opener.
            try {
                BaseBinInputStream binInputStream =
                        openAssetBinInputStream(context, info.icType, filePath, 0, ICcheckEnabled);
                if (binInputStream != null) {
                    validImageInputStreams.add(binInputStream);
                    // IC type and version are taken from the image header, replacing the value
                    // taken from the device or params.
                    info.icType = binInputStream.getIcType();
                    info.imageVersion = binInputStream.getImageVersion();

                    //Check connected device type and OTA Image FW type.
                    if (ICcheckEnabled && deviceInfo != null) {
                        checkIcType(info, deviceInfo);
                    }

                    if (versionCheckEnabled) {
                        int code = checkImageVersion(binInputStream, deviceInfo);
                        if (code != 1) {
                            versionCheckFailed = true;
                        } else {
                            checkPassedImageInputStreams.add(binInputStream);
                        }
                    } else {
                        checkPassedImageInputStreams.add(binInputStream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new LoadFileException(e.getMessage(), 4097);
            }
        }

        // The load fails only when every candidate failed the version check. One passing image is
        // enough to return normally, with versionCheckFailed still set so the caller can see the
        // partial failure. Code 278 reports a low image version.
        if (versionCheckEnabled && versionCheckFailed && checkPassedImageInputStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(validImageInputStreams);
            throw new LoadFileException("LOW IMAGE VERSION", 278);
        }

        // validImageFiles holds sub-file entries only, so it stays empty for a single image.
        info.versionCheckFailed = versionCheckFailed;
        info.validImageInputStreams = validImageInputStreams;
        info.checkPassedImageInputStreams = checkPassedImageInputStreams;
        info.validImageFiles = validImageFiles;

        return info;
    }
    /**
     * File variant of the asset loader. It adds a multi-pack short-circuit, a fileType marker (2
     * for packed, 1 for single image) and a hard failure on an IC mismatch for packed files.
     */
    public static BinInfo loadBinInfoFromFile(LoadParams params) throws LoadFileException {
        params.getContext();
        int icType = params.getPrimaryIcType();
        String filePath = params.getPath();
        String validSuffix = params.getExtension();
        int fileIndicator = params.getIndicator();
        OtaDeviceInfo deviceInfo = params.getDeviceInfo();
        boolean versionCheckEnabled = params.isVersionCheck();
        boolean ICcheckEnabled = params.isIcCheck();
        boolean freeBankCheckEnabled = params.isBankCheck();

        // createBinInfo builds the result from the path and the expected suffix; input validation
        // for this variant happens there.
        BinInfo info = createBinInfo(filePath, validSuffix);
        List<SubFileInfo> validImageFiles = new ArrayList<>();
        List<BaseBinInputStream> validImageInputStreams = new ArrayList<>();    //including versionCheckFailed file
        List<BaseBinInputStream> checkPassedImageInputStreams = new ArrayList<>(); //excluding versionCheckFailed file

        int otaVersion = 0; //0, use the default mode
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            info.icType = icType = deviceInfo.icType;
        } else {
            info.icType = icType;
        }

        // Multi-pack files are reported as unsupported: fileType 4, packType 1, no streams opened.
        // The caller gets a BinInfo back, not an exception.
        if (MultiPackChecker.check(params) != null) {
            ZLogger.warn("not support multi pack file");
            info.supported = false;
            info.fileType = 4;
            info.packType = 1;
            return info;
        }

        boolean versionCheckFailed = false;
        // BinFile.parseFromFile returns non-null only for packed files, so null sends the load
        // down the single-image path.
        BinFile binFile = BinFile.parseFromFile(filePath);
        if (binFile != null) { //a new bin file
            ZLogger.info(binFile.toString());

            info.fileType = 2;
            info.isPackFile = true;
            info.icType = binFile.getIcType();
            info.subFileInfos = binFile.getSubFileInfos();
            info.imageFlags = 0;

            if (ICcheckEnabled && deviceInfo != null) {
                // Unlike the asset variant, an IC mismatch here closes the BinFile and throws code
                // 4102, so no streams are handed out.
                if (!checkIcType(info, deviceInfo)) {
                    try {
                        binFile.close();
                    } catch (IOException e) {
                        ZLogger.error(e.toString());
                    }
                    throw new LoadFileException("ic conflict", 4102);
                }
            }

            // The selection logic from here through the version check matches the asset loader,
            // except that streams are opened with getBinInputStream instead of
            // getAssetBinInputStream.
            if (otaVersion == 0) {
                List<SubFileInfo> subFileList = binFile.getSubFileInfos();
                if (subFileList != null && subFileList.size() > 0) {

                    int fileCount = subFileList.size();
                    for (int j = 0; j < fileCount; j++) {
                        SubFileInfo subFileInfo = subFileList.get(j);
                        int bitNumber = subFileInfo.bitNumber;
                        // A bit number below 16 sets flag 1, any other sets flag 2.
                        info.imageFlags |= bitNumber < 16 ? 1 : 2;

                        if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                            ZLogger.info("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream binInputStream = subFileInfo.getBinInputStream(info.icType);
                        if (binInputStream != null) {
                            validImageInputStreams.add(binInputStream);

                            // Same bank rule as the asset path: for IC types up to 3, bit 1 needs
                            // appFreeBank 0 and bit 2 needs appFreeBank 1. A skipped sub-file
                            // stays open in validImageInputStreams.
                            if (freeBankCheckEnabled && info.icType <= 3) {

                                if (bitNumber == 1) {
                                    if (deviceInfo != null) {
                                        if (deviceInfo.appFreeBank != 0) {
                                            ZLogger.debug("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                            continue;
                                        }
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null) {
                                        if (deviceInfo.appFreeBank != 1) {
                                            ZLogger.debug("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                            continue;
                                        }
                                    }
                                }
                            }

                            if (versionCheckEnabled) {
                                int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                                if (code != 1) {
                                    versionCheckFailed = true;
                                } else {
                                    checkPassedImageInputStreams.add(binInputStream);
                                    validImageFiles.add(subFileInfo);
                                }
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        }
                    }
                }
            } else if (otaVersion == 1) {
                // deviceInfo is non-null here because otaVersion 1 can only come from it.
                for (int j = 0; j < 16; j++) {
                    int bitNumber = getBitNumber(j, deviceInfo.subImageIds, deviceInfo.subImageIdsExt);

                    if (bitNumber < 16) {
                        info.imageFlags |= 1;
                    } else {
                        info.imageFlags |= 2;
                    }

                    if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                        ZLogger.info("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }
                    // A bit number with no matching sub-file yields a null stream and is skipped
                    // silently.
                    SubFileInfo subFileInfo = binFile.getSubFileInfo(bitNumber);
                    BaseBinInputStream binInputStream = subFileInfo != null ? subFileInfo.getBinInputStream(info.icType) : null;
                    if (binInputStream != null) {
                        validImageInputStreams.add(binInputStream);

                        if (versionCheckEnabled) {
                            int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                            if (code != 1) {
                                versionCheckFailed = true;
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        } else {
                            checkPassedImageInputStreams.add(binInputStream);
                            validImageFiles.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 2) {
                // Mode 2 walks the pack's own list with no free-bank filtering.
                List<SubFileInfo> subFileList = binFile.getSubFileInfos();
                if (subFileList != null && subFileList.size() > 0) {

                    int fileCount = subFileList.size();
                    for (int j = 0; j < fileCount; j++) {
                        SubFileInfo subFileInfo = subFileList.get(j);
                        int bitNumber = subFileInfo.bitNumber;
                        if (bitNumber < 16) {
                            info.imageFlags |= 1;
                        } else {
                            info.imageFlags |= 2;
                        }

                        if (!BinIndicator.isEnabled(fileIndicator, bitNumber)) {
                            ZLogger.info("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream binInputStream = subFileInfo.getBinInputStream(info.icType);
                        if (binInputStream != null) {
                            validImageInputStreams.add(binInputStream);

                            if (versionCheckEnabled) {
                                int code = checkSubFileVersion(bitNumber, binInputStream, deviceInfo);
                                if (code != 1) {
                                    versionCheckFailed = true;
                                } else {
                                    checkPassedImageInputStreams.add(binInputStream);
                                    validImageFiles.add(subFileInfo);
                                }
                            } else {
                                checkPassedImageInputStreams.add(binInputStream);
                                validImageFiles.add(subFileInfo);
                            }
                        }
                    }
                }
            }
            // Sub-file streams come from the BinFile parse, and the BinFile is closed once
            // selection is done.
            try {
                binFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else { //an old bin file
            // A single image starts with no imageFlags bits set.
            info.fileType = 1;
            info.imageFlags = 0;
            try {
                // Any IOException while opening or checking the single image is rethrown as
                // LoadFileException with code 4097 and the original message.
                BaseBinInputStream binInputStream = openFileBinInputStream(info.icType, filePath, 0, ICcheckEnabled);
                if (binInputStream != null) {
                    validImageInputStreams.add(binInputStream);
                    info.icType = binInputStream.getIcType();
                    info.imageVersion = binInputStream.getImageVersion();

                    //Check connected device type and OTA Image FW type.
                    if (ICcheckEnabled && deviceInfo != null) {
                        checkIcType(info, deviceInfo);
                    }

                    if (versionCheckEnabled) {
                        int code = checkImageVersion(binInputStream, deviceInfo);
                        if (code != 1) {
                            versionCheckFailed = true;
                        } else {
                            checkPassedImageInputStreams.add(binInputStream);
                        }
                    } else {
                        checkPassedImageInputStreams.add(binInputStream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new LoadFileException(e.getMessage(), 4097);
            }
        }

        // The rejected streams were opened but will never be sent, so all of
        // validImageInputStreams is closed before throwing.
        if (versionCheckEnabled && versionCheckFailed && checkPassedImageInputStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(validImageInputStreams);
            throw new LoadFileException("LOW IMAGE VERSION", 278);
        }

        info.versionCheckFailed = versionCheckFailed;
        info.validImageInputStreams = validImageInputStreams;
        info.checkPassedImageInputStreams = checkPassedImageInputStreams;
        info.validImageFiles = validImageFiles;

        return info;
    }

    /**
     * Each stream is closed on its own try, so one failing close does not stop the rest from being
     * closed.
     */
    private static void closeStreams(List<BaseBinInputStream> streams) {
        for (BaseBinInputStream stream : streams) {
            try {
                stream.close();
            } catch (Exception e) {
                ZLogger.error(e.toString());
            }
        }
    }
}
