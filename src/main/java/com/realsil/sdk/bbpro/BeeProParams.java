/*
 * Holds settings for the bbpro manager and its services: feature and listening flags plus an
 * optional notification and pending intent, read through getters only. By default sync-on-connect,
 * TTS, OTA and func are on. Foreground, auto-connect, server, all three listening flags and EQ are
 * off, and the notification and intent are null. No setters appear here, so these defaults hold
 * unless the fields change some other way.
 */
package com.realsil.sdk.bbpro;

import android.app.Notification;
import android.app.PendingIntent;

public class BeeProParams {
    private boolean foregroundEnabled = false;
    private boolean autoConnectOnStart = false;
    private boolean serverEnabled = false;
    private boolean listenA2dp = false;
    /**
     * Read through isListenHfp by the HFP callback in BeeProManager, which connects or disconnects
     * the device only when this is true.
     */
    private boolean listenHfp = false;
    private boolean listenSpp = false;
    private boolean syncDataWhenConnected = true;
    private boolean ttsEnabled = true;
    private boolean otaEnabled = true;
    private boolean eqEnabled = false;
    private boolean funcEnabled = true;
    private Notification notification = null;
    private PendingIntent pendingIntent = null;

    public Notification getNotification() {
        return notification;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public boolean isAutoConnectOnStart() {
        return autoConnectOnStart;
    }

    public boolean isListenSpp() {
        return listenSpp;
    }

    public boolean isEqEnabled() {
        return eqEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isFuncEnabled() {
        return funcEnabled;
    }

    public boolean isListenHfp() {
        return listenHfp;
    }

    public boolean isOtaEnabled() {
        return otaEnabled;
    }

    public boolean isServerEnabled() {
        return serverEnabled;
    }

    public boolean isSyncDataWhenConnected() {
        return syncDataWhenConnected;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    /**
     * Reports only whether the notification and pending intent are set, not their contents. One
     * line break follows the listening flags.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(String.format("foregroundEnabled=%b,", foregroundEnabled))
                .append(String.format("autoConnectOnStart=%b,", autoConnectOnStart))
                .append(String.format("serverEnabled=%b,", serverEnabled))
                .append(String.format("listenA2dp=%b, listenHfp=%b\n", listenA2dp, listenHfp))
                .append(String.format("syncDataWhenConnected=%b,", syncDataWhenConnected))
                .append(String.format("module: tts=%b,ota=%b,eq=%b, func=%b", ttsEnabled,
                        otaEnabled, eqEnabled, funcEnabled))
                .append(String.format("mNotification=%b,mPendingIntent=%b", notification != null,
                        pendingIntent != null)).toString();
    }
}
