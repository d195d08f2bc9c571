/*
 * Lists the touch loop options, each pairing a fixed integer index with the string resource used
 * as its label.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting;

import com.lge.tonentalkplus.tonentalkfree.R;

public enum TouchLoopInfo {
    ANC(0, R.string.noise_cancelling),
    OFF(1, R.string.long_touch_asc_off),
    LISTENING_MODE_MODERATED(2, R.string.listening_mode_moderated),
    LISTENING_MODE_NATURAL(3, R.string.listening_mode_natural),
    CONVERSATION_MODE(4, R.string.conversation_mode),
    NO_ACTION(5, R.string.none),
    AMBIENT_SOUND(6, R.string.listen_to_ambient_sounds);

    /**
     * Set explicitly, so it stays the same if constants are reordered; today the values 0 to 6
     * also match declaration order.
     */
    private final int index;
    private final int nameResId;

    TouchLoopInfo(int index, int nameResId) {
        this.index = index;
        this.nameResId = nameResId;
    }

    public final int getIndex() {
        return index;
    }

    public final int getNameResId() {
        return nameResId;
    }
}
