// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.protocol17;

import com.lge.sdk.dfu.exception.LoadFileException;
import com.lge.sdk.dfu.image.LoadParams;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.scan.BinInfoLoader;

/**
 * The stand-in reads images of every protocol with the generic loader.
 */
public class IcType17SectionLoader {
    public static BinInfo loadWithBankForWorkMode19(LoadParams params) throws LoadFileException {
        return BinInfoLoader.loadBinInfoFromFile(params);
    }

    public static BinInfo loadWithBank(LoadParams params) throws LoadFileException {
        return BinInfoLoader.loadBinInfoFromFile(params);
    }

    public static BinInfo loadWithoutBank(LoadParams params) throws LoadFileException {
        return BinInfoLoader.loadBinInfoFromFile(params);
    }
}
