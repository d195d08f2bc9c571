/*
 * Logs the package, text, content description and source of every accessibility event it receives.
 * When the service connects, it subscribes to all event types with spoken and haptic feedback. The
 * events are only logged through Timber.
 */
package com.lge.tonentalkfree.voicenotification.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import timber.log.Timber;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Timber.d("Catch Event Package Name : " + event.getPackageName());
        Timber.d("Catch Event TEXT : " + event.getText());
        Timber.d("Catch Event ContentDescription : " + event.getContentDescription());
        Timber.d("Catch Event getSource : " + event.getSource());
        Timber.d("=========================================================================");
    }

    @Override
    public void onInterrupt() {
        Timber.d("onInterrupt");
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo config = new AccessibilityServiceInfo();
        config.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        config.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN | AccessibilityServiceInfo.FEEDBACK_HAPTIC;
        // This is in milliseconds: the minimum interval between two events of the same type being
        // delivered.
        config.notificationTimeout = 100;

        this.setServiceInfo(config);
    }
}
