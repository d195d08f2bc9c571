/*
 * Holds a model code and client id that Gson writes under the keys modelCode and clientId, each
 * defaulting to an empty string.
 */
package com.lge.tonentalkfree.lgalamp.jsonholder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LgAlampRequestAuthJsonHolder(

    @field:Expose
    @field:SerializedName("modelCode")
    private val modelCode: String = "",

    @field:Expose
    @field:SerializedName("clientId")
    private val clientId: String = "",
)
