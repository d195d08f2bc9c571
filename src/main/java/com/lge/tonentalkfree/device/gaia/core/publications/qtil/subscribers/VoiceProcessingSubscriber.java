/*
 * Callbacks for the VOICE_PROCESSING subscription: processing info together with a Reason, the
 * configuration of one enhancement, and the list of enhancements. The default key saves each
 * implementer from naming the subscription. With three abstract methods it cannot be a lambda, and
 * by default it runs on the publishing thread.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil.subscribers;

import com.lge.tonentalkfree.device.gaia.core.data.Reason;
import com.lge.tonentalkfree.device.gaia.core.data.VoiceProcessingInfo;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.VoiceEnhancement;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.VoiceEnhancementConfiguration;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscriber;
import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.CoreSubscription;

import java.util.ArrayList;

public interface VoiceProcessingSubscriber extends Subscriber {

    @Override
    default Subscription getSubscription() {
        return CoreSubscription.VOICE_PROCESSING;
    }

    void onInfo(VoiceProcessingInfo info, Reason reason);

    void onEnhancementConfiguration(VoiceEnhancementConfiguration configuration);

    void onEnhancements(ArrayList<VoiceEnhancement> enhancements);
}
