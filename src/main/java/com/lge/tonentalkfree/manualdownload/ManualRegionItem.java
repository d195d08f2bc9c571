/*
 * Describes one row of the top-level region list: a Region constant plus the listener to call when
 * the row is tapped. The nested Region enum holds the fixed catalogue. Each constant pairs a title
 * string resource with its SubRegion constants in display order. The sub-region screen reads that
 * list and the view holder reads the title. The value methods compare, hash and print both fields.
 */
package com.lge.tonentalkfree.manualdownload;

import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManualRegionItem {
    /**
     * Called by the view holder with the row's own Region, so one listener could serve several
     * rows.
     */
    public interface OnClickListener { void onClick(Region region); }

    /**
     * The sub-region screen shows the constants in exactly the order given here, not sorted; for
     * example, EUROPE lists BELGIUM after SWEDEN and NETHERLANDS last. Constants such as
     * HONG_KONG_EN and HONG_KONG_ZH are separate entries and so separate rows. The
     * CENTRAL_AMERICA_AND_CARIBBEAN region contains a SubRegion of the same name, which belongs to
     * a different enum.
     */
    public enum Region {
        ASIA_PACIFIC(R.string.asia_pacific
                , ManualSubRegionItem.SubRegion.AUSTRALIA
                , ManualSubRegionItem.SubRegion.BANGLADESH
                , ManualSubRegionItem.SubRegion.CHINA
                , ManualSubRegionItem.SubRegion.HONG_KONG_EN
                , ManualSubRegionItem.SubRegion.HONG_KONG_ZH
                , ManualSubRegionItem.SubRegion.INDIA
                , ManualSubRegionItem.SubRegion.INDONESIA
                , ManualSubRegionItem.SubRegion.JAPAN
                , ManualSubRegionItem.SubRegion.MALAYSIA
                , ManualSubRegionItem.SubRegion.NEPAL
                , ManualSubRegionItem.SubRegion.NEW_ZEALAND
                , ManualSubRegionItem.SubRegion.PHILIPPINES
                , ManualSubRegionItem.SubRegion.SINGAPORE
                , ManualSubRegionItem.SubRegion.SRI_LANKA
                , ManualSubRegionItem.SubRegion.TAIWAN
                , ManualSubRegionItem.SubRegion.THAILAND
                , ManualSubRegionItem.SubRegion.VIETNAM)
        , CIS(R.string.cis
                , ManualSubRegionItem.SubRegion.RUSSIA
                , ManualSubRegionItem.SubRegion.UKRAINE
                , ManualSubRegionItem.SubRegion.UZBEKISTAN_UZ
                , ManualSubRegionItem.SubRegion.UZBEKISTAN_RU
                , ManualSubRegionItem.SubRegion.CENTRAL_ASIA)
        , EUROPE(R.string.europe
                , ManualSubRegionItem.SubRegion.AUSTRIA
                , ManualSubRegionItem.SubRegion.BULGARIA
                , ManualSubRegionItem.SubRegion.CROATIA
                , ManualSubRegionItem.SubRegion.CZECH_REPUBLIC
                , ManualSubRegionItem.SubRegion.DENMARK
                , ManualSubRegionItem.SubRegion.ESTONIA
                , ManualSubRegionItem.SubRegion.FINLAND
                , ManualSubRegionItem.SubRegion.FRANCE
                , ManualSubRegionItem.SubRegion.GERMANY
                , ManualSubRegionItem.SubRegion.GREECE
                , ManualSubRegionItem.SubRegion.HUNGARY
                , ManualSubRegionItem.SubRegion.ITALY
                , ManualSubRegionItem.SubRegion.LATVIA
                , ManualSubRegionItem.SubRegion.LITHUANIA
                , ManualSubRegionItem.SubRegion.NORWAY
                , ManualSubRegionItem.SubRegion.POLAND
                , ManualSubRegionItem.SubRegion.PORTUGAL
                , ManualSubRegionItem.SubRegion.ROMANIA
                , ManualSubRegionItem.SubRegion.SERBIA
                , ManualSubRegionItem.SubRegion.SLOVAKIA
                , ManualSubRegionItem.SubRegion.SPAIN
                , ManualSubRegionItem.SubRegion.SWEDEN
                , ManualSubRegionItem.SubRegion.BELGIUM
                , ManualSubRegionItem.SubRegion.SWITZERLAND_DE
                , ManualSubRegionItem.SubRegion.SWITZERLAND_FR
                , ManualSubRegionItem.SubRegion.UK
                , ManualSubRegionItem.SubRegion.NETHERLANDS)
        , MIDDLE_EAST_AFRICA(R.string.middle_east_africa
                , ManualSubRegionItem.SubRegion.ALGERIA
                , ManualSubRegionItem.SubRegion.EGYPT_EN
                , ManualSubRegionItem.SubRegion.EGYPT_AR
                , ManualSubRegionItem.SubRegion.IRAN
                , ManualSubRegionItem.SubRegion.ISRAEL
                , ManualSubRegionItem.SubRegion.MOROCCO
                , ManualSubRegionItem.SubRegion.SAUDI_ARABIA_EN
                , ManualSubRegionItem.SubRegion.SAUDI_ARABIA_AR
                , ManualSubRegionItem.SubRegion.SOUTH_AFRICA
                , ManualSubRegionItem.SubRegion.TUNISIA
                , ManualSubRegionItem.SubRegion.TURKEY
                , ManualSubRegionItem.SubRegion.EAST_AFRICA
                , ManualSubRegionItem.SubRegion.GULF_EN
                , ManualSubRegionItem.SubRegion.GULF_AR
                , ManualSubRegionItem.SubRegion.LEVANT_EN
                , ManualSubRegionItem.SubRegion.LEVANT_AR
                , ManualSubRegionItem.SubRegion.WEST_AFRICA_EN
                , ManualSubRegionItem.SubRegion.WEST_AFRICA_FR)
        , NORTH_AMERICA(R.string.north_america
                , ManualSubRegionItem.SubRegion.CANADA_EN
                , ManualSubRegionItem.SubRegion.CANADA_FR
                , ManualSubRegionItem.SubRegion.MEXICO
                , ManualSubRegionItem.SubRegion.USA)
        , CENTRAL_AMERICA_AND_CARIBBEAN(R.string.central_america_caribbean
                , ManualSubRegionItem.SubRegion.CENTRAL_AMERICA_AND_CARIBBEAN
                , ManualSubRegionItem.SubRegion.PANAMA)
        , SOUTH_AMERICA(R.string.south_america
                , ManualSubRegionItem.SubRegion.ARGENTINA
                , ManualSubRegionItem.SubRegion.BRAZIL
                , ManualSubRegionItem.SubRegion.COLOMBIA
                , ManualSubRegionItem.SubRegion.ECUADOR
                , ManualSubRegionItem.SubRegion.PERU
                , ManualSubRegionItem.SubRegion.VENEZUELA
                , ManualSubRegionItem.SubRegion.BOLIVIA_CHILE_PARAGUAY_URUGUAY);

        /**
         * String resource id shown as the row title here and as the header of the sub-region
         * screen.
         */
        private final int titleResId;
        /**
         * Filled once in the constructor. getSubRegionList returns this list itself, so every
         * caller shares the one list held by the constant.
         */
        private final List<ManualSubRegionItem.SubRegion> subRegionList = new ArrayList<>();

        Region(int titleResId, ManualSubRegionItem.SubRegion... subRegion) {
            this.titleResId = titleResId;
            // Arrays.asList wraps the varargs array and addAll copies its elements in order; a
            // constant given no sub-regions would get an empty list.
            subRegionList.addAll(Arrays.asList(subRegion));
        }

        public List<ManualSubRegionItem.SubRegion> getSubRegionList() {
            return subRegionList;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * Read by the view holder for the row title and passed back to the listener on a click.
     */
    private final Region region;

    /**
     * Called on each tap of the row; the fragments pass a method of their anonymous item list.
     */
    private final ManualRegionItem.OnClickListener listener;

    /**
     * Stores both values as given; neither is checked for null.
     */
    @java.lang.SuppressWarnings("all")
    public ManualRegionItem(final Region region, final ManualRegionItem.OnClickListener listener) {
        this.region = region;
        this.listener = listener;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof ManualRegionItem)) return false;
        final ManualRegionItem other = (ManualRegionItem) o;
        if (!other.canEqual((java.lang.Object) this)) return false;
        final java.lang.Object this$region = this.getRegion();
        final java.lang.Object other$region = other.getRegion();
        if (this$region == null ? other$region != null : !this$region.equals(other$region)) return false;
        final java.lang.Object this$listener = this.getListener();
        final java.lang.Object other$listener = other.getListener();
        if (this$listener == null ? other$listener != null : !this$listener.equals(other$listener)) return false;
        return true;
    }

    @java.lang.SuppressWarnings("all")
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof ManualRegionItem;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $region = this.getRegion();
        result = result * PRIME + ($region == null ? 43 : $region.hashCode());
        final java.lang.Object $listener = this.getListener();
        result = result * PRIME + ($listener == null ? 43 : $listener.hashCode());
        return result;
    }

    @java.lang.Override
    @java.lang.SuppressWarnings("all")
    public java.lang.String toString() {
        // Prints the listener under the label clickListener, as in
        // "ManualRegionItem(region=EUROPE, clickListener=...)"; the region part is the enum
        // constant's name.
        return "ManualRegionItem(region=" + this.getRegion() + ", clickListener=" + this.getListener() + ")";
    }

    @java.lang.SuppressWarnings("all")
    public Region getRegion() {
        return this.region;
    }

    @java.lang.SuppressWarnings("all")
    public ManualRegionItem.OnClickListener getListener() {
        return this.listener;
    }
}
