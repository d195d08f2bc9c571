/*
 * Runs a customer support screen whose rows appear or hide by device language, the stored device
 * name, an extra-feature flag and a firmware check. Each row opens a web page, the dialer, an
 * activity or an accessibility toggle. The owner's manual row starts a chain:
 * requestLocationAccess makes sure location permission and the location setting are in place,
 * startLocationManager gets a location, updateCountryCode reverse-geocodes it into countryCode,
 * and processManualDownload asks GscsClientUtils for a manual and then opens it, downloads it or
 * falls back to a region page. The chain shares countryCode and the two dialog fields, and its
 * subscriptions go into stopDisposables.
 */
package com.lge.tonentalkfree.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.lge.tonentalkfree.activity.SelfSolutionActivity
import com.lge.tonentalkfree.activity.TermsAndLicenseActivity
import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent
import com.lge.tonentalkfree.common.util.CommonUtils
import com.lge.tonentalkfree.databinding.FragmentCustomerSupportBinding
import com.lge.tonentalkfree.device.BaseDeviceManager
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager
import com.lge.tonentalkfree.device.gaia.core.utils.LocationUtils
import com.lge.tonentalkfree.dialog.ConfirmDialog
import com.lge.tonentalkfree.dialog.LoadingDialog
import com.lge.tonentalkfree.dialog.ManualDownloadDialog
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper
import com.lge.tonentalkfree.manualdownload.ManualDownloadRegionSelectActivity
import com.lge.tonentalkfree.manualdownload.ManualSubRegionItem
import com.lge.tonentalkfree.manualdownload.gscs.GscsClientUtils
import com.lge.tonentalkfree.manualdownload.gscs.GscsDownloadProgressListener
import com.lge.tonentalkfree.manualdownload.gscs.GscsLanguageCode
import com.lge.tonentalkfree.manualdownload.gscs.ManualDownloadHandlingCallback
import com.lge.tonentalkfree.manualdownload.gscs.ManualsInfo
import com.lge.tonentalkfree.manualdownload.gscs.SavedManualInfo
import com.lge.tonentalkfree.permission.PermissionRequest
import com.lge.tonentalkfree.permission.PermissionRequestActivity
import com.lge.tonentalkfree.preference.Preference
import com.lge.tonentalkfree.service.ToneFreeService
import com.lge.tonentalkplus.tonentalkfree.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Acts as its own LocationListener so location fixes come back to onLocationChanged. It also
 * passes itself to GscsClientUtils.checkManualFileType, so the download code reports back through
 * showDownloadDialog, onDownloading and stopManualDownloadProcess.
 */
class CustomerSupportFragment: BaseFragment(), LocationListener, GscsDownloadProgressListener, ManualDownloadHandlingCallback {
    lateinit var layoutBinding: FragmentCustomerSupportBinding
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Starts empty and changes only when a geocode returns an address. The timeout path goes on
     * with whatever value it holds at that moment, and openManualByRegion compares it to the
     * companion constants ignoring case.
     */
    private var countryCode:String = ""
    /**
     * Set only in startLocationManager, which is why onDestroy checks isInitialized before
     * removing updates.
     */
    private lateinit var locationManager: LocationManager
    /**
     * Keeps the pending location timeout so a good fix or a restart can cancel it before it fires.
     */
    private var countryCodeTimerDisposable: Disposable? = null
    /**
     * Keeps the current manual lookup so the next lookup or stopManualDownloadProcess can cancel
     * it before another starts.
     */
    private var manualDownloadDisposable: Disposable? = null
    /**
     * Both dialogs are created on demand and set back to null once dismissed, so the next show
     * builds a fresh one.
     */
    private var loadingDialog: LoadingDialog? = null
    private var manualDownloadDialog: ManualDownloadDialog? = null

    /**
     * Matched ignoring case in openManualByRegion, so "KR" and "kr" both select the Korean branch.
     */
    companion object {
        private const val KOREA_SALES_SOUTH_KOREA_LANG = "ko"
        private const val COUNTRY_CODE_SOUTH_KOREA = "kr"
        private const val COUNTRY_CODE_CHINA = "cn"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Holds only the language part of the default locale, which decides whether the
        // Korean-only rows are shown.
        val locale = Locale.getDefault().language
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_customer_support, container, false
        )

        // Rows are wired only while an activity is attached, because every listener below calls
        // requireActivity.
        if (activity != null) {
            // Listens on the app-wide bus for MOVE_SW_UPDATE until resumeObservable emits, and
            // re-checks the self solution row. If the row is visible and the device name matches
            // one of two model families, the firmware check runs again and a false result hides
            // the row. Without a ToneFreeService instance the check yields null and the row is
            // left as it is.
            RxBus.getInstance().asObservable().takeUntil(resumeObservable).filter(RxEvent.MOVE_SW_UPDATE.asFilter())
                .subscribe {
                    if (layoutBinding.llSelfSolution.visibility == View.VISIBLE) {
                        val modelName = Preference.getInstance().getDeviceName(context)
                        if (modelName.contains("T90S") || modelName.contains("T80S")) {
                            val isEnable = ToneFreeService.getInstance()?.run {
                                GaiaDeviceManager.isFirmwareAboveThreshold(modelName, this.getFwVersion())
                            }
                            // Only an explicit false hides the row; null, which means no service,
                            // keeps the current visibility.
                            if (isEnable != null && !isEnable) {
                                layoutBinding.llSelfSolution.visibility = View.GONE
                            }
                        }
                    }
                }

            // Shown only for the Korean language. A click opens the FAQ page in a browser.
            layoutBinding.llFaq.visibility =
                if (locale == Locale.KOREAN.language) View.VISIBLE else View.GONE
            layoutBinding.llFaq.setOnClickListener {
                startActivityWithIntent(
                    Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.manufacturer.example/support/solutions?category=CT50019784&subCategory=CT50019836")
                    )
                )
                // Analytics events are logged only when baseAndStateInfo exists; the owner's
                // manual and how-to video rows follow the same rule.
                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                    EventInfoManagementHelper.logEvent(requireActivity(), EventName.FAQ)
                }
            }

            layoutBinding.llEmailInquiryLgalamp.visibility =
                if (locale == Locale.KOREAN.language) View.VISIBLE else View.GONE
            layoutBinding.llEmailInquiryLgalamp.setOnClickListener {
                // Builds the model code for the inquiry page. The stored name is trimmed, then
                // looked up in the sales model table for region "KR". When a sales model array is
                // found, its first entry replaces the trimmed name.
                val modelName = Preference.getInstance().getDeviceName(requireActivity()).run {
                    trimModelName(this)
                }.run {
                    GscsClientUtils.SalesModelNameFixInfo.getSalesModelNameArray(
                        this,
                        "KR"
                    ).let { salesModelNameArray ->
                        if (salesModelNameArray != null) salesModelNameArray[0] else this
                    }
                }

                // The model code is added as a query parameter only when it has text; otherwise
                // the plain inquiry page opens.
                val url = if (!modelName.isNullOrEmpty()) {
                    "https://www.manufacturer.example/support/email-inquiry?mktModelCd=$modelName"
                } else {
                    "https://www.manufacturer.example/support/email-inquiry"
                }

                CommonUtils.openUrl(requireActivity(), url)
            }

            // Always visible. A click starts the location-to-manual chain and, when state info
            // exists, logs an event.
            layoutBinding.llOwnerManual.setOnClickListener {
                requestLocationAccess()
                if (StateInfoManagementHelper.baseAndStateInfo != null) {
                    EventInfoManagementHelper.logEvent(requireActivity(), EventName.OWNERS_MANUAL)
                }
            }

            // Shown only for the Korean language; a click opens the dialer with a fixed number
            // already filled in rather than placing the call.
            layoutBinding.llCallLocationInfo.visibility =
                if (locale == Locale.KOREAN.language) View.VISIBLE else View.GONE
            layoutBinding.llCallLocationInfo.setOnClickListener {
                startActivityWithIntent(Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100")))
            }

            // Read once when the view is created. The how-to video and self solution checks below
            // use this snapshot, not a value read at click time.
            val modelName = Preference.getInstance().getDeviceName(requireActivity())
            // Shown only for the Korean language and one of two model substrings. A click opens
            // one of two videos, depending on which substring the name contains.
            layoutBinding.llHowToVideo.apply {
                visibility =
                    if (locale == Locale.KOREAN.language && (modelName.contains("T90Q") || modelName.contains("TF7Q"))) View.VISIBLE else View.GONE
                setOnClickListener {
                    startActivityWithIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                if (modelName.contains("TF7Q")) {
                                    "https://youtu.be/gkZsU7g-qB4"
                                } else {
                                    "https://youtu.be/rCvPjs8Tq5M"
                                }
                            )
                        )
                    )
                    if (StateInfoManagementHelper.baseAndStateInfo != null) {
                        EventInfoManagementHelper.logEvent(requireActivity(), EventName.HOW_TO_VIDEO)
                    }
                }
            }

            layoutBinding.llTerms.setOnClickListener {
                startActivityWithIntent(Intent(requireActivity(), TermsAndLicenseActivity::class.java))
            }

            // The row first needs the Korean language plus a device manager with the extra feature
            // enabled. After that, devices in two model families also need the firmware check to
            // pass. With no service instance the firmware step is skipped and the row stays
            // visible.
            layoutBinding.llSelfSolution.visibility =
                if (locale == Locale.KOREAN.language && BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance()
                        .isExtraFeatureEnabled()
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            if (layoutBinding.llSelfSolution.visibility == View.VISIBLE) {
                if (modelName.contains("T90S") || modelName.contains("T80S")) {
                    ToneFreeService.getInstance()?.run {
                        layoutBinding.llSelfSolution.visibility =
                            if (GaiaDeviceManager.isFirmwareAboveThreshold(modelName, this.getFwVersion())) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                }
            }
            layoutBinding.llSelfSolution.setOnClickListener {
                startActivityWithIntent(Intent(requireActivity(), SelfSolutionActivity::class.java))
            }

            // Registered inside onCreateView because registerForActivityResult must be called
            // before the fragment is started. A result code of 101 carrying either manual-download
            // permission type runs requestLocationAccess again, which re-checks permission and
            // then the location setting in that order. Any other type, or a different result code,
            // is ignored.
            resultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    if (result.resultCode == 101) {
                        (result.data?.getSerializableExtra("key_permission_type") as PermissionRequest.Type?)
                            ?.let {
                                when (it) {
                                    PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD,
                                    PermissionRequest.Type.LOCATION_SETTING_BY_MANUAL_DOWNLOAD -> {
                                        requestLocationAccess()
                                    }
                                    else -> {
                                        //no-op
                                    }
                                }
                            }
                    }
                }

            // The row is hidden but still fully set up. On focus gained or cleared, the delegate
            // rebuilds its spoken description from the title, the description, the on or off word
            // for the current switch state, and the switch role word.
            layoutBinding.llAccessibilitySwitch.visibility = View.GONE
            layoutBinding.llAccessibilitySwitch.accessibilityDelegate =
                object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityEvent(
                        host: View,
                        event: AccessibilityEvent
                    ) {
                        super.onInitializeAccessibilityEvent(host, event)
                        if (event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                            layoutBinding.llAccessibilitySwitch.contentDescription =
                                String.format(
                                    "%s, %s, %s, %s",
                                    layoutBinding.tvMenuTitleView.text,
                                    layoutBinding.tvMenuDescriptionView.text,
                                    if (layoutBinding.swAccessibilitySwitch.isChecked) {
                                        getString(R.string.accessibility_switch_on)
                                    } else {
                                        getString(R.string.accessibility_switch_off)
                                    },
                                    getString(R.string.accessibility_switch)
                                )
                        }
                    }
                }
            // Sets the description once at creation so it is right before the first focus event
            // rebuilds it.
            layoutBinding.llAccessibilitySwitch.contentDescription =
                String.format(
                    "%s, %s, %s, %s",
                    layoutBinding.tvMenuTitleView.text,
                    layoutBinding.tvMenuDescriptionView.text,
                    if (layoutBinding.swAccessibilitySwitch.isChecked) {
                        getString(R.string.accessibility_switch_on)
                    } else {
                        getString(R.string.accessibility_switch_off)
                    },
                    getString(R.string.accessibility_switch)
                )

            // Clicking anywhere on the row flips the switch and announces the new state, because
            // the row, not the switch, takes the click.
            layoutBinding.llAccessibilitySwitch.setOnClickListener {
                layoutBinding.swAccessibilitySwitch.isChecked =
                    !layoutBinding.swAccessibilitySwitch.isChecked

                layoutBinding.swAccessibilitySwitch.announceForAccessibility(
                    getString(
                        if (layoutBinding.swAccessibilitySwitch.isChecked) {
                            R.string.accessibility_switch_on
                        } else {
                            R.string.accessibility_switch_off
                        }
                    )
                )
            }
        }
        return layoutBinding.getRoot()
    }

    /**
     * Shows the manual download row only when saved manual info matches the current device name
     * ignoring case, is a PDF, and ended in a PDF chooser or PDF download. With no saved info, run
     * is never called, so the null result fails the == true test and the row is hidden.
     */
    override fun onResume() {
        super.onResume()
        if (activity != null) {
            val savedInfo = Preference.getInstance().getSavedManualInfo(requireActivity())
            layoutBinding.llManualDownload.visibility = if (savedInfo?.run {
                    deviceName.equals(
                        Preference.getInstance().getDeviceName(requireActivity()),
                        true
                    ) && fileType == ManualsInfo.FileType.PDF && (resultType == ManualsInfo.ResultType.PDF_CHOOSER || resultType == ManualsInfo.ResultType.PDF_DOWNLOAD)
                } == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Stops location updates only if startLocationManager ever created the manager, then closes
     * any loading dialog before the base teardown.
     */
    override fun onDestroy() {
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
        hideLoadingDialog()
        super.onDestroy()
    }

    /**
     * Used for every manual lookup and region link, so the same name form goes into all of them.
     */
    private fun trimModelName(modelName: String): String =
        run {
            // Strips a leading "LG" plus the separator after it, if any, e.g. "LG T90S AI" -> "T90S
            // AI". The " AI" case must be tested before "AI" so that "T90S AI" becomes "T90S" and
            // not "T90S ". A plain "T90SAI" becomes "T90S".
            val lgRemovedModelName = if(modelName.startsWith("LG")) modelName.substring(CommonUtils.lgPrefixLength(modelName)) else modelName
            when {
                lgRemovedModelName.endsWith(" AI") -> lgRemovedModelName.substring(0, lgRemovedModelName.length -3)
                lgRemovedModelName.endsWith("AI") -> lgRemovedModelName.substring(0, lgRemovedModelName.length -2)
                else -> lgRemovedModelName
            }
        }

    /**
     * Each fix is geocoded on the io scheduler. Only a fix that yields an address stops updates,
     * cancels the timeout and starts the lookup. A failed geocode keeps listening while the
     * timeout keeps running.
     */
    override fun onLocationChanged(location: Location) {
        stopDisposables.add(
            Observable.just(location)
                .map {
                    updateCountryCode(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it) {
                        locationManager.removeUpdates(this)
                        cancelCountryCodeTimer()
                        processManualDownload()
                    }
                }
        )
    }

    /**
     * Checks permission before the location setting. When one is missing,
     * PermissionRequestActivity is launched with the matching type and the method returns; the
     * result callback then calls this method again. Location is started only when both are in
     * place.
     */
    private fun requestLocationAccess() {
        if (activity != null) {
            if (!LocationUtils.hasLocationPermission(requireActivity())) {
                resultLauncher.launch(
                    Intent(
                        requireActivity(),
                        PermissionRequestActivity::class.java
                    ).putExtra(
                        "key_permission_type",
                        PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD
                    )
                )
                return
            }

            if (!LocationUtils.isLocationEnabled(requireActivity())) {
                resultLauncher.launch(
                    Intent(
                        requireActivity(),
                        PermissionRequestActivity::class.java
                    ).putExtra(
                        "key_permission_type",
                        PermissionRequest.Type.LOCATION_SETTING_BY_MANUAL_DOWNLOAD
                    )
                )
                return
            }

            startLocationManager()
        }
    }

    /**
     * Prefers the network provider over GPS when both are on. The last known location is tried
     * first: if it geocodes, the lookup starts right away. Otherwise updates are requested, at
     * most every 3000 ms and 10 m, and the 5-second timeout starts. With neither provider on,
     * nothing happens and no loading dialog appears.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationManager() {
        if (activity == null) {
            return
        }

        // Throws if the system returns no LocationManager.
        locationManager = requireActivity().getSystemService(LocationManager::class.java)!!

        val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (isNetworkEnabled || isGpsEnabled){
            if (isNetworkEnabled) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                    ?.run {
                        stopDisposables.add(
                            Observable.just(this)
                                .map {
                                    updateCountryCode(it)
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    if (it) {
                                        processManualDownload()
                                    } else {
                                        // this@CustomerSupportFragment is needed because, inside
                                        // the run block above, this is the Location.
                                        locationManager.requestLocationUpdates(
                                            LocationManager.NETWORK_PROVIDER,
                                            3000,
                                            10f,
                                            this@CustomerSupportFragment
                                        )
                                        startCountryCodeDetectionTimer()
                                    }
                                }
                        )
                    } ?: run {
                    // This run has no receiver, so this here is the fragment acting as listener.
                    locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        3000,
                        10f,
                        this
                    )
                    startCountryCodeDetectionTimer()
                }
            } else {
                locationManager.getLastKnownLocation(
                    LocationManager.GPS_PROVIDER
                )
                    ?.run {
                        stopDisposables.add(
                            Observable.just(this)
                                .map {
                                    updateCountryCode(it)
                                }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    if (it) {
                                        processManualDownload()
                                    } else {
                                        locationManager.requestLocationUpdates(
                                            LocationManager.GPS_PROVIDER,
                                            3000,
                                            10f,
                                            this@CustomerSupportFragment
                                        )
                                        startCountryCodeDetectionTimer()
                                    }
                                }
                        )
                    } ?: run {
                    locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        3000,
                        10f,
                        this
                    )
                    startCountryCodeDetectionTimer()
                    }
            }

            // Shown right after the geocode is started on the io scheduler, so it usually appears
            // before the result. processManualDownload later closes and reshows it for the lookup.
            showLoadingDialog()
        }
    }

    /**
     * Runs on the io scheduler because the Geocoder call blocks; it asks for at most one address.
     * It returns true and stores the country code only when an address comes back. Exceptions are
     * logged and turned into false, including one from requireActivity if the fragment has been
     * detached.
     */
    private fun updateCountryCode(location: Location): Boolean {
        try {
            Geocoder(requireActivity(), Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)?.run {
                // A null result or an empty list both mean no address, and the method falls
                // through to false.
                if (this.size > 0) {
                    Timber.d("detect country code : %s", this[0].countryCode)
                    countryCode = this[0].countryCode
                    return true
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    /**
     * Cancels any earlier timer first so only one timeout is pending. When it fires, on the main
     * thread, updates stop and the lookup goes ahead with the current countryCode.
     */
    private fun startCountryCodeDetectionTimer() {
        cancelCountryCodeTimer()

        // Give up waiting for a location fix after 5 seconds and continue with the current country code
        countryCodeTimerDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                locationManager.removeUpdates(this)
                processManualDownload()
            }
        // Added to stopDisposables so the base class's stop handling covers the timer as well.
        stopDisposables.add(countryCodeTimerDisposable!!)
    }

    /**
     * Acts only when a timer exists and is not yet disposed, taking it out of stopDisposables.
     */
    private fun cancelCountryCodeTimer() {
        countryCodeTimerDisposable?.run {
            if (!isDisposed) {
                stopDisposables.remove(countryCodeTimerDisposable!!)
            }
        }
    }

    /**
     * Maps the device language and countryCode to a service language code, falling back to the
     * plain device language when no mapping exists. It then fetches the manual URI, checks the
     * file type with this fragment as progress callback, and handles the result on the main
     * thread. Does nothing without an attached activity.
     */
    private fun processManualDownload() {
        if (activity != null) {
            val gscsLanguageCode = GscsLanguageCode.getGscsLanguageCode(
                Locale.getDefault().language,
                countryCode
            )
            val modelName = Preference.getInstance().getDeviceName(requireActivity())

            Timber.d("processManualDownload")

            val trimmedModelName = trimModelName(modelName)

            // Cancels any earlier request and closes its dialogs, so only one manual lookup is in
            // flight at a time. The loading dialog is then shown for this lookup.
            stopManualDownloadProcess()
            showLoadingDialog()

            manualDownloadDisposable = GscsClientUtils.getManualUri(
                requireActivity(),
                countryCode,
                gscsLanguageCode?.gscsLanguageCode ?: Locale.getDefault().language,
                trimmedModelName
            )
                .flatMap {
                    // Fails with an exception if getManualUri emits null, which sends the flow to
                    // the error branch.
                    GscsClientUtils.checkManualFileType(it!!, this)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                    {
                        // An empty url goes to the region fallback. Otherwise the result type
                        // decides: HTML opens a browser, PDF_CHOOSER opens a PDF viewer,
                        // PDF_DOWNLOAD shows the finished download, PDF_VIEWER_NOT_FOUND asks the
                        // user first, and any other type goes to the region page.
                        if (it.url.isNotEmpty()) {
                            when (it.resultType) {
                                ManualsInfo.ResultType.HTML -> {
                                    startActivityWithIntent(Intent(Intent.ACTION_VIEW, it.resultUri))
                                }
                                ManualsInfo.ResultType.PDF_CHOOSER -> {
                                    startActivityWithIntent(
                                        Intent(Intent.ACTION_VIEW).apply {
                                            setDataAndType(it.resultUri, "application/pdf")
                                            // Lets the viewer app read a URI it does not own.
                                            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                        }
                                    )
                                }
                                ManualsInfo.ResultType.PDF_DOWNLOAD -> {
                                    // Depends on showDownloadDialog having created the dialog
                                    // during the download.
                                    manualDownloadDialog!!.showDownloadComplete(it.resultUri)
                                }
                                ManualsInfo.ResultType.PDF_VIEWER_NOT_FOUND -> {
                                    showPdfViewerNotFoundDialog()
                                }
                                else -> {
                                    openManualByRegion()
                                }
                            }
                        } else {
                            openManualByRegion()
                        }

                        // Saves the outcome on every success branch; onResume reads it to decide
                        // whether the manual download row is shown.
                        Preference.getInstance().setSavedManualInfo(requireActivity(),
                            SavedManualInfo(
                                Preference.getInstance().getDeviceName(requireActivity()),
                                it.fileType,
                                it.resultType
                            )
                        )

                        hideLoadingDialog()
                    },
                    {
                        Timber.e(it)
                        // On failure, saving UNKNOWN types makes onResume hide the manual download
                        // row, and the user is still sent to a region page.
                        Preference.getInstance().setSavedManualInfo(requireActivity(),
                            SavedManualInfo(
                                Preference.getInstance().getDeviceName(requireActivity()),
                                ManualsInfo.FileType.UNKNOWN,
                                ManualsInfo.ResultType.UNKNOWN
                            )
                        )
                        openManualByRegion()
                        hideLoadingDialog()
                    }
                )

            // Added to stopDisposables so the base class's stop handling covers the lookup.
            stopDisposables.add(manualDownloadDisposable!!)
        }
    }

    /**
     * Acts only when the lookup exists and is not yet disposed, taking it out of stopDisposables.
     */
    private fun cancelManualDownloadRequest() {
        manualDownloadDisposable?.run {
            if (!isDisposed) {
                stopDisposables.remove(manualDownloadDisposable!!)
            }
        }
    }

    /**
     * Closes any download dialog first. Country "kr" with language "ko", ignoring case, opens the
     * Korean manual link followed by the sales model name, or the trimmed name when the table has
     * none. Country "cn" opens the Chinese link with the trimmed name as csSalesCode. Any other
     * country, or "kr" with another language, opens the region picker activity.
     */
    private fun openManualByRegion() {
        manualDownloadDialog?.run {
            dismiss()
            manualDownloadDialog = null
        }

        if (countryCode.equals(COUNTRY_CODE_SOUTH_KOREA, true)
            && Locale.getDefault().language.equals(KOREA_SALES_SOUTH_KOREA_LANG, true)) {
            val modelName = Preference.getInstance().getDeviceName(requireActivity())

            val koreanModelName = trimModelName(modelName)
            GscsClientUtils.SalesModelNameFixInfo.getSalesModelNameArray(trimModelName(modelName), "KR").run {
                startActivityWithIntent(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "${ManualSubRegionItem.SubRegion.KOREA.manualWebLink}${(if (this != null) this[0] else koreanModelName)}"
                        )
                    )
                )
            }
        } else if (countryCode.equals(COUNTRY_CODE_CHINA, true)) {
            val modelName = Preference.getInstance().getDeviceName(requireActivity())
            startActivityWithIntent(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "${ManualSubRegionItem.SubRegion.CHINA.manualWebLink}?csSalesCode=${trimModelName(modelName)}"
                    )
                )
            )
        } else {
            startActivityWithIntent(Intent(requireActivity(), ManualDownloadRegionSelectActivity::class.java))
        }
    }

    /**
     * Builds the dialog once and shows it only if it is not already showing, so repeated calls
     * from startLocationManager and processManualDownload show a single dialog.
     */
    private fun showLoadingDialog() {
        if (activity == null) {
            return
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireActivity(), null, false)
        }
        loadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Clears the field only when the dialog was showing; a dialog that was created but is hidden
     * is kept and reused.
     */
    private fun hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Tells the user that no PDF viewer is installed. Confirming closes the dialog and falls back
     * to the region page.
     */
    private fun showPdfViewerNotFoundDialog() {
        if (activity == null) {
            return
        }

        val confirmDialog =
            ConfirmDialog(
                requireActivity(),
                getString(R.string.owners_manual_download),
                getString(R.string.pdf_view_not_found)
            )
        confirmDialog.show()
        confirmDialog.confirmClicks().subscribe {
            confirmDialog.dismiss()
            openManualByRegion()
        }
    }

    /**
     * Called through the callback interface and at the start of every lookup. It cancels the
     * pending request, closes the download dialog and hides the loading dialog.
     */
    override fun stopManualDownloadProcess() {
        cancelManualDownloadRequest()
        manualDownloadDialog?.run {
            dismiss()
            manualDownloadDialog = null
        }
        hideLoadingDialog()
    }

    /**
     * Moves the work to the main thread so callers on any thread can use it. It does nothing when
     * detached or when a download dialog is already showing, so only one dialog exists at a time.
     */
    override fun showDownloadDialog() {
        run {
            stopDisposables.add(
                Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (activity == null) {
                            return@subscribe
                        }

                        if (manualDownloadDialog != null && manualDownloadDialog!!.isShowing) {
                            return@subscribe
                        }

                        manualDownloadDialog = ManualDownloadDialog(
                            requireActivity(),
                            this
                        )
                        manualDownloadDialog!!.show()
                    }
            )
        }
    }

    /**
     * Moves each progress value to the main thread and passes it unchanged to the dialog, and only
     * while the dialog is showing; otherwise the value is dropped.
     */
    override fun onDownloading(percentage: Int) {
        stopDisposables.add(
            Observable.just(percentage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    manualDownloadDialog?.run {
                        if (this.isShowing) {
                            manualDownloadDialog!!.showProgress(it)
                        }
                    }
                }
        )
    }
}
