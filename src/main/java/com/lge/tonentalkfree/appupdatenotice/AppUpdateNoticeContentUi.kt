/*
 * Groups one notice slot's container view with its title, description and two sub-text views.
 */
package com.lge.tonentalkfree.appupdatenotice

import android.view.View
import android.widget.TextView

data class AppUpdateNoticeContentUi(
    val layout: View,
    val textViewTitle: TextView,
    val textViewDescription: TextView,
    val textViewSubText1: TextView,
    val textViewSubText2: TextView,
)
