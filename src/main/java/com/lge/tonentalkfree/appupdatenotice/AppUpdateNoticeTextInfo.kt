/*
 * Properties declared in the class body sit outside the constructor, so they are left out of
 * equals, hashCode and copy.
 */
package com.lge.tonentalkfree.appupdatenotice

data class AppUpdateNoticeTextInfo(
    var title: String,
    var contents: String,
    val version: String,
    var details: ArrayList<AppUpdateNoticeDetailTextInfo>,
) {
    var expanded: Boolean = false
    var visible: Boolean = true
}
