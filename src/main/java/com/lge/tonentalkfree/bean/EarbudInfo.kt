/*
 * Holds an earbud's name, address and chosen image entry as a value-compared data class.
 */
package com.lge.tonentalkfree.bean

data class EarbudInfo(val name: String, val address: String, val imageInfo: EarbudImageInfo)
