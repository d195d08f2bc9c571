package com.lge.tonentalkfree.ota.neckband.firmware;

/**
 * Result of a firmware version check: the server's result code, the offered image version, the
 * download address on the CDN and the image size in bytes.
 */
public class FirmwareInfoBean {
    public final String resultCode;
    public final String imageVer;
    public final String cdnUrl;
    public final long fileSize;

    public FirmwareInfoBean(String resultCode, String imageVer, String cdnUrl, long fileSize) {
        this.resultCode = resultCode;
        this.imageVer = imageVer;
        this.cdnUrl = cdnUrl;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "FirmwareInfoBean(resultCode=" + resultCode + ", imageVer=" + imageVer + ", cdnUrl=" + cdnUrl + ", fileSize=" + fileSize + ")";
    }
}
