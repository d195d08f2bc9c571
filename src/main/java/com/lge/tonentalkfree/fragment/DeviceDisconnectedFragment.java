/*
 * Shows the screen used while no earbuds are connected: a dimmed image of the last stored model,
 * the app version, and entry points to find the earbuds, the connection guides, the terms of use
 * and the app guide. onCreate registers the activity-result launcher before any view exists.
 * onCreateView binds the views, subscribes to embed-HTML bus events and fills the views through
 * updateViews, which a swipe-to-refresh runs again. The find action goes through
 * requestFindMyEarbudPermission, which either opens the finder screen or launches a permission
 * activity. onPermissionResult reads the permission type back and either opens the finder or
 * repeats the check.
 */
package com.lge.tonentalkfree.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.ToneFreeApplication;
import com.lge.tonentalkfree.activity.AppGuideActivity;
import com.lge.tonentalkfree.activity.FindMyEarbudDisconnectedActivity;
import com.lge.tonentalkfree.activity.TermsOfUseDisplayActivity;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.device.gaia.core.utils.LocationUtils;
import com.lge.tonentalkfree.dialog.PermissionDialog;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.permission.PermissionRequest;
import com.lge.tonentalkfree.permission.PermissionRequestActivity;
import com.lge.tonentalkfree.preference.EncryptedPreferences;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.view.LockableNestedScrollView;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.Locale;

public class DeviceDisconnectedFragment extends BaseFragment {

    /**
     * Assigned in onCreateView from the update-check expiry preference.
     */
    private boolean showToneFreeGram = false;
    /**
     * In this class only onDestroyView touches it, dismissing and clearing any dialog still held.
     */
    private PermissionDialog permissionDialog = null;
    /**
     * registerForActivityResult must be called before the fragment is started, so the launcher is
     * created in onCreate and not in a click handler.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * The view fields below are package-private so the generated binder can assign them; they hold
     * null after unbinding.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    LockableNestedScrollView nestedScrollView;

    LinearLayout linearLayout;

    WebView webView;

    View toneFreeIGContainer;

    View appGuide;

    View findView;

    TextView textViewAppVersion;

    ImageView imageViewDisconnectEarbudsImage;

    ImageView imageViewDisconnectEarbudsImageNew;

    /**
     * Instantiates a new Device disconnected fragment.
     */
    public DeviceDisconnectedFragment() {}

    /**
     * Creates Disconnected Fragment instance.
     *
     * @return the device disconnected fragment.
     */
    public static DeviceDisconnectedFragment newInstance() {
        // No arguments Bundle is set, so the fragment reads nothing from getArguments.
        DeviceDisconnectedFragment fragment = new DeviceDisconnectedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the launcher exists before any click can reach
        // requestFindMyEarbudPermission.
        registerPermissionLauncher();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_disconnected, container, false);
        // Binding must come before updateViews, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        showToneFreeGram = Preference.getInstance().isSwUpdateCheckExpired(getContext());
        // filter passes only set-embed-HTML events to onEmbedHtmlReceived, and takeUntil ends the
        // subscription once the observable returned by getResumeObservable emits.
        RxBus.getInstance().asObservable().takeUntil(getResumeObservable()).filter(RxEvent.RESPONSE_SET_EMBED_HTML.asFilter()).subscribe(this::onEmbedHtmlReceived);
        updateViews();
        clearActivityState();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity is null while the fragment is detached, so the flags are reset only while it
        // is attached.
        if (getActivity() != null) {
            // Both update-notice flags are set to false on every resume.
            Preference.getInstance().setUpdateNoticeFlag(getActivity(), false);
            Preference.getInstance().putBoolean(getActivity(), "sw_update_notice_push_case", false);
        }
    }

    void findMyEarbud() {
        // The permission check and any navigation run first, whether or not the event logging
        // below finds a record.
        requestFindMyEarbudPermission();
        EventInfoManagementHelper helper = EventInfoManagementHelper.INSTANCE;
        // If an event record exists, the event is logged into it; otherwise resetEventInfo is
        // asked for a new one, which is checked again for null before it is stamped with the app
        // unique id, logged and flushed.
        if (helper.getCurrentEventInfo() != null) {
            helper.logEvent(getActivity(), EventName.FIND_EARBUD_LOCATION);
        } else {
            helper.resetEventInfo(getActivity());
            if (null != helper.getCurrentEventInfo()) {
                helper.getCurrentEventInfo().setAppUniqueId(EncryptedPreferences.INSTANCE.getAppUniqueId(getActivity()));
                helper.logEvent(getActivity(), EventName.FIND_EARBUD_LOCATION);

                // Flushing happens only in this branch, right after a fresh record was created and
                // used.
                EventInfoManagementHelper.INSTANCE.flushEventInfo(getActivity());
            }
        }
    }

    void helpEarbud() {
        // helpEarbud and helpNeckband differ only in the guide type they store.
        Preference.getInstance().setConnectionGuideRequested(getContext(), true);
        // selectedGuideType is static, so it is set before newInstance and the new guide fragment
        // needs no arguments to know its type.
        ConnectionUserGuidePageFragment.selectedGuideType = ConnectionUserGuidePageFragment.guideTypeUser;
        // getActivity is dereferenced below without a check, so this handler expects the fragment
        // to be attached.
        RxBus.getInstance().postEvent(RxEvent.CLOSE_ALL_FRAGMENTS);
        RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);
        // replace removes whatever occupies main_view, this fragment included, and adds the guide
        // page under a tag that lets it be found with findFragmentByTag.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_view, ConnectionUserGuidePageFragment.newInstance(), "ConnectionUserGuidePageFragment").commit();
    }

    void helpNeckband() {
        Preference.getInstance().setConnectionGuideRequested(getContext(), true);
        ConnectionUserGuidePageFragment.selectedGuideType = ConnectionUserGuidePageFragment.guideTypeTalk;
        RxBus.getInstance().postEvent(RxEvent.CLOSE_ALL_FRAGMENTS);
        RxBus.getInstance().postEvent(RxEvent.FINISH_SUB_ACTIVITIES);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_view, ConnectionUserGuidePageFragment.newInstance(), "ConnectionUserGuidePageFragment").commit();
    }

    void termsOfUse() {
        Intent intent = new Intent(getContext(), TermsOfUseDisplayActivity.class);
        startActivity(intent);
    }

    void appGuide() {
        Intent intent = new Intent(getContext(), AppGuideActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed together with the view, and nulling the field keeps a later call
        // from dismissing it twice.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private void updateViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.turquoise_blue);
        // setDistanceToTriggerSync takes pixels, so the user must pull 500 pixels before a refresh
        // fires.
        swipeRefreshLayout.setDistanceToTriggerSync(500);
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested);
        // The embed container is hidden here on every run, whatever showToneFreeGram holds.
        toneFreeIGContainer.setVisibility(View.GONE);

        // The find entry is hidden when no earbud location is stored; this method never sets it
        // visible.
        if(Preference.getInstance().getEarbudLatLng(getContext()) == null) {
            findView.setVisibility(View.GONE);
        }
        // For example, a label "App version" and version name "1.2.3" give "App version 1.2.3";
        // the content description joins the accessibility label with a comma, as in "..., 1.2.3".
        textViewAppVersion.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.app_version), CommonUtils.getAppVersionName(requireActivity())));
        textViewAppVersion.setContentDescription(String.format(Locale.getDefault(), "%s, %s", getString(R.string.accessibility_app_version), CommonUtils.getAppVersionName(requireActivity())));

        // Three cases: models that use the new image show it in the second view, other stored
        // models show their drawable in the first view, both at alpha 0.3; with no stored model,
        // the failure image shows at full opacity.
        EarbudInfo earbudInfo = Preference.getInstance().getEarbudInfo(getContext());
        if (earbudInfo != null) {
            if (usesNewEarbudImage(earbudInfo)) {
                imageViewDisconnectEarbudsImage.setVisibility(View.GONE);
                imageViewDisconnectEarbudsImageNew.setVisibility(View.VISIBLE);
                imageViewDisconnectEarbudsImageNew.setImageResource(getEarbudImageResource(earbudInfo));
                imageViewDisconnectEarbudsImageNew.setAlpha(0.3f);
            } else {
                imageViewDisconnectEarbudsImage.setVisibility(View.VISIBLE);
                imageViewDisconnectEarbudsImageNew.setVisibility(View.GONE);
                imageViewDisconnectEarbudsImage.setImageResource(getEarbudImageResource(earbudInfo));
                imageViewDisconnectEarbudsImage.setAlpha(0.3f);
            }
        } else {
            imageViewDisconnectEarbudsImage.setVisibility(View.VISIBLE);
            imageViewDisconnectEarbudsImageNew.setVisibility(View.GONE);
            imageViewDisconnectEarbudsImage.setImageResource(R.drawable.img_unlinked_fail);
            imageViewDisconnectEarbudsImage.setAlpha(1.0f);
        }
    }

    private boolean usesNewEarbudImage(EarbudInfo earbudInfo) {
        // True for exactly four image-info values, the same four that getEarbudImageResource maps
        // to the two black and white drawables.
        return earbudInfo != null && (
                earbudInfo.getImageInfo() == EarbudImageInfo.T90S_BLACK ||
                earbudInfo.getImageInfo() == EarbudImageInfo.T90S_WHITE ||
                earbudInfo.getImageInfo() == EarbudImageInfo.T80S_BLACK ||
                earbudInfo.getImageInfo() == EarbudImageInfo.T80S_WHITE);
    }

    private int getEarbudImageResource(EarbudInfo earbudInfo) {
        if (earbudInfo != null) {
            // getImageInfo must not return null here, because switching on a null enum throws
            // NullPointerException.
            switch (earbudInfo.getImageInfo()) {
                // Black variants of both models share one drawable and white variants share
                // another; any value not listed falls to the default drawable.
                case T80S_BLACK:
                case T90S_BLACK:
                    return R.drawable.earphone_t_90_s_bk;
                case T90S_WHITE:
                case T80S_WHITE:
                    return R.drawable.earphone_t_90_s_wh;
                case TF7Q:
                case TF8Q:
                    return R.drawable.img_product_tf_7;
                default:
                    return R.drawable.img_product_t_90;
            }
        }
        return R.drawable.img_product_t_90;
    }

    private void onRefreshRequested() {
        // The spinner stops at once, because updateViews runs synchronously on this thread.
        swipeRefreshLayout.setRefreshing(false);
        updateViews();
    }

    private void onEmbedHtmlReceived(final RxMessage message) throws Exception {
        // The payload is cast to String, so a non-String payload throws ClassCastException inside
        // the subscriber.
        String html = (String) message.payload;
        loadEmbedHtml(html);
    }

    private void loadEmbedHtml(final String html) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The html loads with a fixed https base URL, so relative references in it resolve against
        // that host, and no history URL is kept.
        webView.loadDataWithBaseURL("https://www.instagram.com", html, "text/html", "utf-8", null);
    }

    private void requestFindMyEarbudPermission() {
        // A detached fragment does nothing here, before any intent is built or launched.
        if (getActivity() == null) {
            return;
        }
        // Location permission for Find My Earbud
        if (LocationUtils.hasLocationPermission(getActivity())) {
            // Background Location for Find My Earbud
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // ACCESS_BACKGROUND_LOCATION exists only from Android Q, so on older versions
                // foreground location is enough. Each opening of the finder adds 1.0 to the use
                // count, here and in onPermissionResult.
                Preference.getInstance().increaseHomeFindMyEarbudUseCount(getContext(), 1.0f);
                Intent intent = new Intent(getContext(), FindMyEarbudDisconnectedActivity.class);
                startActivity(intent);
            } else {
                // Location is granted but background location is not, so the permission activity
                // is asked for the background type; its answer arrives in onPermissionResult.
                Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
                intent.putExtra("key_permission_type", PermissionRequest.Type.ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD);
                resultLauncher.launch(intent);
            }
        } else {
            // Without location permission, fine location is requested first, and the background
            // check can only happen on a later pass.
            Intent intent = new Intent(getActivity(), PermissionRequestActivity.class);
            intent.putExtra("key_permission_type", PermissionRequest.Type.ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD);
            resultLauncher.launch(intent);
        }

    }

    private void onPermissionResult(ActivityResult result) {
        // A result with no data intent is ignored, because the permission type is read from its
        // extras.
        if (result.getData() == null) return;
        PermissionRequest.Type permissionType = (PermissionRequest.Type) result.getData().getSerializableExtra("key_permission_type");
        // For example, a result code other than 101 with the background type opens the finder,
        // while the fine-location type does nothing. Code 101 with either type reruns
        // requestFindMyEarbudPermission.
        if (result.getResultCode() != 101) {
            if (permissionType == null) return;
            switch (permissionType) {
                case ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD:
                    Preference.getInstance().increaseHomeFindMyEarbudUseCount(getContext(), 1.0f);
                    Intent intent = new Intent(getContext(), FindMyEarbudDisconnectedActivity.class);
                    startActivity(intent);
                    break;
            }
        } else {
            if (permissionType == null) return;
            switch (permissionType) {
                case ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD:
                case ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD:
                    // Rerunning the whole check lets it move on to the next missing permission or
                    // open the finder once all are granted.
                    requestFindMyEarbudPermission();
                    break;
            }
        }
    }

    private void registerPermissionLauncher() {
        // The null guard keeps the launcher from being registered twice on the same instance.
        if (resultLauncher == null) {
            resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPermissionResult(result));
        }
    }
}
