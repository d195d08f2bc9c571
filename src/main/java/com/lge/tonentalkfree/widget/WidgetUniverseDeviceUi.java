/*
 * An immutable group of four int ids for one device entry in a widget: icon, connection state,
 * name and progress. equals and hashCode use all four, so two entries with the same ids are equal,
 * hash the same and can be used as map keys.
 */
package com.lge.tonentalkfree.widget;

public final class WidgetUniverseDeviceUi {

    /**
     * The parameter order (icon, connection state, name, progress) matches the order used by
     * equals, hashCode and toString.
     */
    public WidgetUniverseDeviceUi(int iconId, int connectStateId, int nameId, int progressId) {
        this.iconId = iconId;
        this.connectStateId = connectStateId;
        this.nameId = nameId;
        this.progressId = progressId;
    }

    private final int iconId;

    private final int connectStateId;

    private final int nameId;

    private final int progressId;

    public final int getConnectStateId() {
        return this.connectStateId;
    }


    public final int getIconId() {
        return this.iconId;
    }


    public final int getNameId() {
        return this.nameId;
    }


    public final int getProgressId() {
        return this.progressId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WidgetUniverseDeviceUi)) {
            return false;
        } else {
            WidgetUniverseDeviceUi that = (WidgetUniverseDeviceUi) other;
            // Compared in that order, and the first id that differs returns false.
            if (iconId != that.iconId) {
                return false;
            } else if (connectStateId != that.connectStateId) {
                return false;
            } else if (nameId != that.nameId) {
                return false;
            } else {
                return progressId == that.progressId;
            }
        }
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the four ids, wrapping on int overflow. For example, (1,2,3,4)
        // gives 1, then 33, then 1026, then 1026*31+4=31810.
        int result = iconId;
        result = result * 31 + Integer.hashCode(connectStateId);
        result = result * 31 + Integer.hashCode(nameId);
        result = result * 31 + Integer.hashCode(progressId);
        return result;
    }

    @Override
    public String toString() {
        return "WidgetUniverseDeviceUi(iconId=" + this.iconId + ", connectStateId=" + this.connectStateId + ", nameId=" + this.nameId + ", progressId=" + this.progressId + ")";
    }
}
