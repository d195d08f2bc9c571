/*
 * Chooses an earbud image entry for a device from its name and a one-character model code.
 */
package com.lge.tonentalkfree.bean

enum class EarbudImageInfo(val nameBase: String, val modelCode: String) {
    T90Q("T90Q", "-"),
    T80Q("T80Q", "-"),
    T60Q("T60Q", "-"),
    TF8Q("TF8Q", "-"),
    TF7Q("TF7Q", "-"),
    T90S_BLACK("T90S", "A"),
    T90S_WHITE("T90S", "B"),
    T80S_BLACK("T80S", "C"),
    T80S_WHITE("T80S", "D");

    companion object {
        /**
         * Tries entries in declaration order: first one whose nameBase is in the name and whose
         * modelCode matches, then any nameBase match, then T90S_BLACK. For example, a T80S name
         * with code Z gives T80S_BLACK.
         */
        fun fromDeviceName(deviceName: String, modelCode: String): EarbudImageInfo = values()
            .firstOrNull { deviceName.contains(it.nameBase) && it.modelCode == modelCode }
            ?: values().firstOrNull { deviceName.contains(it.nameBase) }
            ?: T90S_BLACK
    }

}
