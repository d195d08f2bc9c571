/*
 * Identifies an app by package name, together with a checked flag for selection.
 */
package com.lge.tonentalkfree.bean;

public class AppInfoSimply {
    public String packageName;
    public boolean checked;
}
