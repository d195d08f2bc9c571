/*
 * Contract for the system feature's state, initialized with an Android context.
 */
package com.lge.tonentalkfree.device.gaia.repository.system;

import android.content.Context;

public interface SystemRepository {

    void init(Context context);
}
