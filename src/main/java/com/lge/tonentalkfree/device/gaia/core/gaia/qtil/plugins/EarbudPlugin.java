/*
 * Lists the earbud control operations a plugin must provide: audio settings such as volume, gain,
 * equalizer and noise cancelling; device actions such as power, pairing, sync, reset and reboot;
 * raw chunk, data, command and payload writes; and Context-bound calls for receivers, services,
 * settings and widgets. Every method is abstract, so an implementation has to supply all of them.
 */
package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.plugins;

import android.content.Context;

public interface EarbudPlugin {

    void setVolumeLevel(byte volume);

    void setGain(byte gain);

    void setSensitivity(byte balance);

    void setPreset(byte mode);

    void setTone(byte tone);

    void setEqualizer(byte preset, byte gain);

    void setBrightness(byte brightness);

    void setMode(byte mode);

    void setSpatialAudio(boolean isSpatialAudioEnabled);

    void setAutoPlay(boolean isAutoPlayEnabled);

    void toggleAnc();

    void setWearDetection(boolean isWearDetection);

    void confirm();

    void cancelOperation();

    void lock();

    void unlock();

    void getAncAmbientSoundMode();

    void getGamingMode();

    void unregisterReceiver(Context context);

    void notifyContext(Context context);

    void requestStatus(Context context);

    void powerOn();

    void powerOff();

    void setNoiseCancel(boolean isNoiseCancel);

    /**
     * The timeout is passed as two separate bytes rather than as one combined value.
     */
    void setTimeout(byte data1, byte data2);

    void setMicEnabled(boolean isMicOn);

    void setLowLatency(boolean low);

    void openSettings(Context context);

    void resetDevice();

    void reboot();

    void setLedPattern(byte data1, byte data2, byte data3, Context context);

    void setStatusCheck(boolean isOn);

    void enterCaseMode();

    void exitCaseMode();

    void startTone();

    void startRecording();

    void startPairing();

    void stopPairing();

    void startSync();

    void stopSync();

    void connect();

    void disconnect();

    void clearPairings();

    void getEarbudLogReady();

    void unmute();

    void setEnabled(boolean isEnabled, Context context);

    void setBalance(byte key, byte value);

    void startScan();

    void stopScan();

    void getWidgetData(Context context);

    void bindService(Context context);

    void registerReceiver(Context context);

    /**
     * setEnableVoiceNotification and pause are paired; implementations should not assume which
     * one is called first.
     */
    void setEnableVoiceNotification();

    /**
     * Unlike writeData, this takes an offset alongside the chunk bytes.
     */
    void writeChunk(byte[] chunk, int offset);

    void writeData(byte[] data);

    void sendCommand(byte[] command);

    void sendPayload(int type, byte[] payload);

    void resetState();

    /**
     * This is the only method here that returns a value; every other method returns void, so any
     * result it produces has to reach callers some other way.
     */
    boolean isConnected();

    void pause();
}
