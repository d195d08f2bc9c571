/*
 * Pairs an app's resolved launch info with a checked flag for selection.
 */
package com.lge.tonentalkfree.bean;

import android.content.pm.ResolveInfo;

public class AppInfo {
    public ResolveInfo resolveInfo;
    public boolean checked;
}
