// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class EqModelCallback {
    public void onGetEqEntryIndexResponse(byte status, EqEntryIndex eqEntryIndex) {
    }

    public void onGetEqIndexResponse(byte status, EqIndex eqIndex) {
    }

    public void onGetAudioEqIndexResponse(byte status, int operation, int access) {
    }

    public void onGetEqCustomIndexResponse(byte status, byte eqCustomIndex, byte[] eqCustomName) {
    }

    public void onGetEqPresetInfoResponse(byte status, int presetListSize, int eqPresetIndex, int eqCustomSize) {
    }

    public void onSetAudioEqIndexResponse(byte status, int operationListIndex) {
    }
}
