/*
 * Describes the result of a connected-home UI data check as an app log entry, with the given item
 * list rendered as the sub-category.
 */
package com.lge.tonentalkfree.applog.type

class ConnectedHomeUiDataStatus(
    private val majorLog: ConnectedHomeUiDataStatusMajorLog,
    private val itemList: ArrayList<String>
) : AppLogType() {

    override fun getCategory(): String {
        return "Connected Home Ui Data Status"
    }

    override fun getDescription(): String {
        return majorLog.logString
    }

    /**
     * Joins the items with ", " inside braces, so ["a", "b"] gives "{ a, b }" and a single item
     * "a" gives "{ a }"; an empty list gives "-".
     */
    override fun getSubCategory(): String {
        return if (itemList.size > 0) {
            var str = "{ "
            val iterator: Iterator<String?> = itemList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                str += next
                if (iterator.hasNext()) {
                    str += ", "
                }
            }
            "$str }"
        } else {
            "-"
        }
    }

    enum class ConnectedHomeUiDataStatusMajorLog(val logString: String) {
        ALL_DATA_OK("ALL OK"), DATA_FAIL("FAIL");
    }
}
