/*
 * Holds a city and country pair for kotlinx serialization, both defaulting to the text "null".
 * Instances are compared and hashed by those two values, so equal pairs count as the same.
 */
package com.lge.tonentalkfree.lgalamp.baseinfo

import kotlinx.serialization.Serializable

@Serializable
class BaseGeoInfo(
    var city: String = "null",
    var country: String = "null"
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseGeoInfo) return false

        if (city != other.city) return false
        if (country != other.country) return false

        return true
    }

    override fun hashCode(): Int {
        var result = city.hashCode()
        result = 31 * result + country.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseGeoInfo(city=$city, country=$country)"
    }
}
