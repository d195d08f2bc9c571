/*
 * Prepares RtkSettings with the given context, then records this library's group, name and version
 * in the DependenceManager singleton.
 */
package com.realsil.sdk.support;

import android.content.Context;

import com.realsil.sdk.core.utility.DependenceManager;
import com.realsil.sdk.support.settings.RtkSettings;

public class RtkSupport {
    public static void initialize(Context context, boolean DEBUG) {
        RtkSettings.init(context);
        DependenceManager.getInstance().addLib(new DependenceManager.DependenceLib("com.realsil.sdk", "rtk-support", "1.2.7"));
    }
}
