/*
 * Forwards upgrade commands to the upgrade plugin from GaiaClientService's plugin provider, looked
 * up on each call, so no plugin is held between calls. startUpdate attaches one listener to the
 * plugin's upgrade helper before handing over the options. That listener records progress in
 * sticky live data and posts each callback on RxBus. clearState detaches the listener and, like
 * init and reset, empties the recorded progress.
 */
package com.lge.tonentalkfree.device.gaia.repository.upgrade;

import android.content.Context;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.UpgradePlugin;
import com.lge.tonentalkfree.device.gaia.core.upgrade.UpgradeHelper;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpdateOptions;
import com.lge.tonentalkfree.device.gaia.core.upgrade.data.UpgradeConfirmation;
import com.lge.tonentalkfree.device.gaia.repository.deviceinfo.DeviceInformationRepository;
import com.lge.tonentalkfree.device.gaia.repository.ui.StickyLiveData;
import com.qualcomm.qti.libraries.upgrade.data.ConfirmationOptions;

/**
 * Runs a firmware upgrade through the upgrade plugin; keeps its progress and posts progress,
 * confirmation requests and completion as GAIA_FOTA_* events.
 */
public class UpgradeRepositoryImpl implements UpgradeRepository {

    private final DeviceInformationRepository deviceInformationRepository;

    private final StickyLiveData<Integer> progressData = new StickyLiveData<>();

    private final UpgradeHelper.Listener listener = new UpgradeHelper.Listener() {
        @Override
        public void onProgress(int percent) {
            // updateValue skips a repeated percent, so the sticky value changes only on a new one,
            // while the Rx event below is posted every time.
            progressData.updateValue(percent);
            RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_FOTA_PROGRESS, percent));
        }

        @Override
        public void onConfirmationRequired(int code) {
            RxBus.getInstance().post(new RxMessage(RxEvent.GAIA_FOTA_CONFIRMATION, code));
        }

        @Override
        public void onComplete() {
            RxBus.getInstance().postEvent(RxEvent.GAIA_FOTA_COMPLETE);
        }

        @Override
        public void onError() {
            RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL);
        }
    };

    public UpgradeRepositoryImpl(DeviceInformationRepository deviceInformationRepository) {
        this.deviceInformationRepository = deviceInformationRepository;
    }

    private UpgradePlugin getPlugin() {
        // Null until the service has a provider, so every caller checks for null.
        return GaiaClientService.getPluginProvider() == null ? null : GaiaClientService.getPluginProvider().getUpgradePlugin();
    }

    @Override
    public void init() {
        progressData.replaceValue(null);
    }

    @Override
    public void reset() {
        progressData.replaceValue(null);
    }

    @Override
    public void startUpdate(Context context, boolean erase, UpdateOptions options) {
        UpgradePlugin plugin = getPlugin();
        if (plugin == null) {
            // Without a plugin the failure goes through the listener, so subscribers get
            // FW_UPDATE_FAIL.
            listener.onError();
            return;
        }
        // Listener and erase flag are set before the options are handled, so both are in place
        // when handling starts.
        plugin.getUpgradeHelper().setListener(listener);
        plugin.getUpgradeHelper().setErase(erase);
        plugin.handleUpdateOptions(context, options);
    }

    @Override
    public void confirm(Context context, UpgradeConfirmation confirmation, ConfirmationOptions options) {
        UpgradePlugin plugin = getPlugin();
        if (plugin != null) {
            plugin.handleConfirmation(confirmation, options);
        }
    }

    @Override
    public void clearState(Context context) {
        UpgradePlugin plugin = getPlugin();
        if (plugin != null) {
            plugin.getUpgradeHelper().setListener(null);
        }
        // Progress is emptied even when there is no plugin.
        progressData.replaceValue(null);
    }
}
