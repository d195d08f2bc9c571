/*
 * Wraps a TouchLoopInfo with a click callback and mutable enabled and checked flags, forming the
 * model for one list row.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting

class TouchLoopItem(
	val touchLoopInfo: TouchLoopInfo,
	val clickListener: OnClickListener
) {

	interface OnClickListener {
		fun onClick(item: TouchLoopItem)
	}

	var isEnabled: Boolean = true
	var isChecked: Boolean = false

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is TouchLoopItem) return false

		// touchLoopInfo is compared by identity but clickListener by equals(). isEnabled and
		// isChecked are ignored, so toggling an item never changes its equality or hash.
		if (touchLoopInfo !== other.touchLoopInfo) return false
		if (clickListener != other.clickListener) return false

		return true
	}

	override fun hashCode(): Int {
		var result = touchLoopInfo.hashCode()
		result = 31 * result + clickListener.hashCode()
		return result
	}

	override fun toString(): String {
		return "TouchLoopItem(touchLoopInfo=$touchLoopInfo, clickListener=$clickListener)"
	}
}
