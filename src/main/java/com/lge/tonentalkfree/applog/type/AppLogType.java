/*
 * Abstract log-entry type: subclasses must give a category and a description, while subcategory
 * and extra are optional.
 */
package com.lge.tonentalkfree.applog.type;

public abstract class AppLogType {
    public abstract String getCategory();

    public abstract String getDescription();

    /**
     * Subclasses that don't override this or getExtra report the placeholder "-".
     */
    public String getSubCategory() {
        return "-";
    }

    public String getExtra() {
        return "-";
    }
}
