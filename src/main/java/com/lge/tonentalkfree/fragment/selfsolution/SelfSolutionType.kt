/*
 * Lists the self-help entries, each with a title resource and the device names it does not apply
 * to. isSupportType is the check that decides whether an entry suits a given device name.
 */
package com.lge.tonentalkfree.fragment.selfsolution

import com.lge.tonentalkplus.tonentalkfree.R

enum class SelfSolutionType(val nameResId: Int, private val notSupportDeviceNameArray: Array<String>) {
    CONNECTION_SUB_1(R.string.connection_sub_1, arrayOf()),
    CONNECTION_SUB_2(R.string.connection_sub_2, arrayOf()),
    CONNECTION_SUB_3(
        R.string.connection_sub_3,
        arrayOf("T80S", "T60Q", "TF7Q", "FP8", "FP6", "FP5", "FP3")
    ),
    VOICE_SUB_1(
        R.string.voice_sub_1,
        arrayOf("T90Q", "T60Q", "TF8Q", "TF7Q", "FP9", "FP8", "FP7", "FP6", "FP5", "FP3")
    ),
    VOICE_SUB_2(R.string.voice_sub_2, arrayOf()),
    VOICE_SUB_3(R.string.voice_sub_3, arrayOf()),
    VOICE_SUB_4(R.string.voice_sub_4, arrayOf()),
    CHARGE_SUB_1(R.string.charge_sub_1, arrayOf("FP3")),
    FUNCTION_SUB_1(
        R.string.function_sub_1,
        arrayOf("T60Q", "TF7Q", "TF8Q", "FP9", "FP8", "FP7", "FP6", "FP5", "FP3")
    );

    /**
     * Matching is by substring. For example, a name containing "T90Q" is unsupported for
     * VOICE_SUB_1. An empty array makes a type supported for every name.
     */
    fun isSupportType(deviceName: String): Boolean {
        return notSupportDeviceNameArray.none {
            deviceName.contains(it)
        }
    }
}
