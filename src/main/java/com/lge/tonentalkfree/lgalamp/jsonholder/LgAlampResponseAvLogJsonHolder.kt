/*
 * Holds one log record that Gson maps from JSON: creation time, country, model name, log type and
 * location, file names, deleted-file count and empMbrId. Equality and hashing cover every field
 * except empMbrId, and compare the file-name array by content, so the two stay consistent with
 * each other.
 */
package com.lge.tonentalkfree.lgalamp.jsonholder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LgAlampResponseAvLogJsonHolder {

    @Expose
    @SerializedName("created")
    var created: String? = null
        get() = field

    @Expose
    @SerializedName("alampCountry")
    var alampCountry: String? = null
        get() = field

    @Expose
    @SerializedName("modelName")
    var modelName: String? = null
        get() = field

    @Expose
    @SerializedName("logType")
    var logType: String? = null
        get() = field

    @Expose
    @SerializedName("logLocation")
    var logLocation: String? = null
        get() = field

    @Expose
    @SerializedName("logFileNames")
    var logFileNames: Array<String>? = null
        get() = field

    @Expose
    @SerializedName("deletedFileCount")
    var deletedFileCount: Int = 0
        get() = field

    @Expose
    @SerializedName("empMbrId")
    var empMbrId: String? = null
        get() = field

    /**
     * Two holders that differ only in empMbrId are equal; fields are checked in declaration order
     * and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LgAlampResponseAvLogJsonHolder) return false

        if (created != other.created) return false
        if (alampCountry != other.alampCountry) return false
        if (modelName != other.modelName) return false
        if (logType != other.logType) return false
        if (logLocation != other.logLocation) return false
        // Arrays use identity equality, so file names are compared element by element; two null
        // arrays match, while one null and one non-null do not.
        if (logFileNames != null) {
            if (other.logFileNames == null) return false
            if (!logFileNames.contentEquals(other.logFileNames)) return false
        } else if (other.logFileNames != null) return false
        if (deletedFileCount != other.deletedFileCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines fields with the 31 multiplier; a null string hashes to 0 through Kotlin's
        // nullable hashCode, and empMbrId is left out to match equals.
        var result = created.hashCode()
        result = 31 * result + alampCountry.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + logType.hashCode()
        result = 31 * result + logLocation.hashCode()
        result = 31 * result + (logFileNames?.contentHashCode() ?: 0)
        result = 31 * result + deletedFileCount
        return result
    }

    override fun toString(): String {
        // Printed labels differ from the field names: alampCountry shows as country, logLocation
        // as alampRegion, logFileNames as fileNames and empMbrId as userNumber; a null array
        // prints as null.
        return "LgAlampResponseAvLogJsonHolder(created=$created, country=$alampCountry, " +
                "modelName=$modelName, logType=$logType, alampRegion=$logLocation, " +
                "fileNames=${logFileNames.contentToString()}, deletedFileCount=$deletedFileCount, " +
                "userNumber=$empMbrId)"
    }
}
