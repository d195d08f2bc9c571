package com.lorvevel.android.lib.ota;

public interface OnOtaGetFwVersionListener {
    /**
     * LorvevelOtaFlowMgr ignores major and uses the call to start inquiry.
     */
    void onFwVersion(String major);
}
