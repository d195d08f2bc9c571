/*
 * Picks the loader for a firmware image from where the image is stored and from the device's
 * protocol type and spec version, and returns the BinInfo it builds. Location 1 goes to the asset
 * loaders and any other location goes to the file loaders. Protocol types 16 and 17 have their own
 * loaders, and every other type falls back to BinInfoLoader. loadBinStreams runs the same dispatch
 * and keeps only the upgrade streams of a successful load.
 */
package com.lge.sdk.dfu.image;

import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.dfu.exception.LoadFileException;
import com.lge.sdk.dfu.image.stream.BaseBinInputStream;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;
import com.lge.sdk.dfu.protocol16.IcType16Loader;
import com.lge.sdk.dfu.protocol17.IcType17BankLoader;
import com.lge.sdk.dfu.protocol17.IcType17Loader;
import com.lge.sdk.dfu.protocol17.IcType17SectionLoader;
import com.lge.sdk.dfu.scan.BaseFirmwareLoader;
import com.lge.sdk.dfu.scan.BinInfoLoader;

import java.util.List;

public class FirmwareLoaderX extends BaseFirmwareLoader {

    public static BinInfo loadBinInfo(LoadParams params) throws LoadFileException {
        if (params == null) {
            return null;
        }
        ZLogger.log(params.toString());

        OtaDeviceInfo info = params.getDeviceInfo();
        // Without device info the protocol type is 0, so the image is loaded by the generic
        // BinInfoLoader.
        int protocolType = info != null ? info.protocolType : 0;
        if (params.getLocation() == 1) {
            if (protocolType == 16) {
                return IcType16Loader.loadFromAssets(params);

            } else if (protocolType == 17) {
                return IcType17Loader.loadFromAssets(params);

            } else {
                return BinInfoLoader.loadBinInfoFromAssets(params);
            }

        } else {
            if (protocolType == 16) {
                return IcType16Loader.loadFromFile(params);

            } else if (protocolType == 17) {
                // Reaching here means protocolType was 17, which only happens when info is
                // non-null.
                int specVersion = info.specVersion;
                // Spec version 6 or higher uses the section loaders and version 5 uses the bank
                // loaders. Lower versions use the plain type 17 file loader.
                if (specVersion >= 6) {
                    if (info.isBankEnabled()) {
                        // With banks enabled, work mode 19 takes its own load path and every other
                        // mode takes the general bank path.
                        if (params.getWorkMode() == 19) {
                            return IcType17SectionLoader.loadWithBankForWorkMode19(params);

                        } else {
                            params.getWorkMode();
                            return IcType17SectionLoader.loadWithBank(params);
                        }

                    } else {
                        return IcType17SectionLoader.loadWithoutBank(params);
                    }

                } else if (specVersion == 5) {
                    if (info.isBankEnabled()) {
                        if (params.getWorkMode() == 19) {
                            return IcType17BankLoader.loadWithBankForWorkMode19(params);

                        } else {
                            params.getWorkMode();
                            return IcType17BankLoader.loadWithBank(params);
                        }

                    } else {
                        return IcType17BankLoader.loadWithoutBank(params);
                    }

                } else {
                    return IcType17Loader.loadFromFile(params);
                }

            } else {
                return BinInfoLoader.loadBinInfoFromFile(params);
            }
        }
    }

    public static List<BaseBinInputStream> loadBinStreams(LoadParams params) throws LoadFileException {
        BinInfo info = loadBinInfo(params);
        // A status of 0 counts as success. A null BinInfo or any other status gives null rather
        // than an empty list.
        return (info != null && info.status == 0) ? info.upgradeStreams : null;
    }

}
