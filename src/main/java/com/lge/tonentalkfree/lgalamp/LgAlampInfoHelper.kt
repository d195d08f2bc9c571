/*
 * Collects the earbud analytics logs: a state record, an event record and an error record, each
 * held in its own management helper and stored through EncryptedPreferences. initAlampInfo builds
 * a fresh state record from phone, device and preference data, and ties all three records to a
 * value derived from the current device address. writeLogAlampInfo stamps end time and screen
 * duration and asks each helper to write its record; once all helpers report ready, onLogContext
 * gathers their text and sendLogFile uploads it, re-authenticating once on a 401. Every send
 * outcome except a successful re-authentication ends in resetAlampInfo, which clears all three
 * records and re-runs init when initRequested is set.
 */
package com.lge.tonentalkfree.lgalamp

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.lge.tonentalkfree.ToneFreeApplication
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.common.util.Uuid5
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAuthJsonHolder
import com.lge.tonentalkfree.lgalamp.jsonholder.LgAlampResponseAvLogJsonHolder
import com.lge.tonentalkfree.lgalamp.stateinfo.StateAncInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateDialogDetectionInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.stateinfo.StateItem
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLabInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateLogInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateModelInfoDefine
import com.lge.tonentalkfree.lgalamp.stateinfo.StateMultiPairingInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateProfileInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateSoundInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateStreamInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateTouchpadInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateUserGuideInfo
import com.lge.tonentalkfree.lgalamp.stateinfo.StateVoiceAlertInfo
import com.lge.tonentalkfree.preference.EncryptedPreferences
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.profile.ProfileProperty
import com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.util.Arrays
import java.util.Locale

/**
 * Singleton that receives FileLogHelperCallback notifications, so the file log helpers report
 * errors and log readiness here rather than to a per-screen object.
 */
object LgAlampInfoHelper: FileLogHelperCallback {

    /**
     * Set by initAlampInfo when it finds a pending event or error log that must be written before
     * init can run. resetAlampInfo reads it, clears it and calls initAlampInfo again, so init is
     * deferred until the reset that follows a send, not dropped.
     */
    var initRequested: Boolean = false

    /**
     * Only logs the exception through Timber; nothing is retried or reset here.
     */
    override fun onError(e: Exception) {
        Timber.e(e)
    }

    /**
     * Runs only when all three helpers are ready: the state record is missing or marked active,
     * the event record is missing or marked emptied, and the error record is missing or marked
     * cleared. If any one is still busy nothing happens, and a later callback must retry.
     */
    override fun onLogContext(context: Context) {
        // For the log sending file operation
        if (StateInfoManagementHelper.baseAndStateInfo == null || StateInfoManagementHelper.active) {
            if (EventInfoManagementHelper.currentEventInfo == null || EventInfoManagementHelper.logEmptied) {
                if (ErrorInfoManagementHelper.currentErrorInfo == null || ErrorInfoManagementHelper.logCleared) {
                    // Holds the non-empty text from each helper, in the order state, event, error,
                    // and is passed to sendLogFile as its list of file names. With only state and
                    // error text present, the list has two entries.
                    val list = ArrayList<String>()
                    if (StateInfoManagementHelper.stateText.isNotEmpty())
                        list.add(StateInfoManagementHelper.stateText)
                    if (EventInfoManagementHelper.pendingMessage.isNotEmpty())
                        list.add(EventInfoManagementHelper.pendingMessage)
                    if (ErrorInfoManagementHelper.currentMessage.isNotEmpty())
                        list.add(ErrorInfoManagementHelper.currentMessage)
                    Timber.d("logfile list : %s", Arrays.toString(list.toTypedArray()))
                    // An empty list means nothing is uploaded, but the flags and text below are
                    // still cleared.
                    if (list.size > 0)
                        sendLogFile(context, list, true)
                    // All six flags and texts are reset even when the upload was just launched,
                    // because sendLogFile receives the list built above rather than reading these
                    // fields again. This readies the helpers for the next round.
                    StateInfoManagementHelper.active = false
                    StateInfoManagementHelper.stateText = ""
                    EventInfoManagementHelper.logEmptied = false
                    EventInfoManagementHelper.pendingMessage = ""
                    ErrorInfoManagementHelper.logCleared = false
                    ErrorInfoManagementHelper.currentMessage = ""
                }
            }
        }
    }

    /**
     * Removes the whole log folder under the app's private files directory, together with
     * everything in it. A missing folder is skipped, so calling this twice is harmless.
     */
    fun deleteLogFiles(context: Context) {
        // The leading slash in the child name still resolves under filesDir, because java.io.File
        // joins the child path onto the parent.
        val root = File(context.filesDir, "/log")
        if (root.exists())
            root.deleteRecursively()
    }

    /**
     * Acts only for models whose state item list includes UNIVERSE. For those it resets the device
     * manager and then signals device ready, in that order; for every other model nothing happens.
     */
    fun refreshDeviceInfo(context: Context) {
        val deviceName = Preference.getInstance().getDeviceName(context)
        if (StateModelInfoDefine.fromModelName(deviceName).stateItemArray.contains(StateItem.UNIVERSE)) {
            BaseDeviceManager.getInstance().resetDevice()
            BaseDeviceManager.getInstance().onDeviceReady()
        }
    }

    /**
     * Launches on Dispatchers.Default and returns at once. Pending event or error logs are flushed
     * first and init is postponed. Otherwise the state, event and error records are each rebuilt
     * only when missing or tied to a different device address, so calling this again for the same
     * device leaves the existing records alone.
     */
    fun initAlampInfo(context: Context) {
        CoroutineScope(Dispatchers.Default).launch() {
            Timber.d("initAlampInfo")
            // Sets the widget refresh time to zero and cancels the application timer before any
            // record is examined, so both happen even when init is postponed below.
            Preference.getInstance().setWidgetRefreshTime(context, 0)
            ToneFreeApplication.getInstance().cancelTimer()
            var eventInfo = EventInfoManagementHelper.currentEventInfo
            // The string "null" as macAddress marks a record with no device attached. If it still
            // holds log entries, they are written first and init returns; it runs again from
            // resetAlampInfo because initRequested is set.
            if (eventInfo != null && eventInfo.macAddress == "null" && eventInfo.log.size > 0) {
                // pending log is written first; init runs again after the reset
                initRequested = true
                writeLogAlampInfo(context)
                return@launch
            }
            var errorInfo = ErrorInfoManagementHelper.currentErrorInfo
            // Same deferral as for events, checked only when no pending event log was found, so at
            // most one write is started per call.
            if (errorInfo != null && errorInfo.macAddress == "null" && errorInfo.log.size > 0) {
                // pending log is written first; init runs again after the reset
                initRequested = true
                writeLogAlampInfo(context)
                return@launch
            }
            var baseAndStateInfo = StateInfoManagementHelper.baseAndStateInfo
            // The state record is rebuilt when it is missing or when its stored macAddress no
            // longer matches the value Uuid5.generateString derives from the stored device
            // address. A record already built for the same device is kept as it is.
            if (baseAndStateInfo == null || baseAndStateInfo.macAddress != Uuid5.generateString(Preference.getInstance().getDeviceAddress(context))) {
                // initialize may leave baseAndStateInfo null, so the record is re-read and every
                // field assignment below is skipped in that case.
                StateInfoManagementHelper.initialize(context)
                baseAndStateInfo = StateInfoManagementHelper.baseAndStateInfo
                if (baseAndStateInfo != null) {
                    // Basic info - mac address
                    EncryptedPreferences.ensureAppUniqueId(context)
                    baseAndStateInfo.macAddress = Uuid5.generateString(
                        Preference.getInstance().getDeviceAddress(context)
                    )
                    baseAndStateInfo.appUniqueId = EncryptedPreferences.getAppUniqueId(context)
                    // Basic info - Mobile
                    baseAndStateInfo.basic.mobile.brand = Build.BRAND
                    baseAndStateInfo.basic.mobile.model = Build.MODEL
                    // Produces text such as "Android 14" from the platform release string.
                    baseAndStateInfo.basic.os.version = String.format(
                        "Android %s",
                        Build.VERSION.RELEASE
                    )
                    // Takes only the language part of the default locale, e.g. "en" for en_US, not
                    // the country.
                    baseAndStateInfo.basic.language = Locale.getDefault().language
                    baseAndStateInfo.basic.geo.country =
                        Preference.getInstance().getAlampCountryCode(context)
                    // Country and city come from preferences that a successful auth response in
                    // sendLogFile writes, so they can be empty before the first auth.
                    baseAndStateInfo.basic.geo.city = Preference.getInstance().getAlampCity(context)
                    // state
                    baseAndStateInfo.state.model.name = Preference.getInstance().getDeviceName(context)
                    baseAndStateInfo.state.appInfo.version =
                        CommonUtils.getAppVersionName(context)
                    // Screen duration restarts from zero for the new record; writeLogAlampInfo
                    // adds seconds to it later.
                    baseAndStateInfo.state.appInfo.screenDuration = 0
                    // guideTime is the start mark for screen time. It is only set when the app is
                    // in the foreground; writeLogAlampInfo adds time only while guideTime is zero
                    // or greater.
                    if (ToneFreeApplication.getInstance().isInForeground) {
                        StateInfoManagementHelper.guideTime = System.currentTimeMillis()
                    }
                    val stateModelInfoDefine = StateModelInfoDefine.fromModelName(
                        Preference.getInstance().getDeviceName(context)
                    )
                    // UNIVERSE models also get a firmware version request, in addition to the
                    // UNIVERSE placeholders set in the loop.
                    if (stateModelInfoDefine.stateItemArray.contains(StateItem.UNIVERSE)) {
                        BaseDeviceManager.getInstance().requestFwVersion(true, context)
                    }
                    // Each state item supported by the model is first given a NULL, "null", "ns"
                    // or -999 placeholder, and for many items a matching request is then sent to
                    // BaseDeviceManager. The placeholder stays in the record until something else
                    // overwrites it. Items with no branch here are skipped.
                    for (item in stateModelInfoDefine.stateItemArray) {
                        when (item) {
                            StateItem.BATTERY -> {
                                // BATTERY sets no placeholder; it only initializes the device
                                // manager with the context.
                                BaseDeviceManager.getInstance().initialize(context)
                            }

                            StateItem.ANC_MODE -> {
                                // The placeholder is set before the request is sent, so any value
                                // written in reply is not then overwritten by the placeholder.
                                baseAndStateInfo.state.anc.mode = StateAncInfo.Mode.NULL
                                BaseDeviceManager.getInstance().getAptStatus()
                            }

                            StateItem.AMBIENT_STATE -> {
                                baseAndStateInfo.state.anc.ambientState =
                                    StateAncInfo.AmbientState.NULL
                            }

                            StateItem.ANC_POWER -> {
                                baseAndStateInfo.state.anc.power = StateAncInfo.AncPower.NULL
                            }

                            StateItem.EQ -> {
                                BaseDeviceManager.getInstance().getEq()
                            }

                            // Both custom EQ presets are parsed the same way from stored JSON
                            // arrays. The first and last entries are dropped and the rest are
                            // truncated to Int. An empty preference gives eight zeros; an array of
                            // three or fewer entries leaves the setting unchanged.
                            StateItem.CUSTOM_EQ_VALUE -> {
                                run {
                                    if (Preference.getInstance().getCustom1EqData(context).isNotEmpty()) {
                                        val json = JSONArray(
                                            Preference.getInstance().getCustom1EqData(
                                                context
                                            )
                                        )
                                        // Example: a stored array of ten numbers gives an IntArray
                                        // of eight, filled from indices 1 through 8 of the JSON.
                                        // Malformed JSON would throw inside the coroutine.
                                        if (json.length() > 3) {
                                            val array = IntArray(json.length() - 2)
                                            var i = 0
                                            while (i < array.size) {
                                                // getDouble followed by toInt drops the fraction, so
                                                // 2.7 becomes 2 and -1.5 becomes -1.
                                                array[i] = json.getDouble(i + 1).toInt()
                                                i++
                                            }
                                            baseAndStateInfo.state.sound.custom1Setting = array
                                        }
                                    } else {
                                        // An empty preference gives a fixed eight-band setting of
                                        // zeros.
                                        baseAndStateInfo.state.sound.custom1Setting = IntArray(8)
                                    }
                                }
                                run {
                                    // Second preset, handled the same way as the first.
                                    if (Preference.getInstance().getCustom2EqData(context).isNotEmpty()) {
                                        val json = JSONArray(
                                            Preference.getInstance().getCustom2EqData(
                                                context
                                            )
                                        )
                                        if (json.length() > 3) {
                                            val array = IntArray(json.length() - 2)
                                            var i = 0
                                            while (i < array.size) {
                                                array[i] = json.getDouble(i + 1).toInt()
                                                i++
                                            }
                                            baseAndStateInfo.state.sound.custom2Setting = array
                                        }
                                    } else {
                                        baseAndStateInfo.state.sound.custom2Setting = IntArray(8)
                                    }
                                }
                            }

                            StateItem.DOLBY_ATMOS_OPTIMIZER -> {
                                baseAndStateInfo.state.sound.dolbyAtmosOptimizer =
                                    StateSoundInfo.DolbyAtmosOptimizer.NULL
                                BaseDeviceManager.getInstance().getDolbyAtmosOptimizer()
                            }

                            StateItem.TOUCHPAD -> {
                                // The lock and all six per-side touch settings are cleared before
                                // the two touchpad requests, so every touchpad field starts as
                                // NULL.
                                baseAndStateInfo.state.touchpad.lock = StateLogInfo.OnOffState.NULL
                                baseAndStateInfo.state.touchpad.set1l =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                baseAndStateInfo.state.touchpad.set2l =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                baseAndStateInfo.state.touchpad.set3l =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                baseAndStateInfo.state.touchpad.set1r =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                baseAndStateInfo.state.touchpad.set2r =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                baseAndStateInfo.state.touchpad.set3r =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                                BaseDeviceManager.getInstance().getTouchPadLock()
                                BaseDeviceManager.getInstance().getTouchPadSetting()
                            }

                            StateItem.TOUCHPAD_LONG -> {
                                baseAndStateInfo.state.touchpad.setLong =
                                    StateTouchpadInfo.TouchPadSetting.NULL
                            }

                            StateItem.UNIVERSE -> {
                                baseAndStateInfo.state.multipair.multipair = StateLogInfo.OnOffState.NULL
                                // pairCount is stored as a string, so its placeholder is the text
                                // "null", not a Kotlin null.
                                baseAndStateInfo.state.multipair.pairCount = "null"
                                baseAndStateInfo.state.multipair.pair1 =
                                    StateMultiPairingInfo.UniverseDeviceCod.NULL
                                baseAndStateInfo.state.multipair.pair2 =
                                    StateMultiPairingInfo.UniverseDeviceCod.NULL
                                baseAndStateInfo.state.multipair.pair3 =
                                    StateMultiPairingInfo.UniverseDeviceCod.NULL
                                baseAndStateInfo.state.multipair.pair4 =
                                    StateMultiPairingInfo.UniverseDeviceCod.NULL
                                baseAndStateInfo.state.multipair.pair5 =
                                    StateMultiPairingInfo.UniverseDeviceCod.NULL
                            }

                            StateItem.AUTO_PLAY -> {
                                baseAndStateInfo.state.autoPlay.autoPlay = StateLogInfo.OnOffState.NULL
                                BaseDeviceManager.getInstance().getAutoPlay()
                            }

                            StateItem.LAB_ALWAYS_UVNANO -> {
                                baseAndStateInfo.state.lab.alwaysUvnano = StateLogInfo.OnOffState.NULL
                                BaseDeviceManager.getInstance().getUvNanoMode()
                            }

                            StateItem.LAB_GAME_MODE -> {
                                baseAndStateInfo.state.lab.gameMode = StateLogInfo.OnOffState.NULL
                                BaseDeviceManager.getInstance().getGamingMode()
                            }

                            StateItem.LAB_PNW_SOUND -> {
                                baseAndStateInfo.state.lab.pnwSound = StateLabInfo.PnwSoundMode.NULL
                                BaseDeviceManager.getInstance().getAptxAdMode()
                            }

                            StateItem.LAB_WHISPER_TALK -> {
                                baseAndStateInfo.state.lab.whisperTalk = StateLogInfo.OnOffState.NULL
                                BaseDeviceManager.getInstance().getWhisperMode()
                            }

                            // Profile state is rebuilt from the stored custom profile list: three
                            // slots of ten NULL entries each, then each loaded profile copied into
                            // its slot. A list that is null or shorter than three leaves all slots
                            // NULL, with count "0" and selectProfile "no_use".
                            StateItem.PROFILE -> {

                                var profileCount = 0
                                var selectProfile = -1
                                // init
                                val customProfileList =
                                    Preference.getInstance().getCustomProfileList(context)
                                baseAndStateInfo.state.profile.profile1 =
                                    Array(10) { StateProfileInfo.DetailInfo.NULL }
                                baseAndStateInfo.state.profile.profile2 =
                                    Array(10) { StateProfileInfo.DetailInfo.NULL }
                                baseAndStateInfo.state.profile.profile3 =
                                    Array(10) { StateProfileInfo.DetailInfo.NULL }
                                if (customProfileList != null && customProfileList.size >= 3) {
                                    // A profile counts as loaded when its first property has its
                                    // value loaded. Only then are its properties copied one-to-one
                                    // by index and the profile counted.
                                    if (customProfileList[0].properties[0].valueLoaded) {
                                        for (i in customProfileList[0].properties.indices) {
                                            baseAndStateInfo.state.profile.profile1[i] =
                                                StateInfoManagementHelper.toDetailInfo(
                                                    customProfileList[0].properties[i]
                                                )
                                        }
                                        profileCount++
                                        if (customProfileList[0].isSelected) selectProfile = 1
                                    }
                                    if (customProfileList[1].properties[0].valueLoaded) {
                                        for (i in customProfileList[1].properties.indices) {
                                            baseAndStateInfo.state.profile.profile2[i] =
                                                StateInfoManagementHelper.toDetailInfo(
                                                    customProfileList[1].properties[i]
                                                )
                                        }
                                        profileCount++
                                        if (customProfileList[1].isSelected) selectProfile = 2
                                    }
                                    if (customProfileList[2].properties[0].valueLoaded) {
                                        for (i in customProfileList[2].properties.indices) {
                                            baseAndStateInfo.state.profile.profile3[i] =
                                                StateInfoManagementHelper.toDetailInfo(
                                                    customProfileList[2].properties[i]
                                                )
                                        }
                                        profileCount++
                                        if (customProfileList[2].isSelected) selectProfile = 3
                                    }
                                }
                                // Example: profiles 1 and 3 loaded with 3 selected gives count "2"
                                // and selectProfile "3". If no loaded profile is selected,
                                // selectProfile becomes "no_use".
                                baseAndStateInfo.state.profile.count = profileCount.toString()
                                baseAndStateInfo.state.profile.selectProfile =
                                    if (selectProfile >= 0) selectProfile.toString() else "no_use"
                            }

                            StateItem.DIALOG_DETECTION -> {
                                baseAndStateInfo.state.dialogDetection.mode = StateLogInfo.OnOffState.NULL
                                baseAndStateInfo.state.dialogDetection.time =
                                    StateDialogDetectionInfo.Time.NULL
                                BaseDeviceManager.getInstance().getTalkDetectMode()
                            }

                            StateItem.PLUG_WIRELESS -> {
                                baseAndStateInfo.state.plugWireless.plugWireless = StateLogInfo.OnOffState.NULL
                            }

                            StateItem.PLUG_WIRELESS_ACTION_COUNT -> {
                                // The -999 values are numeric placeholders for the on and off
                                // counts until the recording request sent next produces data.
                                baseAndStateInfo.state.plugWireless.onCount = -999
                                baseAndStateInfo.state.plugWireless.offCount = -999
                                BaseDeviceManager.getInstance().onRecordStart()
                            }

                            StateItem.NO_SW_UPDATE -> {
                                // Models that take no software updates get the fixed firmware
                                // version text "ns" instead of a version request.
                                baseAndStateInfo.state.model.fwVersion = "ns"
                            }

                            // This item starts three requests, each after its own placeholders:
                            // used time before onPairingComplete, audio source before
                            // onTrackChanged, and seven touch counters before onChargingStart.
                            StateItem.HW_INFO_SUPPORT -> {
                                baseAndStateInfo.state.hardware.usedTime = -999
                                BaseDeviceManager.getInstance().onPairingComplete()

                                baseAndStateInfo.state.stream.audioSource = StateStreamInfo.AudioSource.NULL
                                BaseDeviceManager.getInstance().onTrackChanged()

                                baseAndStateInfo.state.hw.touchPlayPause = -999
                                baseAndStateInfo.state.hw.touchPrevSong = -999
                                baseAndStateInfo.state.hw.touchNextSong = -999
                                baseAndStateInfo.state.hw.touchVolUp = -999
                                baseAndStateInfo.state.hw.touchVolDown = -999
                                baseAndStateInfo.state.hw.touchVcCmd = -999
                                baseAndStateInfo.state.hw.touchAnc = -999
                                BaseDeviceManager.getInstance().onChargingStart()
                            }

                            StateItem.EARBUD_LOG_SUPPORT -> {
                                // EARBUD_LOG_SUPPORT sets no placeholder; it only calls
                                // onDisconnected2.
                                BaseDeviceManager.getInstance().onDisconnected2()
                            }

                            else -> {}
                        }
                    }
                    // Each layout id in the device manager's status flags is mapped to a user
                    // guide type, and the matching guide counter is set to zero. Ids that map to
                    // no listed type are skipped, and guides absent from the flags keep their
                    // current value.
                    val userGuideLayoutArray = BaseDeviceManager.getInstance().statusFlags
                    for (job in userGuideLayoutArray) {
                        when (StateUserGuideInfo.UserGuideType.fromLayoutId(job)) {
                            StateUserGuideInfo.UserGuideType.TOUCHPAD -> {
                                baseAndStateInfo.state.guide.touchpad = 0
                            }

                            StateUserGuideInfo.UserGuideType.CASE_CHARGE -> {
                                baseAndStateInfo.state.guide.caseCharge = 0
                            }

                            StateUserGuideInfo.UserGuideType.UV_NANO -> {
                                baseAndStateInfo.state.guide.uvNano = 0
                            }

                            StateUserGuideInfo.UserGuideType.EARBUD_CHARGE -> {
                                baseAndStateInfo.state.guide.earbudCharge = 0
                            }

                            StateUserGuideInfo.UserGuideType.BATTERY_REMAIN -> {
                                baseAndStateInfo.state.guide.batteryRemain = 0
                            }

                            StateUserGuideInfo.UserGuideType.AMBIENT_SOUND -> {
                                baseAndStateInfo.state.guide.ambientSound = 0
                            }

                            StateUserGuideInfo.UserGuideType.PLUG_WIRELESS -> {
                                baseAndStateInfo.state.guide.plugWireless = 0
                            }

                            StateUserGuideInfo.UserGuideType.WEARING -> {
                                baseAndStateInfo.state.guide.wearing = 0
                            }

                            StateUserGuideInfo.UserGuideType.MULTI_POINT -> {
                                baseAndStateInfo.state.guide.multiPoint = 0
                            }

                            StateUserGuideInfo.UserGuideType.EARBUD_CLEAN -> {
                                baseAndStateInfo.state.guide.earbudClean = 0
                            }

                            else -> {}
                        }
                    }
                    // widget
                    val widgetBatteryEnabled = Preference.getInstance().getWidgetBatteryEnableState(context)
                    // Each of the four widget kinds is recorded as YES or NO from its own
                    // preference; updateState is then called on the widget section.
                    baseAndStateInfo.state.widget.batteryInstalled = if (widgetBatteryEnabled)
                        StateLogInfo.YesNoState.YES else StateLogInfo.YesNoState.NO
                    val widgetFunctionEnabled = Preference.getInstance().getWidgetFunctionEnableState(context)
                    baseAndStateInfo.state.widget.functionInstalled = if (widgetFunctionEnabled)
                        StateLogInfo.YesNoState.YES else StateLogInfo.YesNoState.NO
                    val widgetUniverseEnabled = Preference.getInstance().getWidgetUniverseEnableState(context)
                    baseAndStateInfo.state.widget.multiPairInstalled = if (widgetUniverseEnabled)
                        StateLogInfo.YesNoState.YES else StateLogInfo.YesNoState.NO
                    val widgetProfileEnabled = Preference.getInstance().isWidgetProfileEnableState(context)
                    baseAndStateInfo.state.widget.profileInstalled = if (widgetProfileEnabled)
                        StateLogInfo.YesNoState.YES else StateLogInfo.YesNoState.NO
                    baseAndStateInfo.state.widget.updateState(context)
                    // voice alert
                    val isVoiceEnabled = Preference.getInstance().isEnableNotification(context)
                    baseAndStateInfo.state.voice.voices = if (isVoiceEnabled)
                        StateLogInfo.OnOffState.ON else StateLogInfo.OnOffState.OFF
                    // The preference stores whether messages are off, so true maps to OFF and
                    // false to ON.
                    val isMsgOff = Preference.getInstance().getVoiceNotificationWithoutMsg(context)
                    baseAndStateInfo.state.voice.message = if (isMsgOff)
                        StateLogInfo.OnOffState.OFF else StateLogInfo.OnOffState.ON
                    val appSortType = Preference.getInstance().getNotificationSortOrder(context)
                    // Sort order 1 maps to ON, 0 to NAME, and any other stored value to OFF.
                    baseAndStateInfo.state.voice.appSort = if (appSortType == 1) StateVoiceAlertInfo.SortPriority.ON else if (appSortType == 0) StateVoiceAlertInfo.SortPriority.NAME else StateVoiceAlertInfo.SortPriority.OFF
                    val voiceSpeed = PreferenceHelper.getInstance(context).getVoiceSpeed()
                    // Speed 0 is SLOW, 1 NORMAL, 2 FAST; any other value also gives NORMAL.
                    baseAndStateInfo.state.voice.speed = if (voiceSpeed == 0) StateVoiceAlertInfo.Speed.SLOW else if (voiceSpeed == 1) StateVoiceAlertInfo.Speed.NORMAL else if (voiceSpeed == 2) StateVoiceAlertInfo.Speed.FAST else StateVoiceAlertInfo.Speed.NORMAL
                    // intelligent search
                    val isIntelligentSearchOn = Preference.getInstance().isSmartSort(context)
                    baseAndStateInfo.state.intelligent.intelligent = if (isIntelligentSearchOn)
                        StateLogInfo.OnOffState.ON else StateLogInfo.OnOffState.OFF

                    // The finished state record is saved through EncryptedPreferences, so it is
                    // stored with all placeholders and preference values set here.
                    EncryptedPreferences.setStateInfo(context, baseAndStateInfo)
                    Timber.d("State init complete")
                }
            }
            eventInfo = EventInfoManagementHelper.currentEventInfo
            // The event record is reset under the same missing-or-different-device rule as the
            // state record. Only the new record's device value and app id are set here; it is not
            // saved to preferences in this method.
            if (eventInfo == null || eventInfo.macAddress != Uuid5.generateString(Preference.getInstance().getDeviceAddress(context))) {
                EventInfoManagementHelper.resetEventInfo(context)
                eventInfo = EventInfoManagementHelper.currentEventInfo
                if (eventInfo != null) {
                    eventInfo.macAddress = Uuid5.generateString(Preference.getInstance().getDeviceAddress(context))
                    eventInfo.appUniqueId = EncryptedPreferences.getAppUniqueId(context)
                    Timber.d("Event init complete")
                }
            }
            errorInfo = ErrorInfoManagementHelper.currentErrorInfo
            // The error record follows the same rule, but unlike the event record it is saved
            // through EncryptedPreferences right after its device value and app id are set.
            if (errorInfo == null || errorInfo.macAddress != Uuid5.generateString(Preference.getInstance().getDeviceAddress(context))) {
                ErrorInfoManagementHelper.reset(context)
                errorInfo = ErrorInfoManagementHelper.currentErrorInfo
                if (errorInfo != null) {
                    errorInfo.macAddress = Uuid5.generateString(Preference.getInstance().getDeviceAddress(context))
                    errorInfo.appUniqueId = EncryptedPreferences.getAppUniqueId(context)
                    EncryptedPreferences.setErrorInfo(context, errorInfo)
                    Timber.d("Error init complete")
                }
            }
        }
    }

    /**
     * Log files are deleted at once on the calling thread. The in-memory records and their stored
     * copies are cleared later in a coroutine, in the order state, event, error, so init, if
     * requested, runs only after all three are null.
     */
    fun resetAlampInfo(context: Context) {
        deleteLogFiles(context)
        CoroutineScope(Dispatchers.Default).launch() {
            StateInfoManagementHelper.baseAndStateInfo = null
            EncryptedPreferences.setStateInfo(context, null)
            EventInfoManagementHelper.currentEventInfo = null
            EncryptedPreferences.setEventInfo(context, null)
            ErrorInfoManagementHelper.currentErrorInfo = null
            EncryptedPreferences.setErrorInfo(context, null)
            // Clearing the flag before calling init means a fresh deferral inside that init can
            // set it again for the next reset.
            if (initRequested) {
                initRequested = false
                initAlampInfo(context)
            }
        }
    }

    /**
     * Uploads the named log files for the current model and device, tagged "USER". requestAuth
     * allows one re-authentication after a 401; the retry passes false, so a second 401 falls
     * through to the plain failure path instead of looping.
     */
    private fun sendLogFile(context: Context, fileNameList: ArrayList<String>, requestAuth: Boolean) {
        // Sending is skipped when the stored country code is "RU" in any letter case, or when a
        // stored config exists and is disabled. A missing config counts as enabled. A skipped send
        // still ends in resetAlampInfo.
        if (!Preference.getInstance().getAlampCountryCode(context).equals("RU", ignoreCase = true) && (Preference.getInstance().getAlampConfig(context) == null || Preference.getInstance().getAlampConfig(context).isEnabled)) {
            CoroutineScope(Dispatchers.Default).launch() {
                LgAlamp.sendLogFile(context,
                    Preference.getInstance().getAlampCountryCode(context),
                    StateInfoManagementHelper.baseAndStateInfo?.state?.model?.name ?: "",
                    StateInfoManagementHelper.baseAndStateInfo?.macAddress ?: "",
                    "USER",
                    fileNameList
                ).enqueue(object : Callback<LgAlampResponseAvLogJsonHolder?> {
                    override fun onResponse(call: Call<LgAlampResponseAvLogJsonHolder?>, response: Response<LgAlampResponseAvLogJsonHolder?>) {
                        // On HTTP 200 with a body, the response fields are logged and any returned
                        // file names are broadcast. The method then still falls through to the
                        // reset after the if-chain.
                        if (response.code() == 200 && response.body() != null) {
                            Timber.d(
                                "created : %s\nalampCountry : %s\nmodelName : %s\nlogType : %s\nlogLocation : %s",
                                response.body()!!.created,
                                response.body()!!.alampCountry,
                                response.body()!!.modelName,
                                response.body()!!.logType,
                                response.body()!!.logLocation
                            )

                            val logNameList = response.body()!!.logFileNames
                            if (logNameList != null) {
                                val intentCheckFile = Intent("action_check_file_for_test").apply {
                                    val bundle = Bundle()
                                    for (name in logNameList) {
                                        // A name containing "state" is filed under the state key,
                                        // one containing "event" under the event key, and anything
                                        // else under the error key. Names of the same kind share a
                                        // key in the Bundle, so only the last one is kept.
                                        val type = if (name.contains("state")) "key_state_file_name_for_test"
                                            else if (name.contains("event")) "key_event_file_name_for_test"
                                            else "key_error_file_name_for_test"
                                        bundle.putString(type, name)
                                    }
                                    putExtra("key_bundle_for_test", bundle)
                                }
                                // The broadcast carries a permission string, so only receivers
                                // holding that permission get it.
                                context.sendBroadcast(intentCheckFile, "com.lge.test.lgalamp.permission.ACTION_CHECK_FILE")
                            }
                        } else if (response.code() == 401 && requestAuth) {
                            // On 401 with requestAuth set, a token is requested. Country, city and
                            // token from the reply are saved before anything is resent, so the
                            // retry uses the new auth.
                            LgAlamp.requestAuth(context)
                                .enqueue(object : Callback<LgAlampResponseAuthJsonHolder?> {
                                    override fun onResponse(call: Call<LgAlampResponseAuthJsonHolder?>, response: Response<LgAlampResponseAuthJsonHolder?>) {
                                        if (response.code() == 200 && response.body() != null) {
                                            CoroutineScope(Dispatchers.Default).launch() {
                                                with(response.body()!!) {
                                                    Preference.getInstance().setAlampCountryCode(context, country)
                                                    Preference.getInstance().setAlampCity(context, city)
                                                    EncryptedPreferences.setAlampAuthToken(context, authToken)
                                                    val baseAndStateInfo = StateInfoManagementHelper.baseAndStateInfo
                                                    // When there is no state record, or the returned
                                                    // country and city match the record, the same files
                                                    // are sent again with requestAuth false. Otherwise
                                                    // the record's location is updated and saved, and
                                                    // the logs are written again instead of resent.
                                                    if (baseAndStateInfo == null ||
                                                        (baseAndStateInfo.basic.geo.country == country && baseAndStateInfo.basic.geo.city == city)) {
                                                        CoroutineScope(Dispatchers.IO).launch() {
                                                            sendLogFile(context, fileNameList, false)
                                                        }
                                                    } else {
                                                        baseAndStateInfo.basic.geo.country = country
                                                        baseAndStateInfo.basic.geo.city = city
                                                        EncryptedPreferences.setStateInfo(context, StateInfoManagementHelper.baseAndStateInfo)
                                                        CoroutineScope(Dispatchers.IO).launch() {
                                                            updateCountryStateInfo(context)
                                                        }
                                                    }
                                                }
                                            }
                                            // Returning here skips the reset below, so the records
                                            // stay in place for the resend or rewrite started
                                            // above.
                                            return
                                        }
                                        Timber.w("send log file authorize fail")
                                        // A non-200 auth response or an empty body clears all
                                        // records, the same as a failed upload.
                                        resetAlampInfo(context)
                                    }

                                    override fun onFailure(call: Call<LgAlampResponseAuthJsonHolder?>, t: Throwable) {
                                        Timber.e(t)
                                        // A network failure during auth also clears all records.
                                        resetAlampInfo(context)
                                    }
                                })
                            // Returning leaves the outer reset to the auth callbacks, so records
                            // are not cleared while the auth request is still pending.
                            return
                        } else {
                            Timber.w("send log fail")
                        }
                            // Reached after a 200 response and after any status other than a 401
                            // that may re-authenticate. Both paths clear all records and may
                            // re-run init.
                            resetAlampInfo(context)
                    }

                    override fun onFailure(call: Call<LgAlampResponseAvLogJsonHolder?>, t: Throwable) {
                        Timber.e(t)
                        // A transport failure of the upload also clears all records and may re-run
                        // init.
                        resetAlampInfo(context)
                    }
                })
            }
        } else {
            Timber.w("country error")
            resetAlampInfo(context)
        }
    }

    /**
     * Rewrites each record that exists after the location changed. Each helper's pending or loaded
     * flag is set just before its save call, so that call runs with the flag set. Missing records
     * are skipped.
     */
    private fun updateCountryStateInfo(context: Context) {
        CoroutineScope(Dispatchers.Default).launch() {
            Timber.d("updateCountryStateInfo")
            // for state info
            if (StateInfoManagementHelper.baseAndStateInfo != null) {
                StateInfoManagementHelper.pendingWrite = true
                StateInfoManagementHelper.saveState(context)
            }
            // for event info
            if (EventInfoManagementHelper.currentEventInfo != null) {
                EventInfoManagementHelper.pendingSave = true
                EventInfoManagementHelper.flushEventInfo(context)
            }
            // for error info
            if (ErrorInfoManagementHelper.currentErrorInfo != null) {
                ErrorInfoManagementHelper.dataLoaded = true
                ErrorInfoManagementHelper.flushErrorLog(context)
            }
        }
    }

    /**
     * Launches on Dispatchers.Default and returns at once. The state record gets its end time,
     * screen time and, for profile models, fresh profile data before it is saved; event and error
     * records are flushed only when they exist. A missing state record skips the state step but
     * not the flushes.
     */
    fun writeLogAlampInfo(context: Context) {
        CoroutineScope(Dispatchers.Default).launch() {
            Timber.d("writeLogAlampInfo")
            // for state info
            val baseAndStateInfo = StateInfoManagementHelper.baseAndStateInfo
            if (baseAndStateInfo != null) {
                baseAndStateInfo.state.appInfo.endTime = System.currentTimeMillis()
                // A negative guideTime means no start mark, so no screen time is added.
                if (StateInfoManagementHelper.guideTime >= 0) {
                    val guideDuration = baseAndStateInfo.state.appInfo.screenDuration
                    // Elapsed milliseconds since guideTime are added as whole seconds. Example: a
                    // start mark 90,500 ms ago adds 90 to screenDuration. A zero or negative gap,
                    // such as after a clock change, adds nothing.
                    val toDuration = System.currentTimeMillis() - StateInfoManagementHelper.guideTime
                    if (toDuration > 0) {
                        baseAndStateInfo.state.appInfo.screenDuration =
                            guideDuration + (toDuration / 1000).toInt()
                    }
                }
                // profile
                val deviceName = Preference.getInstance().getDeviceName(context)
                // Profile data is refreshed only for models that list the PROFILE state item.
                if (StateItem.containsStateItem(deviceName, StateItem.PROFILE)) {

                    var profileCount = 0
                    var selectProfile = -1
                    val customProfileList = Preference.getInstance().getCustomProfileList(context)
                    // Unlike init, a null or too-short list leaves the existing profile slots,
                    // count and selectProfile untouched instead of resetting them.
                    if (customProfileList != null && customProfileList.size >= 3) {
                        // init
                        baseAndStateInfo.state.profile.profile1 = Array(10) { StateProfileInfo.DetailInfo.NULL }
                        baseAndStateInfo.state.profile.profile2 = Array(10) { StateProfileInfo.DetailInfo.NULL }
                        baseAndStateInfo.state.profile.profile3 = Array(10) { StateProfileInfo.DetailInfo.NULL }
                        if (customProfileList[0].properties[0].valueLoaded) {
                            var index = 0
                            for (property in customProfileList[0].properties) {
                                // TALK_DETECT properties are skipped, and the rest are packed into
                                // the front of the ten-entry slot. Example: properties EQ,
                                // TALK_DETECT, ANC fill slots 0 and 1 with EQ and ANC, and the
                                // remaining slots stay NULL. Properties past slot ten are dropped.
                                if (property.profileType != ProfileProperty.ProfileType.TALK_DETECT && index < baseAndStateInfo.state.profile.profile1.size) {
                                    baseAndStateInfo.state.profile.profile1[index++] =
                                        StateInfoManagementHelper.toDetailInfo(property)
                                }
                            }
                            profileCount++
                            if (customProfileList[0].isSelected) selectProfile = 1
                        }
                        if (customProfileList[1].properties[0].valueLoaded) {
                            var index = 0
                            for (property in customProfileList[1].properties) {
                                if (property.profileType != ProfileProperty.ProfileType.TALK_DETECT && index < baseAndStateInfo.state.profile.profile2.size) {
                                    baseAndStateInfo.state.profile.profile2[index++] =
                                        StateInfoManagementHelper.toDetailInfo(property)
                                }
                            }
                            profileCount++
                            if (customProfileList[1].isSelected) selectProfile = 2
                        }
                        if (customProfileList[2].properties[0].valueLoaded) {
                            var index = 0
                            for (property in customProfileList[2].properties) {
                                if (property.profileType != ProfileProperty.ProfileType.TALK_DETECT && index < baseAndStateInfo.state.profile.profile3.size) {
                                    baseAndStateInfo.state.profile.profile3[index++] =
                                        StateInfoManagementHelper.toDetailInfo(property)
                                }
                            }
                            profileCount++
                            if (customProfileList[2].isSelected) selectProfile = 3
                        }
                        baseAndStateInfo.state.profile.count = profileCount.toString()
                        // An unselected set of loaded profiles is stored as "no_use", matching the
                        // text init uses.
                        baseAndStateInfo.state.profile.selectProfile = if (selectProfile >= 0) selectProfile.toString() else "no_use"
                    }
                }
                // Write to file
                StateInfoManagementHelper.updateGuideTime()
                StateInfoManagementHelper.saveState(context)
            }
            // for event info
            if (EventInfoManagementHelper.currentEventInfo != null)
                // The event record is flushed even when the state record is missing.
                EventInfoManagementHelper.flushEventInfo(context)
            // for error info
            if (ErrorInfoManagementHelper.currentErrorInfo != null)
                // The error record is flushed last, independent of the other two records.
                ErrorInfoManagementHelper.flushErrorLog(context)
        }
    }
}
