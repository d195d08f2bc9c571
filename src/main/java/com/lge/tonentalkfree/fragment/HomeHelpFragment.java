/*
 * Runs a help screen: it shows or hides help entries by system language and stored device name,
 * keeps two switch rows and their spoken descriptions in step, and opens help pages, terms and
 * license screens on click. The manual entry starts a chain: permission and location-setting
 * checks through a result launcher, a location fix from the network or GPS provider with a
 * five-second timeout, a country code from Geocoder, then a manual lookup whose result opens a web
 * page, a PDF, a download dialog, or a regional fallback. countryCode, locationManager and the two
 * dialogs are shared along that chain. Rx work is added to stopDisposables and delivers its
 * results on the main thread.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.MainActivity;
import com.lge.tonentalkfree.activity.OpenSourceLicenseActivity;
import com.lge.tonentalkfree.activity.TermsActivity;
import com.lge.tonentalkfree.activity.TermsOfUseDisplayActivity;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.core.utils.LocationUtils;
import com.lge.tonentalkfree.dialog.ConfirmDialog;
import com.lge.tonentalkfree.dialog.LoadingDialog;
import com.lge.tonentalkfree.dialog.ManualDownloadDialog;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.manualdownload.ManualDownloadRegionSelectActivity;
import com.lge.tonentalkfree.manualdownload.ManualSubRegionItem;
import com.lge.tonentalkfree.manualdownload.gscs.GscsClientUtils;
import com.lge.tonentalkfree.manualdownload.gscs.GscsDownloadProgressListener;
import com.lge.tonentalkfree.manualdownload.gscs.GscsLanguageCode;
import com.lge.tonentalkfree.manualdownload.gscs.ManualDownloadHandlingCallback;
import com.lge.tonentalkfree.manualdownload.gscs.ManualsInfo;
import com.lge.tonentalkfree.manualdownload.gscs.SavedManualInfo;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Serves as its own location listener, download progress listener and download handling callback,
 * so each step of the manual chain calls back into this instance.
 */
public class HomeHelpFragment extends BaseFragment implements LocationListener, GscsDownloadProgressListener, ManualDownloadHandlingCallback {

    /**
     * Package-private so the generated binder can assign them; they are null before onCreateView
     * binds and after unbind.
     */
    View faqContainer;
    View lgeServiceCenterContainer;
    View videoGuideContainer;
    TextView textViewPdfDescription;
    View layoutFirebaseAnalyticsEnable;
    SwitchCompat switchFirebaseAnalyticsEnable;
    TextView textViewFirebaseTitle;
    TextView textViewFirebaseDescription;
    View swUpdateNoticeContainer;
    SwitchCompat switchSwUpdateNoticeEnable;
    TextView textViewSwUpdateNoticeTitle;

    private ActivityResultLauncher<Intent> permissionLauncher;

    private LocationManager locationManager;
    private Disposable locationTimeoutDisposable;
    private Disposable manualDownloadDisposable;
    private LoadingDialog loadingDialog;
    private ManualDownloadDialog manualDownloadDialog;

    /**
     * Set by resolveCountryCode on each successful geocode and read by processManualDownload and
     * openManualWebFallback; it keeps its last value between lookups.
     */
    private String countryCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_help, container, false);
        // Must come before any field use below, since every view field stays null until this call.
        ButterKnife.bind(this, view);

        // Only a Korean system language counts; with a default locale of en-US, for example, the
        // FAQ and service centre entries are hidden and the video guide is hidden as well.
        boolean isEnableLanguage = Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());

        if (!isEnableLanguage) {
            faqContainer.setVisibility(View.GONE);
            lgeServiceCenterContainer.setVisibility(View.GONE);
        }

        String deviceName = Preference.getInstance().getDeviceName(getActivity());

        // The video guide needs both a matching model name and the Korean language; with any other
        // language it stays hidden even for those models.
        if ((deviceName.contains("T90Q") || deviceName.contains("TF7Q")) && isEnableLanguage) {
            videoGuideContainer.setVisibility(View.VISIBLE);
        } else {
            videoGuideContainer.setVisibility(View.GONE);
        }

        // The update notice row is hidden whenever isNeckBandGaiaName or isBesModel accepts the
        // stored device name.
        swUpdateNoticeContainer.setVisibility(BaseDeviceManager.isNeckBandGaiaName(deviceName)
                || BaseDeviceManager.isBesModel(deviceName) ? View.GONE : View.VISIBLE);

        // Registered in onCreateView, before the fragment is started, as the result API requires;
        // the callback re-runs the location checks after a permission screen returns.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);

        // This row is hidden here, yet its accessibility delegate and description below are still
        // set up.
        layoutFirebaseAnalyticsEnable.setVisibility(View.GONE);

        layoutFirebaseAnalyticsEnable.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event) {
                // The default handling fills the event before the description is replaced.
                super.onInitializeAccessibilityEvent(host, event);
                // Refresh the spoken description when accessibility focus is gained or cleared
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                        || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    // Rebuilt on each focus change so the on/off word matches the switch at that
                    // moment; a checked switch gives title, description, the on text and the
                    // switch text joined by commas.
                    layoutFirebaseAnalyticsEnable.setContentDescription(new StringBuilder()
                            .append(textViewFirebaseTitle.getText()).append(", ")
                            .append(textViewFirebaseDescription.getText()).append(", ")
                            .append(getString(switchFirebaseAnalyticsEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off)).append(", ")
                            .append(getString(R.string.accessibility_switch))
                            .toString());
                }
            }
        });

        // Set once up front so a description exists before the first focus event.
        layoutFirebaseAnalyticsEnable.setContentDescription(new StringBuilder()
                .append(textViewFirebaseTitle.getText()).append(", ")
                .append(textViewFirebaseDescription.getText()).append(", ")
                .append(getString(switchFirebaseAnalyticsEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off)).append(", ")
                .append(getString(R.string.accessibility_switch))
                .toString());

        // Same pattern as above for the update notice row, which has a title but no description
        // text.
        swUpdateNoticeContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(final View host, final AccessibilityEvent event) {
                // Refresh the spoken description when accessibility focus is gained or cleared
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                        || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    swUpdateNoticeContainer.setContentDescription(new StringBuilder()
                            .append(textViewSwUpdateNoticeTitle.getText()).append(", ")
                            .append(getString(switchSwUpdateNoticeEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off)).append(", ")
                            .append(getString(R.string.accessibility_switch))
                            .toString());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are refreshed only while attached; getActivity() returns null otherwise.
        if (getActivity() != null) {
            // The PDF note shows only when the last saved manual result belongs to the current
            // device (case-insensitive name match), is a PDF file, and was opened through a
            // chooser or a download; any other saved result, or none, hides it.
            if (Preference.getInstance().getSavedManualInfo(getActivity()) != null
                    && Preference.getInstance().getSavedManualInfo(getActivity()).getDeviceName().equalsIgnoreCase(Preference.getInstance().getDeviceName(getActivity()))
                    && Preference.getInstance().getSavedManualInfo(getActivity()).getFileType() == ManualsInfo.FileType.PDF
                    && (Preference.getInstance().getSavedManualInfo(getActivity()).getResultType() == ManualsInfo.ResultType.PDF_CHOOSER
                    || Preference.getInstance().getSavedManualInfo(getActivity()).getResultType() == ManualsInfo.ResultType.PDF_DOWNLOAD)) {
                textViewPdfDescription.setVisibility(View.VISIBLE);
            } else {
                textViewPdfDescription.setVisibility(View.GONE);
            }

            // Shows on only when notification listener access is granted and the stored flag,
            // which defaults to true, is set; revoking access therefore shows off without changing
            // the stored flag.
            switchSwUpdateNoticeEnable.setChecked(CommonUtils.isNotificationListenerEnabled(getActivity())
                    && Preference.getInstance().getBooleanValue(getActivity(), "sw_update_notice", true));
            // Refreshed after the checked state is set so the description matches before the next
            // focus event.
            swUpdateNoticeContainer.setContentDescription(new StringBuilder()
                    .append(textViewSwUpdateNoticeTitle.getText()).append(", ")
                    .append(getString(switchSwUpdateNoticeEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off)).append(", ")
                    .append(getString(R.string.accessibility_switch))
                    .toString());
        }
    }

    @Override
    public void onDestroy() {
        // Stops location callbacks to this fragment and closes the loading dialog before the
        // fragment is destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    void faq() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.support-portal.example/support/solutions?category=CT50019784&subCategory=CT50019836"));
        startActivity(intent);

        // The event is logged only once base and state info are available.
        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.FAQ);
        }
    }

    void manual() {
        // The manual lookup begins with the location checks; its result arrives later through the
        // launcher or the location callbacks.
        requestLocationPermission();

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.OWNERS_MANUAL);
        }
    }

    void termsOfUse() {
        Intent intent = new Intent(getContext(), TermsOfUseDisplayActivity.class);
        startActivity(intent);
    }

    void videoGuide() {
        // Chooses between two fixed video links by whether the device name contains TF7Q.
        String deepLink = Preference.getInstance().getDeviceName(getActivity()).contains("TF7Q") ? "https://youtu.be/gkZsU7g-qB4":"https://youtu.be/rCvPjs8Tq5M";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        startActivity(intent);

        if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
            EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.HOW_TO_VIDEO);
        }
    }

    void terms() {
        Intent intent = new Intent(getContext(), TermsActivity.class);
        startActivity(intent);
    }

    void firebaseAnalyticsEnable() {
        // Only flips the switch and announces the new state; nothing is stored here.
        switchFirebaseAnalyticsEnable.setChecked(!switchFirebaseAnalyticsEnable.isChecked());
        switchFirebaseAnalyticsEnable.announceForAccessibility(getString(switchFirebaseAnalyticsEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off));
    }

    void openSourceLicense() {
        Intent intent = new Intent(getContext(), OpenSourceLicenseActivity.class);
        startActivity(intent);
    }

    void swUpdateNoticeEnable() {
        if (getActivity() == null) {
            return;
        }

        // Without notification listener access the switch is left unchanged; a MainActivity host
        // is asked to show its listener dialog, and any other host does nothing.
        if (!CommonUtils.isNotificationListenerEnabled(getActivity())) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showNotificationListenerDialog(true);
            }
            return;
        }

        switchSwUpdateNoticeEnable.setChecked(!switchSwUpdateNoticeEnable.isChecked());
        switchSwUpdateNoticeEnable.announceForAccessibility(getString(switchSwUpdateNoticeEnable.isChecked() ? R.string.accessibility_switch_on : R.string.accessibility_switch_off));
        // Stored after the toggle so onResume restores the same state.
        Preference.getInstance().putBoolean(getActivity(), "sw_update_notice", switchSwUpdateNoticeEnable.isChecked());
    }

    private void onPermissionResult(ActivityResult result) {
        // Only result code 101 with a data intent is handled; for either manual-download
        // permission type the whole check runs again, so a permission that is still missing
        // launches the request screen again.
        if (result.getResultCode() == 101 && result.getData() != null) {
            PermissionRequest.Type type = (PermissionRequest.Type) result.getData().getSerializableExtra("key_permission_type");
            if (type != null) {
                switch (type) {
                    case ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD:
                    case LOCATION_SETTING_BY_MANUAL_DOWNLOAD:
                        requestLocationPermission();
                        break;
                }
            }
        }
    }

    @Override
    public void onDownloading(final int downloadProgressPercent) {
        // Re-posts the progress value to the main thread before it touches the dialog.
        stopDisposables.add(Observable
                .just(downloadProgressPercent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateDownloadProgress));
    }

    @Override
    public void showDownloadDialog() {
        // The emitted 1 only triggers the call; showManualDownloadDialog ignores its value.
        stopDisposables.add(Observable
                .just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showManualDownloadDialog));
    }

    @Override
    public void stopManualDownloadProcess() {
        // Cancels the lookup, then closes both dialogs; a dialog that is already gone is skipped.
        cancelManualDownload();

        if (manualDownloadDialog != null) {
            manualDownloadDialog.dismiss();
            manualDownloadDialog = null;
        }

        dismissLoadingDialog();
    }

    private void updateDownloadProgress(final Integer downloadProgressPercent) throws Exception {
        // Progress is dropped when the dialog is missing or not showing.
        if (manualDownloadDialog != null && manualDownloadDialog.isShowing()) {
            manualDownloadDialog.showProgress(downloadProgressPercent);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Geocoding blocks, so it runs on the io scheduler; the boolean result comes back on the
        // main thread.
        stopDisposables.add(Observable.just(location)
                .map(this::resolveCountryCode)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationUpdated));
    }

    public void requestLocationPermission() {
        if (getActivity() == null) {
            return;
        }

        // Three outcomes: permission and location both on start the lookup; permission with
        // location off sends the settings request; no permission sends the permission request.
        // Both requests return through onPermissionResult.
        if (LocationUtils.hasLocationPermission(getActivity())) {
            if (LocationUtils.isLocationEnabled(getActivity())) {
                startLocationLookup();
            } else {
                Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                intent.putExtra("key_permission_type", PermissionRequest.Type.LOCATION_SETTING_BY_MANUAL_DOWNLOAD);
                permissionLauncher.launch(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
            intent.putExtra("key_permission_type", PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD);
            permissionLauncher.launch(intent);
        }
    }

    private void startLocationLookup() {
        if (getActivity() == null) {
            return;
        }

        // Kept in the field so later callbacks and onDestroy can remove updates from the same
        // manager.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Network is preferred whenever it is enabled and GPS is used only when network is off;
        // with neither enabled nothing happens and no loading dialog appears.
        if (isGpsProviderEnabled || isNetworkProviderEnabled) {
            if (isNetworkProviderEnabled) {
                // A cached fix is tried first; with none, live updates are requested (every 3000
                // ms or 10 m) under a timeout.
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 10f, this);
                    scheduleLocationTimeout();
                } else {
                    // If the cached fix cannot be geocoded, the handler falls back to live
                    // updates.
                    stopDisposables.add(Observable.just(location)
                            .map(this::resolveCountryCode)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleNetworkCountryResult));
                }
            } else {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 10f, this);
                    scheduleLocationTimeout();
                } else {
                    stopDisposables.add(Observable.just(location)
                            .map(this::resolveCountryCode)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleGpsCountryResult));
                }
            }

            // Shown on both the cached and live paths after the work has started; it is closed
            // once the manual result or error is handled.
            showLoadingDialog();
        }
    }

    /**
     * A cached network fix that gives no country starts live network updates with the same
     * timeout.
     */
    private void handleNetworkCountryResult(Boolean hasCountry) throws Exception {
        if (hasCountry) {
            processManualDownload();
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000L, 10f, this);
            scheduleLocationTimeout();
        }
    }

    private void handleGpsCountryResult(Boolean hasCountry) throws Exception {
        if (hasCountry) {
            processManualDownload();
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 10f, this);
            scheduleLocationTimeout();
        }
    }

    /**
     * A fix that gives no country is ignored, so updates keep running until a later fix succeeds
     * or the timeout fires.
     */
    private void onLocationUpdated(Boolean hasCountry) throws Exception {
        if (hasCountry) {
            locationManager.removeUpdates(this);
            cancelLocationTimeout();
            processManualDownload();
        }
    }

    /**
     * Uses whatever countryCode holds, so after a timeout it can be empty or left over from an
     * earlier lookup.
     */
    private void processManualDownload() {
        if (getActivity() == null) {
            return;
        }

        // The language code is chosen from the locale language and country; when no mapping
        // exists, the plain locale language is sent instead.
        GscsLanguageCode gscsLanguageCode = GscsLanguageCode.getGscsLanguageCode(Locale.getDefault().getLanguage(), countryCode);
        String manualFileName = null;

        String deviceName = Preference.getInstance().getDeviceName(getActivity());
        Timber.d("processManualDownload");

        // Reduce the device name to the bare model name (no "LG " prefix, no AI suffix)
        if (deviceName.startsWith("LG")) {
            // Drops the prefix and the separator after it, if any. A trailing " AI" or
            // "AI" is then removed. Example: prefix, space, model and " AI" reduce to just the
            // model.
            deviceName = deviceName.substring(CommonUtils.lgPrefixLength(deviceName));
        }
        // The spaced suffix is tested first; otherwise cutting only two characters would leave a
        // trailing space on the name.
        if (deviceName.endsWith(" AI")) {
            deviceName = deviceName.substring(0, deviceName.length() - 3);
        } else if (deviceName.endsWith("AI")) {
            deviceName = deviceName.substring(0, deviceName.length() - 2);
        }
        manualFileName = deviceName;

        // Any earlier lookup is cancelled so only the newest result reaches the screen.
        cancelManualDownload();
        // getManualUri finds the manual link, then checkManualFileType decides how it is opened,
        // with this fragment receiving progress and dialog callbacks; success and failure both
        // land on the main thread.
        manualDownloadDisposable = GscsClientUtils.getManualUri(getActivity(),
                countryCode,
                gscsLanguageCode != null ? gscsLanguageCode.getGscsLanguageCode() : Locale.getDefault().getLanguage(),
                manualFileName)
                .flatMap(this::resolveManualFileType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> openManualResult(info), this::onManualError);
        // Also added to stopDisposables so cancelManualDownload can take it back out.
        stopDisposables.add(manualDownloadDisposable);
    }

    private ObservableSource<ManualsInfo> resolveManualFileType(ManualsInfo manualsInfo) throws Exception {
        return GscsClientUtils.checkManualFileType(manualsInfo, this);
    }

    private void openManualResult(ManualsInfo manualsInfo) throws Exception {
        // With an empty URL the result type is never examined and the web fallback opens.
        if (manualsInfo.getUrl().isEmpty()) {
            openManualWebFallback();
        } else {
            switch (manualsInfo.getResultType()) {
                case HTML: {
                    Intent intent = new Intent(Intent.ACTION_VIEW, manualsInfo.getResultUri());
                    startActivity(intent);
                }
                break;
                case PDF_CHOOSER: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(manualsInfo.getResultUri(), "application/pdf");
                    // The viewer app needs read permission on the returned URI to open the file.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
                case PDF_DOWNLOAD: {
                    // Hands the resulting file URI to the download dialog to show completion.
                    manualDownloadDialog.showDownloadComplete(manualsInfo.getResultUri());
                }
                break;
                case PDF_VIEWER_NOT_FOUND: {
                    showPdfViewerNotFound();
                }
                break;
                default: {
                    openManualWebFallback();
                }
                break;
            }
        }

        // Saved for every handled result so onResume can decide on the PDF note for this device.
        Preference.getInstance().setSavedManualInfo(getActivity(), new SavedManualInfo(
                Preference.getInstance().getDeviceName(getActivity()),
                manualsInfo.getFileType(),
                manualsInfo.getResultType()
        ));
        dismissLoadingDialog();
    }

    private void onManualError(Throwable throwable) throws Exception {
        Timber.e(throwable);
        // Recording UNKNOWN types hides the PDF note on the next resume; the web fallback then
        // opens in place of the manual.
        Preference.getInstance().setSavedManualInfo(getActivity(), new SavedManualInfo(
                Preference.getInstance().getDeviceName(getActivity()),
                ManualsInfo.FileType.UNKNOWN,
                ManualsInfo.ResultType.UNKNOWN
        ));
        openManualWebFallback();
        dismissLoadingDialog();
    }

    private void showManualDownloadDialog(final Integer integer) throws Exception {
        if (getActivity() == null) {
            return;
        }

        // A dialog already on screen is reused so repeated requests do not stack dialogs.
        if (manualDownloadDialog == null || !manualDownloadDialog.isShowing()) {
            manualDownloadDialog = new ManualDownloadDialog(getActivity(), this);
            manualDownloadDialog.show();
        }
    }

    private void openManualWebFallback() {
        // Any download dialog is closed before leaving for a web page or the region screen.
        if (manualDownloadDialog != null) {
            manualDownloadDialog.dismiss();
            manualDownloadDialog = null;
        }

        Intent intent;

        // Korea needs both country kr and the Korean language and appends the model name to its
        // link; China needs only country cn and passes the model as csSalesCode; every other case
        // opens region selection.
        if (countryCode.equalsIgnoreCase("kr") && Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
            String deviceName = Preference.getInstance().getDeviceName(getActivity());
            // The length check keeps at least one character after the prefix is cut.
            if (deviceName.startsWith("LG") && deviceName.length() >= 4) {
                deviceName = deviceName.substring(CommonUtils.lgPrefixLength(deviceName));
            }

            String manualWebLink = ManualSubRegionItem.SubRegion.KOREA.getManualWebLink();
            manualWebLink += deviceName;

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(manualWebLink));
        } else if (countryCode.equalsIgnoreCase("cn")) {
            String deviceName = Preference.getInstance().getDeviceName(getActivity());
            if (deviceName.startsWith("LG") && deviceName.length() >= 4) {
                deviceName = deviceName.substring(CommonUtils.lgPrefixLength(deviceName));
            }

            String manualWebLink = ManualSubRegionItem.SubRegion.CHINA.getManualWebLink();
            manualWebLink += "?csSalesCode=";
            manualWebLink += deviceName;

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(manualWebLink));
        } else {
            intent = new Intent(getContext(), ManualDownloadRegionSelectActivity.class);
            startActivity(intent);
            // Returns early so the region screen is not started a second time below.
            return;
        }

        startActivity(intent);
    }

    private void showLoadingDialog() {
        if (getActivity() == null) {
            return;
        }

        // Created once and reused until dismissLoadingDialog drops the reference.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), null, false);
        }

        if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing if no dialog exists or it is hidden; otherwise the reference is dropped
        // after dismiss so the next show builds a fresh one.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.dismiss();
        loadingDialog = null;
    }

    private void showPdfViewerNotFound() {
        if (getActivity() == null) {
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                getString(R.string.owners_manual_download),
                getString(R.string.pdf_view_not_found));
        confirmDialog.show();
        // Confirming closes the dialog and moves on to the web fallback.
        confirmDialog.confirmClicks()
                .subscribe(o -> onPdfNotFoundConfirmed(confirmDialog, o));
    }

    private void onPdfNotFoundConfirmed(ConfirmDialog confirmDialog, Object o) throws Exception {
        confirmDialog.dismiss();
        openManualWebFallback();
    }

    private void scheduleLocationTimeout() {
        // Any earlier timer is cancelled first, so only one timeout is pending at a time.
        cancelLocationTimeout();

        // After 5000 ms without a usable fix, updates stop and the lookup proceeds with the
        // current countryCode.
        locationTimeoutDisposable = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLocationTimeout);
        stopDisposables.add(locationTimeoutDisposable);
    }

    private void onLocationTimeout(Long timeout) throws Exception {
        // Live updates stop, and the manual lookup runs even though no country was found.
        locationManager.removeUpdates(this);
        processManualDownload();
    }

    private void cancelLocationTimeout() {
        // A timer that is already disposed is left alone; the field itself is not cleared.
        if (locationTimeoutDisposable != null && !locationTimeoutDisposable.isDisposed()) {
            stopDisposables.remove(locationTimeoutDisposable);
        }
    }

    private void cancelManualDownload() {
        if (manualDownloadDisposable != null && !manualDownloadDisposable.isDisposed()) {
            stopDisposables.remove(manualDownloadDisposable);
        }
    }

    /**
     * Returns true and sets countryCode from the first address; returns false for a null location,
     * a detached fragment, an empty result or an I/O error. It runs on the io scheduler, so
     * countryCode is written off the main thread.
     */
    private boolean resolveCountryCode(Location location) {
        if (location == null || getActivity() == null) {
            return false;
        }

        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Only one address is requested because only its country code is read.
            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addressList != null && addressList.size() > 0) {
                Timber.d("detect country code : %s", addressList.get(0).getCountryCode());
                countryCode = addressList.get(0).getCountryCode();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }
}
