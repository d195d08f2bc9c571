/*
 * Runs an earbud firmware update through an SppDfuAdapter and reports its steps to a server
 * through NetworkManager. onCreate wires the views, initializes the adapter with
 * mDfuHelperCallback and calls initialize() 1.5 s later; adapter state 527 copies otaDeviceInfo
 * and messages otaHandler. onStateUpdated turns that info into firmwareVersion and asks the
 * server, whose reply fills cdnUrl, reqId, imageDir and imageName. The download button checks
 * batteries and starts DownloadManager; a START_OTA event carries the file path, which
 * onStateUpdated loads and validates before startFirmwareUpdate. SDK callbacks change views on the
 * UI thread, and RxBus events drive dialogs, failure logs and the final result.
 */
package com.lge.tonentalkfree.ota.realtek

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.View
import android.view.accessibility.AccessibilityEvent

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lge.sdk.dfu.DfuException
import com.lge.sdk.dfu.image.FirmwareLoaderX
import com.lge.sdk.dfu.image.ImageValidateManager
import com.lge.sdk.dfu.image.LoadParams
import com.lge.sdk.dfu.model.DfuProgressInfo
import com.lge.sdk.dfu.model.OtaDeviceInfo
import com.lge.sdk.dfu.model.Throughput
import com.lge.sdk.dfu.utils.DfuAdapter
import com.lge.sdk.dfu.utils.SppDfuAdapter
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.rx.RxMessage
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.ActivityRealtekFotaBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.dialog.NotificationListenerSettingDialog
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.network.NetworkManager
import com.lge.tonentalkfree.ota.DownloadManager
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkplus.tonentalkfree.R
import com.realsil.sdk.dfu.support.DfuHelperImpl
import com.realsil.sdk.support.view.NoDoubleClickListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.text.Charsets

import org.jsoup.Jsoup
import org.jsoup.nodes.Element

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RealtekFotaActivity : RealtekFotaBaseActivity<SppDfuAdapter>() {
    /**
     * Kept so showNotificationSettingDialog can skip opening a second dialog while this one is
     * still showing.
     */
    private var notificationDialog: NotificationListenerSettingDialog? = null
    /**
     * Inflated in onCreate before initViews; every handler below reads views through it.
     */
    private lateinit var binding: ActivityRealtekFotaBinding
    /**
     * Delayed call to initialize() started in onCreate; onDestroy disposes it so it cannot fire
     * after the screen is gone.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Created anew on each accepted download tap; onDestroy cancels any download still running.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Filled by the version-check reply, then read by the download tap. reqId, imageDir and
     * imageName are also sent with every server log, so a log sent before the reply arrives
     * carries nulls.
     */
    private var cdnUrl: String? = null
    private var reqId: String? = null
    private var imageDir: String? = null
    private var imageName: String? = null
    private var contents: String? = null
    /**
     * 120 s timer armed after state 258 for L and M models; a BT_CONNECTED event in the completed
     * state disposes it before it can post FW_UPDATE_FAIL.
     */
    private var rebootTimeoutDisposable: Disposable? = null
    /**
     * Picks the progress label: false shows "Left earbud", true shows "Right earbud". It turns
     * true when the last image of a pass reaches 100 and is reset to false on START_OTA.
     */
    private var rightEarbudUpdating: Boolean? = false

    /**
     * Receives the SDK's DFU callbacks, which may arrive off the main thread. Each handler
     * therefore hops to the UI thread with runOnUiThread before touching views or dialogs.
     */
    private val mDfuHelperCallback = object : DfuAdapter.DfuHelperCallback() {

        // otaDeviceInfo is cleared only while an update is processing; an error outside processing
        // keeps the device info.
        override fun onError(status: Int, errCode: Int) {
            if (isProcessing()) {
                otaDeviceInfo = null
            }
            runOnUiThread { handleDfuError(status, errCode) }
        }

        @SuppressLint("SetTextI18n")
        override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
            super.onProcessStateChanged(state, throughput)
            runOnUiThread { handleProcessStateChanged(state) }
        }

        @SuppressLint("SetTextI18n")
        override fun onProgressChanged(dfuProgressInfo: DfuProgressInfo?) {
            super.onProgressChanged(dfuProgressInfo)
            runOnUiThread { handleProgressChanged(dfuProgressInfo) }
        }

        override fun onStateChanged(state: Int) { super.onStateChanged(state); runOnUiThread { handleDfuStateChanged(state) } }
        // The formatted message is only logged: status 0 takes the connection-error text, any
        // other status takes the update-failed text. The user sees a fixed failure dialog, the
        // server gets result code "000", and the process state becomes 2048, the same value
        // FW_UPDATE_FAIL sets.
        private fun handleDfuError(status: Int, errCode: Int) {
            dismissProgress()
            val message = if (status == 0) String.format(
                getString(R.string.rtk_dfu_toast_connection_error_message),
                DfuHelperImpl.getConnectionErrorMessage(applicationContext, errCode)
            ) else String.format(getString(R.string.update_failed), DfuHelperImpl.getErrorMessage(applicationContext, errCode))
            Timber.d("onError - message : $message")
            requestDownResultCmdLog("000")
            showConfirmDialog(getString(R.string.update_failed), getString(R.string.sw_update_error), 1)
            setProcessState(2048)
        }

        // Stores the state in pendingState, which handleProgressChanged reads to decide whether
        // progress is shown. Device names containing "NP3" get the fixed text "updating..."
        // instead of the SDK's message for the state.
        private fun handleProcessStateChanged(state: Int) {
            dismissProgress()
            pendingState = state
            val deviceName = Preference.getInstance().getDeviceName(applicationContext)
            val message = if (deviceName.contains("NP3")) "updating..." else getString(DfuHelperImpl.getStateMessageResId(state))
            Timber.d("onProcessStateChanged - state : $state")
            Timber.d("onProcessStateChanged - message : $message")
            when (state) {
                523 -> {
                    binding.progressStateText.text = message
                    // Image activation is started from this callback once state 523 is reported.
                    onImageActivation()
                }
                // otaDeviceInfo and binInfo are cleared so a later onStateUpdated cannot reuse the
                // flashed image. The bar is forced to 100, the process state becomes 2049, and a
                // reboot dialog is shown.
                258 -> {
                    Timber.d("BT_DISCONNECT STATE_OTA_SUCCESS and reboot Message")
                    binding.progressStateText.text = message
                    otaDeviceInfo = null
                    binInfo = null
                    binding.progressBar.progress = 100
                    binding.progressPercentText.text = "100%"
                    setProcessState(2049)
                    showProgressDialog(getString(R.string.earbuds_neckband_rebooting))
                    // Only L and M models arm the 120000 ms timer. Its tick invokes the shared
                    // RebootTimeoutHandler, which posts FW_UPDATE_FAIL unless BT_CONNECTED
                    // disposed the timer first.
                    if (BaseDeviceManager.isRealtekModelL(deviceName) || BaseDeviceManager.isRealtekModelM(deviceName)) {
                        rebootTimeoutDisposable = Observable.timer(120000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                                RebootTimeoutHandler.instance(it)
                            }
                    }
                }
                else -> binding.progressStateText.text = message
            }
        }

        // Progress is shown only while pendingState is 521 and info is present; any other call
        // sets the bar to -1. The label is "updating..." for M models, otherwise Left or Right
        // according to rightEarbudUpdating.
        private fun handleProgressChanged(dfuProgressInfo: DfuProgressInfo?) {
            if (pendingState == 521 && dfuProgressInfo != null) {
                Timber.d("onProgressChanged - dfuProgressInfo : $dfuProgressInfo")
                val progressInfo = dfuProgressInfo.getProgress()
                val deviceName = Preference.getInstance().getDeviceName(application)
                binding.progressStateText.text = when {
                    BaseDeviceManager.isRealtekModelM(deviceName) -> "updating..."
                    rightEarbudUpdating == true -> "Right earbud updating..."
                    else -> "Left earbud updating..."
                }
                if (progressInfo == 100) {
                    // Integer steps per finished image: with 3 images, 100 / 3 = 33, so indexes 0,
                    // 1 and 2 give 33, 66 and 99. Partial progress within an image is not shown.
                    val progress = 100 / dfuProgressInfo.getTotalImages() * (dfuProgressInfo.getCurrentImageIndex() + 1)
                    binding.progressBar.progress = progress; binding.progressPercentText.text = "$progress%"
                    // On the last image the rounded 99 is replaced by 100, and the label switches
                    // to the right earbud for the next pass.
                    if (dfuProgressInfo.getTotalImages() == dfuProgressInfo.getCurrentImageIndex() + 1) {
                        rightEarbudUpdating = true; binding.progressBar.progress = 100; binding.progressPercentText.text = "100%"
                    }
                }
            } else binding.progressBar.progress = -1
        }

        // State 258 only dismisses the progress dialog. States 4097 and 4098 clear otaDeviceInfo
        // unless processing, and 527 copies the adapter's otaDeviceInfo. Only those last two paths
        // reach the otaHandler message; every other state is ignored.
        private fun handleDfuStateChanged(state: Int) {
            when (state) {
                258 -> { Timber.d("mDfuHelperCallback - DfuAdapter.STATE_INIT_OK"); dismissProgress(); return }
                4097, 4098 -> {
                    if (state == 4097) Timber.d("mDfuHelperCallback - DfuAdapter.STATE_DISCONNECTED") else Timber.d("mDfuHelperCallback - DfuAdapter.STATE_CONNECT_FAILED")
                    // During processing a disconnect keeps otaDeviceInfo and sends no handler
                    // message.
                    dismissProgress(); if (isProcessing()) return
                    otaDeviceInfo = null
                }
                527 -> {
                    dismissProgress(); otaDeviceInfo = getDfuAdapter()!!.otaDeviceInfo
                    Timber.d("mDfuHelperCallback - DfuAdapter.STATE_PREPARED - mOtaDeviceInfo : $otaDeviceInfo")
                }
                else -> return
            }
            sendHandlerMessage(otaHandler, 6)
        }
    }

    /**
     * Called in onCreate before any early return, so the unregister in onDestroy always has a
     * matching registration.
     */
    private fun registerNetworkReceiver() {
        registerReceiver(networkChangeReceiver, IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
    }

    private val networkChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.d("networkChangeReceiver")
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // Only a loss of mobile and Wi-Fi is posted; a restored connection raises no
                // event.
                if (!CommonUtils.isMobileOrWifiConnected(applicationContext)) {
                    RxBus.getInstance().postEvent(RxEvent.NETWORK_DISCONNECTED)
                }
            }
        }
    }

    /**
     * Fire-and-forget result report; the callback only logs the decoded reply. Codes used here are
     * "000" on a DFU error, "726" on an image that fails to load or validate, "729" on an API
     * network error and "900" after reconnecting in the completed state.
     */
    private fun requestDownResultCmdLog(failedCode: String) {
        NetworkManager.requestDownResultCmdLog(
            Preference.getInstance().getDeviceName(this),
            firmwareVersion,
            reqId,
            imageDir,
            imageName,
            failedCode
        ).enqueue(DownResultLogCallback())
    }

    /**
     * Sent when START_OTA delivers the downloaded file path, just before the update starts.
     */
    private fun requestDownloadEndLog() {
        NetworkManager.downloadEndLog(
            Preference.getInstance().getDeviceName(this),
            firmwareVersion,
            reqId,
            imageDir,
            imageName
        ).enqueue(DownloadEndLogCallback())
    }

    /**
     * Sent right after the download is started from the install button.
     */
    private fun requestDownloadStartLog() {
        NetworkManager.downloadStartLog(
            Preference.getInstance().getDeviceName(this),
            firmwareVersion,
            reqId,
            imageDir,
            imageName
        ).enqueue(DownloadStartLogCallback())
    }

    /**
     * Sends the device name, current firmwareVersion and country code. A reply with result "900"
     * and a CDN URL shows the update UI; any other reply opens the no-update screen.
     */
    private fun checkFirmwareVersion() {
        NetworkManager.checkFirmwareVersion(
            Preference.getInstance().getDeviceName(this),
            firmwareVersion, CommonUtils.getCountryCode(this)
        ).enqueue(object : Callback<String> {
            // A failed request becomes API_NETWORK_ERROR, which the onCreate subscription answers
            // with result code "729" and a dialog.
            override fun onFailure(call: Call<String>, t: Throwable) {
                RxBus.getInstance().post(RxMessage(RxEvent.API_NETWORK_ERROR, getString(R.string.network_unavailable)))
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // Malformed Base64 yields an empty string, which then has no tags, so the
                    // lookups below throw and lead to the no-update screen.
                    val decodedString: String = try {
                        Base64.decode(response.body(), Base64.NO_WRAP).toString(charset = Charsets.UTF_8)
                    } catch (e: IllegalArgumentException) {
                        Timber.e(e)
                        ""
                    }
                    Timber.d("responseVersionCheck - decodedResponseData : $decodedString")
                    // Tags are found by name in Jsoup's HTML parse. Any missing tag makes its !!
                    // throw NullPointerException, which the outer catch logs before
                    // startNoSwUpdateActivity runs.
                    val decodeDoc: Element = Jsoup.parse(decodedString)
                    val resultCd = decodeDoc.selectFirst("RESULT_CD")!!.text()
                    cdnUrl = decodeDoc.selectFirst("CDN_URL")!!.text()
                    reqId = decodeDoc.selectFirst("REQ_ID")!!.text()
                    imageDir = decodeDoc.selectFirst("IMAGE_DIR")!!.text()
                    imageName = decodeDoc.selectFirst("IMAGE_NAME")!!.text()
                    contents = decodeDoc.selectFirst("CONTENTS")!!.text()

                    val language = Locale.getDefault().language
                    // The release-notes panel shows only for a Korean default locale with
                    // non-empty CONTENTS.
                    language?.let {
                        when {
                            contents == "" -> binding.contentsLayout.visibility = View.GONE
                            it.equals("ko", ignoreCase = true) -> binding.contentsLayout.visibility = View.VISIBLE
                            else -> binding.contentsLayout.visibility = View.GONE
                        }
                    }

                    // CONTENTS separates items with "|": "Fix A|Fix B" shows as "Fix A" and "Fix
                    // B" on two lines and is read aloud as "Fix A,Fix B".
                    val formattedContents = contents?.replace("|", "\n")
                    val contentDescription = contents?.replace("|", ",")
                    val latestFirmwareVersion = decodeDoc.selectFirst("IMAGE_VER")!!.text()

                    binding.contentsText.text = " $formattedContents"
                    binding.contentsText.contentDescription = contentDescription
                    binding.versionText.text = "${getString(R.string.now_version)}$firmwareVersion\n${getString(R.string.new_version)}$latestFirmwareVersion\n"
                    Timber.d("responseVersionCheck - resultCd : $resultCd")
                    Timber.d("responseVersionCheck - cdnUrl :$cdnUrl")
                    Timber.d("responseVersionCheck - reqId :$reqId")
                    Timber.d("responseVersionCheck - imageDir :$imageDir")
                    Timber.d("responseVersionCheck - imageName :$imageName")

                    // The only path that skips the no-update screen. Any other result code, an
                    // empty URL or a caught exception falls through to startNoSwUpdateActivity
                    // with the current version.
                    if (resultCd == "900" && !TextUtils.isEmpty(cdnUrl)) {
                        binding.updateLayout.visibility = View.VISIBLE
                        binding.updateNoticeLayout.visibility = View.VISIBLE
                        binding.checkingLayout.visibility = View.GONE
                        // The UPDATE_CHECK event is logged only when base state info exists; the
                        // same guard wraps UPDATE_START below.
                        if (StateInfoManagementHelper.baseAndStateInfo != null) {
                            EventInfoManagementHelper.logEvent(applicationContext, EventName.UPDATE_CHECK)
                        }
                        return
                    }
                } catch (e: IOException) {
                    Timber.e("responseVersionCheck - IOException : ${e.message}")
                } catch (e: NullPointerException) {
                    Timber.e("responseVersionCheck - NullPointerException : ${e.message}")
                }
                startNoSwUpdateActivity(firmwareVersion)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        binding.progressStateText.text = ""
        binding.titleText.contentDescription =
            "${binding.titleText.text}, ${getString(R.string.title)} 1"
        binding.updateNoticeText.text = getString(R.string.update_notice)
        binding.updateNotice2Text.text = getString(R.string.update_notice2)
        binding.backButton.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                onBackPressed()
            }
        })
        // Gates run in order, and each failure shows a dialog, hides the loading view again and
        // returns. Example: phone 50%, left 55, right 35 passes the first two gates and stops at
        // the 40% gate.
        binding.downloadAndInstall.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                    EventInfoManagementHelper.logEvent(this@RealtekFotaActivity, EventName.UPDATE_START)
                }
                binding.loadingView.visibility = View.VISIBLE
                val phoneBattery = CommonUtils.getBatteryLevelPercent(applicationContext)
                Timber.d("binding.downloadAndInstall.setOnClickListener - phoneBattery : $phoneBattery")
                if (phoneBattery < 20) {
                    showConfirmDialog(
                        getString(R.string.sw_update),
                        getString(R.string.firmware_update_low_phone_battery),
                        0
                    )
                    binding.loadingView.visibility = View.GONE
                    return
                }
                val leftEarbudBattery = Preference.getInstance().getLeftEarbudBatteryLevel(applicationContext)
                Timber.d("binding.downloadAndInstall.setOnClickListener - leftEarbudBattery : $leftEarbudBattery")
                val rightEarbudBattery = Preference.getInstance().getRightEarbudBatteryLevel(applicationContext)
                Timber.d("binding.downloadAndInstall.setOnClickListener - rightEarbudBattery : $rightEarbudBattery")
                // A reading of exactly 0 is checked before the 40% gate, so it gets its own
                // message rather than the low-battery one.
                if (leftEarbudBattery == 0f || rightEarbudBattery == 0f) {
                    showConfirmDialog(
                        getString(R.string.sw_update),
                        getString(R.string.firmware_update_both_earbuds),
                        0
                    )
                    binding.loadingView.visibility = View.GONE
                    return
                }
                if (leftEarbudBattery < 40f || rightEarbudBattery < 40f) {
                    showConfirmDialog(
                        getString(R.string.sw_update),
                        getString(R.string.required_battery_40_percent),
                        0
                    )
                    binding.loadingView.visibility = View.GONE
                    return
                }
                // Lock the current orientation while the firmware is downloaded and installed
                val orientation = resources.configuration.orientation
                requestedOrientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                // The URL and file name come from the version-check reply; the start log is sent
                // after the download is started.
                downloadManager = DownloadManager(applicationContext)
                downloadManager!!.startDownload(URL(cdnUrl), imageName)
                requestDownloadStartLog()
            }
        })
        binding.noticeSwitchLayout.visibility = View.VISIBLE
        // Rebuilds the spoken description on accessibility focus events so it matches the switch's
        // current state.
        binding.noticeSwitchLayout.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onInitializeAccessibilityEvent(host, event)
                if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ||
                    event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED
                ) {
                    binding.noticeSwitchLayout.contentDescription = String.format(
                        "%s, %s, %s, %s",
                        binding.noticeSwitchTitleText.text,
                        binding.noticeSwitchDescriptionText.text,
                        getString(if (binding.noticeSwitch.isChecked) R.string.accessibility_switch_on else R.string.accessibility_switch_off),
                        getString(R.string.accessibility_switch)
                    )
                }
            }
        })
        // With the notification listener on, the tap toggles the switch and saves
        // "sw_update_notice". Otherwise, on Android 13+ without POST_NOTIFICATIONS, permission is
        // requested with code 1003 if a rationale may be shown or no choice was recorded yet. In
        // every other case the listener settings dialog opens.
        binding.noticeSwitchLayout.setOnClickListener {
            if (CommonUtils.isNotificationListenerEnabled(this)) {
                binding.noticeSwitch.isChecked = !binding.noticeSwitch.isChecked
                binding.noticeSwitch.announceForAccessibility(
                    getString(if (binding.noticeSwitch.isChecked) R.string.accessibility_switch_on else R.string.accessibility_switch_off)
                )
                Preference.getInstance().putBoolean(this, "sw_update_notice", binding.noticeSwitch.isChecked)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
                (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS) ||
                        !Preference.getInstance().isSelectedPostNotification(this))
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1003)
            } else {
                showNotificationSettingDialog()
            }
        }
    }

    private fun showNotificationSettingDialog() {
        // Prevents a second dialog from stacking on one still showing.
        if (notificationDialog != null && notificationDialog!!.isShowing) {
            return
        }
        notificationDialog = NotificationListenerSettingDialog(this, true)
        notificationDialog!!.show()
    }

    /**
     * Created on first use; onDestroy sets dfuAdapter to null, so a later call would create a new
     * instance.
     */
    private fun getDfuAdapter(): SppDfuAdapter? {
        if (dfuAdapter == null) {
            dfuAdapter = SppDfuAdapter.getInstance(this)
        }
        return dfuAdapter
    }

    private fun formatShortVersion(deviceInfo: OtaDeviceInfo): String {
        val version = deviceInfo.activeImageVersionInfo.formattedVersion
        val slice = version.split(".")
        val fv = slice[3] + "." + slice[1] + "." + slice[0]
        Timber.d("version -- $slice")
        return fv
    }

    /**
     * Only protocol type 4 with image id 9 or 0x19 contributes. Each matching image appends its
     * string directly, with no separator.
     */
    private fun getFwVersion(otaDeviceInfo: OtaDeviceInfo): String {
        var versionStr = ""
        val imageVersionInfos = otaDeviceInfo.imageVersionInfos
        Timber.d("getVersion - imageVersionInfos : $imageVersionInfos")
        for (imageVersionInfo in imageVersionInfos) {
            Timber.d("getVersion - imageVersionInfo : $imageVersionInfo")
            if (otaDeviceInfo.protocolType == 4 &&
                (imageVersionInfo.imageId == 9 || imageVersionInfo.imageId == 0x19)
            ) {
                Timber.d("getVersion - imageVersionInfo.getVersion() : ${imageVersionInfo.version}")
                // Splits the int into four bytes, high byte first: 0x01020304 gives "1/2/3/4",
                // then the array ["1","2","3","4"].
                val versionElements =
                    String.format(
                        Locale.US,
                        "%d/%d/%d/%d",
                        imageVersionInfo.version shr 24 and 0xFF,
                        imageVersionInfo.version shr 16 and 0xFF,
                        imageVersionInfo.version shr 8 and 0xFF,
                        imageVersionInfo.version and 0xFF
                    ).split("/")
                    .toTypedArray()
                // The second byte is zero-padded and the parts are reordered, so the example
                // becomes "4.02.1".
                versionElements[1] = String.format("%02d", Integer.parseInt(versionElements[1]))
                versionStr += "${versionElements[3]}.${versionElements[1]}.${versionElements[0]}"
            }
        }
        Timber.d("getVersion - version : $versionStr")
        return versionStr
    }

    @SuppressLint("SetTextI18n")
    override fun onStateUpdated() {
        try {
            if (bluetoothDevice != null && otaDeviceInfo != null) {
                val deviceName = Preference.getInstance().getDeviceName(application)
                // L models use the dotted formattedVersion; every other model uses the image-id
                // based version.
                firmwareVersion = if (BaseDeviceManager.isRealtekModelL(deviceName)) {
                    formatShortVersion(otaDeviceInfo!!)
                } else {
                    getFwVersion(otaDeviceInfo!!)
                }
                Timber.d("refresh - fwVersion : $firmwareVersion")
                if (TextUtils.isEmpty(firmwareVersion)) {
                    startNoSwUpdateActivity("")
                    return
                }
                // Setting versionText to a placeholder marks the check as started, so later calls
                // do not send it again.
                if (TextUtils.isEmpty(binding.versionText.text)) {
                    Timber.d("refresh - requestVersionCheck")
                    binding.versionText.text = getString(R.string.version)
                    checkFirmwareVersion()
                }
            }

            when {
                // Without a file path no image is kept. A null binInfo is loaded from the path
                // with version and IC checks turned off. An existing binInfo is kept unchanged.
                TextUtils.isEmpty(filePath) -> binInfo = null
                binInfo == null -> try {
                    binInfo = FirmwareLoaderX.loadBinInfo(
                        LoadParams.Builder()
                            .setContext(this)
                            .setPrimaryIcType(4)
                            .setPath(filePath)
                            .setDeviceInfo(otaDeviceInfo)
                            .setVersionCheck(false)
                            .setIcCheck(false)
                            .build()
                    )
                    if (binInfo != null) {
                        // Any non-zero validation result reports "726" and drops the image, as
                        // does a load that returns null.
                        val result = ImageValidateManager.validate(otaDeviceInfo, binInfo)
                        if (result != 0) {
                            requestDownResultCmdLog("726")
                            binInfo = null
                        } else {
                            // Only a non-null but empty stream list clears binInfo; otherwise the
                            // path is handed to dfuConfig for the update.
                            if (binInfo!!.upgradeStreams != null && binInfo!!.upgradeStreams.size <= 0) {
                                binInfo = null

                            } else {
                                dfuConfig.setFilePath(filePath)
                            }
                        }
                    } else {
                        requestDownResultCmdLog("726")
                    }
                } catch (e: DfuException) {
                    Timber.e("refresh - DfuException : " + e.message)
                }
            }
            Timber.d("test : " + isProcessing())
            Timber.d("test mstate: " + state)
            // While processing, the install button is removed and the back button is hidden but
            // keeps its layout space.
            if (isProcessing()) {
                binding.progressLayout.visibility = View.VISIBLE
                binding.downloadAndInstall.visibility = View.GONE
                binding.backButton.visibility = View.INVISIBLE
            }

        } catch (e: Exception) {
            Timber.e("refresh - Exception : ${e.message}")
        }
    }

    /**
     * Releases the orientation lock set by the install tap before the activity closes.
     */
    override fun finish() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.finish()
    }

    /**
     * Sets up the receiver and views, then stops with a dialog if there is no network or no BLE,
     * so the adapter is never initialized in those cases. Otherwise it configures DFU, schedules
     * initialize(), subscribes to RxBus events until destroyObservable emits, and finally posts
     * two requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRealtekFotaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerNetworkReceiver()
        initViews()

        if (!CommonUtils.isMobileOrWifiConnected(applicationContext)) {
            Timber.d("onCreate - network unavailable")
            showConfirmDialog(
                getString(R.string.sw_update),
                getString(R.string.network_unavailable),
                1
            )
            return
        }
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.no_ble), 1)
            return
        }
        if (intent != null) {
            bluetoothDevice = intent.getParcelableExtra("extra_bt_device")
        }
        // DFU settings go into the config before initialize() runs 1.5 s later on the main thread.
        getDfuConfig().setRetransConnectTimes(1)
        getDfuConfig().setMtuSize(256)
        getDfuAdapter()!!.initialize(mDfuHelperCallback)
        timerDisposable = Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                cancelBankLinkTask()
                initialize()
            }
        // The payload is the downloaded file path. binInfo is cleared before onStateUpdated so the
        // new file is loaded and validated, not a stale image. Process state 1024 is set first,
        // which lets onStateUpdated switch the view to progress mode.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.START_OTA.asFilter()).subscribe { rxMessage ->
            binding.loadingView.visibility = View.GONE
            requestDownloadEndLog()
            filePath = rxMessage.payload as String
            Timber.d("START_OTA - mFilePath : $filePath")
            binInfo = null
            setProcessState(1024)
            onStateUpdated()
            rightEarbudUpdating = false
            startFirmwareUpdate()

        }
        // Error details are logged only when current error info exists; the process state is not
        // changed.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.FW_DOWNLOAD_FAIL.asFilter()).subscribe { rxMessage ->
            binding.loadingView.visibility = View.GONE
            Timber.d("FW_DOWNLOAD_FAIL")
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.sw_update_error), 1)
            if (ErrorInfoManagementHelper.currentErrorInfo != null) {
                val errorLogInfo = ErrorLogInfo()
                errorLogInfo.eventName = ErrorEventName.CDN_SOFTWARE_DOWNLOAD_FAIL
                errorLogInfo.reason = "NETWORK"
                ErrorInfoManagementHelper.addErrorLog(this@RealtekFotaActivity, errorLogInfo)
            }

        }
        // Also posted by the reboot timeout. It sets process state 2048, the same as a DFU error.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.FW_UPDATE_FAIL.asFilter()).subscribe { rxMessage ->
            binding.loadingView.visibility = View.GONE
            Timber.d("FW_UPDATE_FAIL")
            showConfirmDialog(getString(R.string.sw_update), getString(R.string.sw_update_error), 1)
            setProcessState(2048)
            if (ErrorInfoManagementHelper.currentErrorInfo != null) {
                val errorLogInfo = ErrorLogInfo()
                errorLogInfo.eventName = ErrorEventName.SOFTWARE_SEND_TO_PRODUCT_FAIL
                errorLogInfo.reason = "SEND_FAIL"
                ErrorInfoManagementHelper.addErrorLog(this@RealtekFotaActivity, errorLogInfo)
            }
        }
        // The dialog is skipped during processing, so a network drop does not interrupt a
        // transfer.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.NETWORK_DISCONNECTED.asFilter()).subscribe { rxMessage ->
            Timber.d("NETWORK_DISCONNECTED")
            if (!isProcessing()) {
                showConfirmDialog(
                    getString(R.string.sw_update), getString(R.string.network_unavailable), 1)
            } }
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.API_NETWORK_ERROR.asFilter()).subscribe { rxMessage ->
            Timber.d("API_NETWORK_ERROR")
            requestDownResultCmdLog("729")
            showConfirmDialog(getString(R.string.sw_update), rxMessage.payload as String, 1)
        }
        // Acts only in the completed state: it cancels the reboot timer, restores the OTA mode,
        // reports "900" and shows the completion dialog.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.BT_CONNECTED.asFilter()).subscribe { rxMessage ->
            if (isStateCompleted()) {
                rebootTimeoutDisposable?.dispose()
                selectOtaMode()
                requestDownResultCmdLog("900")
                showConfirmDialog(
                    getString(R.string.sw_update), getString(R.string.sw_update_completed), 1)
            }
        }
        // The payload is the type of the device that disconnected.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.BT_DISCONNECTED.asFilter()).subscribe { rxMessage ->
            val disconnectedDeviceType = rxMessage.payload as Int
            Timber.d(
                "BT_DISCONNECTED - Connected device type : " + BaseDeviceManager.getDeviceType() +
                        ", Disconnected device type : " + disconnectedDeviceType)
            // Disconnects of a different device type are ignored.
            if (BaseDeviceManager.getDeviceType() != disconnectedDeviceType) {
                return@subscribe
            }
            // The screen closes only when no update is running or finished, and the OTA restart
            // flag is cleared first.
            if (!isStateCompleted() && !isProcessing()) {
                Preference.getInstance().setOtaRestart(applicationContext, false)
                finish() } }
        // Saves the serial number, then shows a colored label on one line and the value on the
        // next.
        RxBus.getInstance().asObservable().takeUntil(destroyObservable).filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter()).subscribe { rxMessage ->
            val serialNumber = rxMessage.payload as String
            Timber.d("RESPONSE_GET_SERIAL_NUMBER - serialNumber : $serialNumber")
            Preference.getInstance().setSerialNumber(applicationContext, serialNumber)

            if (binding.serialNumberText != null) {
                val spannableBuilder = SpannableStringBuilder(getString(R.string.serial_number) + "\n")
                spannableBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#262626")), 0, getString(R.string.serial_number).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.serialNumberText.text = spannableBuilder
                // Only the first 14 characters are shown; a blank value shows "N/A".
                val section11 = if (serialNumber.length >= 14) serialNumber.substring(0, 14) else serialNumber
                if (section11.trim().isEmpty()) {
                    binding.serialNumberText.append("N/A")
                } else {
                    binding.serialNumberText.append(section11)
                } } }

        // Posted after the subscriptions above exist, so a RESPONSE_GET_SERIAL_NUMBER reply has a
        // subscriber.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_FLUSH_OTA_BUFFER)
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER)
        }
    /**
     * Undoes onCreate's receiver, the download, the delayed initialize and the adapter connection,
     * before the base class is torn down.
     */
    override fun onDestroy() {
        unregisterReceiver(networkChangeReceiver)
        downloadManager?.cancelDownload()
        downloadManager = null
        timerDisposable?.dispose()
        timerDisposable = null
        dfuAdapter?.apply {
            abort()
            disconnect()
            dfuAdapter = null
        }
        super.onDestroy()
    }
    /**
     * Any denied permission counts as not granted; the request code is not checked. The first
     * result is stored as allowed if granted or if a rationale may still be shown, and the click
     * handler reads that stored choice.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            var postNotificationsGranted = true
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    postNotificationsGranted = false
                    break } }

            val prevPostNotificationGranted = Preference.getInstance().isSelectedPostNotification(this)
            if (!prevPostNotificationGranted) {
                val hasPostNotificationPermission = ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.POST_NOTIFICATIONS)
                val notificationAllowed = postNotificationsGranted || hasPostNotificationPermission
                Preference.getInstance().setSelectedPostNotification(this, notificationAllowed)
            }
            // A grant while the notification listener is off leads straight to the listener
            // settings dialog.
            if (postNotificationsGranted && !CommonUtils.isNotificationListenerEnabled(this)) {
                showNotificationSettingDialog()
            } } }


    /**
     * Rechecks on each resume because the listener may have been changed in system settings. The
     * switch shows on only if the listener is enabled and "sw_update_notice" is true, which
     * defaults to true.
     */
    override fun onResume() {
        super.onResume()
        binding.noticeSwitch.isChecked = CommonUtils.isNotificationListenerEnabled(this) && Preference.getInstance().getBooleanValue(
            this,
            "sw_update_notice",
            true)
        binding.noticeSwitchLayout.contentDescription =
            String.format(

                "%s, %s, %s, %s",
                binding.noticeSwitchTitleText.text,
                binding.noticeSwitchDescriptionText.text,
                getString(if (binding.noticeSwitch.isChecked) R.string.accessibility_switch_on else R.string.accessibility_switch_off),
                getString(R.string.accessibility_switch)) }


    /**
     * forceConnect is not forwarded; the adapter always gets false. Message 7 is sent only if
     * otaHandler exists.
     */
    override fun connectDevice(device: BluetoothDevice?, forceConnect: Boolean) {
        bluetoothDevice = device
        otaHandler?.let{ sendHandlerMessage(it, 7) }
        getDfuAdapter()!!.connectDevice(bluetoothDevice, false) }

    companion object
}
