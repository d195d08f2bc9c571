/*
 * A kotlinx-serializable record of three mutable strings whose unset values default to literal
 * text such as "null", never Kotlin null.
 */
package com.lge.tonentalkfree.lgalamp.baseinfo

import kotlinx.serialization.Serializable

@Serializable
data class BaseMobileInfo(
    var brand: String = "null",
    var model: String = "null",
    var marketing: String = "ns",
){
}
