package com.lge.tonentalkfree.widget

/**
 * View ids of one profile slot of the profile widget: its icon, its selection mark and its name.
 */
data class WidgetProfileUi(val imageViewId: Int, val selectedViewId: Int, val nameViewId: Int)
