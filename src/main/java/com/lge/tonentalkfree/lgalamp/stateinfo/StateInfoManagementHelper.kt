/*
 * Keeps one in-memory state-log record and the timing bookkeeping around it, and writes that
 * record to a log file as JSON. initialize builds a fresh record with default sections, while load
 * installs a record passed in by the caller. Both set pendingWrite and reset the guide timer
 * fields. updateGuideTime adds the seconds elapsed since userGuide's start timestamp to the
 * matching counter in the record's guide section. saveState stamps sentTime and writes the record
 * only while pendingWrite is set, so repeated calls write once until the flag is set again.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import android.content.Context
import com.lge.tonentalkfree.lgalamp.FileLogHelper
import com.lge.tonentalkfree.lgalamp.LgAlampInfoHelper
import com.lge.tonentalkfree.lgalamp.baseinfo.BaseGeoInfo
import com.lge.tonentalkfree.lgalamp.baseinfo.BaseLogInfo
import com.lge.tonentalkfree.lgalamp.baseinfo.BaseMobileInfo
import com.lge.tonentalkfree.lgalamp.baseinfo.BaseOsInfo
import com.lge.tonentalkfree.profile.ProfileProperty
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import timber.log.Timber

object StateInfoManagementHelper {

    /**
     * Null until initialize or load runs; updateGuideTime and saveState do nothing while it is
     * null.
     */
    var baseAndStateInfo: BaseAndStateInfo? = null

    /**
     * Gates saveState: initialize and load set it, and saveState clears it when it writes.
     */
    var pendingWrite = false
    /**
     * Marks "no guide time"; initialize and load reset guideTime to this value.
     */
    private const val guideTimeNone = -999L
    var guideTime = guideTimeNone
    /**
     * initialize derives appLoading from this value, then resets it to 0. For example, startTime
     * 1000 and a current time of 3500 give an appLoading of 2500.
     */
    var startTime: Long = 0

    /**
     * The guide being timed and its start time in epoch milliseconds, both read by
     * updateGuideTime. With UNKNOWN the timer adds nothing.
     */
    var userGuide = Pair(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L)
    /**
     * load clears this, but initialize leaves it unchanged.
     */
    var active = false
    var stateText = ""

    /**
     * encodeDefaults writes fields that still hold their default values, such as StateHwInfo's
     * -9999, instead of leaving them out of the JSON.
     */
    private val json = Json {
        encodeDefaults = true
    }

    /**
     * Maps a profile property's value to the matching state-log detail, with NOT_DEFINED mapped to
     * DetailInfo.NULL. The when is an expression with no else branch, so it must cover every
     * ProfileValue case.
     */
    fun toDetailInfo(profileProperty: ProfileProperty): StateProfileInfo.DetailInfo {
        return when (profileProperty.value) {
            ProfileProperty.ProfileValue.TOUCH_PAD_LOCK_OFF -> StateProfileInfo.DetailInfo.TOUCH_PAD_LOCK_OFF
            ProfileProperty.ProfileValue.TOUCH_PAD_LOCK_ON -> StateProfileInfo.DetailInfo.TOUCH_PAD_LOCK_ON
            ProfileProperty.ProfileValue.ASC_ANC -> StateProfileInfo.DetailInfo.ANC_MODE_ANC
            ProfileProperty.ProfileValue.ASC_OFF -> StateProfileInfo.DetailInfo.ANC_MODE_OFF
            ProfileProperty.ProfileValue.ASC_LISTEN -> StateProfileInfo.DetailInfo.AMBIENT_LISTEN
            ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED -> StateProfileInfo.DetailInfo.AMBIENT_LISTEN_MODERATED
            ProfileProperty.ProfileValue.ASC_LISTEN_NATURAL -> StateProfileInfo.DetailInfo.AMBIENT_LISTEN_NATURAL
            ProfileProperty.ProfileValue.ASC_TALK -> StateProfileInfo.DetailInfo.AMBIENT_TALK
            ProfileProperty.ProfileValue.EQ_3D_SOUND_STAGE -> StateProfileInfo.DetailInfo.EQ_3D_SOUND_STAGE
            ProfileProperty.ProfileValue.EQ_BASS_BOOST -> StateProfileInfo.DetailInfo.EQ_BASS_BOOST
            ProfileProperty.ProfileValue.EQ_CUSTOM_1 -> StateProfileInfo.DetailInfo.EQ_CUSTOM1
            ProfileProperty.ProfileValue.EQ_CUSTOM_2 -> StateProfileInfo.DetailInfo.EQ_CUSTOM2
            ProfileProperty.ProfileValue.EQ_DOLBY_HEAD_TRACKING -> StateProfileInfo.DetailInfo.EQ_DOLBY_HEAD_TRACKING
            ProfileProperty.ProfileValue.EQ_IMMERSIVE -> StateProfileInfo.DetailInfo.EQ_IMMERSIVE
            ProfileProperty.ProfileValue.EQ_NATURAL -> StateProfileInfo.DetailInfo.EQ_NATURAL
            ProfileProperty.ProfileValue.EQ_TREBLE_BOOST -> StateProfileInfo.DetailInfo.EQ_TREBLE_BOOST
            ProfileProperty.ProfileValue.EQ_VIRTUAL_HEAD_TRACKING -> StateProfileInfo.DetailInfo.EQ_VR_HEAD_TRACKING
            ProfileProperty.ProfileValue.EQ_VIRTUAL_SOUND -> StateProfileInfo.DetailInfo.EQ_VR_SOUND
            ProfileProperty.ProfileValue.GAME_MODE_OFF -> StateProfileInfo.DetailInfo.GAME_MODE_OFF
            ProfileProperty.ProfileValue.GAME_MODE_ON -> StateProfileInfo.DetailInfo.GAME_MODE_ON
            ProfileProperty.ProfileValue.TALK_DETECT_OFF -> StateProfileInfo.DetailInfo.DIALOG_DETECTION_OFF
            ProfileProperty.ProfileValue.TALK_DETECT_ON -> StateProfileInfo.DetailInfo.DIALOG_DETECTION_ON
            ProfileProperty.ProfileValue.NOT_DEFINED -> StateProfileInfo.DetailInfo.NULL
        }
    }

    /**
     * Replaces any existing record with a new one whose sections hold their default values. Only
     * the app start time and loading time are filled in.
     */
    fun initialize(context: Context) {
        baseAndStateInfo = BaseAndStateInfo(
            basic = BaseLogInfo(BaseMobileInfo(), BaseOsInfo(), geo = BaseGeoInfo()),
            state = StateLogInfo(
                StateModelInfo(),
                StateAppInfo(
                    startTime = System.currentTimeMillis(),
                    // elapsed time since the helper's recorded start time
                    appLoading = (System.currentTimeMillis() - startTime).toInt()
                ),
                StateHardwareInfo(),
                StateAncInfo(),
                StateLabInfo(),
                StateTouchpadInfo(),
                StateUserGuideInfo(),
                StateSoundInfo(),
                StateWidgetInfo(),
                StateVoiceAlertInfo(),
                StateMultiPairingInfo(),
                StateIntelligentSortingInfo(),
                StateProfileInfo(),
                StateAutoPlayInfo(),
                StateDialogDetectionInfo(),
                StatePlugWirelessInfo(),
                StateStreamInfo(),
                StateHwInfo()
            )
        )

        // Marks the new record so the next saveState writes it.
        pendingWrite = true
        guideTime = guideTimeNone
        // Reset only after the record above is built, because appLoading reads the previous
        // startTime.
        startTime = 0L
        // Clears any guide in progress, so updateGuideTime adds nothing until a new guide is
        // recorded.
        userGuide = Pair(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L)
    }

    /**
     * Adopts the caller's record as is and resets the same bookkeeping as initialize, and it also
     * clears active.
     */
    fun load(context: Context, baseAndStateInfo: BaseAndStateInfo) {
        this.baseAndStateInfo = baseAndStateInfo

        pendingWrite = true
        active = false
        guideTime = guideTimeNone
        startTime = 0L
        userGuide = Pair(StateUserGuideInfo.UserGuideType.UNKNOWN, 0L)
    }

    /**
     * Adds whole seconds since userGuide.second to the guide-section counter named by
     * userGuide.first. For example, a TOUCHPAD guide started 4500 ms ago adds 4 to touchpad,
     * because the integer division truncates. UNKNOWN and any type without a branch fall to else
     * and add nothing. userGuide is left unchanged, so each call measures from the same start.
     */
    fun updateGuideTime() {
        baseAndStateInfo?.let { baseAndStateInfo ->
            Timber.d("updateStateGuideTime")
            // Logs the same seconds value that the matching branch below adds.
            Timber.d("%s, %d", userGuide.first.name, ((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
            when (userGuide.first) {
                StateUserGuideInfo.UserGuideType.AMBIENT_SOUND -> baseAndStateInfo.state.guide.ambientSound +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.BATTERY_REMAIN -> baseAndStateInfo.state.guide.batteryRemain +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.CASE_CHARGE -> baseAndStateInfo.state.guide.caseCharge +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.EARBUD_CHARGE -> baseAndStateInfo.state.guide.earbudCharge +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.PLUG_WIRELESS -> baseAndStateInfo.state.guide.plugWireless +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.TOUCHPAD -> baseAndStateInfo.state.guide.touchpad +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.TV_VOICE -> baseAndStateInfo.state.guide.tvVoice +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.UV_NANO -> baseAndStateInfo.state.guide.uvNano +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.WEARING -> baseAndStateInfo.state.guide.wearing +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.MULTI_POINT -> baseAndStateInfo.state.guide.multiPoint +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                StateUserGuideInfo.UserGuideType.EARBUD_CLEAN -> baseAndStateInfo.state.guide.earbudClean +=
                    (((System.currentTimeMillis() - userGuide.second) / 1000).toInt())
                else -> {}
            }
        }
    }

    /**
     * Writes the record only when one exists and pendingWrite is set; otherwise the call does
     * nothing.
     */
    fun saveState(context: Context) {
        val info = baseAndStateInfo
        if (info != null && pendingWrite) {
            // sentTime is set before encoding, so the written JSON carries the time of this write.
            info.sentTime = System.currentTimeMillis()
            // Cleared before writing, so later calls do nothing until initialize or load sets the
            // flag again.
            pendingWrite = false
            // Serializes the whole record, defaults included, and passes it with a fixed log path
            // to FileLogHelper.write.
            FileLogHelper.write(context, "/log/TONEFREE_state.txt", json.encodeToString(info), LgAlampInfoHelper)
        }
    }


}
