/*
 * Gson model of the manual lookup request body: country, language, suffix type and a list of sales
 * models that serializes as a JSON array under SALES_MODEL.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GscsRequestJsonHolder {

    @SerializedName("COUNTRY")
    @Expose
    public String country;

    @SerializedName("LANGUAGE")
    @Expose
    public String language;

    @SerializedName("SALES_MODEL")
    @Expose
    public List<String> salesModel;

    @SerializedName("SUFFIX_TYPE")
    @Expose
    public String suffixType;
}
