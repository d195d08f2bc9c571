/*
 * Text entry with title, contents, link and version, plus mutable display flags.
 */
package com.lge.tonentalkfree.network

data class NPSTextInfo(
    var title: String,
    var contents: String,
    var webLink: String,
    var version: String
) {
    var quitFlag = false
    var isExpanded = true
}
