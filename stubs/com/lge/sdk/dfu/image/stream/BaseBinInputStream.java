// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.image.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseBinInputStream extends FilterInputStream {
    private final int imageId;
    private final int icType;
    private final int imageVersion;

    public BaseBinInputStream(InputStream in, int imageId, int icType, int imageVersion) {
        super(in);
        this.imageId = imageId;
        this.icType = icType;
        this.imageVersion = imageVersion;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIcType() throws IOException {
        return icType;
    }

    public int getImageVersion() throws IOException {
        return imageVersion;
    }
}
