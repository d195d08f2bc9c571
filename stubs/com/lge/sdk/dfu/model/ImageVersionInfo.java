// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.model;

import java.util.Locale;

public class ImageVersionInfo {
    private final int imageId;
    private final int version;

    /** version holds four bytes, most significant first. */
    public ImageVersionInfo(int imageId, int version) {
        this.imageId = imageId;
        this.version = version;
    }

    public int getImageId() {
        return imageId;
    }

    public int getVersion() {
        return version;
    }

    /** The four version bytes, most significant first, joined by dots. */
    public String getFormattedVersion() {
        return String.format(Locale.US, "%d.%d.%d.%d", (version >> 24) & 0xFF, (version >> 16) & 0xFF,
                (version >> 8) & 0xFF, version & 0xFF);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "image 0x%04X: 0x%08X", imageId, version);
    }
}
