/*
 * Sets a view's background to the given container drawable, either alone or wrapped in a
 * RippleDrawable. The ripple uses the container as its content and a gray GradientDrawable as its
 * mask, with the mask shape taken from the Shape value. The ripple color comes from a
 * ColorStateList with one entry, keyed on the enabled state.
 */
package com.github.fenratra.button.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import com.github.fenratra.button.model.Shape

class RippleEffect {
    companion object {
        fun applyBackground(
            view: View,
            rippleEnabled: Boolean,
            colorFilled: Int,
            colorRipple: Int,
            rippleCornerRadius: Float,
            shape: Shape,
            container: GradientDrawable
        ) {
            // With ripple off, the container is used as-is and no mask is built.
            if(!rippleEnabled) {
                view.background = container
                return
            }
            val gradient = GradientDrawable()
            gradient.cornerRadius = pxToPx(rippleCornerRadius)
            gradient.setColor(Color.GRAY)
            // SQUARE and RECTANGLE both give a rectangular mask; every other Shape value gets an
            // oval.
            val androidShape = when(shape) {
                Shape.SQUARE -> GradientDrawable.RECTANGLE
                Shape.RECTANGLE -> GradientDrawable.RECTANGLE
                else -> GradientDrawable.OVAL
            }
            gradient.shape = androidShape
            val colorStateList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled)),
                intArrayOf(colorRipple)
            )
            view.background = RippleDrawable(
                colorStateList,
                container,
                gradient
            )
        }
    }
}
