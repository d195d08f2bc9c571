/*
 * Pairs one setting type with its current value, and checks every assigned value against the
 * values allowed for that type. A value that is not allowed is replaced by the type's default.
 * ProfileType names the five settings and their title strings. ProfileValue lists every choice
 * with a display string and two integer parameters, grouped into allowed lists in its companion.
 * CustomProfile.loadPropertyValues writes through this setter, so out-of-range stored values end
 * up as defaults.
 */
package com.lge.tonentalkfree.profile

import com.lge.tonentalkplus.tonentalkfree.R

class ProfileProperty(private val propertyId: Int, val profileType: ProfileType) {

    // Values that don't belong to this property's type fall back to the type's default
    var value: ProfileValue = defaultValueFor(profileType)
        set(value) {
            // The AMBIENT_SOUND_CONTROL entry here is not consulted, because the branch below
            // checks that type against two lists.
            val values = when (profileType) {
                ProfileType.AMBIENT_SOUND_CONTROL -> ProfileValue.ascModeValues
                ProfileType.TALK_DETECT -> ProfileValue.talkDetectValues
                ProfileType.GAME_MODE -> ProfileValue.gameModeValues
                ProfileType.TOUCH_PAD_LOCK -> ProfileValue.touchPadLockValues
                ProfileType.EQ -> ProfileValue.eqValues
            }
            var newValue = value
            // Ambient sound accepts the union of both ASC lists. ASC_LISTEN is kept because it is
            // in the basic list, and ASC_LISTEN_NATURAL is kept because it is in the mode list.
            // TALK_DETECT_ON given to this type becomes ASC_OFF.
            if (profileType == ProfileType.AMBIENT_SOUND_CONTROL) {
                if (!(ProfileValue.ascModeValues.contains(value) ||
                            ProfileValue.ascBasicValues.contains(value))) {
                    newValue = defaultValueFor(profileType)
                }
            } else {
                // For example, an EQ property given GAME_MODE_ON stores EQ_BASS_BOOST. NOT_DEFINED
                // is in no list, so it always falls back to the default.
                if (!values.contains(value)) {
                    newValue = defaultValueFor(profileType)
                }
            }
            field = newValue
        }

    /**
     * Stays false until CustomProfile.loadPropertyValues runs, and is never tied to which value is
     * stored.
     */
    var valueLoaded = false

    /**
     * Also supplies the initial value. EQ is the one type whose default is a real setting rather
     * than an off value. This when and the one in the setter are exhaustive, so adding a
     * ProfileType fails to compile until both handle it.
     */
    private fun defaultValueFor(type: ProfileType): ProfileValue {
        return when (type) {
            ProfileType.AMBIENT_SOUND_CONTROL -> ProfileValue.ASC_OFF
            ProfileType.TALK_DETECT -> ProfileValue.TALK_DETECT_OFF
            ProfileType.GAME_MODE -> ProfileValue.GAME_MODE_OFF
            ProfileType.TOUCH_PAD_LOCK -> ProfileValue.TOUCH_PAD_LOCK_OFF
            ProfileType.EQ -> ProfileValue.EQ_BASS_BOOST
        }
    }

    enum class ProfileType(val titleResId: Int) {
        AMBIENT_SOUND_CONTROL(R.string.ambient_sounds_control),
        TALK_DETECT(R.string.talk_detect_mode_title),
        GAME_MODE(R.string.game_mode_gaia),
        TOUCH_PAD_LOCK(R.string.touchpad_setting),
        EQ(R.string.equalizer);

    }

    /**
     * Neither display string nor parameters are unique. ASC_LISTEN and ASC_LISTEN_MODERATED both
     * carry 5 and 0, and every ON entry shares universe_on. An entry is therefore only fully
     * identified by its own name. NOT_DEFINED holds -1 in all three fields.
     */
    enum class ProfileValue(val valueResId: Int, val param1: Int, val param2: Int) {
        NOT_DEFINED(-1, -1, -1),
        ASC_OFF(R.string.profile_no_use, 0, 0),
        ASC_ANC(R.string.noise_cancelling, 1, 0),
        ASC_LISTEN(R.string.asc_listen, 5, 0),
        ASC_LISTEN_MODERATED(R.string.asc_listen_moderated, 5, 0),
        ASC_LISTEN_NATURAL(R.string.asc_listen_natural, 5, 2),
        ASC_TALK(R.string.asc_talk, 5, 1),
        TALK_DETECT_OFF(R.string.universe_off, 0, 0),
        TALK_DETECT_ON(R.string.universe_on, 1, 0),
        GAME_MODE_OFF(R.string.universe_off, 0, 0),
        GAME_MODE_ON(R.string.universe_on, 1, 0),
        TOUCH_PAD_LOCK_OFF(R.string.universe_off, 0, 0),
        TOUCH_PAD_LOCK_ON(R.string.universe_on, 1, 0),
        EQ_IMMERSIVE(R.string.eq_immersive, 1, 0),
        EQ_NATURAL(R.string.eq_natural, 2, 0),
        EQ_BASS_BOOST(R.string.eq_base_boost, 3, 0),
        EQ_TREBLE_BOOST(R.string.eq_treble_boost, 4, 0),
        EQ_3D_SOUND_STAGE(R.string.surround_sound, 5, 0),
        EQ_CUSTOM_1(R.string.eq_custom1, 6, 0),
        EQ_CUSTOM_2(R.string.eq_custom2, 7, 0),
        EQ_VIRTUAL_HEAD_TRACKING(R.string.dolby_head_tracking, 8, 0),
        EQ_VIRTUAL_SOUND(R.string.dolby_audio, 9, 0),
        EQ_DOLBY_HEAD_TRACKING(R.string.dolby_head_tracking_dax, 10, 0);

        companion object {

            /**
             * Every read builds a new list, and the value setter reads these lists on each
             * assignment.
             */
            val ascModeValues: List<ProfileValue>
                get() {
                    return listOf(
                        ASC_OFF, ASC_ANC, ASC_LISTEN_MODERATED, ASC_LISTEN_NATURAL, ASC_TALK
                    )
                }

            /**
             * Differs from ascModeValues by holding ASC_LISTEN in place of ASC_LISTEN_MODERATED
             * and ASC_LISTEN_NATURAL.
             */
            val ascBasicValues: List<ProfileValue>
                get() {
                    return listOf(ASC_OFF, ASC_ANC, ASC_LISTEN, ASC_TALK)
                }

            /**
             * Listed in order of param1, running from 1 to 10.
             */
            val eqValues: List<ProfileValue>
                get() {
                    return listOf(
                        EQ_IMMERSIVE, EQ_NATURAL, EQ_BASS_BOOST, EQ_TREBLE_BOOST, EQ_3D_SOUND_STAGE,
                        EQ_CUSTOM_1, EQ_CUSTOM_2,
                        EQ_VIRTUAL_HEAD_TRACKING, EQ_VIRTUAL_SOUND, EQ_DOLBY_HEAD_TRACKING
                    )
                }

            val gameModeValues: List<ProfileValue>
                get() {
                    return listOf(GAME_MODE_OFF, GAME_MODE_ON)
                }

            val talkDetectValues: List<ProfileValue>
                get() {
                    return listOf(TALK_DETECT_OFF, TALK_DETECT_ON)
                }

            val touchPadLockValues: List<ProfileValue>
                get() {
                    return listOf(TOUCH_PAD_LOCK_OFF, TOUCH_PAD_LOCK_ON)
                }

        }
    }
}
