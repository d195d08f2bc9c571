/*
 * Pairs a device id with the protocol version reported for it.
 */
package com.lge.tonentalkfree.preference.type

data class T90SProtocolVersionInfo(
    val deviceId: String,
    val protocolVersion: Int,
) {

    companion object {
        const val PROTOCOL_VERSION_DOLBY_NEW: Int = 0x0001
    }
}
