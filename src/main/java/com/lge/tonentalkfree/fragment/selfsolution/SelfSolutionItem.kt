/*
 * Pairs a self-help entry type with the listener its row calls.
 */
package com.lge.tonentalkfree.fragment.selfsolution

data class SelfSolutionItem(val type: SelfSolutionType, val clickListener: OnClickListener) {
    interface OnClickListener {
        fun onItemClick(item: SelfSolutionItem)
    }
}
