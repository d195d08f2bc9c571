/*
 * Turns a .bin firmware image, read from a file path or from the app's assets, into a BinInfo of
 * parsed image streams, filtered against the connected device's OtaDeviceInfo. parseBinInfo picks
 * one of six parse methods from the file location and the device's protocolType. Each parse method
 * first tries the file as a PackedBinFile; when that yields nothing, it opens the whole file as
 * one stream through openFileStream or openAssetStream and createBinStream. Streams are then
 * filtered by file-indicator bits, bank selection, version checks (checkBitVersion,
 * checkStreamVersion, isNewerVersion) and section-size checks. Every opened stream is kept in an
 * all-streams list and the survivors in a valid list, and both go to the caller in BinInfo;
 * streams are closed here only when the version check leaves nothing valid.
 */
package com.realsil.sdk.dfu.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.core.utility.FileUtils;
import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.model.BinInfo;
import com.realsil.sdk.dfu.model.ImageVersionInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.utils.DfuUtils;

import imagefile.Bee1BinInputStream;
import imagefile.Bee2BinInputStream;
import imagefile.Bee3BinInputStream;
import imagefile.PackedBinFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls share no state beyond the streams and
 * PackedBinFile objects each call opens and closes itself.
 */
public class BinFactory {

    /**
     * Returns 2 when the image is larger than the device-reported section size for the slot with
     * this bitNumber, and 1 in every other case: a null deviceInfo, an ic type other than 4, 6, 7
     * or 8, an empty version list, no entry with that bitNumber, or a section size of 0 or less.
     * Only the first list entry with a matching bitNumber is examined. Callers treat any value
     * other than 1 as rejection. Example: section size 131072 with image size 140000 gives 2,
     * while an image size of exactly 131072 gives 1 because equal sizes fit.
     */
    public static int checkSectionSize(int bitNumber, BaseBinInputStream bin, OtaDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 1;
        }

        int binSize = bin.getImageSize();
        int icType = deviceInfo.icType;
        if (icType != 4
                && icType != 6
                && icType != 7
                && icType != 8) {
            ZLogger.info("not support section size check for ic:" + deviceInfo.icType);
            return 1;
        }

        // The device's per-image entries supply the section limit, so a null or empty list turns
        // the check off instead of failing it.
        List<ImageVersionInfo> versionInfoList = deviceInfo.getImageVersionInfos();
        if (versionInfoList == null || versionInfoList.size() <= 0) {
            return 1;
        }

        ImageVersionInfo target;
        for (ImageVersionInfo cache : versionInfoList) {
            if (cache.getBitNumber() == bitNumber) {
                target = cache;
                int sectionSize = target.getSectionSize();
                // A section size of 0 or less is never treated as a limit, so only a positive size
                // can reject; the comparison is strict, so an image that exactly fills the section
                // passes.
                if (sectionSize > 0 && binSize > sectionSize) {
                    ZLogger.warn(String.format(Locale.US, "image size is %d exceed the limit of the section size %d",
                            binSize, sectionSize));
                    return 2;
                }
                ZLogger.debug("version validate ok: " + binSize);
                return 1;
            }
        }

        return 1;
    }
    /**
     * Same size test as checkSectionSize, for a whole-file stream that has no bitNumber. The
     * stream's imageId is looked up in BinIndicator.bee2Indicators to find the bitNumber whose
     * device section size applies. Returns 2 only when the image exceeds a positive section size;
     * an unknown imageId, an indicator with checkSupported false, or any early exit gives 1. Only
     * bee2Indicators are searched, matching the ic gate of 4, 6, 7 and 8.
     */
    public static int checkSectionSizeByIndicator(BaseBinInputStream bin, OtaDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return 1;
        }
        int dstAddr = bin.imageId;
        int binSize = bin.getImageSize();
        int icType = deviceInfo.icType;
        if (icType != 4
                && icType != 6
                && icType != 7
                && icType != 8) {
            ZLogger.info("not support section size check for ic:" + deviceInfo.icType);
            return 1;
        }

        BinIndicator indicator = null;
        // The scan stops at the first indicator whose imageId matches, even when that entry has
        // checkSupported false. A later entry with the same imageId is never considered, and the
        // check then returns 1.
        for (BinIndicator cache : BinIndicator.bee2Indicators) {
            if (cache.imageId == dstAddr) {
                if (cache.checkSupported) {
                    indicator = cache;
                }
                break;
            }
        }
        if (indicator == null) {
            return 1;
        }
        ZLogger.info(indicator.toString());

        List<ImageVersionInfo> versionInfoList = deviceInfo.getImageVersionInfos();
        if (versionInfoList == null || versionInfoList.size() <= 0) {
            return 1;
        }

        ImageVersionInfo target;
        for (ImageVersionInfo cache : versionInfoList) {
            // The device entry is matched by the indicator's bitNumber, not by imageId, and the
            // first match decides the result.
            if (cache.getBitNumber() == indicator.bitNumber) {
                target = cache;
                int sectionSize = target.getSectionSize();
                if (sectionSize > 0 && binSize > sectionSize) {
                    ZLogger.warn(String.format(Locale.US, "image size is %d exceed the limit of the section size %d",
                            binSize, sectionSize));
                    return 2;
                }
                ZLogger.debug("version validate ok: " + binSize);
                return 1;
            }
        }
        return 1;
    }

    /**
     * Default parser for a file path. It validates the path, tries the file as a packed container
     * and otherwise as a single image, and returns a BinInfo whose validBinInputStreams passed
     * every enabled check. Throws DfuException 4098 for an empty path, 4099 when the suffix is not
     * BIN in any letter case, 4100 when the file does not exist, 4102 on an ic conflict, 4097 when
     * opening the single image fails with IOException, and 278 when version checking leaves no
     * stream. The section-size flag only affects the single-image path here.
     */
    public static BinInfo parseFileBin(int icType, String filePath,
                                       int fileIndicator,
                                       OtaDeviceInfo deviceInfo,
                                       boolean isVersionCheckEnabled,
                                       boolean isIcCheckEnabled,
                                       boolean isBankCheckEnabled,
                                       boolean isSectionSizeCheckEnabled) throws DfuException {
        if (TextUtils.isEmpty(filePath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(filePath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new DfuException("image file not exist", 4100);
        }

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b， isSectionSizeCheckEnabled=%b",
                fileIndicator, filePath, isVersionCheckEnabled, isBankCheckEnabled, isSectionSizeCheckEnabled));

        // For packed files, subFileInfos grows in step with validStreams, so entry n of one
        // describes entry n of the other; the single-image path adds to validStreams only.
        // allStreams also holds streams that were later rejected, so they can all be closed when
        // the low-version exception is thrown.
        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        // With a device present, its icType replaces the icType argument, so the argument only
        // matters when there is no device. Without a device otaVersion stays 0, which also keeps
        // the bank-flag branch, the one branch that reads deviceInfo without a null test, from
        // running.
        int otaVersion = 0;
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        BinInfo binInfo = new BinInfo();
        binInfo.path = file.getPath();
        binInfo.fileName = file.getName();
        // fileSize is taken from the file system here; the asset parsers never set it.
        binInfo.fileSize = file.length();
        binInfo.icType = icType;

        // A null result sends the file down the else branch, which opens it as one image from
        // offset 0.
        PackedBinFile packedBinFile = PackedBinFile.fromFile(filePath);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            // From here binInfo.icType is the packed file's own ic type, and that value, not the
            // device's, chooses the parser for each subfile. The device's type stays in icType for
            // the conflict check.
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            // The conflict check runs only when a device is known, and the private overload closes
            // the packed file before it lets DfuException 4102 escape.
            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            // otaVersion decides how subfiles are enumerated. 0 walks the packed file's list with
            // an optional appFreeBank filter, 1 derives bitNumbers from the device's bank flags,
            // and 2 walks the list without the bank filter. Any other otaVersion collects no
            // streams, so the method returns a BinInfo with empty lists and no exception.
            if (otaVersion == 0) {
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        // Subfiles whose bit is not enabled in fileIndicator are skipped before
                        // any stream is created, so they never reach allStreams.
                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getBinInputStream(binInfo.icType);
                        if (stream != null) {
                            // The stream is recorded in allStreams before the bank and version
                            // filters run. A rejected stream therefore still appears in
                            // allBinInputStreams, and it is closed here only if the low-version
                            // exception is thrown.
                            allStreams.add(stream);

                            // Bank filter, applied only to ic types up to 3. The subfile with
                            // bitNumber 1 is kept only when appFreeBank is 0, and bitNumber 2 only
                            // when appFreeBank is 1, so at most one of the pair passes. Other
                            // bitNumbers, and any subfile when deviceInfo is null, are not
                            // filtered. A bank rejection does not set versionCheckFailed. Example:
                            // appFreeBank 1 drops bitNumber 1 and keeps bitNumber 2.
                            if (isBankCheckEnabled && binInfo.icType <= 3) {
                                if (bitNumber == 1) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 0) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 1) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                }
                            }
                            // Any result other than 1 drops the subfile and sets
                            // versionCheckFailed. checkBitVersion can return 0 for an equal
                            // version and -1 for an older one, so installing the same version
                            // again is also rejected.
                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 1) {//使用Bank的配置来区分文件类型
                // Walks the 16 two-bit fields of imageBankFlags; the shift is i * 2 because *
                // binds tighter than >>. A field of 1 maps slot i to bitNumber i + 16, fields 2
                // and 3 map it to i, and 0 maps it to i + 16 only when bankMode is 2. Example:
                // imageBankFlags 0x6 has field 2 at i = 0, giving bitNumber 0, and field 1 at i =
                // 1, giving 17. Every later field is 0 and follows bankMode.
                for (int i = 0; i < 16; i++) {
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    // Only derived bitNumbers that exist in the packed file yield a stream;
                    // missing slots are passed over without logging. The bank choice is already
                    // made by the derived bitNumber, so no appFreeBank filter runs in this branch.
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getBinInputStream(binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else if (otaVersion == 2) {//find all matched subfiles by bitNumber
                // Same walk as otaVersion 0, but without the appFreeBank filter. Every enabled
                // subfile is version-checked against its own bitNumber.
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getBinInputStream(binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            }
            // The packed file is closed once the subfile streams have been taken. A close failure
            // is only logged and changes neither the lists nor the result.
            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            try {
                // Not packed, so the whole file is one image, opened from offset 0 with the
                // device's ic type, or with the argument when there is no device. createBinStream
                // returns null for an ic type it has no parser for; nothing is then added, and a
                // BinInfo with empty lists is returned without an exception.
                BaseBinInputStream stream = openFileStream(binInfo.icType,
                        filePath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    // The stream's own ic type overwrites binInfo.icType before the conflict check
                    // compares it with the device's type.
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    // The version and section checks are chained, so the stream becomes valid only
                    // if each enabled check returns 1. A section-size rejection does not set
                    // versionCheckFailed, so it can never trigger the low-version exception; it
                    // only leaves validStreams empty.
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            if (isSectionSizeCheckEnabled) {
                                int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                                if (1 == ret2) {
                                    validStreams.add(stream);
                                }
                            } else {
                                validStreams.add(stream);
                            }
                        }
                    } else {
                        if (isSectionSizeCheckEnabled) {
                            int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                            if (1 == ret2) {
                                validStreams.add(stream);
                            }
                        } else {
                            validStreams.add(stream);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException while opening or parsing the image is rethrown as DfuException
                // 4097 with the same message.
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        // Throws only when version checking ran, at least one stream failed it, and no stream is
        // left valid; every opened stream is closed first. When some streams pass, the failure is
        // reported only through binInfo.versionCheckFailed.
        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        // Both lists go to the caller unclosed, so the holder of this BinInfo owns every stream in
        // allBinInputStreams, including those that were rejected.
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * Asset counterpart of parseFileBin. It reads the image through the Context's AssetManager,
     * takes no section-size flag, and runs no section check. Throws 4097 for a null context, 4098
     * for an empty path and 4099 for a non-BIN suffix, but returns null when the asset cannot be
     * opened, so callers must handle a null BinInfo.
     */
    public static BinInfo parseAssetBin(Context context, int icType, String assetPath,
                                        int fileIndicator,
                                        OtaDeviceInfo deviceInfo,
                                        boolean isVersionCheckEnabled,
                                        boolean isIcCheckEnabled,
                                        boolean isBankCheckEnabled) throws DfuException {
        if (context == null) {
            throw new DfuException("invalid context", 4097);
        }
        if (TextUtils.isEmpty(assetPath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(assetPath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        InputStream inputStream = null;
        try {
            // This stream is handed to PackedBinFile.fromAsset. The single-image branch does not
            // reuse it; it opens the asset again through openAssetStream.
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            ZLogger.error(e.toString());
            e.printStackTrace();
            return null;
        }

        BinInfo binInfo = new BinInfo();
        binInfo.path = assetPath;
        binInfo.fileName = DfuUtils.getFileName(assetPath);

        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        int otaVersion = 0;
        // Both branches set binInfo.icType: to the device's ic type when a device is known,
        // otherwise to the argument. The single-image path relies on that value to choose the
        // parser.
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
            binInfo.icType = icType;
        } else {
            binInfo.icType = icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b",
                fileIndicator, assetPath, isVersionCheckEnabled));

        // Packed detection reads the already opened asset stream rather than the path.
        PackedBinFile packedBinFile = PackedBinFile.fromAsset(context, assetPath, inputStream);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            // As for files, a conflict closes the packed file before 4102 is thrown, and the check
            // is skipped without a device.
            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            if (otaVersion == 0) {
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        // Subfile streams come from getAssetBinInputStream, which also needs the
                        // Context, instead of getBinInputStream.
                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isBankCheckEnabled && binInfo.icType <= 3) {
                                if (bitNumber == 1) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 0) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 1) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                }
                            }
                            // A subfile dropped here still sits in allStreams, which is what lets
                            // the low-version exception close it.
                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 1) {//使用Bank的配置来区分文件类型
                // Bank-flag mapping as in parseFileBin. It is reached only with a device present,
                // because otaVersion can be 1 only when deviceInfo supplied it.
                for (int i = 0; i < 16; i++) {
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else if (otaVersion == 2) {//find all matched subfiles by bitNumber
                // The otaVersion 2 walk visits every listed subfile in list order; a subfile is
                // skipped only if its bit is disabled or its stream is null.
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            }
            // Closing the packed file here does not remove or close the subfile streams already
            // collected in the lists.
            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            // Whole-asset path. The ic type, conflict and version checks run as for files, with no
            // section check, so a stream that passes the version check, or any stream when that
            // check is off, becomes valid.
            try {
                BaseBinInputStream stream = openAssetStream(context, binInfo.icType,
                        assetPath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            validStreams.add(stream);
                        }
                    } else {
                        validStreams.add(stream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        // The same low-version rule as the file parsers: an exception only when nothing valid
        // remains after at least one version failure.
        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * Returns true or throws DfuException 4102. When the expected ic type is 3 or less, any target
     * type up to 3 is accepted, so those types pass for one another. Otherwise the two types must
     * be equal. Example: expected 2 with target 1 passes, while expected 4 with target 6 throws,
     * even though createBinStream accepts a reported 6 when asked for 4.
     */
    public static boolean checkIcConflict(int targetIcType, int expectedIcType) throws DfuException {
        if (expectedIcType <= 3) {//bee1
            if (targetIcType > 3) {
                throw new DfuException("ic conflict", 4102);
            }
        } else {
            if (expectedIcType != targetIcType) {
                throw new DfuException("ic conflict", 4102);
            }
        }
        return true;
    }

    /**
     * File parser for protocolType 0x0010. For packed files it ignores otaVersion and always
     * derives bitNumbers from the device's imageBankFlags and bankMode, which are read whenever
     * the file is packed and the pre-check holds. It adds a section-size pre-check on the
     * bitNumber 2 subfile and a per-subfile section check. Error codes and the single-image branch
     * are the same as in parseFileBin.
     */
    public static BinInfo parseFileBinPreVerify(int icType, String filePath,
                                       int fileIndicator,
                                       OtaDeviceInfo deviceInfo,
                                       boolean isVersionCheckEnabled,
                                       boolean isIcCheckEnabled,
                                       boolean isBankCheckEnabled,
                                       boolean isSectionSizeCheckEnabled) throws DfuException {
        if (TextUtils.isEmpty(filePath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(filePath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new DfuException("image file not exist", 4100);
        }

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b， isSectionSizeCheckEnabled=%b",
                fileIndicator, filePath, isVersionCheckEnabled, isBankCheckEnabled, isSectionSizeCheckEnabled));

        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        // otaVersion is only logged in this method; the packed branch below does not switch on it.
        int otaVersion = 0;
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        BinInfo binInfo = new BinInfo();
        binInfo.path = file.getPath();
        binInfo.fileName = file.getName();
        binInfo.fileSize = file.length();
        binInfo.icType = icType;

        PackedBinFile packedBinFile = PackedBinFile.fromFile(filePath);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            // preVerified starts true, so the bank loop runs unless the pre-check finds a
            // bitNumber 2 image that is too large. isHeaderFileOk only records that a bitNumber 2
            // subfile exists, whatever its size check returns.
            boolean preVerified = true;
            boolean isHeaderFileOk = false;
            if (isSectionSizeCheckEnabled) {
                // The pre-check runs only for ic types 4, 6, 7 and 8, the same set
                // checkSectionSize accepts. For other types preVerified stays true and
                // isHeaderFileOk stays false.
                if (binInfo.icType == 4
                        || binInfo.icType == 6
                        || binInfo.icType == 7
                        || binInfo.icType == 8) {
                    SubFileInfo headerFileInfo = packedBinFile.getSubFileInfo(2);
                    if (headerFileInfo != null) {
                        isHeaderFileOk = true;
                        // This stream is opened only to measure the image and is closed right
                        // after the check; it is never added to allStreams. If no stream can be
                        // made, preVerified stays true while isHeaderFileOk is already set.
                        BaseBinInputStream stream = headerFileInfo.getBinInputStream(binInfo.icType);
                        if (stream != null) {
                            int ret = checkSectionSize(2, stream, deviceInfo);
                            if (1 != ret) {
                                preVerified = false;
                            } else {
                                preVerified = true;
                            }
                            try {
                                stream.close();
                            } catch (Exception e) {
                                ZLogger.error(e.toString());
                            }
                        }
                    }
                }
            }

            // When preVerified is false, no subfile stream is opened. An empty BinInfo is returned
            // without an exception, because the low-version test below needs versionCheckFailed to
            // be set.
            if (preVerified) {
                for (int i = 0; i < 16; i++) {
                    // Same two-bit field mapping as parseFileBin's otaVersion 1 branch; for
                    // example, a field of 1 at slot 3 selects bitNumber 19.
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    // Each derived bitNumber is looked up directly, so subfiles whose bitNumber no
                    // slot produces are never opened.
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getBinInputStream(binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        // With a bitNumber 2 subfile present, the per-subfile section check is
                        // skipped, and every subfile that passes the version check is kept. Only
                        // without one is each subfile checked against its own section size; a
                        // rejection then drops it without setting versionCheckFailed.
                        if (isSectionSizeCheckEnabled) {
                            if (isHeaderFileOk) {
                                ZLogger.info("preVerify OTA_HEADER_FILE ok, need to check section size");
                            } else {
                                int ret2 = checkSectionSize(bitNumber, stream, deviceInfo);
                                if (1 != ret2) {
                                    continue;
                                }
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else {
                ZLogger.warn("pre verify failed");
            }

            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            try {
                // Single-image branch, the same as parseFileBin: the section check goes through
                // the stream's imageId by way of checkSectionSizeByIndicator.
                BaseBinInputStream stream = openFileStream(binInfo.icType,
                        filePath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            if (isSectionSizeCheckEnabled) {
                                int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                                if (1 == ret2) {
                                    validStreams.add(stream);
                                }
                            } else {
                                validStreams.add(stream);
                            }
                        }
                    } else {
                        if (isSectionSizeCheckEnabled) {
                            int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                            if (1 == ret2) {
                                validStreams.add(stream);
                            }
                        } else {
                            validStreams.add(stream);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        // A BinInfo whose lists are empty because of a section-size rejection or a failed
        // pre-check passes this test and is returned normally.
        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * Asset parser chosen for protocolType 0x0010. It takes the same parameters and runs the same
     * steps as parseAssetBin, including the otaVersion switch and the appFreeBank filter, so the
     * pre-check and section checks of parseFileBinPreVerify have no asset counterpart.
     */
    public static BinInfo parseAssetBinLegacy(Context context, int icType, String assetPath,
                                        int fileIndicator,
                                        OtaDeviceInfo deviceInfo,
                                        boolean isVersionCheckEnabled,
                                        boolean isIcCheckEnabled,
                                        boolean isBankCheckEnabled) throws DfuException {
        if (context == null) {
            throw new DfuException("invalid context", 4097);
        }
        if (TextUtils.isEmpty(assetPath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(assetPath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        InputStream inputStream = null;
        try {
            // An asset that cannot be opened makes this method return null instead of throwing,
            // and parseBinInfo passes that null on.
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            ZLogger.error(e.toString());
            e.printStackTrace();
            return null;
        }

        BinInfo binInfo = new BinInfo();
        binInfo.path = assetPath;
        binInfo.fileName = DfuUtils.getFileName(assetPath);

        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        int otaVersion = 0;
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
            // binInfo.icType starts as the device's type and is replaced below by the packed
            // file's or the stream's own type.
            binInfo.icType = icType;
        } else {
            binInfo.icType = icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b",
                fileIndicator, assetPath, isVersionCheckEnabled));

        PackedBinFile packedBinFile = PackedBinFile.fromAsset(context, assetPath, inputStream);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            // otaVersion 0 is also the value used without a device, so a device-less call always
            // takes this list walk.
            if (otaVersion == 0) {
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            // The appFreeBank filter applies only when the packed file reports an
                            // ic type up to 3; it tests the packed file's type, not the device's.
                            if (isBankCheckEnabled && binInfo.icType <= 3) {
                                if (bitNumber == 1) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 0) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 1) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                }
                            }
                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 1) {//使用Bank的配置来区分文件类型
                for (int i = 0; i < 16; i++) {
                    // Example of the field extraction: slot 15 shifts by 30, reading the top two
                    // bits of imageBankFlags.
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else if (otaVersion == 2) {//find all matched subfiles by bitNumber
                // No bank filtering here; both bitNumbers of a pair can be collected if both are
                // enabled and present.
                List<SubFileInfo> list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            }
            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            // The asset is reopened from its start here, independent of the stream opened earlier
            // for packed detection.
            try {
                BaseBinInputStream stream = openAssetStream(context, binInfo.icType,
                        assetPath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            validStreams.add(stream);
                        }
                    } else {
                        validStreams.add(stream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * File parser for protocolType 0x0011. It behaves like parseFileBinPreVerify, except that a
     * packed file with more than one subfile is rejected with DfuException 4103 after the file is
     * closed. A packed file with zero or one subfile goes on to the pre-check and the bank loop,
     * so at most one stream can become valid.
     */
    public static BinInfo parseFileBinSingle(int icType, String filePath,
                                             int fileIndicator,
                                             OtaDeviceInfo deviceInfo,
                                             boolean isVersionCheckEnabled,
                                             boolean isIcCheckEnabled,
                                             boolean isBankCheckEnabled,
                                             boolean isSectionSizeCheckEnabled) throws DfuException {
        if (TextUtils.isEmpty(filePath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(filePath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new DfuException("image file not exist", 4100);
        }

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b, bankCheckEnabled=%b， isSectionSizeCheckEnabled=%b",
                fileIndicator, filePath, isVersionCheckEnabled, isBankCheckEnabled, isSectionSizeCheckEnabled));

        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        int otaVersion = 0;
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        BinInfo binInfo = new BinInfo();
        binInfo.path = file.getPath();
        binInfo.fileName = file.getName();
        binInfo.fileSize = file.length();
        binInfo.icType = icType;

        PackedBinFile packedBinFile = PackedBinFile.fromFile(filePath);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            List<SubFileInfo> list = binInfo.subFileInfos;
            // The count comes from binInfo.subFileInfos; a null list or a single entry passes. The
            // packed file is closed before the throw, so this rejection does not leave it open.
            if (list != null && list.size() > 1) {
                try {
                    packedBinFile.close();
                } catch (IOException e) {
                    ZLogger.error(e.toString());
                }
                throw new DfuException("multiPack not supported",
                        4103);
            }

            boolean preVerified = true;
            boolean isHeaderFileOk = false;
            if (isSectionSizeCheckEnabled) {
                if (binInfo.icType == 4
                        || binInfo.icType == 6
                        || binInfo.icType == 7
                        || binInfo.icType == 8) {
                    // With at most one subfile, this lookup succeeds only when that single subfile
                    // has bitNumber 2, which also turns off the per-subfile section check below.
                    SubFileInfo headerFileInfo = packedBinFile.getSubFileInfo(2);
                    if (headerFileInfo != null) {
                        isHeaderFileOk = true;
                        BaseBinInputStream stream = headerFileInfo.getBinInputStream(binInfo.icType);
                        if (stream != null) {
                            int ret = checkSectionSize(2, stream, deviceInfo);
                            if (1 != ret) {
                                preVerified = false;
                            } else {
                                preVerified = true;
                            }
                            try {
                                stream.close();
                            } catch (Exception e) {
                                ZLogger.error(e.toString());
                            }
                        }
                    }
                }
            }

            if (preVerified) {
                // Different slots always give different bitNumbers, because slot i yields i or i +
                // 16 and i never exceeds 15. A lone subfile is therefore opened at most once.
                for (int i = 0; i < 16; i++) {
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getBinInputStream(binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        if (isSectionSizeCheckEnabled) {
                            if (isHeaderFileOk) {
                                ZLogger.info("preVerify OTA_HEADER_FILE ok, need to check section size");
                            } else {
                                int ret2 = checkSectionSize(bitNumber, stream, deviceInfo);
                                if (1 != ret2) {
                                    continue;
                                }
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else {
                ZLogger.warn("pre verify failed");
            }

            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            try {
                // Single-image branch, the same as parseFileBin, with version and section checks
                // chained.
                BaseBinInputStream stream = openFileStream(binInfo.icType,
                        filePath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            if (isSectionSizeCheckEnabled) {
                                int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                                if (1 == ret2) {
                                    validStreams.add(stream);
                                }
                            } else {
                                validStreams.add(stream);
                            }
                        }
                    } else {
                        if (isSectionSizeCheckEnabled) {
                            int ret2 = checkSectionSizeByIndicator(stream, deviceInfo);
                            if (1 == ret2) {
                                validStreams.add(stream);
                            }
                        } else {
                            validStreams.add(stream);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        // Low-version rule as in the other parsers; with at most one candidate stream, any version
        // failure leaves validStreams empty and throws.
        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * Asset parser for protocolType 0x0011. It applies the multi-subfile rejection of
     * parseFileBinSingle (4103), followed by the otaVersion switch of parseAssetBin, with no
     * section checks.
     */
    public static BinInfo parseAssetBinSingle(Context context, int icType, String assetPath,
                                              int fileIndicator,
                                              OtaDeviceInfo deviceInfo,
                                              boolean isVersionCheckEnabled,
                                              boolean isIcCheckEnabled,
                                              boolean isBankCheckEnabled) throws DfuException {
        if (context == null) {
            throw new DfuException("invalid context", 4097);
        }
        if (TextUtils.isEmpty(assetPath)) {
            throw new DfuException("invalid path", 4098);
        }
        if (!"BIN".equalsIgnoreCase(FileUtils.getSuffix(assetPath))) {
            throw new DfuException("invalid suffix", 4099);
        }
        InputStream inputStream = null;
        try {
            // As in the other asset parsers, an open failure returns null rather than throwing.
            inputStream = context.getAssets().open(assetPath);
        } catch (IOException e) {
            ZLogger.error(e.toString());
            e.printStackTrace();
            return null;
        }

        BinInfo binInfo = new BinInfo();
        binInfo.path = assetPath;
        binInfo.fileName = DfuUtils.getFileName(assetPath);

        List<SubFileInfo> subFileInfos = new ArrayList<>();
        List<BaseBinInputStream> allStreams = new ArrayList<>();
        List<BaseBinInputStream> validStreams = new ArrayList<>();
        boolean versionCheckFailed = false;

        int otaVersion = 0;
        if (deviceInfo != null) {
            otaVersion = deviceInfo.otaVersion;
            icType = deviceInfo.icType;
            binInfo.icType = icType;
        } else {
            binInfo.icType = icType;
        }
        ZLogger.debug(String.format(Locale.US, "device >> otaVersion=%d, icType=0x%02X",
                otaVersion, icType));

        ZLogger.debug(String.format(Locale.US, "fileIndicator=0x%08X, filePath=%s, versionCheckEnabled=%b",
                fileIndicator, assetPath, isVersionCheckEnabled));

        PackedBinFile packedBinFile = PackedBinFile.fromAsset(context, assetPath, inputStream);
        if (packedBinFile != null) {
            binInfo.isPacked = true;
            binInfo.icType = packedBinFile.getIcType();

            binInfo.subFileInfos = packedBinFile.getSubFileInfos();

            if (isIcCheckEnabled && deviceInfo != null) {
                checkIcConflict(packedBinFile, binInfo.icType, icType);
            }

            // The packed file is closed before 4103 is thrown, the same as in parseFileBinSingle.
            List<SubFileInfo> list = binInfo.subFileInfos;
            if (list != null && list.size() > 1) {
                try {
                    packedBinFile.close();
                } catch (IOException e) {
                    ZLogger.error(e.toString());
                }
                throw new DfuException("multiPack not supported",
                        4103);
            }

            if (otaVersion == 0) {
                // list is reloaded from the packed file; after the size check it holds at most one
                // entry.
                list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isBankCheckEnabled && binInfo.icType <= 3) {
                                if (bitNumber == 1) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 0) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                } else if (bitNumber == 2) {
                                    if (deviceInfo != null && deviceInfo.appFreeBank != 1) {
                                        ZLogger.info("ignore subfile, appFreeBank=" + deviceInfo.appFreeBank);
                                        continue;
                                    }
                                }
                            }
                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            } else if (otaVersion == 1) {//使用Bank的配置来区分文件类型
                // Even with a single subfile, all 16 slots are evaluated; only the slot whose
                // derived bitNumber matches it produces a stream.
                for (int i = 0; i < 16; i++) {
                    int bankConfig = (deviceInfo.imageBankFlags >> i * 2) & 0x03;
                    int bitType = 0;
                    if (bankConfig == 0) {
                        bitType = deviceInfo.bankMode == 2 ?
                                i + 16 : i;
                    } else if (bankConfig == 1) {
                        bitType = i + 16;
                    } else {
                        bitType = i;
                    }
                    int bitNumber = bitType;

                    if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                        ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                        continue;
                    }

                    BaseBinInputStream stream = null;
                    SubFileInfo subFileInfo = packedBinFile.getSubFileInfo(bitNumber);
                    if (subFileInfo != null) {
                        stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                    }
                    if (stream != null) {
                        allStreams.add(stream);

                        if (isVersionCheckEnabled) {
                            int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                            if (1 != ret) {
                                versionCheckFailed = true;
                                continue;
                            }
                        }
                        validStreams.add(stream);
                        subFileInfos.add(subFileInfo);
                    }
                }
            } else if (otaVersion == 2) {//find all matched subfiles by bitNumber
                list = packedBinFile.getSubFileInfos();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SubFileInfo subFileInfo = list.get(i);
                        int bitNumber = subFileInfo.bitNumber;

                        if (!BinIndicator.isBitEnabled(fileIndicator, bitNumber)) {//is disabled
                            ZLogger.debug("image file disable: bitNumber=" + bitNumber);
                            continue;
                        }

                        BaseBinInputStream stream = subFileInfo.getAssetBinInputStream(context, binInfo.icType);
                        if (stream != null) {
                            allStreams.add(stream);

                            if (isVersionCheckEnabled) {
                                int ret = checkBitVersion(bitNumber, stream, deviceInfo);
                                if (1 != ret) {
                                    versionCheckFailed = true;
                                    continue;
                                }
                            }
                            validStreams.add(stream);
                            subFileInfos.add(subFileInfo);
                        }
                    }
                }
            }
            try {
                packedBinFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                ZLogger.error(e.toString());
            }
        } else {
            try {
                // Whole-asset path with no section check; a stream that passes the version check,
                // or any stream when the check is off, becomes valid.
                BaseBinInputStream stream = openAssetStream(context, binInfo.icType,
                        assetPath, 0);
                if (stream != null) {
                    allStreams.add(stream);
                    binInfo.icType = stream.getIcType();
                    binInfo.versionInfo = stream.getVersionInfo();
                    if (isIcCheckEnabled && deviceInfo != null) {
                        checkIcConflict(binInfo.icType, icType);
                    }
                    if (isVersionCheckEnabled) {
                        int ret = checkStreamVersion(stream, deviceInfo);
                        if (1 != ret) {
                            versionCheckFailed = true;
                        } else {
                            validStreams.add(stream);
                        }
                    } else {
                        validStreams.add(stream);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new DfuException(e.getMessage(), 4097);
            }
        }

        if (isVersionCheckEnabled && versionCheckFailed && validStreams.size() < 1) {
            ZLogger.warn("LOW IMAGE VERSION");
            closeStreams(allStreams);
            throw new DfuException("LOW IMAGE VERSION", 278);
        }

        binInfo.versionCheckFailed = versionCheckFailed;
        binInfo.allBinInputStreams = allStreams;
        binInfo.validBinInputStreams = validStreams;
        binInfo.validSubFileInfos = subFileInfos;

        return binInfo;
    }

    /**
     * Compares a packed subfile's version with the device's version for the slot bitNumber.
     * Returns 1 to accept, -1 when the file is not newer, and 0 for some equal-version cases;
     * callers accept only 1. A null deviceInfo, an unsupported ic type, a bitNumber without a
     * check-enabled indicator, or a slot without a device entry all return 1, so unknown slots are
     * never blocked.
     */
    public static int checkBitVersion(int bitNumber, BaseBinInputStream bin, OtaDeviceInfo otaDeviceInfo) {
        if (otaDeviceInfo == null) {
            return 1;
        }
        int binVersion = bin.imageVersion;
        int binVersionMask = bin.versionMask;
        // Non-zero otaVersion: the device reports a version per bitNumber, and the slot's
        // BinIndicator supplies the versionType that isNewerVersion uses to compare the two
        // values.
        if (otaDeviceInfo.otaVersion != 0) {
            if (otaDeviceInfo.icType <= 3) {
                ZLogger.info("not support version check for bee1 when otaVersion=1");
                return 1;
            }
            int icType = otaDeviceInfo.icType;
            BinIndicator indicator = null;
            // ic types 5 and 9 use bee3Indicators, and 4, 6, 7 and 8 use bee2Indicators; any other
            // type leaves indicator null and the check passes. The first entry with a matching
            // bitNumber ends the scan even when its checkSupported is false.
            if (icType == 5 || icType == 9) {
                for (BinIndicator cache : BinIndicator.bee3Indicators) {
                    if (cache.bitNumber == bitNumber) {
                        if (cache.checkSupported) {
                            indicator = cache;
                        }
                        break;
                    }
                }
            } else if (icType == 4 ||
                    icType == 6 ||
                    icType == 7 ||
                    icType == 8) {
                for (BinIndicator cache : BinIndicator.bee2Indicators) {
                    if (cache.bitNumber == bitNumber) {
                        if (cache.checkSupported) {
                            indicator = cache;
                        }
                        break;
                    }
                }
            }
            if (indicator == null) {
                return 1;
            }
            ZLogger.info(indicator.toString());

            List<ImageVersionInfo> versionInfoList = otaDeviceInfo.getImageVersionInfos();
            if (versionInfoList == null || versionInfoList.size() <= 0) {
                return 1;
            }

            // The first device entry whose bitNumber matches supplies the installed version; a
            // slot the device does not report passes unchecked.
            ImageVersionInfo target = null;
            for (ImageVersionInfo cache : versionInfoList) {
                if (cache.getBitNumber() == bitNumber) {
                    target = cache;
                    break;
                }
            }
            if (target != null) {
                int deviceVersion = target.getVersion();
                // The device's otaVersion is passed as deviceVersionMask. It is non-zero here, and
                // a positive value makes isNewerVersion treat the device version as packed fields.
                // All of isNewerVersion's comparisons are strict, so an equal version returns -1.
                int deviceVersionMask = otaDeviceInfo.otaVersion;
                if (!isNewerVersion(binVersion, binVersionMask,
                        deviceVersion, deviceVersionMask, indicator.versionType)) {
                    String tips = String.format(Locale.US, "image: bitNumber=%d, file(%08X)<device(%08X)",
                            bitNumber, binVersion, deviceVersion);
                    ZLogger.warn(tips);
                    return -1;
                } else {
                    ZLogger.debug("version validate ok: " + binVersion);
                }
            } else {
                return 1;
            }
        } else {
            // otaVersion 0: the device reports single patch and app versions, and the bitNumber
            // picks which one the file is compared with. Among ic types up to 3, only 3 is
            // handled; 0, 1 and 2 reach the outer default and return 1.
            switch (otaDeviceInfo.icType) {
                case 3:
                    // For ic type 3, bitNumber 0 compares with the patch version, 1 and 2 with the
                    // app version, and 4 with the patch extension version. An older file returns
                    // -1, an equal one 0, and a newer one breaks out to return 1. Example: app
                    // version 0x00010005 with file 0x00010004 gives -1.
                    switch (bitNumber) {
                        case 0: {
                            if (binVersion < otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion == otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        case 1:
                        case 2: {
                            if (binVersion < otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion == otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        case 4: {
                            if (binVersion < otaDeviceInfo.getPatchExtensionVersion()) {
                                String tips = String.format(Locale.US, "patch extension : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchExtensionVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion == otaDeviceInfo.getPatchExtensionVersion()) {
                                String tips = String.format(Locale.US, "patch extension : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchExtensionVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        default:
                            return 1;
                    }
                    break;
                case 4:
                case 6:
                case 7:
                case 8: {
                    // bitNumbers 4 and 20 compare with the patch version, and 5 and 21 with the
                    // app version, so each slot shares a device version with its counterpart 16
                    // higher; any other bitNumber returns 1.
                    switch (bitNumber) {
                        case 4:
                        case 20:
                        {
                            if (binVersion < otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion == otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        case 5:
                        case 21:
                        {
                            if (binVersion < otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app: file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion == otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app: file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        default:
                            return 1;
                    }
                }
                break;
                case 5:
                case 9: {
                    // For ic types 5 and 9 the test is <=, so an equal version already returns -1
                    // here, where the other ic types return 0. Callers treat both as rejection.
                    switch (bitNumber) {
                        case 4:
                        case 20:
                        {
                            if (binVersion <= otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch: file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion <= otaDeviceInfo.getPatchVersion()) {
                                String tips = String.format(Locale.US, "patch: file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getPatchVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        case 5:
                        case 21:
                        {
                            if (binVersion <= otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return -1;
                            } else if (binVersion <= otaDeviceInfo.getAppVersion()) {
                                String tips = String.format(Locale.US, "app : file(%08X)<device(%08X)",
                                        binVersion, otaDeviceInfo.getAppVersion());
                                ZLogger.warn(tips);
                                return 0;
                            }
                        }
                        break;
                        default:
                            return 1;
                    }
                }
                break;
                default:
                    break;
            }
        }
        return 1;
    }

    /**
     * Version test for a whole-file stream, which has no bitNumber, so the stream's imageId
     * identifies the image. Returns -1 when the file is older, or, with non-zero otaVersion, not
     * strictly newer, and 1 otherwise; it never returns 0.
     */
    public static int checkStreamVersion(BaseBinInputStream bin, OtaDeviceInfo otaDeviceInfo) {
        if (otaDeviceInfo == null) {
            return 1;
        }
        int dstAddr = bin.imageId;
        int binVersion = bin.imageVersion;
        int binVersionMask = bin.versionMask;
        if (otaDeviceInfo.otaVersion != 0) {
            if (otaDeviceInfo.icType <= 3) {
                ZLogger.info("not support version check for bee1 when otaVersion=1");
                return 1;
            }
            int icType = otaDeviceInfo.icType;
            BinIndicator indicator = null;
            if (icType == 5 || icType == 9) {
                for (BinIndicator cache : BinIndicator.bee3Indicators) {
                    // The indicator is found by imageId, and its bitNumber then selects the
                    // device's version entry below.
                    if (cache.imageId == dstAddr) {
                        if (cache.checkSupported) {
                            indicator = cache;
                        }
                        break;
                    }
                }
            } else if (icType == 4 ||
                    icType == 6 ||
                    icType == 7 ||
                    icType == 8) {
                for (BinIndicator cache : BinIndicator.bee2Indicators) {
                    if (cache.imageId == dstAddr) {
                        if (cache.checkSupported) {
                            indicator = cache;
                        }
                        break;
                    }
                }
            }
            if (indicator == null) {
                return 1;
            }
            ZLogger.info(indicator.toString());

            List<ImageVersionInfo> versionInfoList = otaDeviceInfo.getImageVersionInfos();
            if (versionInfoList == null || versionInfoList.size() <= 0) {
                return 1;
            }

            ImageVersionInfo target = null;
            for (ImageVersionInfo cache : versionInfoList) {
                if (cache.getBitNumber() == indicator.bitNumber) {
                    target = cache;
                    break;
                }
            }
            if (target != null) {
                int deviceVersion = target.getVersion();
                // As in checkBitVersion, the device's otaVersion serves as the device version
                // mask, so a positive value selects isNewerVersion's packed-field comparisons.
                int deviceVersionMask = otaDeviceInfo.otaVersion;
                if (!isNewerVersion(binVersion, binVersionMask,
                        deviceVersion, deviceVersionMask, indicator.versionType)) {
                    String tips = String.format(Locale.US, "image: bitNumber=%d, file(%08X)<device(%08X)",
                            indicator.bitNumber, binVersion, deviceVersion);
                    ZLogger.warn(tips);
                    return -1;
                } else {
                    ZLogger.debug("version validate ok: " + binVersion);
                }
            } else {
                return 1;
            }
        } else {
            // otaVersion 0: ic types up to 3 are not checked. For 4, 6, 7 and 8 and for 5 and 9
            // alike, imageId 512 compares with the patch version and 768 with the app version, and
            // only a strictly older file fails. The same version therefore passes here, unlike in
            // checkBitVersion. Other ic types and other imageIds return 1.
            int icType = otaDeviceInfo.icType;
            if (icType <= 3) {
                ZLogger.debug("not support version check for bee1 when otaVersion=0");
                return 1;
            } else if (icType == 4 ||
                    icType == 6 ||
                    icType == 7 ||
                    icType == 8) {
                switch (dstAddr) {
                    case 512: {
                        if (binVersion < otaDeviceInfo.getPatchVersion()) {
                            String tips = String.format(Locale.US, "patch iamge : file(%08X)<device(%08X)",
                                    binVersion, otaDeviceInfo.getPatchVersion());
                            ZLogger.warn(tips);
                            return -1;
                        }
                    }
                    break;
                    case 768: {
                        if (binVersion < otaDeviceInfo.getAppVersion()) {
                            String tips = String.format(Locale.US, "app iamge: file(%08X)<device(%08X)",
                                    binVersion, otaDeviceInfo.getAppVersion());
                            ZLogger.warn(tips);
                            return -1;
                        }
                    }
                    break;
                    default:
                        return 1;
                }
            } else if (icType == 5 || icType == 9) {
                switch (dstAddr) {
                    case 512: {
                        if (binVersion < otaDeviceInfo.getPatchVersion()) {
                            String tips = String.format(Locale.US, "patch iamge: file(%08X)<device(%08X)",
                                    binVersion, otaDeviceInfo.getPatchVersion());
                            ZLogger.warn(tips);
                            return -1;
                        }
                    }
                    break;
                    case 768: {
                        if (binVersion < otaDeviceInfo.getAppVersion()) {
                            String tips = String.format(Locale.US, "app iamge : file(%08X)<device(%08X)",
                                    binVersion, otaDeviceInfo.getAppVersion());
                            ZLogger.warn(tips);
                            return -1;
                        }
                    }
                    break;
                    default:
                        return 1;
                }
            }
        }
        return 1;
    }

    /**
     * Returns true only when the file version is strictly greater than the device version under
     * the layout named by verType. A mask of 0 or less marks a version as a plain number, and a
     * positive mask marks it as packed fields compared in a verType-specific order. When only one
     * side is packed, the matching field is extracted from that side and compared with the other
     * side's plain number. verType 4, 7 and any unlisted type always compare the raw ints as
     * signed values.
     */
    public static boolean isNewerVersion(int binVersion, int binVersionMask, int deviceVersion, int deviceVersionMask, int verType) {

        ZLogger.debug(String.format(Locale.US, "checkVersion: version1=%08X(%d) %s, version2=%08X(%d) %s",
                binVersion, binVersion, DfuUtils.formatVersion(binVersionMask, binVersion, verType),
                deviceVersion, deviceVersion, DfuUtils.formatVersion(deviceVersionMask, deviceVersion, verType)));

        // File version plain, device version packed, so the device field is extracted. Example for
        // verType 6: device 0x0102 becomes (0x02 << 8) | 0x01 = 0x0201, so a plain file version
        // 0x0202 is newer and 0x0201 is not.
        if (binVersionMask <= 0) {
            if (deviceVersionMask <= 0) {
                return binVersion > deviceVersion;
            } else {
                if (verType == 1) {
                    // verType 1 takes device bits 24-31, so device 0x03000000 yields 3 and a file
                    // version of 4 is newer. verType 2 below takes bits 0-7, verType 3 bits 27-31
                    // (five bits), and verType 5 bits 21-31 (eleven bits).
                    return binVersion > ((deviceVersion >> 24) & 0xFF);
                } else if (verType == 6) {
                    return binVersion > (((deviceVersion & 0xFF) << 8) | ((deviceVersion >> 8) & 0xFF));
                } else if (verType == 2) {
                    return binVersion > (deviceVersion & 0xFF);
                } else if (verType == 3) {
                    return binVersion > ((deviceVersion >> 27) & 0x1F);
                } else if (verType == 5) {
                    return binVersion > ((deviceVersion >> 21) & 0x07FF);
                } else if (verType == 4) {
                    return binVersion > deviceVersion;
                } else if (verType == 7) {
                    return binVersion > deviceVersion;
                } else {
                    return binVersion > deviceVersion;
                }
            }
        } else {
            // File version packed, device plain: the same fields are extracted from the file
            // version instead. Example for verType 2: file 0x00000108 gives 8, which beats a
            // device value of 7.
            if (deviceVersionMask <= 0) {
                if (verType == 1) {
                    return ((binVersion >> 24) & 0xFF) > deviceVersion;
                } else if (verType == 6) {
                    return (((binVersion & 0xFF) << 8) | ((binVersion >> 8) & 0xFF)) > deviceVersion;
                } else if (verType == 2) {
                    return (binVersion & 0xFF) > deviceVersion;
                } else if (verType == 3) {
                    return ((binVersion >> 27) & 0x1F) > deviceVersion;
                } else if (verType == 5) {
                    return ((binVersion >> 21) & 0x07FF) > deviceVersion;
                } else if (verType == 4) {
                    return binVersion > deviceVersion;
                } else if (verType == 7) {
                    return binVersion > deviceVersion;
                } else {
                    return binVersion > deviceVersion;
                }
            } else {
                // Both packed: fields are compared one at a time, most significant first, and the
                // first unequal field decides. For verType 1 the low byte ranks highest, then bits
                // 8-15, 16-23 and 24-31. Example: file 0x00000302 against device 0x00000401
                // compares low bytes 2 and 1 and returns true without looking further.
                if (verType == 1) {
                    return (binVersion & 0xFF) > (deviceVersion & 0xFF)
                            || ((binVersion & 0xFF) == (deviceVersion & 0xFF)
                            && (((binVersion >> 8) & 0xFF) > ((deviceVersion >> 8) & 0xFF)
                            || (((binVersion >> 8) & 0xFF) == ((deviceVersion >> 8) & 0xFF)
                            && (((binVersion >> 16) & 0xFF) > ((deviceVersion >> 16) & 0xFF)
                            || (((binVersion >> 16) & 0xFF) == ((deviceVersion >> 16) & 0xFF)
                            && ((binVersion >> 24) & 0xFF) > ((deviceVersion >> 24) & 0xFF))))));
                } else if (verType == 6) {
                    // verType 6 compares only the two low bytes, byte 0 before byte 1, and ignores
                    // bits 16-31. So 0x00FF0102 against 0x00000102 ties on both bytes and is not
                    // newer.
                    return (binVersion & 0xFF) > (deviceVersion & 0xFF)
                            || ((binVersion & 0xFF) == (deviceVersion & 0xFF)
                            && ((binVersion >> 8) & 0xFF) > ((deviceVersion >> 8) & 0xFF));
                } else if (verType == 2) {
                    // verType 2 reads the int from byte 3 down to byte 0. Example: 0x01020304
                    // against 0x01020205 ties on 0x01 and 0x02, then 0x03 > 0x02 gives true.
                    return ((binVersion >> 24) & 0xFF) > ((deviceVersion >> 24) & 0xFF)
                            || (((binVersion >> 24) & 0xFF) == ((deviceVersion >> 24) & 0xFF)
                            && (((binVersion >> 16) & 0xFF) > ((deviceVersion >> 16) & 0xFF)
                            || (((binVersion >> 16) & 0xFF) == ((deviceVersion >> 16) & 0xFF)
                            && (((binVersion >> 8) & 0xFF) > ((deviceVersion >> 8) & 0xFF)
                            || (((binVersion >> 8) & 0xFF) == ((deviceVersion >> 8) & 0xFF)
                            && (binVersion & 0xFF) > (deviceVersion & 0xFF))))));
                } else if (verType == 3) {
                    // verType 3 compares bits 0-3, then 4-11, then 12-26, then 27-31. Example:
                    // file 0x12 against device 0x21 has low nibble 2 against 1 and returns true,
                    // although bits 4-11 hold 1 against 2.
                    return (binVersion & 0xF) > (deviceVersion & 0xF)
                            || ((binVersion & 0xF) == (deviceVersion & 0xF)
                            && (((binVersion >> 4) & 0xFF) > ((deviceVersion >> 4) & 0xFF)
                            || (((binVersion >> 4) & 0xFF) == ((deviceVersion >> 4) & 0xFF)
                            && (((binVersion >> 12) & 0x7FFF) > ((deviceVersion >> 12) & 0x7FFF)
                            || (((binVersion >> 12) & 0x7FFF) == ((deviceVersion >> 12) & 0x7FFF)
                            && ((binVersion >> 27) & 0x1F) > ((deviceVersion >> 27) & 0x1F))))));
                } else if (verType == 5) {
                    // verType 5 uses the same first two fields, then bits 12-20 (nine bits), and
                    // finally (version >> 21) & 0x7FFF. The single-sided branches above mask that
                    // last field with 0x07FF.
                    return (binVersion & 0xF) > (deviceVersion & 0xF)
                            || ((binVersion & 0xF) == (deviceVersion & 0xF)
                            && (((binVersion >> 4) & 0xFF) > ((deviceVersion >> 4) & 0xFF)
                            || (((binVersion >> 4) & 0xFF) == ((deviceVersion >> 4) & 0xFF)
                            && (((binVersion >> 12) & 0x01FF) > ((deviceVersion >> 12) & 0x01FF)
                            || (((binVersion >> 12) & 0x01FF) == ((deviceVersion >> 12) & 0x01FF)
                            && ((binVersion >> 21) & 0x7FFF) > ((deviceVersion >> 21) & 0x7FFF))))));
                } else if (verType == 4) {
                    return binVersion > deviceVersion;
                } else if (verType == 7) {
                    return binVersion > deviceVersion;
                } else {
                    return binVersion > deviceVersion;
                }
            }
        }
    }

    /**
     * Dispatches on file location and the device's protocolType. Location 1 reads from assets, and
     * any other value from the file system. protocolType 0x0010 selects parseAssetBinLegacy or
     * parseFileBinPreVerify, 0x0011 selects parseAssetBinSingle or parseFileBinSingle, and any
     * other value selects parseAssetBin or parseFileBin. Returns null for null params and passes
     * on a null from the asset parsers.
     */
    public static BinInfo parseBinInfo(LoadParams params) throws DfuException {
        if (params == null) {
            return null;
        }
        OtaDeviceInfo deviceInfo = params.getOtaDeviceInfo();

        // Without device info protocolType stays 0, which always reaches the default parsers.
        int protocolType = 0;
        if (deviceInfo != null) {
            protocolType = deviceInfo.protocolType;
        }

        ZLogger.info(String.format("protocolType=0x%04X, fileLocation:%d",
                protocolType, params.getFileLocation()));

        // file location 1: the image is read from the app assets
        if (1 == params.getFileLocation()) {
            if (protocolType == 0x0010) {
                return parseAssetBinLegacy(params.getContext(),//context
                        params.getIcType(),//icType
                        params.getFilePath(),//assetPath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled());//bank check
            } else if (protocolType == 0x0011) {
                return parseAssetBinSingle(params.getContext(),//context
                        params.getIcType(),//icType
                        params.getFilePath(),//assetPath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled());//bank check
            } else {
                return parseAssetBin(params.getContext(),//context
                        params.getIcType(),//icType
                        params.getFilePath(),//assetPath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled());//bank check
            }
        } else {
            if (protocolType == 0x0010) {
                return parseFileBinPreVerify(params.getIcType(),//icType
                        params.getFilePath(),//filePath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled(),//bank check
                        params.isSectionSizeCheckEnabled());//section size check
            } else if (protocolType == 0x0011) {
                return parseFileBinSingle(params.getIcType(),//icType
                        params.getFilePath(),//filePath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled(),//bank check
                        params.isSectionSizeCheckEnabled());//section size check
            } else {
                return parseFileBin(params.getIcType(),//icType
                        params.getFilePath(),//filePath
                        params.getFileIndicator(),//imageIndicator
                        params.getOtaDeviceInfo(),//otaDeviceInfo
                        params.isVersionCheckEnabled(),//version check
                        params.isIcCheckEnabled(),//ic check
                        params.isBankCheckEnabled(),//bank check
                        params.isSectionSizeCheckEnabled());//section size check
            }
        }
    }

    /**
     * Returns only the streams that passed every check, or null when parsing produced no BinInfo.
     * The BinInfo itself, with its file details and version-failure flag, is not returned.
     */
    public static List<BaseBinInputStream> loadStreams(LoadParams params) throws DfuException {
        BinInfo binInfo = parseBinInfo(params);
        List<BaseBinInputStream> binInputStreamList = null;
        if (binInfo != null) {
            binInputStreamList = binInfo.validBinInputStreams;
        }
        return binInputStreamList;
    }

    /**
     * Opens the named asset and builds a parser over it from skipOffset. If createBinStream
     * throws, the asset stream is closed and the same exception is rethrown; a missing
     * AssetManager gives null instead.
     */
    public static BaseBinInputStream openAssetStream(Context context, int icType,
                                                     String fileName,
                                                     int skipOffset) throws IOException, DfuException {
        ZLogger.debug(String.format(Locale.US, "fileName=%s, icType=%d",
                fileName, icType));
        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        if (assetManager != null) {
            inputStream = assetManager.open(fileName);

            try {
                return createBinStream(icType,
                        inputStream, skipOffset);
            } catch (Exception e) {
                inputStream.close();
                throw e;
            }
        } else {
            ZLogger.warn("assetManager is null");
        }
        return null;
    }

    /**
     * File counterpart of openAssetStream. A missing file surfaces as the FileNotFoundException
     * from FileInputStream, an IOException that the parse methods turn into DfuException 4097.
     */
    public static BaseBinInputStream openFileStream(int icType,
                                                    String filePath,
                                                    int skipOffset) throws IOException, DfuException {
        ZLogger.debug(String.format(Locale.US, "filePath=%s", filePath));
        InputStream inputStream = null;
        inputStream = new FileInputStream(filePath);

        try {
            return createBinStream(icType,
                    inputStream, skipOffset);
        } catch (Exception e) {
            inputStream.close();
            throw e;
        }
    }

    /**
     * Chooses the parser class from the expected ic type, then checks the ic type the parser
     * reports. Up to 3 uses Bee1BinInputStream and rejects a reported type above 3; 4, 6, 7 and 8
     * use Bee2BinInputStream and accept any of those four; 5 and 9 use Bee3BinInputStream and
     * accept 5 or 9. A mismatch throws DfuException 4102. An ic type that matches no branch, such
     * as 10, returns null.
     */
    public static BaseBinInputStream createBinStream(int icType, InputStream inputStream,
                                                     int skipOffset) throws IOException, DfuException {
        if (inputStream == null) {
            ZLogger.warn("InvalidParameterException, inputStream == null");
            return null;
        }
        ZLogger.debug(String.format(Locale.US, "icType=0x%02X, skipOffset=%d",
                icType, skipOffset));

        BaseBinInputStream oadBinInputStream = null;
        // skipOffset bytes are skipped before the parser sees the stream, and the return value of
        // skip is not checked. Every caller in this class passes 0.
        inputStream.skip(skipOffset);

        if (icType <= 3) {
            oadBinInputStream = new Bee1BinInputStream(inputStream);
            if (oadBinInputStream.icType > 3) {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 4) {
            oadBinInputStream = new Bee2BinInputStream(inputStream);
            if (oadBinInputStream.icType == 4
                    || oadBinInputStream.icType == 6
                    || oadBinInputStream.icType == 7
                    || oadBinInputStream.icType == 8) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 6) {
            oadBinInputStream = new Bee2BinInputStream(inputStream);
            if (oadBinInputStream.icType == 4
                    || oadBinInputStream.icType == 6
                    || oadBinInputStream.icType == 7
                    || oadBinInputStream.icType == 8) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 7) {
            oadBinInputStream = new Bee2BinInputStream(inputStream);
            if (oadBinInputStream.icType == 4
                    || oadBinInputStream.icType == 6
                    || oadBinInputStream.icType == 7
                    || oadBinInputStream.icType == 8) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 8) {
            oadBinInputStream = new Bee2BinInputStream(inputStream);
            if (oadBinInputStream.icType == 4
                    || oadBinInputStream.icType == 6
                    || oadBinInputStream.icType == 7
                    || oadBinInputStream.icType == 8) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 5) {
            oadBinInputStream = new Bee3BinInputStream(inputStream);
            if (oadBinInputStream.icType == 5
                    || oadBinInputStream.icType == 9) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        } else if (icType == 9) {
            oadBinInputStream = new Bee3BinInputStream(inputStream);
            if (oadBinInputStream.icType == 5
                    || oadBinInputStream.icType == 9) {
            } else {
                throw new DfuException("ic conflict", 4102);
            }
        }

        return oadBinInputStream;
    }

    /**
     * checkIcConflict for a packed file: on a conflict the file is closed before 4102 is thrown.
     */
    private static void checkIcConflict(PackedBinFile packedBinFile, int targetIcType, int expectedIcType) throws DfuException {
        try {
            checkIcConflict(targetIcType, expectedIcType);
        } catch (DfuException e) {
            try {
                packedBinFile.close();
            } catch (IOException ignored) {
            }
            // The original DfuException is rethrown, so callers still see code 4102; an
            // IOException from close is dropped so it cannot replace it.
            throw e;
        }
    }

    /**
     * Closes each stream in turn. An exception from one close is logged and the loop goes on, so a
     * single failure does not leave the remaining streams open.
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
