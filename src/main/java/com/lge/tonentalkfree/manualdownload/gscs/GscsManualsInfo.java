/*
 * Gson model for one manual entry in the lookup response, binding each public field to its
 * upper-case JSON key; the @Expose marks only matter when Gson is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GscsManualsInfo {

    @SerializedName("UPDATE_DATE")
    @Expose
    public String updateDate;

    @SerializedName("MANUAL_NAME")
    @Expose
    public String manualName;

    @SerializedName("LANGUAGE")
    @Expose
    public String language;

    @SerializedName("MANUAL_CODE")
    @Expose
    public String manualCode;

    @SerializedName("FILE_TYPE")
    @Expose
    public String fileType;

    @SerializedName("URL")
    @Expose
    public String url;
}
