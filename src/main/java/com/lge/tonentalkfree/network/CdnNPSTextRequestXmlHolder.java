/*
 * Simple XML model written as a REQUEST element with one child element per field, which
 * NetworkManager fills for its text and config lookups and whose serialized form its interceptor
 * Base64-encodes.
 */
package com.lge.tonentalkfree.network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "REQUEST")
public class CdnNPSTextRequestXmlHolder {

    @Element(name = "PRODUCT_ID")
    public String productId;

    @Element(name = "MODEL_NM")
    public String modelName;

    @Element(name = "FW_TYPE")
    public String fwType;

    @Element(name = "IMAGE_VER")
    public String imageVer;

    @Element(name = "IMAGE_REV")
    public String imageRev;

    @Element(name = "KERNEL_VER")
    public String kernelVer;

    @Element(name = "ROOTFS_VER")
    public String rootfsVer;

    @Element(name = "DEVICE_ID")
    public String deviceId;

    @Element(name = "IGNORE_DISABLE")
    public String ignoreDisable;

    @Element(name = "COUNTRY_CODE")
    public String countryCode;

    @Element(name = "SCHEME_TYPE")
    public String schemeType;

    @Element(name = "LANGUAGE_CODE")
    public String languageCode;

    /**
     * All twelve fields start as empty strings rather than null, so fields a caller never sets,
     * such as kernelVer and rootfsVer in NetworkManager, still have a value when the element is
     * written.
     */
    public CdnNPSTextRequestXmlHolder() {
        productId = "";
        modelName = "";
        fwType = "";
        imageVer = "";
        imageRev = "";
        kernelVer = "";
        rootfsVer = "";
        deviceId = "";
        ignoreDisable = "";
        countryCode = "";
        schemeType = "";
        languageCode = "";
    }
}
