/*
 * A ListPreference subclass that only forwards its XML-inflation and code constructors to the base
 * class.
 */
package com.lge.sdk.support.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class RtkListPreference extends ListPreference {

    private String value = null;

    public RtkListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtkListPreference(Context context) {
        super(context);
    }

}
