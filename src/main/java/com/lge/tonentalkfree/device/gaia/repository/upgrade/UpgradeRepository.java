/*
 * Contract for a firmware upgrade: init and reset prepare or clear state, startUpdate begins an
 * upgrade with an erase flag and options, confirm answers a confirmation request, and clearState
 * ends tracking of it.
 */
package com.lge.tonentalkfree.device.gaia.repository.upgrade;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpdateOptions;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpgradeConfirmation;
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions;

public interface UpgradeRepository {

    void init();

    void reset();

    void startUpdate(Context context, boolean erase, UpdateOptions options);

    void confirm(Context context, UpgradeConfirmation confirmation, ConfirmationOptions options);

    void clearState(Context context);
}
