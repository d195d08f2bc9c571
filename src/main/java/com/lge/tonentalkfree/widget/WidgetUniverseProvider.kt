/*
 * Drives a home-screen widget that shows up to four source devices stored in preferences and lets
 * the user switch between them. Broadcasts arrive in onReceive. Button actions are forwarded to
 * ToneFreeWidgetService and return early, and A2DP connection changes update the stored Bluetooth
 * flags. Only the two widget-update actions fall through to a rebuild, which picks either the
 * four-slot device layout or a single-message layout from the stored Bluetooth flag, model name,
 * earbud image and orientation. The rebuild then pushes the shared RemoteViews to the widget and
 * arms a refresh alarm. The views and component live in the companion object, so initRemoteViews
 * must run before any layout or color method touches them.
 */
package com.lge.tonentalkfree.widget

import android.annotation.SuppressLint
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
import com.lge.tonentalkfree.applog.type.WidgetStatus.WidgetStatusMajorLog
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
import com.lge.tonentalkfree.receiver.AlarmReceiver
import com.lge.tonentalkfree.service.ToneFreeWidgetService
import com.lge.tonentalkplus.tonentalkfree.R
import java.nio.charset.StandardCharsets
import timber.log.Timber

/**
 * Implementation of App Widget functionality.
 */

class WidgetUniverseProvider : AppWidgetProvider() {

    /**
     * Marks this widget and the shared widget flag as enabled, seeds the Bluetooth flag from the
     * current audio outputs, requests a redraw and records the install in the state and debug
     * logs. It also runs when onReceive gets the custom-enabled action.
     */
    override fun onEnabled(context: Context?) {
        if (context == null) return
        Timber.d("WIDGET_ACTION - onEnabled")
        Preference.getInstance().setWidgetUniverseEnableState(context, true)
        Preference.getInstance().setWidgetEnableState(context, true)

        // The scan only ever sets the Bluetooth flag to true, on the first A2DP output found; with
        // no such output the previously stored value is kept.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                Preference.getInstance().setWidgetBluetoothState(context, true)
                break
            }
        }
        // Creates the shared views and component before any redraw is requested, so the companion
        // fields are non-null.
        initRemoteViews(context)
        CommonUtils.updateAllWidgets(context)
        val deviceName = Preference.getInstance().getDeviceName(context)
        // Only supported names in the T90 series get the refresh flag set and the service started
        // with a bare intent that carries no action extra.
        if (BaseDeviceManager.isSupportedDevice(deviceName) && BaseDeviceManager.isT90SeriesModel(deviceName)) {
            Preference.getInstance().setWidgetNeedToRefresh(context, true)
            val serviceIntent = Intent(context, ToneFreeWidgetService::class.java)
            ToneFreeWidgetService.handleWidgetIntent(context, serviceIntent)
        }

        // The safe-call chain skips the assignment when any link is null; the shared state object
        // is persisted on the next line either way.
        StateInfoManagementHelper.baseAndStateInfo?.state?.widget?.multiPairInstalled =
            StateLogInfo.YesNoState.YES
        EncryptedPreferences.setStateInfo(context, StateInfoManagementHelper.baseAndStateInfo)
        AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onEnabled", WidgetStatus(WidgetStatusMajorLog.WIDGET_INSTALL, WidgetStatus.WidgetType.UNIVERSE), "-"))
    }

    /**
     * Clears this widget's flag, recomputes the shared flag, stops the refresh alarm and records
     * the removal.
     */
    override fun onDisabled(context: Context?) {
        if (context == null) return
        Timber.d("WIDGET_ACTION - onDisabled")
        Preference.getInstance().setWidgetUniverseEnableState(context, false)
        // The shared flag becomes the OR of the four per-widget flags. It is read after the
        // universe flag was cleared, so it stays true only while another widget kind is still
        // placed. Example: battery true and the rest false gives true.
        Preference.getInstance()
            .setWidgetEnableState(
                context,
                Preference.getInstance().getWidgetBatteryEnableState(context) ||
                        Preference.getInstance().getWidgetFunctionEnableState(context) ||
                        Preference.getInstance().getWidgetUniverseEnableState(context) ||
                        Preference.getInstance().isWidgetProfileEnableState(context)
            )
        // Passes a PendingIntent built the same way as in scheduleRefreshAlarm, so the cancel
        // matches the registered alarm.
        cancelUpdateAlarm(context)

        StateInfoManagementHelper.baseAndStateInfo?.state?.widget?.multiPairInstalled =
            StateLogInfo.YesNoState.NO
        EncryptedPreferences.setStateInfo(context, StateInfoManagementHelper.baseAndStateInfo)
        AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onDisabled", WidgetStatus(WidgetStatusMajorLog.WIDGET_REMOVE, WidgetStatus.WidgetType.UNIVERSE), "-"))
    }

    /**
     * Dispatches on the intent action. Custom actions come from the click PendingIntents bound in
     * the layout methods, and each of them returns early. Only the update and options-changed
     * actions reach the rebuild at the end.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        // The base class handles the standard widget lifecycle broadcasts, which invoke callbacks
        // such as onEnabled and onDisabled, before the custom actions are checked.
        super.onReceive(context, intent)
        val action = intent.action
        Timber.d("WIDGET_ACTION - onReceive : $action")

        // only widget update actions fall through to the layout refresh below
        when (action) {
            // These two actions have an empty branch, so control leaves the when and reaches the
            // layout rebuild below.
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> { }
            "android.action.widget.SELECT_DEVICE" -> {
                val widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context)
                Timber.d("widgetBluetoothState: $widgetBluetoothState")
                // Taps are dropped without feedback when the stored Bluetooth flag is false or
                // Bluetooth permissions are missing.
                if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(
                        context
                    )
                ) {
                    val now = System.currentTimeMillis()
                    val clickTime = Preference.getInstance().getWidgetClickTime(context)
                    // Debounce: a tap is accepted only when more than 1200 ms have passed since
                    // the last accepted tap. Example: last accepted at 10000, now 10800, a gap of
                    // 800, so it is ignored and the stored time stays 10000.
                    if (now - clickTime.toLong() > 1200L) {
                        Timber.d("onReceive Widget - SEND SELECT DEVICE ACTION")
                        val sendIntent = Intent(context, ToneFreeWidgetService::class.java)
                        // Forwards the slot number placed in the tapped PendingIntent, keyed by
                        // the action string; 1 is used if the extra is absent.
                        sendIntent.putExtra(
                            "android.action.widget.SELECT_DEVICE",
                            intent.getIntExtra("key_select_device_num", 1)
                        )
                        ToneFreeWidgetService.handleWidgetIntent(context, sendIntent)
                        // Written only after a forwarded tap, so rejected taps do not extend the
                        // debounce window.
                        Preference.getInstance().setWidgetClickTime(context, System.currentTimeMillis())
                        // event log
                        if (StateInfoManagementHelper.baseAndStateInfo != null) {
                            // The device type code bound to the slot defaults to 0 when absent and
                            // is mapped to a per-type usage event.
                            var deviceCod = intent.getIntExtra("key_select_device_cod", 0)
                            EventInfoManagementHelper.logEvent(context, EventName.WIDGET_UNIVERSE_USE)
                            EventInfoManagementHelper.logEvent(context, EventInfoManagementHelper.getWidgetUniverseCodEvent(deviceCod))
                        }
                        AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "select device"))
                    } else Timber.d("onReceive Widget - too fast click")
                }
                return
            }
            "android.action.widget.GO_APP_CONNECT_MODE" -> {
                val widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context)
                Timber.d("widgetBluetoothState: $widgetBluetoothState")
                // Uses the same Bluetooth-flag and permission gate as slot selection.
                if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(
                        context
                    )
                ) {
                    Timber.d("onReceive Widget - SEND GO APP CONNECT MODE")
                    val sendIntent = Intent(context, ToneFreeWidgetService::class.java)
                    sendIntent.putExtra("android.action.widget.GO_APP_CONNECT_MODE", 1)
                    ToneFreeWidgetService.handleWidgetIntent(context, sendIntent)
                }
                return
            }
            "android.action.widget.GO_TO_UNIVERSE_ACTIVITY" -> {
                // Unlike slot selection and connect mode, this action is forwarded with no
                // Bluetooth or permission check.
                Timber.d("onReceive Widget - SEND GO TO UNIVERSE ACTIVITY")
                val sendIntent = Intent(context, ToneFreeWidgetService::class.java)
                sendIntent.putExtra("android.action.widget.GO_TO_UNIVERSE_ACTIVITY", 1)
                ToneFreeWidgetService.handleWidgetIntent(context, sendIntent)
                return
            }
            "android.action.widget.GO_TO_UNIVERSE_ACTIVITY_CONNECT_MODE" -> {
                Timber.d("onReceive Widget - SEND GO TO UNIVERSE ACTIVITY CONNECT MODE")
                val sendIntent = Intent(context, ToneFreeWidgetService::class.java)
                sendIntent.putExtra("android.action.widget.GO_TO_UNIVERSE_ACTIVITY_CONNECT_MODE", 1)
                ToneFreeWidgetService.handleWidgetIntent(context, sendIntent)
                EventInfoManagementHelper.logEvent(context, EventName.WIDGET_UNIVERSE_USE)
                AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "go to connect mode"))
                return
            }
            "GO_ACTION" -> {
                // GO_ACTION is the tap target bound by the text-only layout and by the disabled
                // device layout.
                Timber.d("onReceive Widget - SEND GO APP")
                val sendIntent = Intent(context, ToneFreeWidgetService::class.java)
                sendIntent.putExtra("GO_ACTION", 1)
                ToneFreeWidgetService.handleWidgetIntent(context, sendIntent)
                return
            }
            BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED -> {
                // A missing state extra is read as disconnected.
                val state =
                    intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                val widgetEnableState = Preference.getInstance().getWidgetEnableState(context)

                // Gated on the shared flag, so connection changes are handled while any widget
                // kind is placed, not only this one.
                if (widgetEnableState) {
                    Timber.d("WidgetUniverseProvider - A2DP_CONNECTION_STATE_CHANGED")
                    when (state) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            Timber.d("WidgetUniverseProvider - STATE_CONNECTED")
                            val deviceName = Preference.getInstance().getDeviceName(context)
                            Preference.getInstance().setWidgetBluetoothState(context, true)
                            // Starts the service with a bare intent that carries no action extra.
                            ToneFreeWidgetService.handleWidgetIntent(
                                context,
                                Intent(context, ToneFreeWidgetService::class.java)
                            )

                            // Redraws this widget directly only for unsupported names or for
                            // supported names outside the T90s/T80s variants.
                            if (!BaseDeviceManager.isSupportedDevice(deviceName) || !BaseDeviceManager.isT90sOr80sVariant(deviceName)) {
                                CommonUtils.updateUniverseWidget(context)
                            }
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            Timber.d("WidgetUniverseProvider - STATE_DISCONNECTED")

                            // The refresh flag is set on every disconnect, before the device name
                            // is checked.
                            Preference.getInstance().setWidgetNeedToRefresh(context, true)
                            val deviceName = Preference.getInstance().getDeviceName(context)
                            if (Preference.getInstance().getWidgetUniverseEnableState(context)) {
                                val device =
                                    intent.getParcelableExtra<BluetoothDevice?>(
                                        BluetoothDevice.EXTRA_DEVICE
                                    )
                                // Only a disconnect from a device whose name contains the stored
                                // device name clears the Bluetooth flags; disconnects from other
                                // devices leave them as they are.
                                if (device != null && device.name != null) {
                                    if (device.name.contains(deviceName)) {
                                        Preference.getInstance().setWidgetBluetoothState(context, false)
                                        Preference.getInstance().setBluetoothState(context, false)
                                        if (BaseDeviceManager.isGaiaModel(deviceName)) {
                                            Timber.d("Widget - disconnect GAIA")
                                            // The disconnect event is posted on the app bus only
                                            // for names that BaseDeviceManager reports as GAIA
                                            // models.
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
                        else -> return
                    }
                }
                return
            }
            "android.action.widget.CUSTOM_ENABLED" -> {
                Timber.d("WidgetUniverseProvider - custom enabled")
                // Runs onEnabled directly, which requests its own redraw, so this branch skips the
                // rebuild below.
                onEnabled(context)
                return
            }
            else -> return
        }
        // Rebuilding the views from the layout drops every setting from earlier passes; the
        // background and text colors are then reapplied from the stored style.
        initRemoteViews(context)
        applyTextColors(context)

        val widgetBluetoothState = Preference.getInstance().getWidgetBluetoothState(context)
        Timber.d("widgetBluetoothState: $widgetBluetoothState")
        val deviceName = Preference.getInstance().getDeviceName(context)
        val earbudImageInfo = Preference.getInstance().getEarbudInfo(context)
        val widgetUniverseDeviceInfo = Preference.getInstance().getWidgetUniverseDeviceInfo(context)
        // Layout choice: with the Bluetooth flag and permissions, supported T90s/T80s names get
        // the full device layout. Other names get either the disabled device layout or the
        // text-only layout with a not-supported message. Without the flag or permissions, the same
        // choice is made with the disconnected message.
        if (widgetBluetoothState && BluetoothUtils.hasBluetoothPermissions(context)) {
            if (BaseDeviceManager.isSupportedDevice(deviceName) && BaseDeviceManager.isT90sOr80sVariant(deviceName)) {
                // A null case draws interactive slots; STATE_OFF is used when the universe switch
                // is stored as off.
                val specialCase =
                    if (!Preference.getInstance().isWidgetUniverseOnOff(context)) SpecialCase.STATE_OFF else null
                setDeviceInfoLayout2(context, specialCase)
                AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "setDeviceInfoLayout"))
            } else {
                // The disabled device layout is used only in portrait, with both earbud info and
                // device list stored, and when the earbud image is one of the four listed;
                // otherwise the text-only layout is used.
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    && earbudImageInfo != null && widgetUniverseDeviceInfo != null
                    && (earbudImageInfo.imageInfo == EarbudImageInfo.T90S_BLACK
                            || earbudImageInfo.imageInfo == EarbudImageInfo.T90S_WHITE
                            || earbudImageInfo.imageInfo == EarbudImageInfo.T80S_BLACK
                            || earbudImageInfo.imageInfo == EarbudImageInfo.T80S_WHITE)) {
                    // isUnsupportedModel only decides which of the two not-supported messages is
                    // shown.
                    setDeviceInfoLayout2(
                        context,
                        if (isUnsupportedModel(deviceName)) SpecialCase.WIDGET_ONLY_NOT_SUPPORTED else SpecialCase.NOT_SUPPORTED
                    )
                    AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "setDeviceInfoLayout(NOT_SUPPORTED)"))
                } else {
                    setSpecialLayout3(
                        context,
                        if (isUnsupportedModel(deviceName)) SpecialCase.WIDGET_ONLY_NOT_SUPPORTED else SpecialCase.NOT_SUPPORTED
                    )
                    AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "setSpecialLayout(NOT_SUPPORTED"))
                }
            }
        } else {
            // Without the Bluetooth flag or permissions, the same portrait and image test picks
            // the layout, and both choices show the disconnected message.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                && earbudImageInfo != null && widgetUniverseDeviceInfo != null
                && (earbudImageInfo.imageInfo == EarbudImageInfo.T90S_BLACK
                        || earbudImageInfo.imageInfo == EarbudImageInfo.T90S_WHITE
                        || earbudImageInfo.imageInfo == EarbudImageInfo.T80S_BLACK
                        || earbudImageInfo.imageInfo == EarbudImageInfo.T80S_WHITE)) {
                setDeviceInfoLayout2(context, SpecialCase.DISCONNECTED)
                AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "setDeviceInfoLayout(DISCONNECTED)"))
            } else {
                setSpecialLayout3(context, SpecialCase.DISCONNECTED)
                AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "onReceive", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATED, WidgetStatus.WidgetType.UNIVERSE), "setSpecialLayout(DISCONNECTED)"))
            }
        }
        // Updating by ComponentName applies the same views to every placed instance of this
        // provider.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetComponent, normalViews)

        // The alarm is armed only while this widget is enabled; scheduleRefreshAlarm throttles its
        // own calls.
        if (Preference.getInstance().getWidgetUniverseEnableState(context))
            scheduleRefreshAlarm(context)
    }

    /**
     * Re-arms the periodic broadcast to AlarmReceiver, throttled by the stored refresh time.
     */
    private fun scheduleRefreshAlarm(context: Context) {
        val now = System.currentTimeMillis()
        val lastRefreshTime = Preference.getInstance().getWidgetRefreshTime(context)

        // Throttle: reschedules only when more than 1300 ms have passed since the stored refresh
        // time. Example: stored 5000, now 6000, a gap of 1000, so nothing happens.
        if (now - lastRefreshTime > 1300L) {
            // Writes a cycle-too-long debug entry with the measured gap when the last refresh is
            // more than 300000 ms (five minutes) old. A stored time of 0 is excluded.
            if(Preference.getInstance().getWidgetRefreshTime(context) > 0L && (System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context)) > 300000L)
                AppDebugFileLogHelper.writeLog(context, AppDebugLog("WidgetUniverseProvider", "startUpdateAlarm", WidgetStatus(WidgetStatusMajorLog.WIDGET_UPDATE_CYCLE_TOO_LONG, WidgetStatus.WidgetType.UNIVERSE), "update cycle : "+(System.currentTimeMillis() - Preference.getInstance().getWidgetRefreshTime(context))))
            Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis())
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmIntent = Intent(context, AlarmReceiver::class.java)
            // Request code 3 and an action-less intent to AlarmReceiver identify this alarm.
            // cancelUpdateAlarm rebuilds the same pair, so the two must change together.
            val alarmPendingIntent =
                PendingIntent.getBroadcast(
                    context, 3, alarmIntent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                )
            // Cancelling first keeps only one alarm registered for this PendingIntent.
            alarmManager.cancel(alarmPendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 and later, a repeating wakeup alarm first fires now and then every
                // INTERVAL_HOUR / 60 = 60000 ms, so once a minute.
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    AlarmManager.INTERVAL_HOUR.div(60L),
                    alarmPendingIntent
                )
            } else {
                // Below Android 12, a single exact alarm fires INTERVAL_FIFTEEN_MINUTES / 60 =
                // 15000 ms from now; it does not repeat on its own.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                            AlarmManager.INTERVAL_FIFTEEN_MINUTES.div(60L), alarmPendingIntent
                )
            }
            // Stores the time again after scheduling, so the next throttle window counts from the
            // moment the alarm was set.
            Preference.getInstance().setWidgetRefreshTime(context, System.currentTimeMillis())
        }
    }

    /**
     * Removes the refresh alarm by rebuilding the PendingIntent from scheduleRefreshAlarm with the
     * same request code and intent.
     */
    private fun cancelUpdateAlarm(context: Context) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmPendingIntent = PendingIntent.getBroadcast(
            context, 3,
            Intent(context, AlarmReceiver::class.java), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        alarmManager.cancel(alarmPendingIntent)
    }

    /**
     * Maps a device type code and display style to a drawable. System mode takes precedence over
     * dark mode. Codes 1, 2 and 3 pick the laptop, phone and TV images, and any other code picks
     * the generic one. A false isDeviceInfoLayout picks the dim variant used by the disabled
     * layout. Example: code 2, false, dark, not system gives phone_dark_dim.
     */
    private fun getDeviceImageRes(
        deviceCod: Int,
        isDeviceInfoLayout: Boolean,
        isDarkMode: Boolean,
        isBasicSystemMode: Boolean
    ): Int {
        if (isBasicSystemMode) {
            return when (deviceCod) {
                1 -> if (isDeviceInfoLayout) R.drawable.laptop_system else R.drawable.laptop_system_dim
                2 -> if (isDeviceInfoLayout) R.drawable.phone_system else R.drawable.phone_system_dim
                3 -> if (isDeviceInfoLayout) R.drawable.tv_system else R.drawable.tv_system_dim
                else -> if (isDeviceInfoLayout) R.drawable.etc_system else R.drawable.etc_system_dim
            }
        } else {
            if (isDarkMode) {
                return when (deviceCod) {
                    1 -> if (isDeviceInfoLayout) R.drawable.laptop_dark else R.drawable.laptop_dark_dim
                    2 -> if (isDeviceInfoLayout) R.drawable.phone_dark else R.drawable.phone_dark_dim
                    3 -> if (isDeviceInfoLayout) R.drawable.tv_dark else R.drawable.tv_dark_dim
                    else -> if (isDeviceInfoLayout) R.drawable.etc_dark else R.drawable.etc_dark_dim
                }
            } else {
                return when (deviceCod) {
                    1 -> if (isDeviceInfoLayout) R.drawable.laptop else R.drawable.laptop_dim
                    2 -> if (isDeviceInfoLayout) R.drawable.phone else R.drawable.phone_dim
                    3 -> if (isDeviceInfoLayout) R.drawable.tv else R.drawable.tv_dim
                    else -> if (isDeviceInfoLayout) R.drawable.etc else R.drawable.etc_dim
                }
            }
        }
    }

    /**
     * True when the name contains any of the five listed substrings; the callers only use it to
     * choose WIDGET_ONLY_NOT_SUPPORTED over NOT_SUPPORTED.
     */
    private fun isUnsupportedModel(deviceName: String): Boolean {
        return deviceName.contains("T90Q")
                || deviceName.contains("T80Q")
                || deviceName.contains("T60Q")
                || deviceName.contains("TF8Q")
                || deviceName.contains("TF7Q")
    }

    /**
     * Falls back to a fixed default style when none is stored, so callers can read its fields
     * without null checks.
     */
    private fun getWidgetStyle(context: Context): WidgetStyle {
        return Preference.getInstance().getWidgetStyleUniverse(context) ?: WidgetStyle(false, 0, false)
    }

    /**
     * Does nothing until initRemoteViews has created the views. Otherwise it sets the background
     * from the stored style and applies one text color to all seven text views.
     */
    private fun applyTextColors(context: Context) {
        if (normalViews == null) return
        val widgetStyle = getWidgetStyle(context)
        normalViews!!.setImageViewResource(
            R.id.widget_frame,
            getBackgroundDrawable(
                widgetStyle.isDarkModeAuto,
                widgetStyle.transparency,
                widgetStyle.isSystemMode
            )
        )
        // System mode takes precedence, then dark mode; otherwise the light color is used.
        val normalTextColor =
            if (widgetStyle.isSystemMode) context.getColor(R.color.widget_text_color_404040_system)
            else {
                if (widgetStyle.isDarkModeAuto) context.getColor(R.color.widget_text_color_404040_dark)
                else context.getColor(R.color.widget_text_color_404040)
            }
        normalViews!!.setTextColor(R.id.main_connect_text, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_special, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_device_1_name, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_device_2_name, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_device_3_name, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_device_4_name, normalTextColor)
        normalViews!!.setTextColor(R.id.textView_status, normalTextColor)
    }

    /**
     * Picks the background family (system, then dark, then light), then an alpha variant for
     * transparency 1 to 10. Any other value, including 0, keeps the opaque base drawable of that
     * family. Example: dark, transparency 3, not system gives widget_bg_color_dark_alpha_70.
     */
    private fun getBackgroundDrawable(
        isDarkMode: Boolean,
        transparency: Int,
        isBasicSystemMode: Boolean
    ): Int {
        var bgDrawable = R.drawable.widget_bg_color
        if (isBasicSystemMode) {
            bgDrawable = R.drawable.widget_bg_color_system
            when (transparency) {
                // 90%
                1 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_90
                // 80%
                2 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_80
                // 70%
                3 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_70
                // 60%
                4 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_60
                // 50%
                5 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_50
                // 40%
                6 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_40
                // 30%
                7 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_30
                // 20%
                8 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_20
                // 10%
                9 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_10
                // 0%
                10 -> bgDrawable = R.drawable.widget_bg_color_system_alpha_0
            }
        } else {
            if (isDarkMode) {
                bgDrawable = R.drawable.widget_bg_color_dark
                when (transparency) {
                    // 90%
                    1 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_90
                    // 80%
                    2 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_80
                    // 70%
                    3 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_70
                    // 60%
                    4 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_60
                    // 50%
                    5 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_50
                    // 40%
                    6 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_40
                    // 30%
                    7 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_30
                    // 20%
                    8 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_20
                    // 10%
                    9 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_10
                    // 0%
                    10 -> bgDrawable = R.drawable.widget_bg_color_dark_alpha_0
                }
            } else {
                bgDrawable = R.drawable.widget_bg_color
                when (transparency) {
                    // 90%
                    1 -> bgDrawable = R.drawable.widget_bg_color_alpha_90
                    // 80%
                    2 -> bgDrawable = R.drawable.widget_bg_color_alpha_80
                    // 70%
                    3 -> bgDrawable = R.drawable.widget_bg_color_alpha_70
                    // 60%
                    4 -> bgDrawable = R.drawable.widget_bg_color_alpha_60
                    // 50%
                    5 -> bgDrawable = R.drawable.widget_bg_color_alpha_50
                    // 40%
                    6 -> bgDrawable = R.drawable.widget_bg_color_alpha_40
                    // 30%
                    7 -> bgDrawable = R.drawable.widget_bg_color_alpha_30
                    // 20%
                    8 -> bgDrawable = R.drawable.widget_bg_color_alpha_20
                    // 10%
                    9 -> bgDrawable = R.drawable.widget_bg_color_alpha_10
                    // 0%
                    10 -> bgDrawable = R.drawable.widget_bg_color_alpha_0
                }
            }
        }
        return bgDrawable
    }

    /**
     * Replaces the shared widget views, preview views and component on every call, discarding
     * anything set on the earlier views.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun initRemoteViews(context: Context) {
        normalViews = RemoteViews(context.packageName, R.layout.widget_universe)
        configurePreviewViews =
            RemoteViews(context.packageName, R.layout.widget_universe_configure_preview)
        widgetComponent = ComponentName(context, WidgetUniverseProvider::class.java)
    }

    /**
     * Text-only layout: hides the device slots and status line, shows the message chosen by the
     * case and makes the whole message area a GO_ACTION button. It does nothing while the views
     * are null.
     */
    private fun setSpecialLayout3(context: Context, specialCase: SpecialCase) {
        if (normalViews != null) {
            normalViews!!.setViewVisibility(R.id.layout_normal, View.GONE)
            normalViews!!.setViewVisibility(R.id.textView_status, View.GONE)
            normalViews!!.setViewVisibility(R.id.layout_special, View.VISIBLE)
            normalViews!!.setTextViewText(
                R.id.textView_special,
                context.getString(
                    when (specialCase) {
                        // NOT_SUPPORTED has no branch of its own and falls to the generic
                        // not-supported string in the else branch.
                        SpecialCase.DISCONNECTED -> {
                            R.string.widget_disconnect
                        }
                        SpecialCase.WIDGET_ONLY_NOT_SUPPORTED -> {
                            R.string.widget_only_not_support
                        }
                        SpecialCase.STATE_OFF -> {
                            R.string.widget_universe_off
                        }
                        else -> {
                            R.string.widget_not_support
                        }
                    }
                )
            )
            // The broadcast returns to this provider, whose GO_ACTION branch forwards it to the
            // service.
            val intent = Intent(context, WidgetUniverseProvider::class.java)
            intent.action = "GO_ACTION"
            normalViews!!.setOnClickPendingIntent(
                R.id.layout_special, PendingIntent.getBroadcast(
                    context,
                    557, intent, PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
    }

    /**
     * Draws the four-slot device layout from the stored device list. A non-null case draws every
     * slot disabled and dimmed, shows the status message and routes all taps to one target. A null
     * case draws interactive slots that send SELECT_DEVICE with the slot number.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun setDeviceInfoLayout2(
        context: Context,
        specialCase: SpecialCase?
    ) {
        // Without a stored device list nothing is drawn and the views keep whatever they held
        // before.
        val widgetUniverseDeviceInfo = Preference.getInstance().getWidgetUniverseDeviceInfo(context)
            ?: return
        // remove dummy
        val iterator = widgetUniverseDeviceInfo.iterator()
        // Counts the removed entries whose id is 15, and the count is later added to each slot
        // number. Example: [id 15, A, B] leaves [A, B] with dummyCount 1, so tapping A in slot 0
        // sends 1.
        var dummyCount = 0
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.id == 15) {
                iterator.remove()
                dummyCount++
            }
        }

        if (normalViews != null) {
            // Disabled form used for the off, disconnected and not-supported cases.
            if (specialCase != null) {
                normalViews!!.setViewVisibility(R.id.layout_normal, View.VISIBLE)
                normalViews!!.setViewVisibility(R.id.layout_special, View.GONE)
                normalViews!!.setViewVisibility(R.id.textView_status, View.VISIBLE)
                normalViews!!.setTextViewText(
                    R.id.textView_status,
                    context.getString(
                        when (specialCase) {
                            SpecialCase.DISCONNECTED -> {
                                R.string.widget_disconnect
                            }
                            SpecialCase.WIDGET_ONLY_NOT_SUPPORTED -> {
                                R.string.widget_only_not_support
                            }
                            SpecialCase.STATE_OFF -> {
                                R.string.widget_universe_off
                            }
                            else -> {
                                R.string.widget_not_support
                            }
                        }
                    )
                )
                val deviceInfo = widgetUniverseDeviceInfo
                val widgetStyle = getWidgetStyle(context)
                var isPlusDone = false
                // Always fills exactly four slots, matching the four entries of deviceUiList.
                for (i in 0 until 4) {
                    val textStr = ""
                    // Every icon is disabled in this form, yet each one still gets the fallback
                    // click target bound further down.
                    normalViews!!.setBoolean(deviceUiList[i].iconId, "setEnabled", false)
                    if (i < deviceInfo.size) {
                        normalViews!!.setContentDescription(
                            deviceUiList[i].iconId,
                            "${deviceInfo[i].name ?: textStr} ${context.getString(
                                R.string.text_not_selected
                            )}"
                        )
                        // Passing false selects the dim image variant.
                        normalViews!!.setImageViewResource(
                            deviceUiList[i].iconId,
                            getDeviceImageRes(
                                deviceInfo[i].id, false, widgetStyle.isDarkModeAuto,
                                widgetStyle.isSystemMode
                            )
                        )
                    } else {
                        // The first slot past the device list gets the plus image and later ones
                        // the empty image. Example: two devices give slot 2 plus and slot 3 empty;
                        // four devices leave no plus.
                        if (!isPlusDone) {
                            normalViews!!.setContentDescription(
                                deviceUiList[i].iconId,
                                context.getString(R.string.universe_new_device_title)
                            )
                            normalViews!!.setImageViewResource(
                                deviceUiList[i].iconId,
                                if (widgetStyle.isSystemMode) R.drawable.widget_universe_plus_system
                                else if (widgetStyle.isDarkModeAuto) R.drawable.widget_universe_plus_dark
                                else R.drawable.widget_universe_plus
                            )
                            isPlusDone = true
                        } else {
                            normalViews!!.setContentDescription(
                                deviceUiList[i].iconId,
                                context.getString(R.string.widget_universe_empty)
                            )
                            normalViews!!.setImageViewResource(
                                deviceUiList[i].iconId,
                                if (widgetStyle.isSystemMode) R.drawable.widget_universe_empty_system
                                else if (widgetStyle.isDarkModeAuto) R.drawable.widget_universe_empty_dark
                                else R.drawable.widget_universe_empty
                            )
                        }
                    }
                    // In the disabled form, the connect marker and the name are hidden for every
                    // slot.
                    normalViews!!.setViewVisibility(deviceUiList[i].connectStateId, View.INVISIBLE)
                    normalViews!!.setViewVisibility(deviceUiList[i].nameId, View.GONE)

                    val intent = Intent(context, WidgetUniverseProvider::class.java)
                    val requestCode: Int
                    // With the universe switch off, taps open the universe screen under request
                    // code 558; otherwise they send GO_ACTION under 557.
                    if (specialCase == SpecialCase.STATE_OFF) {
                        intent.action = "android.action.widget.GO_TO_UNIVERSE_ACTIVITY"
                        requestCode = 558
                    } else {
                        intent.action = "GO_ACTION"
                        requestCode = 557
                    }
                    normalViews!!.setOnClickPendingIntent(
                        deviceUiList[i].iconId, PendingIntent.getBroadcast(
                            context,
                            requestCode, intent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    )
                }
                // The overlay is shown and given the same target, so a tap anywhere on the slots
                // reaches it.
                normalViews!!.setViewVisibility(R.id.view_special_touch, View.VISIBLE)
                val Intent = Intent(context, WidgetUniverseProvider::class.java)
                val requestCode: Int
                if (specialCase == SpecialCase.STATE_OFF) {
                    Intent.action = "android.action.widget.GO_TO_UNIVERSE_ACTIVITY"
                    requestCode = 558
                } else {
                    Intent.action = "GO_ACTION"
                    requestCode = 557
                }
                normalViews!!.setOnClickPendingIntent(
                    R.id.view_special_touch, PendingIntent.getBroadcast(
                        context,
                        requestCode, Intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            } else {
                // Interactive form: every slot is re-enabled and re-shown, because the disabled
                // form and the empty slots turn them off.
                normalViews!!.setViewVisibility(R.id.layout_normal, View.VISIBLE)
                normalViews!!.setViewVisibility(R.id.layout_special, View.GONE)
                // The status line is visible only when the list is empty, and then it shows the
                // no-device text.
                normalViews!!.setViewVisibility(
                    R.id.textView_status,
                    if (widgetUniverseDeviceInfo.size > 0) View.GONE else View.VISIBLE
                )
                normalViews!!.setTextViewText(
                    R.id.textView_status,
                    if (widgetUniverseDeviceInfo.size < 1)
                        context.getString(R.string.widget_universe_no_device) else ""
                )
                val deviceInfo = widgetUniverseDeviceInfo
                val widgetStyle = getWidgetStyle(context)
                var isPlusDone = false
                for (i in 0 until 4) {
                    val textStr = ""
                    normalViews!!.setBoolean(deviceUiList[i].iconId, "setEnabled", true)
                    normalViews!!.setViewVisibility(deviceUiList[i].iconId, View.VISIBLE)
                    if (i < deviceInfo.size) {
                        // An index of 1 marks the current device, which gets the selected text in
                        // its description and a visible connect marker.
                        val selectText =
                            if (deviceInfo[i].index == 1) context.getString(R.string.text_selected)
                            else context.getString(R.string.text_not_selected)
                        val deviceName = deviceInfo[i].name ?: textStr
                        normalViews!!.setContentDescription(
                            deviceUiList[i].iconId,
                            "${deviceName} ${selectText}"
                        )
                        normalViews!!.setImageViewResource(
                            deviceUiList[i].iconId,
                            getDeviceImageRes(
                                deviceInfo[i].id,
                                true,
                                widgetStyle.isDarkModeAuto,
                                widgetStyle.isSystemMode
                            )
                        )
                        normalViews!!.setViewVisibility(deviceUiList[i].nameId, View.VISIBLE)
                        // Cleans the name: trims zero bytes, removes replacement characters, adds
                        // "..." when the UTF-8 form is 15 bytes or more, then cuts the result to
                        // 12 characters. Example: "Office laptop" is 13 bytes, so no ellipsis, and
                        // its 13 characters become "Office lapto". Five 3-byte characters make 15
                        // bytes and give 8 characters with the ellipsis, which are kept whole.
                        var trimmedName = trimNullBytes(deviceName)
                        val bytes = trimmedName.toByteArray(StandardCharsets.UTF_8)
                        if (bytes.size >= 15) {
                            trimmedName = "${trimmedName.replace("\uFFFD", "")}..."
                        } else {
                            trimmedName = trimmedName.replace("\uFFFD", "")
                        }
                        if (trimmedName.length >= 12) {
                            trimmedName = trimmedName.slice(0..11)
                        }
                        normalViews!!.setTextViewText(deviceUiList[i].nameId, trimmedName)
                        val intent = Intent(context, WidgetUniverseProvider::class.java)
                        intent.action = "android.action.widget.SELECT_DEVICE"
                        // The slot number sent is the position after dummy removal plus the number
                        // of dummies removed.
                        intent.putExtra("key_select_device_num", dummyCount + i)
                        intent.putExtra("key_select_device_cod", deviceInfo[i].id)
                        // Request codes 555 + i keep the four slot PendingIntents distinct.
                        // Intents with the same action and component but different request codes
                        // do not share one PendingIntent, so FLAG_UPDATE_CURRENT cannot overwrite
                        // one slot's extras with another's. Example: slot 2 uses 557.
                        normalViews!!.setOnClickPendingIntent(
                            deviceUiList[i].iconId, PendingIntent.getBroadcast(
                                context,
                                555 + i, intent,
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        )
                        // Shows the spinner while a switch is pending: selected but not yet
                        // current, or removed while still current. This lasts at most 30000 ms
                        // after the entry's timestamp. Example: selected 10 s ago with index 2
                        // shows the spinner; at 31 s the spinner goes and the marker stays
                        // invisible because the index is not 1.
                        if (((deviceInfo[i].isSelected && deviceInfo[i].index != 1)
                                    || (deviceInfo[i].isRemoved && deviceInfo[i].index == 1))
                            && System.currentTimeMillis() - deviceInfo[i].timestamp <= 30L * 1000
                        ) {
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].connectStateId,
                                View.GONE
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].progressId,
                                View.VISIBLE
                            )
                        } else {
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].progressId,
                                View.GONE
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].connectStateId,
                                if (deviceInfo[i].index == 1) View.VISIBLE else View.INVISIBLE
                            )
                        }
                    } else {
                        // The plus slot opens the universe screen in connect mode through request
                        // code 556.
                        if (!isPlusDone) {
                            normalViews!!.setContentDescription(
                                deviceUiList[i].iconId,
                                context.getString(R.string.universe_new_device_title)
                            )
                            normalViews!!.setImageViewResource(
                                deviceUiList[i].iconId,
                                if (widgetStyle.isSystemMode) R.drawable.widget_universe_plus_system
                                else if (widgetStyle.isDarkModeAuto) R.drawable.widget_universe_plus_dark
                                else R.drawable.widget_universe_plus
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].connectStateId,
                                View.INVISIBLE
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].nameId,
                                View.INVISIBLE
                            )
                            val intent = Intent(context, WidgetUniverseProvider::class.java)
                            intent.action = "android.action.widget.GO_TO_UNIVERSE_ACTIVITY_CONNECT_MODE"
                            normalViews!!.setOnClickPendingIntent(
                                deviceUiList[i].iconId, PendingIntent.getBroadcast(
                                    context,
                                    556, intent,
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                            isPlusDone = true
                        } else {
                            normalViews!!.setContentDescription(
                                deviceUiList[i].iconId,
                                context.getString(R.string.widget_universe_empty)
                            )
                            normalViews!!.setImageViewResource(
                                deviceUiList[i].iconId,
                                if (widgetStyle.isSystemMode) R.drawable.widget_universe_empty_system
                                else if (widgetStyle.isDarkModeAuto) R.drawable.widget_universe_empty_dark
                                else R.drawable.widget_universe_empty
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].connectStateId,
                                View.INVISIBLE
                            )
                            normalViews!!.setViewVisibility(
                                deviceUiList[i].nameId,
                                View.INVISIBLE
                            )
                            // Slots after the plus slot stay disabled and get no click target of
                            // their own in this pass.
                            normalViews!!.setBoolean(deviceUiList[i].iconId, "setEnabled", false)
                        }
                    }
                }
                // Hiding the overlay lets taps reach the individual slot icons.
                normalViews!!.setViewVisibility(R.id.view_special_touch, View.GONE)
            }
        }
    }

    /**
     * Strips leading and trailing zero bytes from the name's UTF-8 bytes and returns the input
     * object itself when there are none. Example: "Tab" followed by two NUL characters encodes to
     * [84, 97, 98, 0, 0], end stops at 3, and the result is "Tab". A string of only NULs gives "".
     */
    private fun trimNullBytes(input: String): String {
        val bytes = input.toByteArray(StandardCharsets.UTF_8)
        var start = 0
        var end = bytes.size

        while (start < end && bytes[start] == 0.toByte()) {
            start++
        }

        while (end > start && bytes[end - 1] == 0.toByte()) {
            end--
        }

        return if (start > 0 || end < bytes.size) {
            String(bytes.copyOfRange(start, end), StandardCharsets.UTF_8)
        } else {
            input
        }
    }

    /**
     * Selects the message shown by the layouts; setDeviceInfoLayout2 takes null to mean the normal
     * interactive view.
     */
    enum class SpecialCase {
        DISCONNECTED, NOT_SUPPORTED, WIDGET_ONLY_NOT_SUPPORTED, STATE_OFF
    }

    /**
     * Holds state shared by all provider instances, so views built during one broadcast stay
     * visible to the instances that handle later broadcasts in the same process.
     */
    companion object {
        private var normalViews: RemoteViews? = null
        private var configurePreviewViews: RemoteViews? = null

        /**
         * Throws if read before initRemoteViews or getOrCreateConfigurePreviewViews has created
         * the preview views.
         */
        val requireConfigurePreviewViews: RemoteViews get() = configurePreviewViews!!

        /**
         * Creates the preview views only when absent, whereas initRemoteViews always replaces
         * them.
         */
        fun getOrCreateConfigurePreviewViews(context: Context): RemoteViews {
            if (configurePreviewViews == null)
                configurePreviewViews =
                    RemoteViews(context.packageName, R.layout.widget_universe_configure_preview)
            return configurePreviewViews!!
        }

        private var widgetComponent: ComponentName? = null
        /**
         * One entry per slot with the icon, connect marker, name and progress view ids. The layout
         * loops index it from 0 until 4, so the list must keep four entries.
         */
        private val deviceUiList = listOf(
            WidgetUniverseDeviceUi(
                R.id.imageView_device_1, R.id.imageView_device_1_connect_state,
                R.id.textView_device_1_name, R.id.progress_device_1_connect_state
            ),
            WidgetUniverseDeviceUi(
                R.id.imageView_device_2, R.id.imageView_device_2_connect_state,
                R.id.textView_device_2_name, R.id.progress_device_2_connect_state
            ),
            WidgetUniverseDeviceUi(
                R.id.imageView_device_3, R.id.imageView_device_3_connect_state,
                R.id.textView_device_3_name, R.id.progress_device_3_connect_state
            ),
            WidgetUniverseDeviceUi(
                R.id.imageView_device_4, R.id.imageView_device_4_connect_state,
                R.id.textView_device_4_name, R.id.progress_device_4_connect_state
            ),
        )
    }
}
