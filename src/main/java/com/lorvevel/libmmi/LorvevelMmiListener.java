/*
 * Declares the callbacks that LorvevelMmiListenerMgr broadcasts. Each callback has a matching
 * notify method there that passes its arguments through, except onIdText, which receives the id
 * byte taken from an AgentPartnerEnum.
 */
package com.lorvevel.libmmi;

import com.lorvevel.libbase.constant.AgentPartnerEnum;

/**
 * Callbacks for MMI results. Every listener registered with LorvevelMmiListenerMgr receives each
 * broadcast.
 */
public interface LorvevelMmiListener {
    void onToggle(boolean value);
    void onByteNotify(byte value);
    void onProgress(int current, int max);
    void onIdText(byte id, String text);
    void onComplete();
    void onPacketReceived(byte mode, byte command, byte[] srcArray, AgentPartnerEnum value);
    void onStopped(String text);
    void onEvent(byte value);
    void onByteValue(byte value);
    void onShortValue(short value);
    void onByteShort(byte arg1, short arg2);
    void onText(String text);
    void onShortNotify(short value);
    void onStatusByte(byte value);
}
