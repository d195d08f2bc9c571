/*
 * An immutable value holding a widget's look: whether dark mode follows the system automatically,
 * a transparency level and a system-mode flag. equals and hashCode use all three fields, so styles
 * with the same settings are equal and hash the same.
 */
package com.lge.tonentalkfree.widget;

public final class WidgetStyle {

    public WidgetStyle(boolean isDarkModeAuto, int transparency, boolean isSystemMode) {
        this.isDarkModeAuto = isDarkModeAuto;
        this.transparency = transparency;
        this.isSystemMode = isSystemMode;
    }

    private final boolean isDarkModeAuto;

    /**
     * Stored as given; the constructor does no range check.
     */
    private final int transparency;

    private final boolean isSystemMode;

    public final int getTransparency() {
        return this.transparency;
    }


    public final boolean isDarkModeAuto() {
        return this.isDarkModeAuto;
    }

    public final boolean isSystemMode () {
        return this.isSystemMode;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WidgetStyle)) {
            return false;
        } else {
            WidgetStyle that =  (WidgetStyle)other;
            // Fields are compared in declaration order, and the first difference returns false.
            if (this.isDarkModeAuto != that.isDarkModeAuto) {
                return false;
            } else if (this.transparency != that.transparency) {
                return false;
            } else {
                return this.isSystemMode == that.isSystemMode;
            }
        }
    }

    @Override
    public int hashCode() {
        // Each boolean counts as 1 or 0 and is combined with multiplier 31. For example, (true,
        // 50, false) gives 1, then 31+50=81, then 81*31+0=2511.
        int result = this.isDarkModeAuto ? 1 : 0;
        result = result * 31 + Integer.hashCode(transparency);
        result = result * 31 + (this.isSystemMode ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetStyle(isDarkModeAuto=" + this.isDarkModeAuto + ", transparency=" + this.transparency + ", isSystemMode=" + this.isSystemMode + ")";
    }
}
