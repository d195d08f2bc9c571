/*
 * Splits a serial number into fixed-position fields and uses its model code to pick an earbud
 * image.
 */
package com.lge.tonentalkfree.device.gaia

import com.lge.tonentalkfree.bean.EarbudImageInfo

class GaiaSerialNumber(serialNumber: String) {
    /**
     * Every field is a fixed substring, so a serial shorter than 14 characters throws
     * StringIndexOutOfBoundsException on construction.
     */
    private val series: String = serialNumber.substring(0, 1)
    private val product: String = serialNumber.substring(1, 3)
    private val variant: String = serialNumber.substring(3, 4)
    /**
     * Fifth character, index 4; findImageInfo passes it on to EarbudImageInfo.fromDeviceName.
     */
    private val modelCode: String = serialNumber.substring(4, 5)
    private val manufactureDate: String = serialNumber.substring(5, 7)
    private val plant: String = serialNumber.substring(7, 8)
    private val serial: String = serialNumber.substring(8, 14)

    fun findImageInfo(deviceName: String): EarbudImageInfo {
        return EarbudImageInfo.fromDeviceName(deviceName, modelCode)
    }
}
