/*
 * Models one selectable profile: an id, an editable flag, a display name, an integer type that
 * picks its icons, and a list of ProfileProperty entries. The type integer drives both icon
 * lookups. Values 1 through 9 map to their own drawables, and any other value falls back to the
 * no-use drawables. loadPropertyValues fills every property from preferences and marks it loaded.
 * CustomProfileViewHolder reads the loaded flag of the first property to decide whether a tap
 * edits or selects the profile.
 */
package com.lge.tonentalkfree.profile

import android.content.Context
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R

class CustomProfile(val profileId: Int, val editable: Boolean,
    name: String, var type: Int, val properties: List<ProfileProperty>) {

    /**
     * Not changed in this class; CustomProfileViewHolder reads it to show the check mark and to
     * build the accessibility description.
     */
    var isSelected = false

    // Names are capped at 20 characters
    var name: String = name
        set(value) {
            // Only assignments made after construction pass through this setter, because the
            // property initializer writes the backing field directly. For example, a 25-character
            // name keeps characters 0 to 19, since the substring end index is exclusive. A name of
            // exactly 20 characters is kept unchanged.
            field = if (value.length > 20) {
                value.substring(0, 20)
            } else {
                value
            }
        }

    /**
     * Recomputed from the current type on every read, so changing type also changes the icon
     * returned.
     */
    val iconResId: Int
        get() = when (type) {
            1 -> R.drawable.ic_popup_walking
            2 -> R.drawable.ic_popup_focus
            3 -> R.drawable.ic_popup_game
            4 -> R.drawable.ic_popup_work
            5 -> R.drawable.ic_popup_drive
            6 -> R.drawable.ic_popup_transportation
            7 -> R.drawable.ic_popup_walk
            8 -> R.drawable.ic_popup_study
            9 -> R.drawable.ic_popup_user_setting
            else -> R.drawable.ic_popup_no_use
        }

    /**
     * systemTheme is checked first and wins over darkTheme, so darkTheme matters only when
     * systemTheme is false. For example, type 3 with enabled false, darkTheme true and systemTheme
     * false gives ic_widget_game_dark_dim. Type 0 or 10 gives the no_use variant of the chosen
     * theme.
     */
    fun getWidgetIconResId(enabled: Boolean, darkTheme: Boolean, systemTheme: Boolean): Int {
        return if (systemTheme) {
            when (type) {
                1 -> if (enabled) {
                    R.drawable.ic_widget_walking_system
                } else {
                    R.drawable.ic_widget_walking_system_dim
                }
                2 -> if (enabled) {
                    R.drawable.ic_widget_focus_system
                } else {
                    R.drawable.ic_widget_focus_system_dim
                }
                3 -> if (enabled) {
                    R.drawable.ic_widget_game_system
                } else {
                    R.drawable.ic_widget_game_system_dim
                }
                4 -> if (enabled) {
                    R.drawable.ic_widget_work_system
                } else {
                    R.drawable.ic_widget_work_system_dim
                }
                5 -> if (enabled) {
                    R.drawable.ic_widget_drive_system
                } else {
                    R.drawable.ic_widget_drive_system_dim
                }
                6 -> if (enabled) {
                    R.drawable.ic_widget_transportation_system
                } else {
                    R.drawable.ic_widget_transportation_system_dim
                }
                7 -> if (enabled) {
                    R.drawable.ic_widget_walk_system
                } else {
                    R.drawable.ic_widget_walk_system_dim
                }
                8 -> if (enabled) {
                    R.drawable.ic_widget_study_system
                } else {
                    R.drawable.ic_widget_study_system_dim
                }
                9 -> if (enabled) {
                    R.drawable.ic_widget_user_setting_system
                } else {
                    R.drawable.ic_widget_user_setting_system_dim
                }
                else -> if (enabled) {
                    R.drawable.ic_widget_no_use_system
                } else {
                    R.drawable.ic_widget_no_use_system_dim
                }
            }
        } else if (darkTheme) {
            // Reached only when systemTheme is false and darkTheme is true.
            when (type) {
                1 -> if (enabled) {
                    R.drawable.ic_widget_walking_dark
                } else {
                    R.drawable.ic_widget_walking_dark_dim
                }
                2 -> if (enabled) {
                    R.drawable.ic_widget_focus_dark
                } else {
                    R.drawable.ic_widget_focus_dark_dim
                }
                3 -> if (enabled) {
                    R.drawable.ic_widget_game_dark
                } else {
                    R.drawable.ic_widget_game_dark_dim
                }
                4 -> if (enabled) {
                    R.drawable.ic_widget_work_dark
                } else {
                    R.drawable.ic_widget_work_dark_dim
                }
                5 -> if (enabled) {
                    R.drawable.ic_widget_drive_dark
                } else {
                    R.drawable.ic_widget_drive_dark_dim
                }
                6 -> if (enabled) {
                    R.drawable.ic_widget_transportation_dark
                } else {
                    R.drawable.ic_widget_transportation_dark_dim
                }
                7 -> if (enabled) {
                    R.drawable.ic_widget_walk_dark
                } else {
                    R.drawable.ic_widget_walk_dark_dim
                }
                8 -> if (enabled) {
                    R.drawable.ic_widget_study_dark
                } else {
                    R.drawable.ic_widget_study_dark_dim
                }
                9 -> if (enabled) {
                    R.drawable.ic_widget_user_setting_dark
                } else {
                    R.drawable.ic_widget_user_setting_dark_dim
                }
                else -> if (enabled) {
                    R.drawable.ic_widget_no_use_dark
                } else {
                    R.drawable.ic_widget_no_use_dark_dim
                }
            }
        } else {
            // The plain icon set, used when both systemTheme and darkTheme are false.
            when (type) {
                1 -> if (enabled) {
                    R.drawable.ic_widget_walking
                } else {
                    R.drawable.ic_widget_walking_dim
                }
                2 -> if (enabled) {
                    R.drawable.ic_widget_focus
                } else {
                    R.drawable.ic_widget_focus_dim
                }
                3 -> if (enabled) {
                    R.drawable.ic_widget_game
                } else {
                    R.drawable.ic_widget_game_dim
                }
                4 -> if (enabled) {
                    R.drawable.ic_widget_work
                } else {
                    R.drawable.ic_widget_work_dim
                }
                5 -> if (enabled) {
                    R.drawable.ic_widget_drive
                } else {
                    R.drawable.ic_widget_drive_dim
                }
                6 -> if (enabled) {
                    R.drawable.ic_widget_transportation
                } else {
                    R.drawable.ic_widget_transportation_dim
                }
                7 -> if (enabled) {
                    R.drawable.ic_widget_walk
                } else {
                    R.drawable.ic_widget_walk_dim
                }
                8 -> if (enabled) {
                    R.drawable.ic_widget_study
                } else {
                    R.drawable.ic_widget_study_dim
                }
                9 -> if (enabled) {
                    R.drawable.ic_widget_user_setting
                } else {
                    R.drawable.ic_widget_user_setting_dim
                }
                else -> if (enabled) {
                    R.drawable.ic_widget_no_use
                } else {
                    R.drawable.ic_widget_no_use_dim
                }
            }
        }

    }

    /**
     * Each value goes through ProfileProperty's setter, so a stored value that is not allowed for
     * that property's type is replaced by the type's default. The lookup uses only context and
     * profileType, not this profile's profileId. valueLoaded is set to true whatever value comes
     * back.
     */
    fun loadPropertyValues(context: Context) {
        properties.forEach {
            it.valueLoaded = true
            it.value = Preference.getInstance().getNoUseProfileValue(context, it.profileType)
        }
    }
}
