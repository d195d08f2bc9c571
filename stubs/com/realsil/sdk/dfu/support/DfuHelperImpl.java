// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.realsil.sdk.dfu.support;

import android.content.Context;

import com.lge.sdk.dfu.utils.DfuAdapter;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

/**
 * Texts for the DFU states and error codes.
 */
public class DfuHelperImpl {
    public static int getStateMessageResId(int state) {
        switch (state) {
            case DfuAdapter.STATE_INIT_OK:
            case DfuAdapter.STATE_PREPARED:
                return R.string.rtk_dfu_state_ready;
            case DfuAdapter.STATE_DISCONNECTED:
                return R.string.rtk_dfu_state_disconnected;
            case DfuAdapter.STATE_CONNECT_FAILED:
                return R.string.rtk_dfu_state_connect_failed;
            default:
                return R.string.rtk_dfu_state_updating;
        }
    }

    public static String getConnectionErrorMessage(Context context, int errCode) {
        return context.getString(R.string.rtk_dfu_state_connect_failed) + String.format(Locale.US, " (0x%04X)", errCode);
    }

    public static String getErrorMessage(Context context, int errCode) {
        return String.format(Locale.US, "error 0x%04X", errCode);
    }
}
