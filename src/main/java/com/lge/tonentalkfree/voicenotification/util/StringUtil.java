/*
 * String helpers for device model names: adding a hyphen after "HBS", reducing a model string to
 * its upper-case prefix, and checking that prefix against keywords.
 */
package com.lge.tonentalkfree.voicenotification.util;

import android.text.TextUtils;

public class StringUtil {
    public static String normalizeHbsName(String hbsName) {

        // A null name throws here; an empty name returns "".
        if(hbsName.isEmpty())
            return "";

        //Hbs Name fix (ex.HBS6 => HBS-6)
        if( !hbsName.contains("HBS-")) {
            // Case sensitive, and it replaces every "HBS" in the name. For example, "HBS1100"
            // becomes "HBS-1100", "hbs6" is left as it is, and a name that already has "HBS-" is
            // returned unchanged.
            hbsName = hbsName.replace("HBS", "HBS-");
        }

        return hbsName;
    }

    public static boolean hasText(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Keywords are matched against the upper-cased model, so a lower-case keyword never matches.
     * The method returns true on the first keyword that is contained in the model.
     */
    public static boolean containsAny(String model, String[] keywords) {
        String normalizedModel = normalizeModelName(model);
        if (TextUtils.isEmpty(normalizedModel)) {
            return false;
        }

        if (keywords == null || keywords.length == 0) {
            return false;
        }

        for (String keyword : keywords) {
            if (normalizedModel.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input is returned as it is. For example, "FP9master_X" becomes "FP9MASTER" at
     * the underscore and then "FP9"; "fp9" becomes "FP9".
     */
    public static String normalizeModelName(String connectedProductModel) {
        if (TextUtils.isEmpty(connectedProductModel)) {
            return connectedProductModel;
        }

        String modelDivision = connectedProductModel;

        if (connectedProductModel.toUpperCase().contains("_")) {
            modelDivision = connectedProductModel.substring(0, connectedProductModel.indexOf("_")).toUpperCase();
        }

        // "MASTER" is searched for in the whole original string but removed only from the part
        // before the underscore.
        if (connectedProductModel.toUpperCase().contains("MASTER")) {
            modelDivision = modelDivision.toUpperCase().replace("MASTER", "");
        }

        modelDivision = modelDivision.toUpperCase();
        return modelDivision;
    }


}
