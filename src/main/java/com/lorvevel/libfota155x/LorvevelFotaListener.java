/*
 * Callbacks for logs, device, partition and version strings, busy state, start and finish, errors
 * with stage and error ordinals plus a message, single and dual action enums, and overall or
 * per-partition progress keyed by a byte index.
 */
package com.lorvevel.libfota155x;

import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaSingleActionEnum;

public interface LorvevelFotaListener {
    void onLog(String log);
    void onDeviceInfo(String pluginData);
    void onPartitionInfo(byte index, String pluginData);
    void onVersion(String pluginData);
    void onStateChanged(boolean isBusy);
    void onError(int stageEnum, int errorEnum, String msg);
    void onFinished();
    void onStarted();
    void onMessage(String msg);
    void onSingleAction(FotaSingleActionEnum singleActionEnum);
    void onDualAction(FotaDualActionEnum dualActionEnum);
    void onProgress(byte index, int progress);
    void onPartitionProgress(byte index, String fileName, int progress);
}
