/*
 * Three values naming which radio choice is selected; they carry no data.
 */
package com.lge.tonentalkfree.dialog.touchloopsetting;

public enum TouchLoopSettingRadioSelectState {
    SELECT_AMBIENT_SOUND_CONTROL,
    SELECT_AMBIENT_SOUND,
    SELECT_NO_ACTION,
}
