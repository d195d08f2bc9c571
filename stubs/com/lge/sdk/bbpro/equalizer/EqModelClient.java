// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

import android.content.Context;

import com.lge.sdk.bbpro.core.BeeError;
import com.lge.sdk.bbpro.internal.ModelClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * EQ commands: preset entries and custom EQ data kept by the earbud.
 */
public class EqModelClient extends ModelClient<EqModelCallback> {
    private static EqModelClient instance;

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new EqModelClient();
        }
    }

    public static EqModelClient getInstance() {
        return instance;
    }

    public BeeError getAudioEq() {
        return send(null, () -> {
            int index = getEarbud().audioEqIndex;
            for (EqModelCallback callback : callbacks) {
                callback.onGetAudioEqIndexResponse((byte) 0, index, 0);
            }
        });
    }

    public BeeError getEqEntryIndex(GetEqEntryIndexReq request) {
        return send(null, () -> {
            EqEntryIndex entry = new EqEntryIndex(getEarbud().eqEntryIndex);
            for (EqModelCallback callback : callbacks) {
                callback.onGetEqEntryIndexResponse((byte) 0, entry);
            }
        });
    }

    public BeeError setEqEntryIndex(SetEqEntryIndexReq request) {
        return send(() -> {
            getEarbud().eqEntryIndex = request.index;
            getEarbud().audioEqIndex = request.index;
        }, () -> {
            EqEntryIndex entry = new EqEntryIndex(request.index);
            for (EqModelCallback callback : callbacks) {
                callback.onGetEqEntryIndexResponse((byte) 0, entry);
                callback.onSetAudioEqIndexResponse((byte) 0, request.index);
            }
        });
    }

    public BeeError setCustomEq(int eqType, int index, byte mode, byte[] eqData) {
        return send(() -> getEarbud().customEq.put(index * 16 + mode, eqData), () -> {
            for (EqModelCallback callback : callbacks) {
                callback.onGetEqPresetInfoResponse((byte) 0, 6, getEarbud().eqEntryIndex, 2);
            }
        });
    }

    public BeeError setEqIndexParameter(SetEqIndexParameterReq request) {
        return setCustomEq(request.eqType, request.index, request.mode, request.eqData);
    }

    /**
     * Two blocks of EQ data (one per sample rate), each band as frequency, gain and Q in
     * little-endian floats after the global gain.
     */
    public List<EqWrapper> calculateEq(double globalGain, int sampleRate, double[] gains, double[] frequencies, double[] qs) {
        return calculateEq(globalGain, sampleRate, gains, frequencies, qs, new int[gains.length]);
    }

    public List<EqWrapper> calculateEq(double globalGain, int sampleRate, double[] gains, double[] frequencies, double[] qs, int[] types) {
        if (gains == null || frequencies == null || qs == null) {
            return null;
        }
        int bands = Math.min(gains.length, Math.min(frequencies.length, qs.length));
        List<EqWrapper> wrappers = new ArrayList<>();
        for (int rate = 0; rate < 2; rate++) {
            ByteBuffer buffer = ByteBuffer.allocate(4 + 13 * bands).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putFloat((float) globalGain);
            for (int i = 0; i < bands; i++) {
                buffer.put((byte) (types != null && i < types.length ? types[i] : 0));
                buffer.putFloat((float) frequencies[i]);
                buffer.putFloat((float) gains[i]);
                buffer.putFloat((float) qs[i]);
            }
            wrappers.add(new EqWrapper(sampleRate + rate, buffer.array()));
        }
        return wrappers;
    }
}
