/*
 * Gson model of the manual lookup response, holding the sales and factory model codes plus the
 * MANUALS array parsed into GscsManualsInfo entries.
 */
package com.lge.tonentalkfree.manualdownload.gscs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GscsResponseJsonHolder {

    @SerializedName("MANUALS")
    @Expose
    public List<GscsManualsInfo> manualsInfoList;

    @SerializedName("SALES_MODEL_CODE")
    @Expose
    public String salesModelCode;

    @SerializedName("FACTORY_MODEL_CODE")
    @Expose
    public String factoryModelCode;
}
