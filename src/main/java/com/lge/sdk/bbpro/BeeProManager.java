/*
 * Keeps one process-wide BeeProManager built with double-checked locking from the caller's
 * application context.
 */
package com.lge.sdk.bbpro;

import android.content.Context;

import com.lge.sdk.bbpro.internal.BaseBeeProManager;

public class BeeProManager extends BaseBeeProManager
{
    /**
     * It is volatile so that other threads see a fully constructed instance once the field is no
     * longer null.
     */
    public static volatile BeeProManager instance;

    public BeeProManager(final Context ctx)
    {
        super(ctx);
    }

    public static BeeProManager getInstance(final Context context)
    {
        if (instance == null)
        {
            synchronized (BeeProManager.class)
            {
                if (instance == null)
                {
                    instance = new BeeProManager(context.getApplicationContext());
                }
            };
        }
        return instance;
    }

    /**
     * Check bees pro is available.
     */
    public boolean isAvailable(final int config)
    {
        return checkAvailability();
    }
}
