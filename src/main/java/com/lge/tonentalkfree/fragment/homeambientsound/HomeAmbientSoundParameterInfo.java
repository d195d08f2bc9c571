/*
 * Lists three ambient sound listening modes, each pairing an index with string resources for its
 * name and its description.
 */
package com.lge.tonentalkfree.fragment.homeambientsound;

import com.lge.tonentalkplus.tonentalkfree.R;

public enum  HomeAmbientSoundParameterInfo {

    /**
     * Indexes 0 to 2 follow declaration order, so each constant's index equals its ordinal.
     */
    LISTEN_MODERATED(0, R.string.listening_mode_moderated, R.string.listening_mode_moderated_description),
    CONVERSATION(1, R.string.conversation_mode, R.string.conversation_mode_description),
    LISTEN_NATURAL(2, R.string.listening_mode_natural, R.string.listening_mode_natural_description);

    private final int index;
    private final int nameResId;
    private final int descriptionResId;

    /**
     * All three values are fixed here, and the final getters return them unchanged.
     */
    HomeAmbientSoundParameterInfo(int index, int nameResId, int descriptionResId) {
        this.index = index;
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
    }

    public final int getIndex() {
        return index;
    }

    public final int getNameResId() {
        return nameResId;
    }

    public final int getDescriptionResId() {
        return descriptionResId;
    }

}
