/*
 * Groups mobile, OS, language and geo details into one serializable record whose equality covers
 * all four fields through each nested type's own equals.
 */
package com.lge.tonentalkfree.lgalamp.baseinfo

import kotlinx.serialization.Serializable

@Serializable
class BaseLogInfo (
    val mobile: BaseMobileInfo,
    val os: BaseOsInfo,
    var language: String = "null",
    val geo: BaseGeoInfo,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseLogInfo) return false

        if (mobile != other.mobile) return false
        if (os != other.os) return false
        if (language != other.language) return false
        if (geo != other.geo) return false

        return true
    }

    /**
     * Combines the four field hashes in declaration order with the multiply-by-31 step, so records
     * that are equal under equals get equal hashes.
     */
    override fun hashCode(): Int {
        var result = mobile.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + geo.hashCode()
        return result
    }

    override fun toString(): String {
        return "BaseLogInfo(mobile=$mobile, os=$os, language=$language, geo=$geo)"
    }
}
