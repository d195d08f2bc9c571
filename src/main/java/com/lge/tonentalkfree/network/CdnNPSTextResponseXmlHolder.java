/*
 * Simple XML model of the RESPONSE element, parsed after NetworkManager's interceptor has
 * Base64-decoded the body. Every element is optional, so any element the server omits leaves its
 * field at the value set here or at the Java default.
 */
package com.lge.tonentalkfree.network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RESPONSE")
public class CdnNPSTextResponseXmlHolder {

    @Element(name = "CDN_URL", required = false)
    public String cdnUrl;

    @Element(name = "MSG", required = false)
    public String msg;

    /**
     * Absent numeric elements stay at the Java default, so resultCd, updateCnt and imageSize read
     * 0 when the server leaves them out.
     */
    @Element(name = "RESULT_CD", required = false)
    public int resultCd;

    @Element(name = "UPDATE_CNT", required = false)
    public int updateCnt;

    @Element(name = "IMAGE_NAME", required = false)
    public String imageName;

    @Element(name = "IMAGE_URL", required = false)
    public String imageUrl;

    @Element(name = "IMAGE_VER", required = false)
    public String imageVer;

    @Element(name = "IMAGE_SIZE", required = false)
    public long imageSize;

    @Element(name = "REQ_ID", required = false)
    public String reqId;

    @Element(name = "IMAGE_DIR", required = false)
    public String imageDir;

    @Element(name = "IMAGE_REV", required = false)
    public String imageRev;

    @Element(name = "LANGUAGE_CODE", required = false)
    public String languageCode;

    @Element(name = "CONTENTS", required = false)
    public String contents;

    @Element(name = "PRE_CONTENTS", required = false)
    public String preContents;

    @Element(name = "PRE_LANGUAGE_CODE", required = false)
    public String preLanguageCode;

    /**
     * Nine of the twelve strings default to empty; msg, imageUrl and imageRev are not set here, so
     * callers must allow null for them when the server omits them.
     */
    public CdnNPSTextResponseXmlHolder() {
        cdnUrl = "";
        imageName = "";
        imageVer = "";
        reqId = "";
        imageDir = "";
        languageCode = "";
        contents = "";
        preContents = "";
        preLanguageCode = "";
    }
}
