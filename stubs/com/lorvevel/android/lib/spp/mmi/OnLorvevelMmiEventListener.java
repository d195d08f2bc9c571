// Stand-in for the Lorvevel chip SDK class (not served by any registry): only what the SDK files and the app call.
package com.lorvevel.android.lib.spp.mmi;

/** What MmiPacketDispatcher reports from the neckband's responses and notifications. */
public interface OnLorvevelMmiEventListener {
    void onGetFwVersionResp(byte value);
    void onGetTwsSlaveFwVersionResp(byte value);
    void onGetBatteryResp(byte value);
    void onGetRightBatteryResp(byte value);
    void onGetVolumeResp(byte value);
    void onGetVoicePromptResp(byte value);
    void onGetPeqResp(byte value);
    void onSetVolumeResp(byte value);
    void onVoicePromptEnableResp(byte value);
    void onVoicePromptDisableResp(byte value);
    void onVoiceCommandEnableResp(byte value);
    void onVoiceCommandDisableResp(byte value);
    void onVoicePromptLangChangeNextResp(byte value);
    void onFindMyAccessoryResp(byte value);
    void onSendVibrationNotificationResp(byte value);
    void onSetVibrationNotifCounterResp(byte value);
    void onGetVibrationNotifCounterResp(byte value);
    void onPeqModeChangeResp(byte value);
    void onSetCallerNameResp(byte value);
    void onSetVpLangResp(byte value);
    void onSetPeqA2dpResp(byte value);
    void onSetPeqAuxResp(byte value);
    void onGetChgBatStatusResp(byte value);
    void onGetChgBatStatusFollowerResp(byte value);
    void onGetBatteryVoltageResp(byte value);
    void onGetFwVersion(String version);
    void onGetTwsSlaveFwVersion(String version);
    void onGetPeq(byte a2dpIndex, byte auxIndex, byte a2dpTotal, byte auxTotal, byte defaultIndex);
    void onBatteryLevel(byte level);
    void onRightBatteryLevel(byte level);
    void onVolume(byte volume);
    void onChgBatStatus(byte status);
    void onChgBatStatusFollower(byte status);
    void onVoicePromptStatus(byte enable, byte lang, byte queueCount, byte[] timer);
    void onVoiceCommandStatus(byte status);
    void onCallerNameStatus(byte status);
    void onVibrationNotifCounter(byte counter);
    void onBatteryVoltage(float value);
    void onRightBatteryEvent(byte value);
    void onCaseBatteryEvent(byte value);
    void onDuomanBatteryEvent(byte value);
    void onCaseIdEvent(byte value);
    void onPowerOffEvent();
    void onTwsNotPaired();
    void onTwsPairing();
    void onTwsPaired();
    void onBleAdvGenResp(byte value);
    void onNeckBatteryEvent(byte value);
    void onGattServiceInitBegin();
    void onGattServiceInitFinal();
    void onGattServiceInitBeginRight();
    void onGattServiceInitFinalRight();
}
