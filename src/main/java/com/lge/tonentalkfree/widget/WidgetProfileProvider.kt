/*
 * Drives a home-screen widget that shows up to four sound profiles as tappable icons and reflects
 * whether the earbuds are connected and supported. System widget broadcasts and A2DP connection
 * changes arrive at onReceive. Update broadcasts rebuild the RemoteViews held in the companion
 * object, pick the profile-slot layout or a status-only layout from stored preferences and
 * connection checks, push the result to every instance of this provider and re-arm a refresh
 * alarm. Taps on profile slots come back to this same receiver as broadcasts, where they are
 * checked, rate-limited and forwarded to ToneFreeWidgetService. Enable and disable callbacks keep
 * the shared preference flags, a state record and a debug log in step, and disabling cancels the
 * alarm that scheduleWidgetRefresh arms.
 */
package com.lge.tonentalkfree.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper
import com.lge.tonentalkfree.applog.AppDebugLog
import com.lge.tonentalkfree.applog.type.WidgetStatus
import com.lge.tonentalkfree.bean.EarbudImageInfo
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.common.util.BluetoothUtils
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.profile.CustomProfile
import com.lge.tonentalkfree.profile.ProfileProperty
import com.lge.tonentalkfree.receiver.AlarmReceiver
import com.lge.tonentalkfree.service.ToneFreeWidgetService
import com.lge.tonentalkplus.tonentalkfree.R
import timber.log.Timber

/**
 * Instances keep no fields of their own. Anything that must last beyond a single broadcast lives
 * in the companion object or in Preference, because the system may create a fresh receiver object
 * for each broadcast.
 */
class WidgetProfileProvider : AppWidgetProvider() {

    /**
     * Cancels the refresh alarm armed by scheduleWidgetRefresh. A PendingIntent matches for cancel
     * only when its request code and intent match, so code 4 and the AlarmReceiver target must
     * stay in step with that method. The flags take no part in the match.
     */
    private fun cancelAlarm(context: Context) {
        val pendingIntent = PendingIntent.getBroadcast(
            context, 4, Intent(
                context,
                AlarmReceiver::class.java
            ), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    /**
     * Picks the frame drawable from three families: system mode wins over dark mode, and plain is
     * the fallback. Within a family, alpha 1 to 10 selects the variant whose name ends in alpha_90
     * down to alpha_0, stepping by 10 per level. Alpha 0 or any value outside 1..10 keeps the
     * family's base drawable. Example: isSystemMode false, isDarkModeAuto true and alpha 3 give
     * widget_bg_color_dark_alpha_70.
     */
    private fun getBackgroundRes(isDarkModeAuto: Boolean, alpha: Int, isSystemMode: Boolean): Int {
        var resId = R.drawable.widget_bg_color

        // isSystemMode is checked first, so when both flags are true the dark flag is ignored.
        if (isSystemMode) {
            resId = R.drawable.widget_bg_color_system
            when (alpha) {
                1 -> resId = R.drawable.widget_bg_color_system_alpha_90
                2 -> resId = R.drawable.widget_bg_color_system_alpha_80
                3 -> resId = R.drawable.widget_bg_color_system_alpha_70
                4 -> resId = R.drawable.widget_bg_color_system_alpha_60
                5 -> resId = R.drawable.widget_bg_color_system_alpha_50
                6 -> resId = R.drawable.widget_bg_color_system_alpha_40
                7 -> resId = R.drawable.widget_bg_color_system_alpha_30
                8 -> resId = R.drawable.widget_bg_color_system_alpha_20
                9 -> resId = R.drawable.widget_bg_color_system_alpha_10
                10 -> resId = R.drawable.widget_bg_color_system_alpha_0
            }
        } else if (isDarkModeAuto) {
            resId = R.drawable.widget_bg_color_dark
            when (alpha) {
                1 -> resId = R.drawable.widget_bg_color_dark_alpha_90
                2 -> resId = R.drawable.widget_bg_color_dark_alpha_80
                3 -> resId = R.drawable.widget_bg_color_dark_alpha_70
                4 -> resId = R.drawable.widget_bg_color_dark_alpha_60
                5 -> resId = R.drawable.widget_bg_color_dark_alpha_50
                6 -> resId = R.drawable.widget_bg_color_dark_alpha_40
                7 -> resId = R.drawable.widget_bg_color_dark_alpha_30
                8 -> resId = R.drawable.widget_bg_color_dark_alpha_20
                9 -> resId = R.drawable.widget_bg_color_dark_alpha_10
                10 -> resId = R.drawable.widget_bg_color_dark_alpha_0
            }
        } else {
            // In the plain family, resId still holds widget_bg_color from its initialisation, so
            // an unmatched alpha returns that drawable.
            when (alpha) {
                1 -> resId = R.drawable.widget_bg_color_alpha_90
                2 -> resId = R.drawable.widget_bg_color_alpha_80
                3 -> resId = R.drawable.widget_bg_color_alpha_70
                4 -> resId = R.drawable.widget_bg_color_alpha_60
                5 -> resId = R.drawable.widget_bg_color_alpha_50
                6 -> resId = R.drawable.widget_bg_color_alpha_40
                7 -> resId = R.drawable.widget_bg_color_alpha_30
                8 -> resId = R.drawable.widget_bg_color_alpha_20
                9 -> resId = R.drawable.widget_bg_color_alpha_10
                10 -> resId = R.drawable.widget_bg_color_alpha_0
            }
        }

        return resId
    }

    /**
     * Kept in the companion so the built RemoteViews and the component name outlive any single
     * broadcast within the process. They are lost if the process dies and are rebuilt by
     * initRemoteViews.
     */
    companion object {
        /**
         * Identifies this provider for AppWidgetManager.updateAppWidget. It is null until
         * initRemoteViews has run.
         */
        private var componentName: ComponentName? = null
        /**
         * Main widget layout that setProfileLayout2, setSpecialLayout2 and updateTextColors write
         * into. Those methods do nothing while it is null.
         */
        private var mainViews: RemoteViews? = null
        /**
         * Layout for the configure preview, created by initRemoteViews or lazily by
         * getOrCreatePreviewViews.
         */
        private var previewViews: RemoteViews? = null

        /**
         * Maps slot positions 0 to 3 to the image, selection-mark and name view ids of the four
         * slots. setProfileLayout2 indexes this list by position in its profile list, so that list
         * must hold no more than four entries.
         */
        private val profileUis = listOf(
            WidgetProfileUi(
                imageViewId = R.id.imageView_profile_1,
                selectedViewId = R.id.imageView_profile_1_selected,
                nameViewId = R.id.textView_profile_1_name
            ),
            WidgetProfileUi(
                imageViewId = R.id.imageView_profile_2,
                selectedViewId = R.id.imageView_profile_2_selected,
                nameViewId = R.id.textView_profile_2_name
            ),
            WidgetProfileUi(
                imageViewId = R.id.imageView_profile_3,
                selectedViewId = R.id.imageView_profile_3_selected,
                nameViewId = R.id.textView_profile_3_name
            ),
            WidgetProfileUi(
                imageViewId = R.id.imageView_profile_4,
                selectedViewId = R.id.imageView_profile_4_selected,
                nameViewId = R.id.textView_profile_4_name
            )
        )

        /**
         * Throws NullPointerException if called before the preview views exist. Use
         * getOrCreatePreviewViews when that order is not certain.
         */
        fun getPreviewViews(): RemoteViews {
            return previewViews!!
        }

        /**
         * Creates the preview layout on first use and otherwise returns the existing one, so
         * repeated calls share one RemoteViews. A later initRemoteViews replaces it with a fresh
         * object.
         */
        fun getOrCreatePreviewViews(context: Context): RemoteViews {
            if (previewViews == null) {
                val newViews = RemoteViews(context.packageName, R.layout.widget_profile_configure_preview)
                previewViews = newViews
            }
            return getPreviewViews()
        }
    }

    /**
     * Builds a new list of five properties with ids 0 to 4 on each call, so each default profile
     * gets its own list and no two share entries. Ambient sound control sits at index 0, which is
     * the entry setProfileLayout2 checks for valueLoaded on profiles built from this list.
     */
    private fun getProfileProperties(): MutableList<ProfileProperty> {
        val list = mutableListOf<ProfileProperty>()
        list.add(ProfileProperty(0, ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL))
        list.add(ProfileProperty(1, ProfileProperty.ProfileType.TALK_DETECT))
        list.add(ProfileProperty(2, ProfileProperty.ProfileType.GAME_MODE))
        list.add(ProfileProperty(3, ProfileProperty.ProfileType.TOUCH_PAD_LOCK))
        list.add(ProfileProperty(4, ProfileProperty.ProfileType.EQ))
        return list
    }

    /**
     * 위젯 설정 가져오기
     */
    private fun getWidgetStyle(context: Context) = Preference.getInstance().getWidgetStyleProfile(context)
        ?: WidgetStyle(
            false,
            0,
            false
        )

    /**
     * Replaces all three companion values with new objects. A RemoteViews records each setter call
     * as an action, so starting fresh on every update keeps visibility and click settings from
     * earlier layouts out of the new one. This must run before the layout and color methods,
     * because they skip their work while mainViews is null.
     */
    private fun initRemoteViews(context: Context) {
        mainViews = RemoteViews(context.packageName, R.layout.widget_profile)
        previewViews = RemoteViews(context.packageName, R.layout.widget_profile_configure_preview)
        componentName = ComponentName(context, WidgetProfileProvider::class.java)
    }

    /**
     * Case-sensitive substring test on the stored device name. Only names containing T90S or T80S
     * get the live profile layout in the update branch of onReceive.
     */
    private fun isSpecialModel(deviceName: String): Boolean {
        return deviceName.contains("T90S") || deviceName.contains("T80S")
    }

    /**
     * Fills the profile slots of the main layout. It uses the stored custom profiles, or creates
     * and saves three defaults when none are stored, and then appends a fixed, non-editable
     * profile with id 3. With specialCase null the slots are live and show names and the selection
     * mark. With a reason they are drawn disabled, a status text replaces the name line, and every
     * tap opens the app through GO_ACTION.
     */
    private fun setProfileLayout2(context: Context, specialCase: SpecialCase?) {
        val params: ArrayList<CustomProfile> = arrayListOf()
        val profiles = Preference.getInstance().getCustomProfileList(context)

        // Trailing extra profile: id 3, type 0, not editable, named from R.string.profile_no_use,
        // with its property values loaded by loadPropertyValues.
        val least = CustomProfile(3, false, context.getString(R.string.profile_no_use), 0, getProfileProperties())
        least.loadPropertyValues(context)
        // A null or empty stored list counts as first use. Defaults are built for index 1 to 3,
        // giving profileId 0, 1 and 2, types 1, 2 and 3, and names made of the eq_custom string, a
        // space and the index. The list is saved before the extra profile is added to it.
        if (profiles == null || profiles.size == 0) {
            for (index in 1 until 4) {
                val customName = context.getString(R.string.eq_custom) + " " + index
                val profileProperties = getProfileProperties()
                params.add(
                    CustomProfile(
                        profileId = index - 1,
                        editable = true,
                        name = customName,
                        type = index,
                        properties = profileProperties
                    )
                )
            }
            Preference.getInstance().setCustomProfileList(context, params)
        } else {
            params.addAll(profiles)
        }
        // If no stored or default profile reports isSelected, the extra profile is marked
        // selected, so the last slot carries the selection mark. Example: three stored profiles
        // that are all unselected leave positions 0 to 2 unselected and position 3 selected.
        var selected = false
        for (profile in params) {
            if (profile.isSelected) {
                selected = true
            }
        }
        if(!selected) {
            least.isSelected = true
        }
        params.add(least)
        mainViews?.let { layout ->
            val style = getWidgetStyle(context)
            // Read once so that all slots agree. Landscape hides the per-slot names and shows only
            // the selected profile's name in textView_current_profile_name.
            val curOrientation = context.resources.configuration.orientation

            // When a reason is given, the normal layout stays visible but greyed out. The reason
            // text goes into textView_status and the current-profile name line is hidden.
            if (specialCase != null) {
                layout.setViewVisibility(R.id.layout_normal, View.VISIBLE)
                layout.setViewVisibility(R.id.layout_special, View.GONE)
                layout.setViewVisibility(R.id.textView_status, View.VISIBLE)
                layout.setViewVisibility(R.id.textView_current_profile_name, View.GONE)

                // Both reasons map to a string here and again in setSpecialLayout2. Because this
                // when is exhaustive over the enum, the compiler rejects a new SpecialCase value
                // until both places handle it.
                val textResId = when (specialCase) {
                    SpecialCase.DISCONNECTED -> R.string.widget_disconnect
                    SpecialCase.NOT_SUPPORTED -> R.string.widget_not_support
                }
                layout.setTextViewText(R.id.textView_status, context.getString(textResId))
                // Icons are requested with enabled false, and the spoken description always says
                // not selected, whatever isSelected holds.
                for (index in params.indices) {
                    val profileUi = profileUis[index]
                    val icon = params[index].getWidgetIconResId(
                        enabled = false,
                        darkTheme = style.isDarkModeAuto,
                        systemTheme = style.isSystemMode
                    )
                    layout.setImageViewResource(profileUi.imageViewId, icon)
                    layout.setContentDescription(
                        profileUi.imageViewId,
                        params[index].name + " " + context.getString(R.string.text_not_selected)
                    )
                    layout.setViewVisibility(profileUi.selectedViewId, View.GONE)
                    layout.setViewVisibility(profileUi.nameViewId, View.GONE)

                    // All slots share request code 778 and the same GO_ACTION intent, so they
                    // resolve to one PendingIntent. No slot number is passed; a tap only asks the
                    // service to open the app.
                    val goApp = Intent(context, WidgetProfileProvider::class.java)
                    goApp.setAction("GO_ACTION")
                    val pendingGoApp = PendingIntent.getBroadcast(
                        context,
                        778,
                        goApp,
                        PendingIntent.FLAG_IMMUTABLE,
                    )
                    layout.setOnClickPendingIntent(profileUi.imageViewId, pendingGoApp)
                }
                // The view_special_touch view is shown and wired to the same GO_ACTION
                // PendingIntent, so a tap on it also opens the app.
                layout.setViewVisibility(R.id.view_special_touch, View.VISIBLE)
                val intent = Intent(context, WidgetProfileProvider::class.java)
                intent.setAction("GO_ACTION")
                val pending = PendingIntent.getBroadcast(
                    context,
                    778,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE,
                )
                layout.setOnClickPendingIntent(R.id.view_special_touch, pending)
            } else {
                layout.setViewVisibility(R.id.layout_normal, View.VISIBLE)
                layout.setViewVisibility(R.id.layout_special, View.GONE)
                layout.setViewVisibility(R.id.textView_status, View.GONE)
                layout.setViewVisibility(R.id.view_special_touch, View.GONE)
                layout.setViewVisibility(
                    R.id.textView_current_profile_name,
                    if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
                )
                for (index in params.indices) {
                    Timber.d("index : ${params[index].profileId}, isSelected : ${params[index].isSelected}")
                    val profileUi = profileUis[index]
                    // The spoken description adds the localised selected or not-selected word
                    // after the profile name.
                    val selectDescription =
                        if (params[index].isSelected) context.getString(R.string.text_selected) else context.getString(
                            R.string.text_not_selected
                        )
                    val icon = params[index].getWidgetIconResId(
                        enabled = true,
                        darkTheme = style.isDarkModeAuto,
                        systemTheme = style.isSystemMode
                    )
                    layout.setImageViewResource(profileUi.imageViewId, icon)
                    layout.setViewVisibility(
                        profileUi.selectedViewId,
                        if (params[index].isSelected) View.VISIBLE else View.GONE
                    )
                    layout.setTextViewText(profileUi.nameViewId, params[index].name)
                    layout.setContentDescription(
                        profileUi.imageViewId,
                        params[index].name + " " + selectDescription
                    )
                    // In landscape only a selected profile writes the name line. If several
                    // profiles report isSelected, the last one in the list wins.
                    if (curOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layout.setViewVisibility(profileUi.nameViewId, View.GONE)
                        if (params[index].isSelected) {
                            layout.setTextViewText(
                                R.id.textView_current_profile_name,
                                params[index].name
                            )
                        }
                    } else {
                        layout.setViewVisibility(profileUi.nameViewId, View.VISIBLE)
                    }

                    // Editable profiles whose first property has not had its values loaded open
                    // the profile editor instead of switching. Request code 779 + index keeps each
                    // slot's PendingIntent distinct. Extras are not part of PendingIntent
                    // matching, so a shared code would let FLAG_UPDATE_CURRENT overwrite one
                    // slot's number with another's. Example: position 1 gets code 780 with
                    // key_select_profile_num 1.
                    if (params[index].editable && !params[index].properties[0].valueLoaded) {
                        val pending = PendingIntent.getBroadcast(
                            context, 779 + index,
                            Intent(context, WidgetProfileProvider::class.java).apply {
                                action = "android.action.widget_GO_EDIT_PROFILE"
                                // The extra holds the slot position in params, not profileId, and
                                // onReceive forwards it to the service unchanged.
                                putExtra("key_select_profile_num", index)
                            },
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                        )
                        layout.setOnClickPendingIntent(profileUi.imageViewId, pending)

                    } else {
                        // Otherwise a tap switches to this slot's profile, with codes 777 to 780
                        // for positions 0 to 3. These overlap the edit codes numerically, but the
                        // actions differ, so the system still treats them as separate
                        // PendingIntents.
                        val pending = PendingIntent.getBroadcast(
                            context, 777 + index,
                            Intent(context, WidgetProfileProvider::class.java).apply {
                                setAction("android.action.widget.CHANGE_PROFILE")
                                putExtra("key_select_profile_num", index)
                            },
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                        )
                        layout.setOnClickPendingIntent(profileUi.imageViewId, pending)
                    }
                }
            }
        }
    }

    /**
     * Swaps the main layout to its status-only variant. The slot area is hidden, the reason text
     * goes into textView_special, and the whole special area opens the app through the same
     * code-778 GO_ACTION PendingIntent that setProfileLayout2 uses. Slot views are not touched
     * here, and the next update starts again from fresh views.
     */
    private fun setSpecialLayout2(context: Context, specialCase: SpecialCase) {
        mainViews?.let { layout ->
            layout.setViewVisibility(R.id.layout_normal, View.GONE)
            layout.setViewVisibility(R.id.layout_special, View.VISIBLE)
            layout.setViewVisibility(R.id.textView_status, View.GONE)
            // INVISIBLE rather than GONE keeps the space of the name line in the layout while
            // hiding its text.
            layout.setViewVisibility(R.id.textView_current_profile_name, View.INVISIBLE)
            val textResId = when (specialCase) {
                SpecialCase.DISCONNECTED -> R.string.widget_disconnect
                SpecialCase.NOT_SUPPORTED -> R.string.widget_not_support
            }
            layout.setTextViewText(R.id.textView_special, context.getString(textResId))
            val intent = Intent(context, WidgetProfileProvider::class.java).apply {
                action = "GO_ACTION"
            }
            layout.setOnClickPendingIntent(
                R.id.layout_special, PendingIntent.getBroadcast(
                    context, 778,
                    intent, PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }

    /**
     * Applies the stored style to the frame background and to every text view of the main layout.
     * It returns early until initRemoteViews has created both the main and preview views, yet it
     * writes only to mainViews. Each text color follows the same order of precedence as
     * getBackgroundRes: the system color first, then dark, then plain.
     */
    private fun updateTextColors(context: Context) {
        if (mainViews == null || previewViews == null) {
            return
        }
        val style = getWidgetStyle(context)
        // The background uses style.transparency as the alpha level, so a value outside 1..10
        // gives the base drawable of the chosen family.
        mainViews?.let { layout ->
            layout.setImageViewResource(
                R.id.widget_frame,
                getBackgroundRes(style.isDarkModeAuto, style.transparency, style.isSystemMode)
            )
            layout.setTextColor(
                R.id.main_connect_text,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_special,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_current_profile_name,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_profile_1_name,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_profile_2_name,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_profile_3_name,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_profile_4_name,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
            layout.setTextColor(
                R.id.textView_status,
                if (style.isSystemMode) {
                    context.getColor(R.color.widget_text_color_404040_system)
                } else if (style.isDarkModeAuto) {
                    context.getColor(R.color.widget_text_color_404040_dark)
                } else {
                    context.getColor(R.color.widget_text_color_404040)
                }
            )
        }
    }

    /**
     * Re-arms the AlarmReceiver alarm that drives widget refreshes, at most once per 1300 ms.
     * Example: a stored refresh time of 10000 and a current time of 11000 differ by 1000, so
     * nothing changes. At 11400 the gap is 1400, so the alarm is re-armed and the stored time
     * moves to now.
     */
    private fun scheduleWidgetRefresh(context: Context) {
        val curTimeWait = System.currentTimeMillis()
        val lastTime = Preference.getInstance().getWidgetRefreshTime(context)
        if (curTimeWait - lastTime > 1300L) {
            // When a previous time is stored (greater than zero) and more than 300000 ms, five
            // minutes, have passed since it, a WIDGET_UPDATE_CYCLE_TOO_LONG entry records the
            // measured gap. This happens before the time is overwritten below.
            if (Preference.getInstance().getWidgetRefreshTime(context) > 0) {
                if (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context) > 300000L) {
                    AppDebugFileLogHelper.writeLog(
                        context = context,
                        debugLog = AppDebugLog(
                            className = "WidgetProfileProvider",
                            methodName = "startUpdateAlarm",
                            appLogType = WidgetStatus(
                                majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATE_CYCLE_TOO_LONG,
                                type = WidgetStatus.WidgetType.PROFILE
                            ),
                            appDetailLog = "update cycle : ${
                                System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(
                                    context
                                )
                            }"
                        )
                    )
                }
            }
            // Stored before arming, so a second update within 1300 ms of this one is skipped by
            // the check above.
            Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis())
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, AlarmReceiver::class.java)
            // Request code 4 and the AlarmReceiver target match cancelAlarm, so onDisabled can
            // remove this alarm. Cancelling first drops any earlier alarm before the new one is
            // set.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 4, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            alarmManager.cancel(pendingIntent)
            // On Android 12 and later, a repeating RTC_WAKEUP alarm starts now and repeats every
            // 60000 ms; setRepeating is inexact, so the system may shift deliveries. Below that
            // level, a single exact alarm fires 15000 ms from now, even in idle mode. That alarm
            // does not repeat, so another is set only when a later update reaches this method
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    60 * 1000L,
                    pendingIntent
                )
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 15000,
                    pendingIntent
                )
            }
            // Records when the alarm was actually armed, as a value separate from the rate-limit
            // time stored above.
            Preference.getInstance().setWidgetRealUpdateTime(context, System.currentTimeMillis())
        }
    }

    /**
     * Reached through super.onReceive when the last instance of this widget is removed, and only
     * for a non-null context. It clears the profile-widget flag, recomputes the shared
     * widget-enabled flag and cancels the refresh alarm. It then marks the state record as not
     * installed, persists it and writes a WIDGET_REMOVE log.
     */
    override fun onDisabled(context: Context?) {
        context?.let {
            Timber.d("WIDGET_ACTION - onDisabled")
            Preference.getInstance().setWidgetProfileEnableState(it, false)
            // The shared flag stays true while any widget kind reports enabled. Battery is checked
            // first, then function, universe and the profile flag, which was cleared just above.
            Preference.getInstance().setWidgetEnableState(
                it,
                if (Preference.getInstance().getWidgetBatteryEnableState(it)) {
                    true
                } else {
                    Preference.getInstance().getWidgetFunctionEnableState(it) || Preference.getInstance().getWidgetUniverseEnableState(
                        it
                    ) || Preference.getInstance().isWidgetProfileEnableState(it)
                }
            )
            cancelAlarm(it)

            // The ?. chain skips the assignment when no state record is loaded. The record is
            // passed to setStateInfo whether or not it is null.
            StateInfoManagementHelper.baseAndStateInfo?.state?.widget?.profileInstalled =
                StateLogInfo.YesNoState.NO
            EncryptedPreferences.setStateInfo(it, StateInfoManagementHelper.baseAndStateInfo)

            AppDebugFileLogHelper.writeLog(
                context = it,
                debugLog = AppDebugLog(
                    className = "WidgetProfileProvider",
                    methodName = "onDisabled",
                    appLogType = WidgetStatus(
                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_REMOVE,
                        type = WidgetStatus.WidgetType.PROFILE
                    ),
                    appDetailLog = "-"
                )
            )
        }
    }

    /**
     * Runs when the first instance is placed, and also when onReceive gets
     * android.action.widget.CUSTOM_ENABLED. It sets the profile and shared widget flags, marks
     * Bluetooth as present if an A2DP output is currently listed, builds fresh views and asks
     * every widget to update. Devices that are supported and for which isT90SeriesModel holds also
     * get a refresh request sent straight to ToneFreeWidgetService. The state record is then
     * marked installed and a WIDGET_INSTALL log is written.
     */
    override fun onEnabled(context: Context?) {
        context?.let {
            Timber.d("WIDGET_ACTION - onEnabled")
            Preference.getInstance().setWidgetProfileEnableState(it, true)
            Preference.getInstance().setWidgetEnableState(it, true)
            val audio = it.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only output devices are scanned. The first A2DP output sets the widget Bluetooth
            // flag and ends the loop; no match leaves the flag as previously stored rather than
            // clearing it.
            val devices = audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            loop@ for (device in devices) {
                if (device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    Preference.getInstance().setWidgetBluetoothState(it, true)
                    break@loop
                }
            }

            // Views are rebuilt here so the companion holders exist before later updates write
            // into them.
            initRemoteViews(it)
            CommonUtils.updateAllWidgets(it)

            val deviceName = Preference.getInstance().getDeviceName(context)
            if (BaseDeviceManager.isSupportedDevice(deviceName) && BaseDeviceManager.isT90SeriesModel(deviceName)) {
                Preference.getInstance().setWidgetNeedToRefresh(it, true)

                ToneFreeWidgetService.handleWidgetIntent(
                    it,
                    Intent(it, ToneFreeWidgetService::class.java)
                )
            }

            StateInfoManagementHelper.baseAndStateInfo?.state?.widget?.profileInstalled =
                StateLogInfo.YesNoState.YES
            EncryptedPreferences.setStateInfo(it, StateInfoManagementHelper.baseAndStateInfo)

            AppDebugFileLogHelper.writeLog(
                context = it,
                debugLog = AppDebugLog(
                    className = "WidgetProfileProvider",
                    methodName = "onEnabled",
                    appLogType = WidgetStatus(
                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_INSTALL,
                        type = WidgetStatus.WidgetType.PROFILE
                    ),
                    appDetailLog = "-"
                )
            )
        }
    }

    /**
     * super.onReceive runs first so that the standard widget actions also reach onEnabled,
     * onDisabled and the other callbacks. Each branch of the when yields an AppDebugLog or null.
     * Only the two profile-tap branches return a log, which is written at the end; the update
     * branch writes its own log and returns null. Nothing happens when context or intent is null.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let { c ->
            intent?.let { i ->
                super.onReceive(c, intent)
                val action = i.action
                Timber.d("WIDGET_ACTION - onReceive : $action")
                val appDebugLog = when (action) {
                    "GO_ACTION" -> {
                        Timber.d("onReceive Widget - SEND GO APP")
                        val goApp = Intent(c, ToneFreeWidgetService::class.java)
                        goApp.putExtra("GO_ACTION", 1)
                        ToneFreeWidgetService.handleWidgetIntent(c, goApp)
                        null
                    }

                    "android.action.widget_GO_EDIT_PROFILE" -> {
                        Timber.d("onReceive Widget - SEND GO EDIT PROFILE")
                        val widgetBluetoothState =
                            Preference.getInstance().getWidgetBluetoothState(context)
                        Timber.d("widgetBluetoothState: $widgetBluetoothState")
                        if (widgetBluetoothState) {
                            if (BluetoothUtils.hasBluetoothPermissions(c)) {
                                val curTime = System.currentTimeMillis()
                                val lastTime = Preference.getInstance().getWidgetClickTime(context)
                                // Example: a last accepted tap at 5000 and this one at 6000 differ
                                // by 1000, so this tap is dropped and the stored time stays 5000;
                                // a tap at 6300 is accepted. The time is shared with
                                // CHANGE_PROFILE, so an edit tap also blocks a profile switch
                                // within that window.
                                if (curTime - lastTime > 1200L) {
                                    Timber.d("onReceive Widget - GO EDIT PROFILE")
                                    val goApp = Intent(c, ToneFreeWidgetService::class.java)
                                    goApp.putExtra(
                                        "android.action.widget_GO_EDIT_PROFILE",
                                        i.getIntExtra("key_select_profile_num", 3)
                                    )
                                    ToneFreeWidgetService.handleWidgetIntent(c, goApp)

                                    // Written only after the intent has gone to the service, so
                                    // the 1200 ms window counts from this accepted tap.
                                    Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis())

                                    // The usage event is logged only when a state record is
                                    // loaded.
                                    if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                        EventInfoManagementHelper.logEvent(c, EventName.WIDGET_PROFILE_USE)
                                    }

                                    AppDebugLog(
                                        className = "WidgetProfileProvider",
                                        methodName = "onReceive",
                                        appLogType = WidgetStatus(
                                            majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                            type = WidgetStatus.WidgetType.PROFILE
                                        ),
                                        appDetailLog = "edit profile"
                                    )
                                } else {
                                    Timber.d("onReceive Widget - too fast click")
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }

                    "android.action.widget.CHANGE_PROFILE" -> {
                        val widgetBluetoothState =
                            Preference.getInstance().getWidgetBluetoothState(context)
                        Timber.d("widgetBluetoothState: $widgetBluetoothState")
                        if (widgetBluetoothState) {
                            if (BluetoothUtils.hasBluetoothPermissions(c)) {
                                val curTime = System.currentTimeMillis()
                                val lastTime = Preference.getInstance().getWidgetClickTime(context)
                                if (curTime - lastTime > 1200L) {
                                    Timber.d("onReceive Widget - CHANGE PROFILE ACTION")
                                    val profile = Intent(c, ToneFreeWidgetService::class.java)
                                    profile.putExtra(
                                        "android.action.widget.CHANGE_PROFILE",
                                        i.getIntExtra("key_select_profile_num", 3)
                                    )
                                    ToneFreeWidgetService.handleWidgetIntent(c, profile)

                                    Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis())

                                    if (StateInfoManagementHelper.baseAndStateInfo != null) {
                                        EventInfoManagementHelper.logEvent(c, EventName.WIDGET_PROFILE_USE)
                                    }

                                    AppDebugLog(
                                        className = "WidgetProfileProvider",
                                        methodName = "onReceive",
                                        appLogType = WidgetStatus(
                                            majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                            type = WidgetStatus.WidgetType.PROFILE
                                        ),
                                        appDetailLog = "change profile"
                                    )
                                } else {
                                    Timber.d("onReceive Widget - too fast click")
                                    null
                                }
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }

                    // A missing EXTRA_STATE reads as 0, which equals
                    // BluetoothProfile.STATE_DISCONNECTED, so such a broadcast is handled as a
                    // disconnect. Nothing is done unless the shared widget-enabled flag is set.
                    BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                        val state =
                            i.getIntExtra(BluetoothProfile.EXTRA_STATE, 0)
                        if (Preference.getInstance().getWidgetEnableState(c)) {
                            Timber.d("WidgetProfileProvider - A2DP_CONNECTION_STATE_CHANGED")
                            handleA2DPStateChange(c, i, state)
                        }
                        null
                    }

                    "android.action.widget.CUSTOM_ENABLED" -> {
                        Timber.d("WidgetProfileProvider - custom enabled")
                        onEnabled(context)
                        null
                    }

                    // Rebuilds the views, applies colors and then chooses the live profile layout,
                    // the greyed profile layout with a reason, or the status-only layout. The live
                    // layout needs the Bluetooth flag, permissions, a connected device, a
                    // supported name and isSpecialModel. Other paths pick NOT_SUPPORTED when a
                    // device is connected and DISCONNECTED otherwise. That reason uses the greyed
                    // layout only in portrait with a stored T90S_BLACK, T90S_WHITE, T80S_BLACK or
                    // T80S_WHITE image, and the status-only layout in every other case.
                    AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                        // initRemoteViews must come first, because updateTextColors returns early
                        // and the layout methods do nothing while the views are null.
                        initRemoteViews(c)
                        updateTextColors(c)

                        val widgetBluetoothState =
                            Preference.getInstance().getWidgetBluetoothState(context)
                        Timber.d("widgetBluetoothState: $widgetBluetoothState")
                        val deviceName = Preference.getInstance().getDeviceName(c)
                        Preference.getInstance().getDeviceAddress(c)
                        // The stored earbud image is used only in the portrait test that chooses
                        // the greyed profile layout over the status-only one.
                        val widgetInfo = Preference.getInstance().getEarbudInfo(c)

                        val appDebugLog = if (widgetBluetoothState) {
                            if (BluetoothUtils.hasBluetoothPermissions(c)) {
                                if (CommonUtils.isToneFreeDeviceConnected()) {
                                    if (BaseDeviceManager.isSupportedDevice(deviceName)) {
                                        if (isSpecialModel(deviceName)) {
                                            setProfileLayout2(c, null)
                                            AppDebugLog(
                                                className = "WidgetProfileProvider",
                                                methodName = "onReceive",
                                                appLogType = WidgetStatus(
                                                    majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                    type = WidgetStatus.WidgetType.PROFILE
                                                ),
                                                appDetailLog = "setProfileLayout"
                                            )
                                        } else {
                                            // Example: a connected, supported device whose name
                                            // contains neither T90S nor T80S, shown in portrait
                                            // with a stored T80S_WHITE image, gets the greyed
                                            // profile layout with the not-supported text. In
                                            // landscape the same device gets the status-only
                                            // layout.
                                            if (c.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && widgetInfo != null && (
                                                        widgetInfo.imageInfo == EarbudImageInfo.T90S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T90S_WHITE || widgetInfo.imageInfo == EarbudImageInfo.T80S_BLACK || widgetInfo.imageInfo  == EarbudImageInfo.T80S_WHITE)
                                            ) {
                                                setProfileLayout2(c, SpecialCase.NOT_SUPPORTED)
                                                AppDebugLog(
                                                    className = "WidgetProfileProvider",
                                                    methodName = "onReceive",
                                                    appLogType = WidgetStatus(
                                                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                        type = WidgetStatus.WidgetType.PROFILE
                                                    ),
                                                    appDetailLog = "setProfileLayout(NOT_SUPPORTED)"
                                                )
                                            } else {
                                                setSpecialLayout2(c, SpecialCase.NOT_SUPPORTED)
                                                AppDebugLog(
                                                    className = "WidgetProfileProvider",
                                                    methodName = "onReceive",
                                                    appLogType = WidgetStatus(
                                                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                        type = WidgetStatus.WidgetType.PROFILE
                                                    ),
                                                    appDetailLog = "setSpecialLayout(NOT_SUPPORTED"
                                                )
                                            }
                                        }
                                    } else {
                                        if (c.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && widgetInfo != null && (
                                                widgetInfo.imageInfo  == EarbudImageInfo.T90S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T90S_WHITE || widgetInfo.imageInfo  == EarbudImageInfo.T80S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T80S_WHITE)
                                        ) {
                                            setProfileLayout2(c, SpecialCase.NOT_SUPPORTED)
                                            AppDebugLog(
                                                className = "WidgetProfileProvider",
                                                methodName = "onReceive",
                                                appLogType = WidgetStatus(
                                                    majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                    type = WidgetStatus.WidgetType.PROFILE
                                                ),
                                                appDetailLog = "setProfileLayout(NOT_SUPPORTED)"
                                            )
                                        } else {
                                            setSpecialLayout2(c, SpecialCase.NOT_SUPPORTED)
                                            AppDebugLog(
                                                className = "WidgetProfileProvider",
                                                methodName = "onReceive",
                                                appLogType = WidgetStatus(
                                                    majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                    type = WidgetStatus.WidgetType.PROFILE
                                                ),
                                                appDetailLog = "setSpecialLayout(NOT_SUPPORTED"
                                            )
                                        }
                                    }
                                } else {
                                    if (c.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && widgetInfo != null && (
                                                widgetInfo.imageInfo == EarbudImageInfo.T90S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T90S_WHITE || widgetInfo.imageInfo == EarbudImageInfo.T80S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T80S_WHITE)
                                    ) {
                                        setProfileLayout2(c, SpecialCase.DISCONNECTED)
                                        AppDebugLog(
                                            className = "WidgetProfileProvider",
                                            methodName = "onReceive",
                                            appLogType = WidgetStatus(
                                                majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                type = WidgetStatus.WidgetType.PROFILE
                                            ),
                                            appDetailLog = "setProfileLayout(DISCONNECTED)"
                                        )
                                    } else {
                                        setSpecialLayout2(c, SpecialCase.DISCONNECTED)
                                        AppDebugLog(
                                            className = "WidgetProfileProvider",
                                            methodName = "onReceive",
                                            appLogType = WidgetStatus(
                                                majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                                type = WidgetStatus.WidgetType.PROFILE
                                            ),
                                            appDetailLog = "setSpecialLayout(DISCONNECTED"
                                        )
                                    }
                                }
                            } else {
                                if (c.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && widgetInfo != null && (
                                            widgetInfo.imageInfo == EarbudImageInfo.T90S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T90S_WHITE || widgetInfo.imageInfo == EarbudImageInfo.T80S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T80S_WHITE)
                                ) {
                                    setProfileLayout2(c, SpecialCase.DISCONNECTED)
                                    AppDebugLog(
                                        className = "WidgetProfileProvider",
                                        methodName = "onReceive",
                                        appLogType = WidgetStatus(
                                            majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                            type = WidgetStatus.WidgetType.PROFILE
                                        ),
                                        appDetailLog = "setProfileLayout(DISCONNECTED)"
                                    )
                                } else {
                                    setSpecialLayout2(c, SpecialCase.DISCONNECTED)
                                    AppDebugLog(
                                        className = "WidgetProfileProvider",
                                        methodName = "onReceive",
                                        appLogType = WidgetStatus(
                                            majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                            type = WidgetStatus.WidgetType.PROFILE
                                        ),
                                        appDetailLog = "setSpecialLayout(DISCONNECTED"
                                    )
                                }
                            }
                        } else {
                            if (c.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && widgetInfo != null && (
                                        widgetInfo.imageInfo == EarbudImageInfo.T90S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T90S_WHITE || widgetInfo.imageInfo == EarbudImageInfo.T80S_BLACK || widgetInfo.imageInfo == EarbudImageInfo.T80S_WHITE)
                            ) {
                                setProfileLayout2(c, SpecialCase.DISCONNECTED)
                                AppDebugLog(
                                    className = "WidgetProfileProvider",
                                    methodName = "onReceive",
                                    appLogType = WidgetStatus(
                                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                        type = WidgetStatus.WidgetType.PROFILE
                                    ),
                                    appDetailLog = "setProfileLayout(DISCONNECTED)"
                                )
                            } else {
                                setSpecialLayout2(c, SpecialCase.DISCONNECTED)
                                AppDebugLog(
                                    className = "WidgetProfileProvider",
                                    methodName = "onReceive",
                                    appLogType = WidgetStatus(
                                        majorLog = WidgetStatus.WidgetStatusMajorLog.WIDGET_UPDATED,
                                        type = WidgetStatus.WidgetType.PROFILE
                                    ),
                                    appDetailLog = "setSpecialLayout(DISCONNECTED"
                                )
                            }
                        }

                        // Every branch above ends in an AppDebugLog, so this write always records
                        // which layout was chosen.
                        AppDebugFileLogHelper.writeLog(
                            context = c,
                            debugLog = appDebugLog
                        )

                        // Pushes mainViews to all instances of this provider at once, so every
                        // placed copy shows the same layout.
                        val appWidgetManager = AppWidgetManager.getInstance(c)
                        appWidgetManager.updateAppWidget(componentName, mainViews)
                        // The refresh alarm is re-armed only while the profile-widget flag is set,
                        // so updates arriving after onDisabled do not restart it.
                        if (Preference.getInstance().isWidgetProfileEnableState(context)) {
                            scheduleWidgetRefresh(c)
                        }

                        null
                    }

                    else -> {
                        null
                    }
                }
                appDebugLog?.let { log ->
                    AppDebugFileLogHelper.writeLog(
                        context = c,
                        debugLog = log
                    )
                }
            }
        }
    }

    /**
     * Handles A2DP connection changes. On connect, it sets the widget Bluetooth flag for any A2DP
     * device, sends a request to ToneFreeWidgetService and may update the profile widget directly.
     * On disconnect, it marks the widget as needing a refresh and clears the Bluetooth flags only
     * under the name check below. Other states, such as connecting or disconnecting, have no
     * effect.
     */
    private fun handleA2DPStateChange(
        context: Context, intent: Intent, state: Int
    ) {
        when (state) {
            BluetoothProfile.STATE_CONNECTED -> {
                val deviceName = Preference.getInstance().getDeviceName(context)
                Timber.d("WidgetUniverseProvider - STATE_CONNECTED")
                Preference.getInstance().setWidgetBluetoothState(context, true)
                ToneFreeWidgetService.handleWidgetIntent(
                    context,
                    Intent(context, ToneFreeWidgetService::class.java)
                )
                // The direct profile-widget update is skipped only when the stored name is both
                // supported and T90-series according to BaseDeviceManager.
                if (!BaseDeviceManager.isSupportedDevice(deviceName) || !BaseDeviceManager.isT90SeriesModel(
                        deviceName
                    )
                ) {
                    CommonUtils.updateProfileWidget(context)
                }
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.d("WidgetUniverseProvider - STATE_DISCONNECTED")
                Preference.getInstance().setWidgetNeedToRefresh(context, true)
                val deviceName = Preference.getInstance().getDeviceName(context)
                // A null device or a null device name skips the clearing below.
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // The name match is a substring test. A broadcast for a headset whose name does
                // not contain the stored name leaves the flags set.
                if (Preference.getInstance().isWidgetProfileEnableState(context) && device != null && device.name != null && device.name.contains(
                        deviceName
                    )
                ) {
                    Preference.getInstance().setWidgetBluetoothState(context, false)
                    Preference.getInstance().setBluetoothState(context, false)

                    // Models for which isGaiaModel holds also get BT_DISCONNECTED with the value 3
                    // posted on RxBus before all widgets refresh.
                    if (BaseDeviceManager.isGaiaModel(deviceName)) {
                        Timber.d("Widget - disconnect GAIA")
                        RxBus.getInstance().post(
                            RxMessage(
                                RxEvent.BT_DISCONNECTED,
                                3
                            )
                        )
                    }

                    CommonUtils.updateAllWidgets(context)
                }
            }
        }
    }

    /**
     * Reason shown when the profile slots cannot be used: DISCONNECTED for no usable connection,
     * NOT_SUPPORTED for a connected device the live layout does not serve. setProfileLayout2 and
     * setSpecialLayout2 each map both values to their own strings.
     */
    enum class SpecialCase {
        DISCONNECTED, NOT_SUPPORTED
    }
}
