/*
 * init registers a lambda subscriber with the publication manager. Each fit result it receives is
 * stored as the sticky value and also posted on RxBus as GET_FIT_TEST_RESULT. reset clears the
 * stored value but leaves the subscriber registered. setFitTestState forwards to the
 * EarbudFitPlugin only when both the provider and the plugin exist.
 */
package com.lge.tonentalkfree.device.gaia.repository.earbudfit;

import android.content.Context;

import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.EarbudsFitResults;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.FitTestState;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins.EarbudFitPlugin;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.EarbudFitSubscriber;
import com.lge.tonentalkfree.device.gaia.repository.ui.StickyLiveData;

/**
 * Starts and stops the fit test; keeps the results the device reports and posts them as
 * GET_FIT_TEST_RESULT.
 */
public class EarbudFitRepositoryImpl implements EarbudFitRepository {

    private final StickyLiveData<EarbudsFitResults> resultsData = new StickyLiveData<>();

    /**
     * A single instance, so calling init again adds nothing because of the manager's duplicate
     * check.
     */
    private final EarbudFitSubscriber subscriber = results -> {
        resultsData.replaceValue(results);
        RxBus.getInstance().post(new RxMessage(RxEvent.GET_FIT_TEST_RESULT, results));
    };

    @Override
    public void init() {
        GaiaClientService.getPublicationManager().register(subscriber);
    }

    @Override
    public void reset() {
        resultsData.replaceValue(null);
    }

    @Override
    public void setFitTestState(Context context, FitTestState state) {
        // With no plugin provider the request is dropped without any error.
        if (GaiaClientService.getPluginProvider() == null) {
            return;
        }
        EarbudFitPlugin plugin = GaiaClientService.getPluginProvider().getEarbudFitPlugin();
        if (plugin != null) {
            plugin.updateFitTestState(state);
        }
    }
}
