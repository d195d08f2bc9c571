/*
 * Callback that receives a region EQ index, with a nested enum that turns a two-letter country
 * code into that index. Codes in the EUROPE, CIS and KOREA lists map to 2. Null, empty and any
 * other code map to GLOBAL's 1.
 */
package com.lge.tonentalkfree.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public interface RegionEqListener {
    /**
     * regionEqIndex
     * 1 = Global
     * 2 = Korea, Russia, Europe EQ
     * @param regionEqIndex
     */
    void onRegionEqIndex(int regionEqIndex);
    enum RegionEq{

        /**
         * Each list is wrapped as unmodifiable, so the country sets stored in the enum constants
         * cannot be changed through countryCodeList.
         */
        EUROPE(2, Collections.unmodifiableList(new ArrayList<String>(){{
            add("AT");add("BE");add("LU");add("NL");add("CZ");
            add("SK");add("DE");add("CH");add("ES");add("FR");
            add("CY");add("GR");add("IT");add("EE");add("LV");
            add("LT");add("AL");add("BA");add("BG");add("HR");
            add("HU");add("ME");add("RS");add("SI");add("MK");
            add("PL");add("PT");add("RO");add("DK");add("FI");
            add("IS");add("NO");add("SE");add("IE");add("GB");
        }})),
        CIS(2, Collections.unmodifiableList(new ArrayList<String>(){{
            add("KZ");add("KG");add("MN");add("TJ");add("UZ");
            add("BY");add("MD");add("RU");add("UA");

        }})),
        KOREA(2, Collections.unmodifiableList(new ArrayList<String>(){{
            add("KR");
        }})),
        /**
         * The empty list means the lookup loop never matches GLOBAL; it only supplies the fallback
         * index 1.
         */
        GLOBAL(1, Collections.unmodifiableList(new ArrayList<>()));

        private final int regionEqIndex;
        private final List<String> countryCodeList;

        RegionEq(int regionEqIndex, List<String> countryCodeList){
            this.regionEqIndex = regionEqIndex;
            this.countryCodeList = countryCodeList;
        }

        /**
         * Upper-cases the code with Locale.ROOT so locale-specific case rules don't alter it, then
         * checks the lists in declaration order. No code appears in two lists, so the order does
         * not change the result. Example: "de" becomes "DE", matches EUROPE and returns 2. "JP"
         * matches no list and returns 1.
         */
        public static int getRegionEqIndex(String countryCode){
            if(countryCode == null || countryCode.isEmpty())
                return GLOBAL.getRegionEqIndex();
            for (RegionEq regionEq : RegionEq.values()){
                if(regionEq.countryCodeList.contains(countryCode.toUpperCase(Locale.ROOT))){
                    return regionEq.getRegionEqIndex();
                }
            }
            return GLOBAL.getRegionEqIndex();
        }

        public int getRegionEqIndex() {
            return regionEqIndex;
        }
    }
}
