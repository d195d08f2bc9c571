/*
 * Describes one step or failure of a software update as an app log entry; the step's text is the
 * description and a reason's text is the sub-category.
 */
package com.lge.tonentalkfree.applog.type

class SoftwareUpdateStatus : AppLogType {

    private val majorLog: SoftwareUpdateStatusMajorLog
    private val reasonType: ReasonType

    /**
     * Without a reason, NONE is stored, so the sub-category prints "-".
     */
    constructor(majorLog: SoftwareUpdateStatusMajorLog) {
        this.majorLog = majorLog
        reasonType = ReasonType.NONE
    }

    /**
     * Any reason may be paired with any step; nothing here ties a fail reason to a fail step.
     */
    constructor(majorLog: SoftwareUpdateStatusMajorLog, failReasonType: ReasonType) {
        this.majorLog = majorLog
        this.reasonType = failReasonType
    }

    override fun getCategory(): String {
        return "Software Update Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    override fun getSubCategory(): String {
        return reasonType.typeString
    }

    /**
     * NONE exists to give the placeholder "-" for entries that carry no reason.
     */
    enum class ReasonType(val typeString: String) {
        NETWORK("Network issue"), MATCHING_NOT_FOUND("Matching not found"), DISCONNECT("Disconnect"), SEND_FAIL("Send fail"), VALIDATION("Validation"), REBOOT("Reboot or Reconnect"), NONE("-"), }

    enum class SoftwareUpdateStatusMajorLog(val logString: String) {
        CDN_VERSION_CHECKING("Checking version"),
        CDN_DOWNLOADING("Downloading from CDN server"),
        SEND_TO_PRODUCT("Send to product"),
        PRODUCT_UPDATE("Updating product"),
        UPDATE_COMPLETE("Update complete"),
        CDN_VERSION_CHECK_FAIL("CDN version check fail"),
        CDN_DOWNLOAD_FAIL("CDN Download fail"),
        SEND_FAIL("Sending to product fail"),
        PRODUCT_UPDATE_FAIL("Product update fail"),
    }
}
