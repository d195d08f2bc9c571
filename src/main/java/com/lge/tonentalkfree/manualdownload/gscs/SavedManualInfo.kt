/*
 * Pairs a device name with the file type and result type recorded for its manual.
 */
package com.lge.tonentalkfree.manualdownload.gscs

import com.lge.tonentalkfree.manualdownload.gscs.ManualsInfo.FileType
import com.lge.tonentalkfree.manualdownload.gscs.ManualsInfo.ResultType

data class SavedManualInfo(
    val deviceName: String,
    val fileType: FileType,
    val resultType: ResultType
)
