/*
 * Holds the four strings shown in one notice slot.
 */
package com.lge.tonentalkfree.appupdatenotice

data class AppUpdateNoticeDetailTextInfo(
    val title: String,
    val description: String,
    val subText1: String,
    val subText2: String,
)
