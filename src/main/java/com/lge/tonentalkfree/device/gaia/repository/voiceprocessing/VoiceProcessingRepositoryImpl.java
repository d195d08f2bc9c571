/*
 * Connects GAIA voice processing publications to the repository's live data. subscribe() registers
 * one subscriber with GaiaClientService's publication manager. Its callbacks pass info events to
 * postInfo, enhancement lists to setEnhancements, and CVC 3-mic settings to the mic count, bypass
 * and operation mode setters inherited from VoiceProcessingRepositoryData.
 */
package com.lge.tonentalkfree.device.gaia.repository.voiceprocessing;

import com.lge.tonentalkfree.device.gaia.core.GaiaClientService;
import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.data.VoiceProcessingInfo;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.CVC3MicConfiguration;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.Capability;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.VoiceEnhancement;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.VoiceEnhancementConfiguration;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers.VoiceProcessingSubscriber;

import java.util.ArrayList;

public class VoiceProcessingRepositoryImpl extends VoiceProcessingRepositoryData {

    /**
     * One subscriber instance is created with the repository, so every subscribe() call hands over
     * the same object.
     */
    private final VoiceProcessingSubscriber subscriber = new VoiceProcessingSubscriber() {
        @Override
        public void onInfo(VoiceProcessingInfo info, Reason reason) {
            postInfo(info, reason);
        }

        @Override
        public void onEnhancementConfiguration(VoiceEnhancementConfiguration configuration) {
            // The capability test picks out 3-mic configurations, and the instanceof test keeps
            // the cast below from throwing ClassCastException. Configurations of any other
            // capability are ignored, and the mic count and modes keep their last values.
            if (configuration.getCapability() == Capability.CVC_3MIC && configuration instanceof CVC3MicConfiguration) {
                CVC3MicConfiguration cvc3MicConfiguration = (CVC3MicConfiguration) configuration;
                // Three separate setter calls, made in the order mic count, bypass mode, operation
                // mode.
                setMicCount(cvc3MicConfiguration.getMicCount());
                setBypassMode(cvc3MicConfiguration.getBypassMode());
                setOperationMode(cvc3MicConfiguration.getOperationMode());
            }
        }

        @Override
        public void onEnhancements(ArrayList<VoiceEnhancement> enhancements) {
            setEnhancements(enhancements);
        }
    };

    @Override
    public void subscribe() {
        GaiaClientService.getPublicationManager().subscribe(subscriber);
    }
}
