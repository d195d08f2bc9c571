/*
 * Describes a device message event as an app log entry, carrying a command code and optional
 * payload bytes that are rendered as hex text.
 */
package com.lge.tonentalkfree.applog.type

class MessageStatus : AppLogType {

    private val commandCode: Int
    private val data: ByteArray
    private val majorLog: MessageStatusMajorLog

    constructor(majorLog: MessageStatusMajorLog) {
        this.majorLog = majorLog
        // Without a command code, 255 is stored, which the sub-category prints as "0xff".
        this.commandCode = 255
        this.data = ByteArray(0)
    }

    constructor(majorLog: MessageStatusMajorLog, commandCode: Int) {
        this.majorLog = majorLog
        this.commandCode = commandCode
        this.data = ByteArray(0)
    }

    constructor(majorLog: MessageStatusMajorLog, commandCode: Int, data: ByteArray) {
        this.majorLog = majorLog
        this.commandCode = commandCode
        this.data = data
    }

    /**
     * Formats at least two lowercase hex digits, so 10 becomes "0x0a".
     */
    private fun formatHexInt(i: Int): String {
        return String.format("0x%02x", i)
    }

    private fun toHexString(bArr: ByteArray): String {
        // Negative bytes print in unsigned form, so -1 gives "0xff"; bytes are joined by single
        // spaces, e.g. "0x01 0xff".
        return bArr.joinToString(" ") { String.format("0x%02x", it) }
    }

    override fun getCategory(): String {
        return "Message Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    override fun getSubCategory(): String {
        return "Command : " + formatHexInt(commandCode)
    }

    override fun getExtra(): String {
        // An empty payload, including the default from the two shorter constructors, is logged as
        // "-".
        return if (data.isNotEmpty()) "Data : " + toHexString(data) else "-"
    }

    enum class MessageStatusMajorLog(val logString: String) {
        SEND("Send"), RECEIVE("Receive"), FAIL("Fail"), ERROR("Error"), }
}
