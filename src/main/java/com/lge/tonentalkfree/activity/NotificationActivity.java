/*
 * Acts as a pass-through screen. It starts the activity whose class name
 * ToneFreeApplication.getSessionId returns, falling back to IntroActivity, then finishes itself,
 * with no transition animation in either step.
 */
package com.lge.tonentalkfree.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lge.tonentalkfree.ToneFreeApplication;

import timber.log.Timber;

public class NotificationActivity extends DeviceActivity {
    /**
     * Returns IntroActivity when the stored name is null or cannot be loaded as a class; a loading
     * failure is only logged.
     */
    private Class<?> resolveTargetClass() {
        Class<?> targetClass = null;
        String className = ToneFreeApplication.getSessionId();

        if (className != null) {
            try {
                targetClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Timber.e("onCreate - ClassNotFoundException : " + e.getMessage());
            }
        }

        return targetClass != null ? targetClass : IntroActivity.class;
    }

    @Override
    protected String getScreenName() {
        return "NotificationActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = new Intent(this, resolveTargetClass());
        startActivityWithoutAnimation(launchIntent);

        // Finishing right after the start keeps this screen out of the back stack.
        finishWithoutAnimation();
    }
}
