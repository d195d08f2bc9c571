/*
 * Holds country, city and authToken strings that Gson maps from the JSON keys of the same names,
 * each defaulting to an empty string.
 */
package com.lge.tonentalkfree.lgalamp.jsonholder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LgAlampResponseAuthJsonHolder(

    @field:Expose
    @field:SerializedName("country")
    val country: String = "",

    @field:Expose
    @field:SerializedName("city")
    val city: String = "",

    @field:Expose
    @field:SerializedName("authToken")
    val authToken: String = "",
)
