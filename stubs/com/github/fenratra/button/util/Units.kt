// Stand-in for the FitButton library's unit helper (not served by any registry), which its
// RippleEffect calls: a size already in pixels stays as it is.
package com.github.fenratra.button.util

fun pxToPx(px: Float): Float = px
