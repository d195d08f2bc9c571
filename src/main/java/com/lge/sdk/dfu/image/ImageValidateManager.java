/*
 * Checks a loaded image against the device and returns 0 if it passes or a nonzero code describing
 * the mismatch. Only IC types 5 and 9 are checked, and every other type passes. A packed image
 * must have sub files. Its sub files with image id 2048 are sorted into A or B by index, and the A
 * or B that is present must match the device's prevImage. A non-packed image passes only when
 * prevImage is 0 and none of its streams has image id 2048.
 */
package com.lge.sdk.dfu.image;

import com.lge.sdk.dfu.image.pack.SubFileInfo;
import com.lge.sdk.dfu.image.stream.BaseBinInputStream;
import com.lge.sdk.dfu.model.BinInfo;
import com.lge.sdk.dfu.model.OtaDeviceInfo;

import java.util.List;

public class ImageValidateManager {

    public static int validate(OtaDeviceInfo deviceInfo, BinInfo info) {
        if (deviceInfo == null || info == null) {
            return 0;
        }

        int icType = deviceInfo.icType;
        if (icType <= 3) {
            return 0;
        }

        // Only IC types 5 and 9 are validated
        if (icType != 5 && icType != 9) {
            return 0;
        }

        if (info.isPack) {
            int subFileImageAExist = 0;
            int subFileImageBExist = 0;

            List<SubFileInfo> lstSubFileInfos = info.subFileInfos;
            if (lstSubFileInfos != null && lstSubFileInfos.size() > 0) {
                for (SubFileInfo subFile : lstSubFileInfos) {
                    if (subFile.imageId == 2048) {
                        // An index below 16 counts as image A. For example, index 3 sets the A
                        // flag and index 20 sets the B flag.
                        if (subFile.index < 16) {
                            subFileImageAExist |= 0x01;
                        } else {
                            subFileImageBExist |= 0x01;
                        }
                    }
                }
            } else {
                // A pack with a null or empty sub-file list fails at once with 17.
                return 17;
            }

            int prevImage = deviceInfo.prevImage;
            // prevImage 2 requires a B sub file and prevImage 1 requires an A sub file. Having
            // only the other one gives 18, and having neither gives 34.
            if (prevImage == 2) {
                if ((subFileImageBExist & 0x01) == 0x01) {
                    return 0; // It's fine.
                }

                if ((subFileImageAExist & 0x01) == 0x01) {
                    return 18; // No file IMAGE_B
                }

                return 34; // No file IMAGE_A and IMAGE_B
            } else if (prevImage == 1) {
                if ((subFileImageAExist & 0x01) == 0x01) {
                    return 0; // It's fine.
                }

                if ((subFileImageBExist & 0x01) == 0x01) {
                    return 18; // No file IMAGE_A
                }

                return 34; // No file IMAGE_A and IMAGE_B
            } else {
                // For any other prevImage, a sub file with id 2048 on either side gives 33.
                if ((subFileImageAExist & 0x01) != 0x01 && (subFileImageBExist & 0x01) != 0x01) {
                    return 0;
                }

                return 33;
            }
        }

        // A non-packed image fails with 48 whenever the device reports any nonzero prevImage.
        if (deviceInfo.prevImage != 0) {
            return 48;
        }

        if (info.binStreams != null && info.binStreams.size() > 0) {
            for (BaseBinInputStream stream : info.binStreams) {
                if (stream.getImageId() == 2048) {
                    return 33;
                }
            }
        }

        return 0;
    }

}
