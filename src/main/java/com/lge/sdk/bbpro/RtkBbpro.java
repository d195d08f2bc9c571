/*
 * Holds a static enabled flag. initialize clears it through set, which ignores the context.
 */
package com.lge.sdk.bbpro;

import android.content.Context;

public class RtkBbpro
{
    public static boolean enabled;

    public static void initialize(Context context)
    {
        set(context, false);
    }

    public static void set(Context context, boolean v)
    {
        enabled = v;
    }
}
