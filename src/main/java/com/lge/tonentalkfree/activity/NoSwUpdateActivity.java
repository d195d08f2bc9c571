/*
 * Shows the connected device's serial number and firmware version on a screen that offers no
 * update action, together with a switch for software update notices. onCreate binds the views and
 * runs setupDeviceInfo. That method fills the texts from stored preferences and the launch intent,
 * subscribes to bus events that rewrite them later, and posts a serial number request and, for
 * some models, a region EQ request. The notice switch depends on notification listener access:
 * onResume syncs it with that access and a stored preference. A click on the switch either toggles
 * it or leads the user through the notification permission and a listener settings dialog. A
 * seventh tap on the serial number area shows both the left and right serials.
 */
package com.lge.tonentalkfree.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.dialog.NotificationListenerSettingDialog;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

/**
 * The view fields have no access modifier so the generated binder in the same package can assign
 * them.
 */
public class NoSwUpdateActivity extends DeviceActivity {
    TextView serialNumber;
    TextView fwVersion;
    View serialNumberContainer;
    TextView softwareUpdateTitle;

    SwitchCompat switchSoftwareUpdateNotice;
    View layoutSwUpdateNotice;
    TextView textViewSoftwareUpdateNoticeTitle;
    TextView textViewSoftwareUpdateNoticeDescription;

    /**
     * The two 14-character halves of the stored serial; both stay empty until setupDeviceInfo
     * runs.
     */
    String leftSerialNumber = "";
    String rightSerialNumber = "";
    /**
     * Counts taps on the serial container and stops changing at 6; see hiddenClick.
     */
    int hiddenClickCount = 0;
    int resetClickCount = 0;

    private Handler handler = new Handler();

    /**
     * Kept so that showNotificationListenerDialog does not open a second dialog while one is
     * showing.
     */
    NotificationListenerSettingDialog notificationDialog = null;

    private Runnable resetClickCountTask = new Runnable() {
        @Override
        public void run() {
            resetClickCount = 0;
        }
    };

    @Override
    protected String getScreenName() {
        return "NoSwUpdateActivity";
    }

    /**
     * Splits the stored serial. For example, a 28-character value gives characters 0–13 as the
     * left half and 14–27 as the right half. A shorter value goes entirely to the left half, with
     * the right half empty. Characters past 28 are left out of the split but are used below as a
     * suffix.
     */
    private void setupDeviceInfo() {
        String stringSerialNumber = Preference.getInstance().getSerialNumber(this);

        if (stringSerialNumber.length() >= 28) {
            leftSerialNumber = stringSerialNumber.substring(0, 14);
            rightSerialNumber = stringSerialNumber.substring(14, 28);
        } else {
            leftSerialNumber = stringSerialNumber;
            rightSerialNumber = "";
        }

        SpannableStringBuilder defaultText = new SpannableStringBuilder(getString(R.string.serial_number) + "\n");
        // Only the label gets the dark colour; with an exclusive-exclusive span, the newline and
        // the serial appended later keep the view's default colour.
        defaultText.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")), 0, getString(R.string.serial_number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serialNumber.setText(defaultText);
        // A blank left half shows N/A until a peer-state event replaces the text.
        if (leftSerialNumber.trim().isEmpty()) {
            serialNumber.append("N/A");
        } else {
            serialNumber.append(leftSerialNumber);
        }

        softwareUpdateTitle.setContentDescription(softwareUpdateTitle.getText() + ", " + getString(R.string.title) + " 1");
        if (!ToneFreeApplication.debugEnabled) {
            Timber.d("this app is Real Server");
            String mFwVersion;
            // A version string containing '(' carries an extra part; only its first six characters
            // are shown.
            if (getIntent().getStringExtra("extra_fw_version").indexOf("(") != -1) {
                mFwVersion = getIntent().getStringExtra("extra_fw_version").substring(0, 6);
                Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
            } else {
                mFwVersion = getIntent().getStringExtra("extra_fw_version");
            }

            // The version resource is used as a prefix and joined directly to the version string,
            // with nothing in between.
            fwVersion.setText(getString(R.string.version) + mFwVersion);
        } else {
            Timber.d("this app is Test Server");
            // In debug builds for this model group, a serial longer than 28 characters has its
            // last two characters shown in parentheses after the version. For example, a
            // 30-character serial ending in "0A" gives the version followed by " (0A)".
            if (BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(this))) {
                if (stringSerialNumber.length() <= 28) {
                    fwVersion.setText(getString(R.string.version) + getIntent().getStringExtra("extra_fw_version"));
                    // This return skips everything below. In this case no peer-state or region EQ
                    // subscription is registered and no serial request is posted, and the notice
                    // row keeps its layout visibility with no delegate or click listener.
                    return;
                } else {
                    String cradleVersionHex = stringSerialNumber.substring(stringSerialNumber.length() - 2);
                    Timber.d("cradleVersionHex : " + cradleVersionHex);

                    String maxiVersion = getIntent().getStringExtra("extra_fw_version");

                    fwVersion.setText(getString(R.string.version)+maxiVersion+" ("+cradleVersionHex+")");
                }
            } else {
                fwVersion.setText(getString(R.string.version) + getIntent().getStringExtra("extra_fw_version"));
            }
        }

        // takeUntil ends each subscription once getLifecycleObservable emits, so the handlers stop
        // writing to views after that point.
        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.RESPONSE_GET_PEER_STATE_GAIA.asFilter())
                .subscribe(rxMessage -> {
                    int peerState = (int)rxMessage.payload;
                    Timber.d("RESPONSE_GET_PEER_STATE_GAIA : " + peerState);
                    if (peerState == 1) { //R ONLY
                        Timber.d("RESPONSE_GET_PEER_STATE_GAIA "+"LEFT_DISCONNECT");
                        // Resetting to defaultText removes any serial shown before, including the
                        // two-line form written by hiddenClick.
                        serialNumber.setText(defaultText);
                        serialNumber.append(rightSerialNumber);
                    } else {
                        Timber.d("RESPONSE_GET_PEER_STATE_GAIA "+"RIGHT OR NORMAL");
                        serialNumber.setText(defaultText);
                        // A left half of fourteen zeros is treated like a blank one and falls back
                        // to the right half.
                        if (!leftSerialNumber.trim().isEmpty() && !leftSerialNumber.equals("00000000000000")) {
                            serialNumber.append(leftSerialNumber);
                        } else {
                            serialNumber.append(rightSerialNumber);
                        }
                    }
                });

        RxBus.getInstance().asObservable()
                .takeUntil(getLifecycleObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_REGION_EQ.asFilter())
                .subscribe(rxMessage -> {
                    byte[] regionEq = (byte[]) rxMessage.payload;
                    // Payloads shorter than three bytes are ignored. Byte 2 is cast to int with
                    // its sign, so a byte value above 127 is formatted as a negative number.
                    if (regionEq.length >= 3) {
                        byte regionEqValue = regionEq[2];

                        if (!ToneFreeApplication.debugEnabled) {
                            Timber.d("this app is Real Server");
                            String mFwVersion;
                            if (getIntent().getStringExtra("extra_fw_version").contains("(")) {
                                mFwVersion = getIntent().getStringExtra("extra_fw_version").substring(0, 6);
                                Timber.d("RESPONSE_GET_FW_VERSION - detect cradle version ");
                            } else {
                                mFwVersion = getIntent().getStringExtra("extra_fw_version");
                            }

                            // This is the same version text as in setup, with the region EQ suffix
                            // added.
                            fwVersion.setText(getString(R.string.version) + mFwVersion
                                    + getString(R.string.fw_version_region_eq, (int) regionEqValue));
                        } else {
                            Timber.d("this app is Test Server");
                            if (BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(this))) {
                                // Unlike the other branches, a short serial here shows no region
                                // EQ suffix.
                                if (stringSerialNumber.length() <= 28) {
                                    fwVersion.setText(getString(R.string.version) + getIntent().getStringExtra("extra_fw_version"));
                                } else {
                                    String cradleVersionHex = stringSerialNumber.substring(stringSerialNumber.length() - 2);
                                    Timber.d("cradleVersionHex : " + cradleVersionHex);

                                    String maxiVersion = getIntent().getStringExtra("extra_fw_version");

                                    fwVersion.setText(getString(R.string.version) + maxiVersion + " (" + cradleVersionHex + ")"
                                            + getString(R.string.fw_version_region_eq, (int) regionEqValue));
                                }
                            } else {
                                fwVersion.setText(getString(R.string.version) + getIntent().getStringExtra("extra_fw_version")
                                        + getString(R.string.fw_version_region_eq, (int) regionEqValue));
                            }
                        }
                    }
                });
        // These requests are posted after both subscriptions exist, so replies sent on the bus can
        // reach them.
        RxBus.getInstance().postEvent(RxEvent.REQUEST_GET_SERIAL_NUMBER);
        String deviceName = Preference.getInstance().getDeviceName(this);
        // Region EQ is requested only when the device name contains T90Q, T80Q or T60Q.
        if (deviceName.contains("T90Q") || deviceName.contains("T80Q") || deviceName.contains("T60Q")) {
            RxBus.getInstance().postEvent(RxEvent.GAIA_REQUEST_GET_REGION_EQ);
        }

        // Neckband GAIA and BES models hide the notice row.
        boolean isDualModel = BaseDeviceManager.isNeckBandGaiaName(deviceName) || BaseDeviceManager.isBesModel(deviceName);
        layoutSwUpdateNotice.setVisibility(isDualModel ? View.GONE : View.VISIBLE);

        layoutSwUpdateNotice.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // The description is rebuilt only when focus is gained or cleared, so it reads the
                // switch's current state.
                super.onInitializeAccessibilityEvent(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED || event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", "
                            + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                            + getString(switchSoftwareUpdateNotice.isChecked() ?
                            R.string.accessibility_switch_on : R.string.accessibility_switch_off)
                            + ", " + getString(R.string.accessibility_switch));
                }
            }
        });

        layoutSwUpdateNotice.setOnClickListener(v -> onNoticeClicked(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binder looks views up in it.
        setContentView(R.layout.activity_no_sw_update);

        // Binding must come before setupDeviceInfo, which writes to the bound views.
        ButterKnife.bind(this);

        setupDeviceInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are acted on only on API 33 and later, where POST_NOTIFICATIONS is a runtime
        // permission.
        if (Build.VERSION.SDK_INT >= 33) {
            boolean isAllPermissionsAllowed = true;
            // An empty result array, as Android delivers when a request is interrupted, leaves the
            // flag true.
            for (int i=0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllPermissionsAllowed = false;
                    break;
                }
            }

            // Records the user's choice only once. It counts as made if the permission was
            // granted, or if it was denied while a rationale can still be shown.
            if (!Preference.getInstance().isSelectedPostNotification(this)) {
                Preference.getInstance().setSelectedPostNotification(this,
                        isAllPermissionsAllowed || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS));
            }

            // Once the permission is granted, listener access is the remaining step, so the
            // settings dialog follows.
            if (isAllPermissionsAllowed && !CommonUtils.isNotificationListenerEnabled(this)) {
                showNotificationListenerDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The switch shows on only when listener access is enabled and the stored flag (default
        // true) is set. It is recomputed on every resume to pick up changes made in system
        // settings.
        boolean isChecked = CommonUtils.isNotificationListenerEnabled(this) && Preference.getInstance().getBooleanValue(this, "sw_update_notice", true);
        switchSoftwareUpdateNotice.setChecked(isChecked);
        // The description is rebuilt here as well, because setChecked above can change the state
        // it reads.
        layoutSwUpdateNotice.setContentDescription(textViewSoftwareUpdateNoticeTitle.getText() + ", "
                + textViewSoftwareUpdateNoticeDescription.getText() + ", "
                + getString(switchSoftwareUpdateNotice.isChecked() ?
                R.string.accessibility_switch_on : R.string.accessibility_switch_off)
                + ", " + getString(R.string.accessibility_switch));
    }

    /**
     * With listener access, a click flips the switch, announces the new state and stores it.
     * Without access on API 33 and later, the notification permission is requested if it is not
     * granted and either a rationale may be shown or no choice has been recorded. In every other
     * case the listener settings dialog opens.
     */
    private void onNoticeClicked(View v) {
        if (CommonUtils.isNotificationListenerEnabled(this)) {
            switchSoftwareUpdateNotice.setChecked(!switchSoftwareUpdateNotice.isChecked());
            switchSoftwareUpdateNotice.announceForAccessibility(getString(switchSoftwareUpdateNotice.isChecked()
                    ? R.string.accessibility_switch_on : R.string.accessibility_switch_off));

            Preference.getInstance().putBoolean(this, "sw_update_notice", switchSoftwareUpdateNotice.isChecked());
        } else {
            if (Build.VERSION.SDK_INT >= 33) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)
                        || !Preference.getInstance().isSelectedPostNotification(this))) {
                    // Request code 1003 comes back to onRequestPermissionsResult, which does not
                    // check it.
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1003);
                } else {
                    showNotificationListenerDialog();
                }
            } else {
                showNotificationListenerDialog();
            }
        }
    }

    private void showNotificationListenerDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing.
        if (notificationDialog == null || !notificationDialog.isShowing()) {
            notificationDialog = new NotificationListenerSettingDialog(this, true);
            notificationDialog.show();
        }
    }

    void back() {
        finish();
    }

    void hiddenUpdate() {
    }

    /**
     * The first six taps only advance the count. From the seventh tap on, the text is rewritten
     * with both halves, e.g. "L : <left>\nR : <right>", unless isRealtekModelM or
     * isAnyNeckBandName matches the device name.
     */
    void hiddenClick() {
        Timber.d("hidden : " + hiddenClickCount);
        if (hiddenClickCount == 6){
            String deviceName = Preference.getInstance().getDeviceName(this);
            if (!BaseDeviceManager.isRealtekModelM(deviceName)
                    && !BaseDeviceManager.isAnyNeckBandName(deviceName)) {
                SpannableStringBuilder defaultText = new SpannableStringBuilder(getString(R.string.serial_number) + "\n");
                defaultText.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")), 0, getString(R.string.serial_number).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                serialNumber.setText(defaultText);
                serialNumber.append("L : " + leftSerialNumber + "\nR : " + rightSerialNumber);
            }
        } else {
            hiddenClickCount++;
        }
    }
}
