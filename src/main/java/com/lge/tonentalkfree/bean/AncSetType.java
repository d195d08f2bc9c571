/*
 * The kinds of noise-control or listening mode that can be set, with NONE as the first value.
 */
package com.lge.tonentalkfree.bean;

public enum AncSetType {
    NONE,
    NOISE_CANCELLING,
    AMBIENT_SOUND,
    LISTENING_MODE_MODERATED,
    TALK_MODE,
    LISTENING_MODE_NATURAL
}
