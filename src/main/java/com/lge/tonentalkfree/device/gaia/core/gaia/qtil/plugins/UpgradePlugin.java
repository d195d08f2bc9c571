/*
 * Lets a plugin supply an UpgradeHelper, and through default methods forwards upgrade
 * confirmations and option choices to that helper, so an implementer only has to provide
 * getUpgradeHelper.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.upgrade.UpgradeHelper;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpdateOptions;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpgradeConfirmation;
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions;

public interface UpgradePlugin {

    UpgradeHelper getUpgradeHelper();

    default void handleConfirmation(UpgradeConfirmation confirmation, ConfirmationOptions options) {
        // getUpgradeHelper is called again on each use, so it must return a non-null helper here.
        this.getUpgradeHelper().sendConfirmation(confirmation, options);
    }

    default void handleUpdateOptions(Context context, UpdateOptions options) {
        this.getUpgradeHelper().startUpgrade(context, options);
    }
}
