package com.lge.tonentalkfree.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.lge.tonentalkfree.activity.LaboratoryActivity;
import com.lge.tonentalkfree.activity.UniverseActivity;
import com.lge.tonentalkfree.adapter.DragAndDropAdapter;
import com.lge.tonentalkfree.applog.AppDebugFileLogHelper;
import com.lge.tonentalkfree.applog.AppDebugLog;
import com.lge.tonentalkfree.applog.type.ConnectedHomeUiDataStatus;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeDetailTextInfo;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeTextInfo;
import com.lge.tonentalkfree.bean.HomeMenu;
import com.lge.tonentalkfree.common.Language;
import com.lge.tonentalkfree.common.rx.RxActions;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.BluetoothUtils;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.device.gaia.GaiaDeviceManager;
import com.lge.tonentalkfree.lgalamp.errorinfo.ConnectedHomeUiDataReceivedCheck;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorEventName;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.errorinfo.ErrorLogInfo;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.location.FindLocationManager;
import com.lge.tonentalkfree.location.RegionEqListener;
import com.lge.tonentalkfree.network.CdnNPSTextResponseXmlHolder;
import com.lge.tonentalkfree.network.NPSTextInfo;
import com.lge.tonentalkfree.network.NetworkManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkfree.view.LockableNestedScrollView;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Each bus handler below answers one RxEvent, and most only check deviceManager for null and
 * forward their payload to it, so the fragment does no device I/O of its own. As a
 * RegionEqListener it receives the index that FindLocationManager resolves after a region EQ
 * response, and sends that index on to the device.
 */
public class DeviceConnectedFragment extends BaseFragment implements RegionEqListener {

    /**
     * Bound by ButterKnife in onCreateView, so these four views are null before that call; the
     * rows of the wrapped menu adapter are laid out in this list.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Outer scroller that holds the menu list. Its scroll offset drives the scroll-to-top view and
     * the user guide visibility check, and setScrollingEnabled(false) freezes it while scrolling
     * is blocked in portrait.
     */
    @BindView(R.id.nestedScrollView)
    LockableNestedScrollView nestedScrollView;
    /**
     * Shown and hidden only by changing its layout margins; see showScrollTopView and
     * hideScrollTopView.
     */
    @BindView(R.id.scroll_top_view)
    View scrollTopView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken once from BaseDeviceManager.getInstance() in onCreateView. When that returns null,
     * onCreateView returns before building menus or subscribing, and every forwarding method below
     * also checks it for null.
     */
    private BaseDeviceManager deviceManager;

    /**
     * Created lazily by getBatterySubject. The pushed values are ignored and only their timing
     * counts, because the subject is debounced into a single initialize call.
     */
    private PublishSubject<Integer> batterySubject;
    /**
     * Per-feature poll timers for the get requests. Each is replaced when a new request arrives
     * and taken out of stopDisposables when its response event arrives.
     */
    private Disposable batteryTimer;
    private Disposable eqTimer;
    private Disposable talkDetectTimer;
    private Disposable aptStatusTimer;
    private Disposable universeTimer;
    private Disposable autoPlayTimer;
    private Disposable touchPadLockTimer;
    private Disposable lifecycleDisposable;
    /**
     * The drag-and-drop wrapper around DragAndDropAdapter. Every menu rebuild must be followed by
     * notifyDataSetChanged on it, because menuList is changed in place.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Current state of the scroll-to-top view, so that a stream of scroll events animates or
     * re-lays it out only when the state flips.
     */
    private boolean scrollTopShown;
    /**
     * Visible menu entries in display order. It is only cleared and refilled, never reassigned, so
     * it stays the same object that setupViews handed to DragAndDropAdapter.
     */
    private ArrayList<HomeMenu> menuList = new ArrayList<>();

    /**
     * Set by BLOCK_SCROLL and cleared by USE_SCROLL. While true, scrolling is locked in portrait
     * only, and scrollTop and onConfigurationChanged both follow that rule.
     */
    private boolean scrollBlocked = false;
    /**
     * Kept so onResume can remove the previous user guide listener before it adds a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener userGuideLayoutListener;
    /**
     * Every menu entry from the source order, conditional ones included, after device filtering.
     * initMenuList fills it and saveMenuOrder writes its ids to preferences;
     * moveSoftwareUpdateMenu does not refill it.
     */
    private ArrayList<HomeMenu> hiddenMenuList = new ArrayList<>();
    /**
     * Dismissed and cleared in onDestroyView when set.
     */
    private ProgressDialog progressDialog;

    /**
     * Two-minute deadline for every menu's data to arrive. startConnectedHomeCheck arms it, and
     * handleConnectedHomeCheckOk takes it out early once every check has reported.
     */
    private Disposable checkTimer;
    /**
     * Cached copy of the stored NPS record, reloaded from preferences by the NPS handlers. Menu 15
     * is shown only when this has a non-empty title and its quit flag is clear.
     */
    private NPSTextInfo npsTextInfo = null;
    /**
     * Cached app update notice record. Menu 16 is shown only when this has a non-empty title and
     * is not expanded.
     */
    private AppUpdateNoticeTextInfo appUpdateNoticeInfo = null;
    /**
     * Retry counters for the one-second polls. Each tick sends one request and increments its
     * counter, and the matching response resets it to zero.
     */
    private int batteryRetryCount = 0;
    private int eqRetryCount = 0;
    private int universeRetryCount = 0;
    private int talkDetectRetryCount = 0;
    private int aptStatusRetryCount = 0;
    private int autoPlayRetryCount = 0;
    private int touchPadLockRetryCount = 0;

    /**
     * One entry for each menu in menuList whose id maps to a known MenuType.
     * startConnectedHomeCheck rebuilds it and CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK events mark
     * its entries.
     */
    private final List<ConnectedHomeUiDataReceivedCheck> receivedChecks = new ArrayList<>();
    /**
     * Gates menu 17. onCreateView builds the first menu before it recomputes this flag, so that
     * first build sees the default true. CLOSE_SELF_SOLUTION_NOTICE_UI sets it to false until
     * onCreateView runs again.
     */
    private boolean softwareUpdateEnabled = true;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment after a
     * configuration change or process death.
     */
    public DeviceConnectedFragment() {
    }

    public static DeviceConnectedFragment newInstance() {
        return new DeviceConnectedFragment();
    }

    /**
     * Called back by FindLocationManager after handleRegionEqResponse asks it for an update; the
     * index is sent to the device unchanged.
     */
    @Override
    public void onRegionEqIndex(int index) {
        applyRegionEq(index);
    }

    /**
     * On each resume it either reports a disconnection or refreshes the screen. With SPP connected
     * and Bluetooth permissions granted, it asks for the battery, opens UniverseActivity or
     * LaboratoryActivity when preferences mark a jump as pending, and re-arms the one-shot user
     * guide check.
     */
    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
        // A missing SPP link and missing Bluetooth permissions both count as disconnected, and
        // nothing else in onResume runs in that case.
        if (!isSppConnected() || !BluetoothUtils.hasBluetoothPermissions(getActivity())) {
            Timber.d("onResume - spp is not connected");
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            // Goes through the one-second debounce, so a resume that comes soon after another
            // battery request still yields only one initialize call.
            getBatterySubject().onNext(0);

            // The Universe and laboratory checks are independent, so both activities can be
            // started on the same resume. SINGLE_TOP keeps an instance that is already on top from
            // being stacked again.
            if (Preference.getInstance().isGoToUniverseActivityConnectMode(getActivity()) || Preference.getInstance().isGoToUniverseActivity(getActivity())) {
                Intent intent = new Intent(getActivity(), UniverseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
            }

            // A stored value of zero or more starts the jump to LaboratoryActivity; a negative
            // value means no jump.
            if (Preference.getInstance().getGoToEditProfile(getActivity()) >= 0) {
                Intent intent = new Intent(getActivity(), LaboratoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getActivity().startActivity(intent);
                // The LAB_CHECK event is logged only once base and state info exist.
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.LAB_CHECK);
                }
            }

            // Removing the old listener first keeps repeated resumes from stacking several
            // one-shot checks on the tree observer.
            if (userGuideLayoutListener != null) {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(userGuideLayoutListener);
            }
            userGuideLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs once, after the first layout in which a view-type-1 row has a height.
                    // It posts true only if that row already lies in the visible band at that
                    // moment, then unregisters itself. If no such row is ever laid out, the
                    // listener stays attached until the next resume replaces it. The child index
                    // is taken to equal the adapter position.
                    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                        if (
                                recyclerView.getAdapter().getItemViewType(i) == 1 &&
                                        recyclerView.getChildAt(i) != null &&
                                        recyclerView.getChildAt(i).getHeight() > 0
                        ) {
                            // For a row that fits the viewport (height h at most viewport height
                            // H), the band runs from y - (H - h), where the row's bottom meets the
                            // viewport bottom, to y, where its top meets the viewport top.
                            // Example: y = 1200, h = 300, H = 1000 gives 500 to 1200. The child y
                            // is relative to the RecyclerView and is compared with the scroll
                            // offset directly.
                            float userGuideTitleStartPosY = recyclerView.getChildAt(i).getHeight() <= nestedScrollView.getHeight()
                                    ? recyclerView.getChildAt(i).getY() - (nestedScrollView.getHeight() - recyclerView.getChildAt(i).getHeight())
                                    : recyclerView.getChildAt(i).getY();

                            // A row taller than the viewport uses y to y + h - H, the offsets at
                            // which it covers the whole viewport. Example: y = 1200, h = 1500, H =
                            // 1000 gives 1200 to 1700.
                            float userGuideTitleEndPosY = recyclerView.getChildAt(i).getHeight() <= nestedScrollView.getHeight()
                                    ? recyclerView.getChildAt(i).getY()
                                    : recyclerView.getChildAt(i).getY() + recyclerView.getChildAt(i).getHeight() - nestedScrollView.getHeight();

                            // Only a true result is posted here. The scroll listener in setupViews
                            // later posts true or false on every scroll.
                            if (nestedScrollView.getScrollY() >= userGuideTitleStartPosY && nestedScrollView.getScrollY() <= userGuideTitleEndPosY) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.CHECK_ALAMP_USER_GUIDE_TIME, true));
                            }
                            // Removed after the first measured row of view type 1, whether or not
                            // that row was in its band.
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            break;
                        }
                    }
                }
            };
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(userGuideLayoutListener);
        }
    }

    /**
     * While scrolling is blocked, the jump to the top happens only in landscape, where
     * handleBlockScroll leaves scrolling enabled; in portrait the call does nothing. stopScroll
     * first halts any scroll still running in the list so that it does not fight the smooth
     * scroll.
     */
    void scrollTop() {
        if (scrollBlocked) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                recyclerView.stopScroll();
                nestedScrollView.smoothScrollTo(0, 0);
            }
        } else {
            recyclerView.stopScroll();
            nestedScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Re-applies the scroll lock after rotation while BLOCK_SCROLL is in effect. Portrait locks
     * both scrollers and, after the next layout, scrolls to the row of view type 4; landscape
     * unlocks them. With no block active, rotation changes nothing here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("onConfigurationChanged");
        if (scrollBlocked) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                recyclerView.setNestedScrollingEnabled(false);
                nestedScrollView.setScrollingEnabled(false);

                scrollToRecyclerItem();
            } else {
                recyclerView.setNestedScrollingEnabled(true);
                nestedScrollView.setScrollingEnabled(true);
            }
        }
    }

    /**
     * Order matters here. Views are bound before anything touches them, initMenuList fills
     * menuList before setupViews wraps it in the adapter, and startConnectedHomeCheck runs after
     * the menu is built because it derives its checks from menuList. With no device manager, the
     * bare inflated layout is returned with no adapter, no bus handlers and no network fetches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_connected, container, false);
        ButterKnife.bind(this, view);
        deviceManager = BaseDeviceManager.getInstance();
        if (deviceManager == null) {
            return view;
        }

        initMenuList();
        setupViews();

        // Each subscription below filters the shared bus for one event and lasts until
        // getResumeObservable emits. None passes an error consumer. An exception in a handler,
        // such as a payload cast to the wrong type, therefore ends that one subscription and goes
        // to RxJava's global error handler.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_BATTERY.asFilter())
                .subscribe(this::handleGetBattery);
        // Each of the three battery response events ends the battery poll started by
        // REQUEST_GET_BATTERY.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_BATTERY.asFilter())
                .subscribe(this::handleBatteryResponse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_BATTERY_LEFT.asFilter())
                .subscribe(this::handleBatteryLeftResponse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_BATTERY_RIGHT.asFilter())
                .subscribe(this::handleBatteryRightResponse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_VOLUME.asFilter())
                .subscribe(this::handleSetVolume);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_VOLUME.asFilter())
                .subscribe(this::handleGetVolume);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_DSP_PASS_THROUGH.asFilter())
                .subscribe(this::handleSetDspPassThrough);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_APT_DETAIL_STATUS.asFilter())
                .subscribe(this::handleSetAptDetailStatus);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_DSP_PASS_THROUGH_FILTER.asFilter())
                .subscribe(this::handleSetDspPassThroughFilter);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_APT_GAIN.asFilter())
                .subscribe(this::handleSetAptGain);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_APT_GAIN.asFilter())
                .subscribe(this::handleGetAptGain);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_APT_STATUS.asFilter())
                .subscribe(this::handleGetAptStatus);
        // Each polling get request in this list has a RESPONSE handler that resets its retry count
        // and takes its poll timer out. The pairs are APT status, EQ, auto play, universe, touch
        // pad lock and talk detect.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_APT_STATUS.asFilter())
                .subscribe(this::handleStopAptStatusTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_EQ.asFilter())
                .subscribe(this::handleGetEq);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_EQ.asFilter())
                .subscribe(this::handleStopEqTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ.asFilter())
                .subscribe(this::handleSetEq);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_START_LEFT_BEEP_SOUND.asFilter())
                .subscribe(this::handleStartLeftBeep);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_STOP_LEFT_BEEP_SOUND.asFilter())
                .subscribe(this::handleStopLeftBeep);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_START_RIGHT_BEEP_SOUND.asFilter())
                .subscribe(this::handleStartRightBeep);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_STOP_RIGHT_BEEP_SOUND.asFilter())
                .subscribe(this::handleStopRightBeep);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_TOGGLE_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::handleToggleTouchPadLock);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_TOGGLE_AUTO_PLAY.asFilter())
                .subscribe(this::handleToggleAutoPlay);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_AUTO_PLAY.asFilter())
                .subscribe(this::handleGetAutoPlay);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_AUTO_PLAY.asFilter())
                .subscribe(this::handleStopAutoPlayTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_UNIVERSE.asFilter())
                .subscribe(this::handleSetUniverse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_UNIVERSE.asFilter())
                .subscribe(this::handleGetUniverse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_UNIVERSE.asFilter())
                .subscribe(this::handleStopUniverseTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_PDL.asFilter())
                .subscribe(this::handleGetPdl);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_ACTION_COMMAND.asFilter())
                .subscribe(this::handleSetActionCommand);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::handleGetTouchPadLock);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_TOUCH_PAD_LOCK.asFilter())
                .subscribe(this::handleStopTouchPadLockTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_TOUCH_PAD_SETTING.asFilter())
                .subscribe(this::handleSetTouchPadSetting);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_TOUCH_PAD_ONE_ITEM_SETTING.asFilter())
                .subscribe(this::handleSetTouchPadOneItem);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING.asFilter())
                .subscribe(this::handleSetTouchPadItem);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_TOUCH_PAD_SETTING.asFilter())
                .subscribe(this::handleGetTouchPadSetting);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ_CUSTOM.asFilter())
                .subscribe(this::handleSetEqCustom);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_EQ_CUSTOM_INDEX.asFilter())
                .subscribe(this::handleSetEqCustomIndex);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_EQ_CUSTOM_INDEX.asFilter())
                .subscribe(this::handleGetEqCustomIndex);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_SERIAL_NUMBER.asFilter())
                .subscribe(this::handleGetSerialNumber);
        // SMART_SORT rebuilds the menu order from scratch. When smart sort has been switched off,
        // the current visible order is saved first.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.SMART_SORT.asFilter())
                .subscribe(this::handleSmartSort);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_GAMING_MODE.asFilter())
                .subscribe(this::handleGetGamingMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_GAMING_MODE.asFilter())
                .subscribe(this::handleSetGamingMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_UVNANO_MODE.asFilter())
                .subscribe(this::handleGetUvNanoMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_UVNANO_MODE.asFilter())
                .subscribe(this::handleSetUvNanoMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_APTX_AD_MODE.asFilter())
                .subscribe(this::handleGetAptxAdMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_SET_APTX_AD_MODE.asFilter())
                .subscribe(this::handleSetAptxAdMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_A2DP_BARGE.asFilter())
                .subscribe(this::handleGetA2dpBarge);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_SET_A2DP_BARGE.asFilter())
                .subscribe(this::handleSetA2dpBarge);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_WHISPER_MODE.asFilter())
                .subscribe(this::handleGetWhisperMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_WHISPER_MODE.asFilter())
                .subscribe(this::handleSetWhisperMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_ANC_CONTROL_MODE.asFilter())
                .subscribe(this::handleGetAncControlMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_SET_ANC_CONTROL_MODE.asFilter())
                .subscribe(this::handleSetAncControlMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_FLUSH_OTA_BUFFER.asFilter())
                .subscribe(this::handleFlushOtaBuffer);
        // BLOCK_SCROLL and USE_SCROLL set the scroll lock that scrollTop and
        // onConfigurationChanged also respect.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.BLOCK_SCROLL.asFilter())
                .subscribe(this::handleBlockScroll);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.USE_SCROLL.asFilter())
                .subscribe(this::handleUseScroll);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.REQUEST_GET_IN_EAR_STATE.asFilter())
                .subscribe(this::handleGetInEarState);
        // Handled by re-posting REQUEST_SET_TOUCH_PAD_ITEM_SETTING, which the subscription above
        // routes back into this fragment.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_SYNC_LONG_TOUCH_SETTING.asFilter())
                .subscribe(this::handleSyncLongTouchSetting);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_REGION_EQ.asFilter())
                .subscribe(this::handleGetRegionEq);
        // A region EQ response leads FindLocationManager to resolve an index, which comes back
        // through onRegionEqIndex.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_REGION_EQ.asFilter())
                .subscribe(this::handleRegionEqResponse);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.MOVE_SW_UPDATE.asFilter())
                .subscribe(this::handleMoveSwUpdate);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.ADMIN_MODE.asFilter())
                .subscribe(this::handleAdminMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_TALK_DETECT_MODE.asFilter())
                .subscribe(this::handleGetTalkDetectMode);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_RESPONSE_GET_TALK_DETECT_MODE.asFilter())
                .subscribe(this::handleStopTalkDetectTimer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_TOGGLE_TALK_DETECT_MODE.asFilter())
                .subscribe(this::handleToggleTalkDetect);
        // These events carry the network text results and the UI refresh requests for the NPS and
        // app update notice cards, and each one rebuilds the visible menu.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.UPDATE_NPS_TEXT.asFilter())
                .subscribe(this::handleUpdateNpsText);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_GET_DOLBY_ATMOS_OPTIMIZER.asFilter())
                .subscribe(this::handleGetDolbyAtmosOptimizer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.GAIA_REQUEST_SET_DOLBY_ATMOS_OPTIMIZER.asFilter())
                .subscribe(this::handleSetDolbyAtmosOptimizer);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.UPDATE_NPS_UI.asFilter())
                .subscribe(this::handleUpdateNpsUi);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT.asFilter())
                .subscribe(this::handleUpdateAppUpdateNoticeText);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.UPDATE_APP_UPDATE_NOTICE_UI.asFilter())
                .subscribe(this::handleUpdateAppUpdateNoticeUi);
        // Marks one menu's data as received for the two-minute check started at the end of
        // onCreateView.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.CONNECTED_HOME_UI_DATA_STATUS_CHECK_OK.asFilter())
                .subscribe(this::handleConnectedHomeCheckOk);
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.CLOSE_SELF_SOLUTION_NOTICE_UI.asFilter())
                .subscribe(this::handleCloseSelfSolutionNoticeUi);

        // The stored NPS version is sent, or a fixed fallback version string when nothing is
        // stored. Every outcome, failure included, posts UPDATE_NPS_TEXT at least once, so
        // handleUpdateNpsText always runs after this request.
        NPSTextInfo tempNpsTextInfo = Preference.getInstance().getNPSTextInfo(getActivity());
        String nowNpsVersion = tempNpsTextInfo != null ? tempNpsTextInfo.getVersion() : "230101";
        NetworkManager.checkNPSText(nowNpsVersion).enqueue(new Callback<CdnNPSTextResponseXmlHolder>() {
            @Override
            public void onFailure(Call<CdnNPSTextResponseXmlHolder> call, Throwable t) {
                Timber.e("onFailure - error : " + t.getMessage());
                // A null payload tells handleUpdateNpsText to blank the stored text, so a failed
                // request hides the NPS card.
                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
            }

            @Override
            public void onResponse(Call<CdnNPSTextResponseXmlHolder> call, Response<CdnNPSTextResponseXmlHolder> response) {
                if (response.body() != null) {
                    int resultCode = response.body().resultCd;
                    String languageCode = response.body().languageCode;
                    String contents = response.body().contents;
                    String imageVer = response.body().imageVer;

                    // Only result code 900 with both the language list and the contents present is
                    // parsed. Every other case posts a null payload.
                    if (resultCode == 900 && !TextUtils.isEmpty(languageCode) && !TextUtils.isEmpty(contents)) {
                        // languageCode and contents are parallel lists joined by ";;", with entry
                        // i of contents belonging to language i. When the counts differ, the whole
                        // response is treated as empty.
                        String[] languageCodeArray = languageCode.split(";;");
                        String[] contentsArray = NetworkManager.convertSpecialCharacters(contents).split(";;");

                        if (contentsArray.length == languageCodeArray.length) {
                            boolean isMatched = false;
                            for (int i = 0; i < contentsArray.length; i++) {
                                String deviceLanguageCode;
                                // English devices are matched against "en-US". Any other language
                                // is matched by its bare code, such as "ko", so a server entry
                                // like "fr-FR" never matches here.
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                                    deviceLanguageCode = "en-US";
                                } else {
                                    deviceLanguageCode = Locale.getDefault().getLanguage();
                                }

                                if (deviceLanguageCode.equalsIgnoreCase(languageCodeArray[i])) {
                                    // A matched entry must split on the "\n__ZMS__\n" separator
                                    // into exactly three parts, which handleUpdateNpsText stores
                                    // as title, contents and web link. Example:
                                    // "T\n__ZMS__\nC\n__ZMS__\nL" yields [T, C, L]; an entry with
                                    // two or four parts is skipped.
                                    String[] npsTextInfo = contentsArray[i].split("\n__ZMS__\n");
                                    if (npsTextInfo.length == 3) {
                                        RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, npsTextInfo, imageVer));
                                        // The loop does not stop at a match. Two entries with the
                                        // same language code each post an update, and the last one
                                        // processed wins.
                                        isMatched = true;
                                    }
                                }
                            }
                            // When no entry matches the device language, the card is cleared, just
                            // as it is after a failure.
                            if (!isMatched) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                            }
                        } else {
                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                        }
                    } else {
                        RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                    }
                } else {
                    RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_NPS_TEXT, null));
                }
            }
        });

        AppUpdateNoticeTextInfo tempAppUpdateNoticeTextInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(getActivity());
        // Same request and parse flow as the NPS fetch above, but for the app update notice. It
        // uses its own stored version, a wider language mapping, and a minimum part count instead
        // of an exact one.
        String nowAppUpdateNoticeVersion = tempAppUpdateNoticeTextInfo != null ? tempAppUpdateNoticeTextInfo.getVersion() : "230101";
        NetworkManager.checkAppUpdateNoticeText(nowAppUpdateNoticeVersion).enqueue(new Callback<CdnNPSTextResponseXmlHolder>() {
            @Override
            public void onFailure(Call<CdnNPSTextResponseXmlHolder> call, Throwable t) {
                Timber.e("onFailure - error : " + t.getMessage());
                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
            }

            @Override
            public void onResponse(Call<CdnNPSTextResponseXmlHolder> call, Response<CdnNPSTextResponseXmlHolder> response) {
                if (response.body() != null) {
                    int resultCode = response.body().resultCd;
                    String languageCode = response.body().languageCode;
                    String contents = response.body().contents;
                    String imageVer = response.body().imageVer;

                    if (resultCode == 900 && !TextUtils.isEmpty(languageCode) && !TextUtils.isEmpty(contents)) {
                        String[] languageCodeArray = languageCode.split(";;");
                        String[] contentsArray = NetworkManager.convertSpecialCharacters(contents).split(";;");

                        if (contentsArray.length == languageCodeArray.length) {
                            boolean isMatched = false;
                            for (int i = 0; i < contentsArray.length; i++) {
                                String deviceLanguageCode;
                                // The device locale goes through the Language enum. Six languages
                                // map to region-qualified server codes, and the rest use the
                                // enum's own language code. The mapping is recomputed on each loop
                                // pass but depends only on the locale.
                                Language lang = Language.Companion.fromLocale(Locale.getDefault());
                                switch (lang) {
                                    case ENGLISH:
                                        deviceLanguageCode = "en-US";
                                        break;
                                    case INDONESIAN:
                                        deviceLanguageCode = "id";
                                        break;
                                    case PORTUGUESE:
                                        deviceLanguageCode = "pt-BR";
                                        break;
                                    case CHINESE_SIMPLIFIED:
                                        deviceLanguageCode = "zh-CN";
                                        break;
                                    case CHINESE_TRADITIONAL:
                                        deviceLanguageCode = "zh-TW";
                                        break;
                                    case FRENCH:
                                        deviceLanguageCode = "fr-FR";
                                        break;
                                    default:
                                        deviceLanguageCode = lang.getLanguageCode();
                                        break;
                                }

                                if (deviceLanguageCode.equalsIgnoreCase(languageCodeArray[i])) {
                                    String[] appUpdateNoticeTextInfo = contentsArray[i].split("\n__ZMS__\n");
                                    // Three or more parts pass here, but
                                    // handleUpdateAppUpdateNoticeText parses only payloads of four
                                    // or more. A shorter payload is handled there like a null one
                                    // and clears the text.
                                    if (appUpdateNoticeTextInfo.length >= 3) {
                                        RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, appUpdateNoticeTextInfo, imageVer));
                                        isMatched = true;
                                    }
                                }
                            }
                            if (!isMatched) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                            }
                        } else {
                            RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                        }
                    } else {
                        RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                    }
                } else {
                    RxBus.getInstance().post(new RxMessage(RxEvent.UPDATE_APP_UPDATE_NOTICE_TEXT, null));
                }
            }
        });

        // True only for a Korean device locale, a device manager with its extra feature enabled,
        // and the self-solution notice flag set in preferences. initMenuList and
        // moveSoftwareUpdateMenu check that flag again together with this value before showing
        // menu 17.
        softwareUpdateEnabled = Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage()) && BaseDeviceManager.getInstance() != null && BaseDeviceManager.getInstance().isExtraFeatureEnabled() && Preference.getInstance().isSelfSolutionNoticeIsShow(getContext());

        startConnectedHomeCheck();

        clearActivityState();
        return view;
    }

    /**
     * Cleans up before the view goes. The dialog is dismissed, DESTROY_SPP_DFU_ADAPTER is
     * announced on the bus, and the device manager is released, all before the superclass tears
     * the view down.
     */
    @Override
    public void onDestroyView() {
        Timber.d("onDestroyView");
        dismissProgressDialog();

        if (lifecycleDisposable != null) {
            lifecycleDisposable.dispose();
            lifecycleDisposable = null;
        }

        RxBus.getInstance().postEvent(RxEvent.DESTROY_SPP_DFU_ADAPTER);
        refreshDevice();

        super.onDestroyView();
    }

    /**
     * Releases the device manager; used by both onDestroyView and the swipe-to-refresh gesture.
     */
    private void refreshDevice() {
        if (deviceManager != null) {
            deviceManager.release();
        }
    }

    /**
     * menuList must already be filled, because the adapter is created around it here.
     */
    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.turquoise_blue);
        // setDistanceToTriggerSync takes pixels, so the pull needed to refresh is shorter in dp on
        // denser screens.
        swipeRefreshLayout.setDistanceToTriggerSync(500);
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        // A drag starts on a long press or a move gesture but not on a plain touch, so taps still
        // reach the rows.
        RecyclerViewDragDropManager recyclerViewDragDropManager = new RecyclerViewDragDropManager();
        recyclerViewDragDropManager.setInitiateOnLongPress(true);
        recyclerViewDragDropManager.setInitiateOnMove(true);
        recyclerViewDragDropManager.setInitiateOnTouch(false);
        recyclerViewDragDropManager.attachRecyclerView(recyclerView);
        // The RecyclerView sees only this wrapped adapter. The item counts and view types read
        // elsewhere in this class come from the wrapper.
        adapter = recyclerViewDragDropManager.createWrappedAdapter(new DragAndDropAdapter(getContext(), menuList));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DraggableItemAnimator());

        // Any scroll below the top shows the scroll-to-top view and reports whether the first
        // measured view-type-1 row is in its band, using the same bounds as the onResume listener.
        // Returning to the top hides the view and reports nothing.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > 0) {
                    showScrollTopView();
                    for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                        if (recyclerView.getAdapter().getItemViewType(i) == 1 &&
                                recyclerView.getChildAt(i) != null &&
                                recyclerView.getChildAt(i).getHeight() > 0
                        ) {
                            float userGuideTitleStartPosY = recyclerView.getChildAt(i).getHeight() <= nestedScrollView.getHeight()
                                    ? recyclerView.getChildAt(i).getY() - (nestedScrollView.getHeight() - recyclerView.getChildAt(i).getHeight())
                                    : recyclerView.getChildAt(i).getY();

                            float userGuideTitleEndPosY = recyclerView.getChildAt(i).getHeight() <= nestedScrollView.getHeight()
                                    ? recyclerView.getChildAt(i).getY()
                                    : recyclerView.getChildAt(i).getY() + recyclerView.getChildAt(i).getHeight() - nestedScrollView.getHeight();

                            // Unlike the one-shot check in onResume, every scroll event here posts
                            // a result: true inside the band and false outside it.
                            if (nestedScrollView.getScrollY() >= userGuideTitleStartPosY && nestedScrollView.getScrollY() <= userGuideTitleEndPosY) {
                                RxBus.getInstance().post(new RxMessage(RxEvent.CHECK_ALAMP_USER_GUIDE_TIME, true));
                            } else {
                                RxBus.getInstance().post(new RxMessage(RxEvent.CHECK_ALAMP_USER_GUIDE_TIME, false));
                            }

                            break;
                        }
                    }
                } else {
                    hideScrollTopView();
                }
            }
        });

        // HomeBatteryFragment is placed through the activity's fragment manager, not this
        // fragment's child manager, under a fixed tag. commit schedules the change rather than
        // applying it at once.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.battery_view, new HomeBatteryFragment(), "HomeBatteryFragment")
                .commit();
    }

    /**
     * Rebuilds menuList and hiddenMenuList from either usage-based smart sort or the stored manual
     * order, then runs filterHiddenMenus and saves the resulting id order. Menus 12, 15, 16 and 17
     * are conditional: they are held back during the copy and inserted right after index 0 only
     * when their show condition holds.
     */
    private void initMenuList() {
        if (Preference.getInstance().isSmartSort(getContext())) {
            // Smart sort ranks menus by stored use counts. Menus 15, 16 and 17 get fixed scores of
            // 100, 90 and 89, menu 18 gets a fixed -120, and menu 0 is added only after the sort.
            ArrayList<HomeMenu> finalMenuLst = new ArrayList<HomeMenu>();
            finalMenuLst.add(new HomeMenu(15, 100.0f));      //NPS
            finalMenuLst.add(new HomeMenu(16, 90.0f));      //App Update Notice
            finalMenuLst.add(new HomeMenu(17, 89.0f));      //Self Solution Notice

            finalMenuLst.add(new HomeMenu(1, Preference.getInstance().getHomeUserGuideUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(4, Preference.getInstance().getHomeEqualizerUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(2, Preference.getInstance().getHomeNoiseCancellingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(3, Preference.getInstance().getHomeAmbientSoundUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(8, Preference.getInstance().getHomeUniverseUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(6, Preference.getInstance().getHomeVolumeUseCount(getContext())));

            finalMenuLst.add(new HomeMenu(5, Preference.getInstance().getHomeTouchPadSettingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(7, Preference.getInstance().getHomeVoicePromptUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(11, Preference.getInstance().getHomeFindMyEarbudUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(12, Preference.getInstance().getHomeSwUpdateUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(10, Preference.getInstance().getHomeGamingModeUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(14, Preference.getInstance().getHomeTalkDetectUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(9, Preference.getInstance().getHomeEtcSettingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(13, Preference.getInstance().getHomeCustomerSupportUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(18, -120.0f));

            // Sorted with CommonUtils.DescCompare on each entry's score. Menu 0 is then inserted
            // at index 0, so it takes no part in the ranking and always leads the list.
            Collections.sort(finalMenuLst, new CommonUtils.DescCompare());
            finalMenuLst.add(0, new HomeMenu(0));

            for (int i = 0; i < finalMenuLst.size(); i++) {
                Timber.d("initMenuList - menuList : " + finalMenuLst.get(i).order);
            }

            menuList.clear();
            hiddenMenuList.clear();

            boolean isShowNPS = false;
            // Menu 15 is shown only for NPS text with a non-empty title whose quit flag is clear.
            if (npsTextInfo != null && !npsTextInfo.getTitle().isEmpty() && !npsTextInfo.getQuitFlag()) {
                isShowNPS = true;
            }
            boolean isShowAppUpdateNotice = false;
            if (appUpdateNoticeInfo != null && !appUpdateNoticeInfo.getTitle().isEmpty() && !appUpdateNoticeInfo.getExpanded()) {
                isShowAppUpdateNotice = true;
            }
            // Menu 17 needs softwareUpdateEnabled and the stored show flag. For device names
            // containing T90S or T80S with a running ToneFreeService, the firmware version check
            // then decides. Without a running service that check is skipped and the two flags
            // alone decide.
            boolean isShowSelfSolutionNotice = (softwareUpdateEnabled && Preference.getInstance().isSelfSolutionNoticeIsShow(getContext()));

            if (isShowSelfSolutionNotice) {
                String deviceName = Preference.getInstance().getDeviceName(getContext());

                if ((deviceName.contains("T90S") || deviceName.contains("T80S")) && ToneFreeService.getInstance() != null) {
                    isShowSelfSolutionNotice = GaiaDeviceManager.isFirmwareAboveThreshold(deviceName, ToneFreeService.getInstance().getFwVersion());
                }
            }

            int idxSwUpdate = -1;
            int idxLabMenu = -1;
            int idxAppUpdateNotice = -1;
            int idxNPS = -1;
            // Every entry goes into hiddenMenuList. menuList gets everything except 15, 16 and 17,
            // and gets menu 12 in its sorted place only while no software update is needed. The
            // indexes recorded here locate the held-back entries for the inserts below.
            for (int i = 0; i < finalMenuLst.size(); i++) {
                hiddenMenuList.add(finalMenuLst.get(i));

                if (finalMenuLst.get(i).menuId == 12) {
                    if (!Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false)) {
                        menuList.add(finalMenuLst.get(i));
                    }
                    idxSwUpdate = i;
                } else if (finalMenuLst.get(i).menuId == 15) {
                    idxLabMenu = i;
                } else if (finalMenuLst.get(i).menuId == 16) {
                    idxAppUpdateNotice = i;
                } else if (finalMenuLst.get(i).menuId == 17) {
                    idxNPS = i;
                } else {
                    menuList.add(finalMenuLst.get(i));
                }
            }

            // Inserts start at index 1, right after menu 0, in the fixed order 15, 16, 17, 12.
            // Example: with NPS text and a pending software update but no notices, menuList
            // becomes [0, 15, 12, then the rest in sorted order] before filtering.
            int menuAddCount = 1;
            if (idxLabMenu >= 0 && isShowNPS) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxLabMenu));
            }
            if (idxAppUpdateNotice >= 0 && isShowAppUpdateNotice) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxAppUpdateNotice));
            }
            if (idxNPS >= 0 && isShowSelfSolutionNotice) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxNPS));
            }
            // With a pending software update, menu 12 was skipped in the loop, so here it moves
            // from its sorted place into the front group.
            if (Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false) && idxSwUpdate >= 0) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxSwUpdate));
            }
        } else {
            // The manual order comes from preferences. A null or empty list falls back to ids 0
            // through 18 in numeric order.
            ArrayList<HomeMenu> menuLst = Preference.getInstance().getHomeMenuList(getContext());
            if (menuLst == null) {
                menuLst = new ArrayList<>();
            }

            if (menuLst.isEmpty()) {
                for (int i = 0; i < 19; i++) {
                    menuLst.add(new HomeMenu(i));
                }
            }

            Timber.d("initMenuList - menuList : " + menuLst);

            menuList.clear();
            hiddenMenuList.clear();

            boolean isShowNPS = false;
            if (npsTextInfo != null && !npsTextInfo.getTitle().isEmpty() && !npsTextInfo.getQuitFlag()) {
                isShowNPS = true;
            }
            boolean isShowAppUpdateNotice = false;
            if (appUpdateNoticeInfo != null && !appUpdateNoticeInfo.getTitle().isEmpty() && !appUpdateNoticeInfo.getExpanded()) {
                isShowAppUpdateNotice = true;
            }
            boolean isShowSelfSolutionNotice = (softwareUpdateEnabled && Preference.getInstance().isSelfSolutionNoticeIsShow(getContext()));

            if (isShowSelfSolutionNotice) {
                String deviceName = Preference.getInstance().getDeviceName(getContext());

                if ((deviceName.contains("T90S") || deviceName.contains("T80S")) && ToneFreeService.getInstance() != null) {
                    isShowSelfSolutionNotice = GaiaDeviceManager.isFirmwareAboveThreshold(deviceName, ToneFreeService.getInstance().getFwVersion());
                }
            }

            int idxLabMenu = -1;
            int idxAppUpdateNotice = -1;
            int idxNPS = -1;
            int idxSwUpdate = -1;
            // Same split as the smart sort branch, applied to the stored order. Inserts still go
            // to index 1 even though a stored list need not start with menu 0.
            for (int i = 0; i < menuLst.size(); i++) {
                hiddenMenuList.add(menuLst.get(i));

                if (menuLst.get(i).menuId == 12) {
                    if (!Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false)) {
                        menuList.add(menuLst.get(i));
                    }
                    idxSwUpdate = i;
                } else if (menuLst.get(i).menuId == 15) {
                    idxLabMenu = i;
                } else if (menuLst.get(i).menuId == 16) {
                    idxAppUpdateNotice = i;
                } else if (menuLst.get(i).menuId == 17) {
                    idxNPS = i;
                } else {
                    menuList.add(menuLst.get(i));
                }
            }

            int menuAddCount = 1;
            if (idxLabMenu >= 0 && isShowNPS) {
                menuList.add(menuAddCount++, menuLst.get(idxLabMenu));
            }
            if (idxAppUpdateNotice >= 0 && isShowAppUpdateNotice) {
                menuList.add(menuAddCount++, menuLst.get(idxAppUpdateNotice));
            }
            if (idxNPS >= 0 && isShowSelfSolutionNotice) {
                menuList.add(menuAddCount++, menuLst.get(idxNPS));
            }
            if (Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false) && idxSwUpdate >= 0) {
                menuList.add(menuAddCount++, menuLst.get(idxSwUpdate));
            }
        }

        // Filtering runs after both lists are complete and before the order is saved, so the saved
        // ids never include filtered menus.
        filterHiddenMenus();
        saveMenuOrder();
    }

    /**
     * Writes hiddenMenuList's ids as a space-joined string with a trailing space, such as "0 15 1
     * 4 ". When smart sort is on and a previously saved, non-empty order differs,
     * showIntelligentOrderChanged runs. The first save, with no previous order, shows nothing.
     */
    private void saveMenuOrder() {
        String viewTypeOrder = "";
        int hiddenMenuListSize = hiddenMenuList.size();

        for (int i = 0; i < hiddenMenuListSize; i++) {
            viewTypeOrder += hiddenMenuList.get(i).menuId + " ";
        }

        Timber.d("initMenuList - viewTypeOrder : " + viewTypeOrder);

        String prevMenuListOrder = Preference.getInstance().getHomeMenuListOrder(getActivity());
        boolean smartSortEnabled = Preference.getInstance().isSmartSort(getActivity());

        if (!prevMenuListOrder.isEmpty() && !prevMenuListOrder.equals(viewTypeOrder) && smartSortEnabled) {
            // Observable.empty() completes at once. Observing it on the main thread runs
            // showIntelligentOrderChanged there through onComplete, and it is tracked in
            // stopDisposables like the timers.
            stopDisposables.add(Observable.empty()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            o -> {
                            },
                            Timber::e,
                            this::showIntelligentOrderChanged
                    )
            );
        }

        // Saved on every call, so the comparison above is always against the order from the
        // previous build.
        Preference.getInstance().setHomeMenuListOrder(getActivity(), viewTypeOrder);
    }

    // 장치가 노출하지 않는 메뉴 항목을 필터링한다.
    private void filterHiddenMenus() {
        // An entry is dropped from both lists when its id appears in
        // deviceManager.getVersionParts(). Menu 9 is decided only by getSettingItems(): it is kept
        // when that array is non-empty and dropped when it is empty. Example: version parts {10,
        // 14} and no setting items drop menus 10, 14 and 9. With no device manager both lists stay
        // as they are.
        if (deviceManager == null) {
            return;
        }

        // The kept entries are copied back into menuList instead of being assigned, so the list
        // object the adapter was built with is kept.
        ArrayList<HomeMenu> filteredMenuList = new ArrayList<>();
        int[] versionParts = deviceManager.getVersionParts();
        for (HomeMenu menu : menuList) {
            boolean deviceSupported = false;
            for (int part : versionParts) {
                if (menu.menuId == part) {
                    deviceSupported = true;
                    break;
                }
            }
            if (menu.menuId == 9) {
                deviceSupported = deviceManager.getSettingItems().length <= 0;
            }

            if (!deviceSupported) {
                filteredMenuList.add(menu);
            }
        }
        menuList.clear();
        menuList.addAll(filteredMenuList);

        // The same rule is applied to hiddenMenuList, reusing the emptied temporary list.
        filteredMenuList.clear();
        for (HomeMenu menu : hiddenMenuList) {
            boolean deviceSupported = false;
            for (int part : versionParts) {
                if (menu.menuId == part) {
                    deviceSupported = true;
                    break;
                }
            }
            if (menu.menuId == 9) {
                deviceSupported = deviceManager.getSettingItems().length <= 0;
            }

            if (!deviceSupported) {
                filteredMenuList.add(menu);
            }
        }
        hiddenMenuList.clear();
        hiddenMenuList.addAll(filteredMenuList);
    }

    /**
     * Runs from the debounced battery subject. The sequence value is ignored, and the only action
     * is deviceManager.initialize with the application context.
     */
    private void requestBatteryInfo(Integer seq) throws Exception {
        if (deviceManager != null) {
            deviceManager.initialize(getActivity().getApplicationContext());
        }
    }

    /**
     * Runs when the battery subscription completes, which happens once getResumeObservable emits.
     * Clearing the field makes the next getBatterySubject call build a new subject instead of
     * pushing into one whose subscriber has ended.
     */
    private void clearBatterySubject() throws Exception {
        batterySubject = null;
    }

    /**
     * Pushes that come less than a second apart collapse into one call. Pushes at 0 ms, 400 ms and
     * 900 ms give a single requestBatteryInfo call at about 1900 ms. debounce with a time unit
     * runs on RxJava's computation scheduler, so requestBatteryInfo is called off the main thread.
     */
    private PublishSubject<Integer> getBatterySubject() {
        if (batterySubject == null) {
            batterySubject = PublishSubject.create();
            batterySubject.takeUntil(getResumeObservable())
                    .debounce(1000, TimeUnit.MILLISECONDS)
                    .subscribe(
                            this::requestBatteryInfo,
                            RxActions.errorHandler,
                            this::clearBatterySubject
                    );
        }
        return batterySubject;
    }

    /**
     * A null device manager counts as not connected, which makes onResume report a disconnection.
     */
    private boolean isSppConnected() {
        if (deviceManager == null) {
            return false;
        }
        return deviceManager.isConnected();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The hidden state leaves the view at a top margin of minus its own height. Sliding it down by
     * one height over 300 ms brings it to margin zero, and the end listener makes that permanent
     * with full width, the current height and zero margins. New RelativeLayout.LayoutParams carry
     * no layout rules, so rules set in XML do not survive this.
     */
    private void showScrollTopView() {
        if (scrollTopShown) {
            return;
        }
        scrollTopShown = true;

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        scrollTopView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollTopView.clearAnimation();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, scrollTopView.getHeight());
                params.setMargins(0, 0, 0, 0);
                scrollTopView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides the view at once, without animation, by giving it a top margin of minus its own
     * height. This is the state showScrollTopView animates out of.
     */
    private void hideScrollTopView() {
        if (!scrollTopShown) {
            return;
        }
        scrollTopShown = false;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                scrollTopView.getWidth(), scrollTopView.getHeight());
        params.setMargins(0, -(scrollTopView.getHeight()), 0, 0);
        scrollTopView.setLayoutParams(params);
    }

    /**
     * After the next layout, the outer view is scrolled by the window y of each child whose view
     * type is 4. That moves the row up by its distance from the top of the window, which includes
     * whatever is drawn above the scroll view. The listener removes itself after one pass.
     */
    private void scrollToRecyclerItem() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int count = adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    if (adapter.getItemViewType(i) == 4) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            int[] position = new int[2];
                            view.getLocationInWindow(position);
                            int y = position[1];
                            Timber.d("position y: " + y);
                            nestedScrollView.scrollBy(0, y);
                        }
                    }
                }
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    /**
     * The spinner is stopped at once. The refresh itself is releasing the device manager and
     * posting REFRESH_SCREEN for other listeners.
     */
    private void onSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        refreshDevice();
        RxBus.getInstance().postEvent(RxEvent.REFRESH_SCREEN);
    }

    /**
     * Must run after the menu is built. It rebuilds one check for each menu in menuList, skipping
     * ids whose MenuType is WRONG_VALUE. It then restarts the two-minute timer, observed on the
     * computation scheduler, that reports any data still missing; a previous timer that is still
     * running is taken out of stopDisposables first.
     */
    private void startConnectedHomeCheck() {
        receivedChecks.clear();
        for (HomeMenu menuItem : menuList) {
            ConnectedHomeUiDataReceivedCheck check = new ConnectedHomeUiDataReceivedCheck(menuItem.menuId);
            if (check.getMenuType() != ConnectedHomeUiDataReceivedCheck.MenuType.WRONG_VALUE) receivedChecks.add(check);
        }

        if (checkTimer != null && !checkTimer.isDisposed()) stopDisposables.remove(checkTimer);
        checkTimer = Observable.timer(2, TimeUnit.MINUTES)
                .observeOn(Schedulers.computation())
                .subscribe(this::reportConnectedHomeErrors);
        stopDisposables.add(checkTimer);
    }

    /**
     * When smart sort is now off, the current visible menuList, drag-and-drop changes included, is
     * stored as the manual order before the rebuild. With smart sort on, the stored manual order
     * is left as it was.
     */
    private void handleSmartSort(RxMessage rxMessage) throws Exception {
        if (!Preference.getInstance().isSmartSort(getContext())) {
            Preference.getInstance().setHomeMenuList(getContext(), menuList);
        }

        initMenuList();
        adapter.notifyDataSetChanged();
    }

    private void handleGetSerialNumber(RxMessage rxMessage) throws Exception {
        requestInfo();
    }

    /**
     * The serial number event is answered by deviceManager.requestInfo with the application
     * context, not by a dedicated serial number call.
     */
    private void requestInfo() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.requestInfo(getActivity().getApplicationContext());
    }

    /**
     * Landscape keeps scrolling even while blocked. onConfigurationChanged applies the lock if the
     * device is later rotated to portrait.
     */
    private void handleBlockScroll(RxMessage rxMessage) throws Exception {
        scrollBlocked = true;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setNestedScrollingEnabled(false);
            nestedScrollView.setScrollingEnabled(false);
        }
    }

    /**
     * Unlocks both scrollers whatever the orientation.
     */
    private void handleUseScroll(RxMessage rxMessage) throws Exception {
        scrollBlocked = false;

        recyclerView.setNestedScrollingEnabled(true);
        nestedScrollView.setScrollingEnabled(true);
    }

    private void handleSyncLongTouchSetting(RxMessage rxMessage) throws Exception {
        // Payload must be a boxed Integer; see syncLongTouchSetting.
        int value = (int) rxMessage.payload;
        syncLongTouchSetting(value);
    }

    /**
     * Only a value of 0 does anything. For the listed model names, a stored both-sides touch
     * command other than -1 is packed with buildPacket and re-posted as a touch pad item setting
     * with key 3. handleSetTouchPadItem then forwards it to the device.
     */
    private void syncLongTouchSetting(int value) {
        Timber.d("SYNC_LONG_TOUCH_SETTING");
        if (value == 0) {
            String projectModelName = Preference.getInstance().getDeviceName(getContext());
            if ((projectModelName.contains("T90Q") || projectModelName.contains("T60Q") || projectModelName.contains("TF7Q") || projectModelName.contains("TF8Q") || projectModelName.contains("T80Q") || projectModelName.contains("T90S") || projectModelName.contains("T80S"))
                    && Preference.getInstance().getTouchPadBothCommand(getContext()) != -1) {
                byte[] setting = BaseDeviceManager.getInstance().buildPacket((byte) 3, (byte) 4, Preference.getInstance().getTouchPadBothCommand(getContext()));
                RxBus.getInstance().post(new RxMessage(RxEvent.REQUEST_SET_TOUCH_PAD_ITEM_SETTING, 3, setting));
                Timber.d("REQUEST_SET_TOUCH_PAD_ITEM_SETTING : " + setting.toString());
            }
        }
    }

    /**
     * Rebuilds only the visible menu. hiddenMenuList and the saved order stay untouched, so no
     * order-changed snackbar appears.
     */
    private void handleMoveSwUpdate(RxMessage rxMessage) throws Exception {
        moveSoftwareUpdateMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the top, queues the admin snackbar on the main thread through an empty
     * Observable's onComplete, and rebuilds the visible menu so that a pending software update
     * entry moves into the front group.
     */
    private void handleAdminMode(RxMessage rxMessage) throws Exception {
        nestedScrollView.smoothScrollTo(0, 0);
        stopDisposables.add(Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        o -> {

                        },
                        Timber::e,
                        this::showAdminModeSnackbar
                )
        );

        moveSoftwareUpdateMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the list the same way as initMenuList, but refills only menuList: hiddenMenuList is
     * not rebuilt and the order is not saved. It is the rebuild used by every event that changes a
     * show condition, such as new NPS text, a new notice or a closed self-solution notice.
     */
    private void moveSoftwareUpdateMenu() {
        if (Preference.getInstance().isSmartSort(getContext())) {
            ArrayList<HomeMenu> finalMenuLst = new ArrayList<>();
            finalMenuLst.add(new HomeMenu(15, 100.0f));      //NPS
            finalMenuLst.add(new HomeMenu(16, 90.0f));      //App Update Notice
            finalMenuLst.add(new HomeMenu(17, 89.0f));      //Self Solution Notice

            finalMenuLst.add(new HomeMenu(1, Preference.getInstance().getHomeUserGuideUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(4, Preference.getInstance().getHomeEqualizerUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(2, Preference.getInstance().getHomeNoiseCancellingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(3, Preference.getInstance().getHomeAmbientSoundUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(8, Preference.getInstance().getHomeUniverseUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(6, Preference.getInstance().getHomeVolumeUseCount(getContext())));

            finalMenuLst.add(new HomeMenu(5, Preference.getInstance().getHomeTouchPadSettingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(7, Preference.getInstance().getHomeVoicePromptUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(11, Preference.getInstance().getHomeFindMyEarbudUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(12, Preference.getInstance().getHomeSwUpdateUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(10, Preference.getInstance().getHomeGamingModeUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(14, Preference.getInstance().getHomeTalkDetectUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(9, Preference.getInstance().getHomeEtcSettingUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(13, Preference.getInstance().getHomeCustomerSupportUseCount(getContext())));
            finalMenuLst.add(new HomeMenu(18, -120.0f));

            Collections.sort(finalMenuLst, new CommonUtils.DescCompare());
            finalMenuLst.add(0, new HomeMenu(0));

            for (int i = 0; i < finalMenuLst.size(); i++) {
                Timber.d("moveSoftwareUpdateToTop - menuList : " + finalMenuLst.get(i).order);
            }

            // Only menuList is cleared here; hiddenMenuList keeps the entries from the last
            // initMenuList.
            menuList.clear();

            boolean isShowNPS = false;
            if (npsTextInfo != null && !npsTextInfo.getTitle().isEmpty() && !npsTextInfo.getQuitFlag()) {
                isShowNPS = true;
            }
            boolean isShowAppUpdateNotice = false;
            if (appUpdateNoticeInfo != null && !appUpdateNoticeInfo.getTitle().isEmpty() && !appUpdateNoticeInfo.getExpanded()) {
                isShowAppUpdateNotice = true;
            }
            boolean isShowSelfSolutionNotice = (softwareUpdateEnabled && Preference.getInstance().isSelfSolutionNoticeIsShow(getContext()));

            if (isShowSelfSolutionNotice) {
                String deviceName = Preference.getInstance().getDeviceName(getContext());

                if ((deviceName.contains("T90S") || deviceName.contains("T80S")) && ToneFreeService.getInstance() != null) {
                    isShowSelfSolutionNotice = GaiaDeviceManager.isFirmwareAboveThreshold(deviceName, ToneFreeService.getInstance().getFwVersion());
                }
            }

            int idxSwUpdate = -1;
            int idxLabMenu = -1;
            int idxAppUpdateNotice = -1;
            int idxNPS = -1;
            for (int i = 0; i < finalMenuLst.size(); i++) {
                if (finalMenuLst.get(i).menuId == 12) {
                    if (!Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false)) {
                        menuList.add(finalMenuLst.get(i));
                    }
                    idxSwUpdate = i;
                } else if (finalMenuLst.get(i).menuId == 15) {
                    idxLabMenu = i;
                } else if (finalMenuLst.get(i).menuId == 16) {
                    idxAppUpdateNotice = i;
                } else if (finalMenuLst.get(i).menuId == 17) {
                    idxNPS = i;
                } else {
                    menuList.add(finalMenuLst.get(i));
                }
            }

            int menuAddCount = 1;
            if (idxLabMenu >= 0 && isShowNPS) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxLabMenu));
            }
            if (idxAppUpdateNotice >= 0 && isShowAppUpdateNotice) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxAppUpdateNotice));
            }
            if (idxNPS >= 0 && isShowSelfSolutionNotice) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxNPS));
            }
            if (Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false) && idxSwUpdate >= 0) {
                menuList.add(menuAddCount++, finalMenuLst.get(idxSwUpdate));
            }
        } else {
            ArrayList<HomeMenu> menuLst = Preference.getInstance().getHomeMenuList(getContext());
            if (menuLst == null) {
                menuLst = new ArrayList<>();
            }

            if (menuLst.isEmpty()) {
                for (int i = 0; i < 19; i++) {
                    menuLst.add(new HomeMenu(i));
                }
            }

            Timber.d("moveSoftwareUpdate - menuList : " + menuLst);

            menuList.clear();

            boolean isShowNPS = false;
            if (npsTextInfo != null && !npsTextInfo.getTitle().isEmpty() && !npsTextInfo.getQuitFlag()) {
                isShowNPS = true;
            }
            boolean isShowAppUpdateNotice = false;
            if (appUpdateNoticeInfo != null && !appUpdateNoticeInfo.getTitle().isEmpty() && !appUpdateNoticeInfo.getExpanded()) {
                isShowAppUpdateNotice = true;
            }
            boolean isShowSelfSolutionNotice = (softwareUpdateEnabled && Preference.getInstance().isSelfSolutionNoticeIsShow(getContext()));

            if (isShowSelfSolutionNotice) {
                String deviceName = Preference.getInstance().getDeviceName(getContext());

                if ((deviceName.contains("T90S") || deviceName.contains("T80S")) && ToneFreeService.getInstance() != null) {
                    isShowSelfSolutionNotice = GaiaDeviceManager.isFirmwareAboveThreshold(deviceName, ToneFreeService.getInstance().getFwVersion());
                }
            }

            int idxLabMenu = -1;
            int idxAppUpdateNotice = -1;
            int idxNPS = -1;
            int idxSwUpdate = -1;
            for (int i = 0; i < menuLst.size(); i++) {
                if (menuLst.get(i).menuId == 12) {
                    if (!Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false)) {
                        menuList.add(menuLst.get(i));
                    }
                    idxSwUpdate = i;
                } else if (menuLst.get(i).menuId == 15) {
                    idxLabMenu = i;
                } else if (menuLst.get(i).menuId == 16) {
                    idxAppUpdateNotice = i;
                } else if (menuLst.get(i).menuId == 17) {
                    idxNPS = i;
                } else {
                    menuList.add(menuLst.get(i));
                }
            }

            int menuAddCount = 1;
            if (idxLabMenu >= 0 && isShowNPS) {
                menuList.add(menuAddCount++, menuLst.get(idxLabMenu));
            }
            if (idxAppUpdateNotice >= 0 && isShowAppUpdateNotice) {
                menuList.add(menuAddCount++, menuLst.get(idxAppUpdateNotice));
            }
            if (idxNPS >= 0 && isShowSelfSolutionNotice) {
                menuList.add(menuAddCount++, menuLst.get(idxNPS));
            }
            if (Preference.getInstance().getBooleanValue(getContext(), "need_software_update", false) && idxSwUpdate >= 0) {
                menuList.add(menuAddCount++, menuLst.get(idxSwUpdate));
            }
        }

        // filterHiddenMenus also re-filters hiddenMenuList, which can only drop further entries
        // from it, for example when the device's version parts changed since it was built.
        filterHiddenMenus();
    }

    /**
     * Runs as onComplete of an empty Observable observed on the main thread, so the snackbar is
     * posted from the UI thread.
     */
    private void showAdminModeSnackbar() throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), "RUN ADMIN MODE");
    }

    private void handleGetInEarState(RxMessage rxMessage) throws Exception {
        requestInEarState();
    }

    private void requestInEarState() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getInEarState();
    }

    /**
     * Payload must be a boxed Integer. The cast unboxes it, so a null payload throws
     * NullPointerException and any other type throws ClassCastException; the other int handlers
     * here follow the same rule.
     */
    private void handleSetUvNanoMode(RxMessage rxMessage) throws Exception {
        int value = (int) rxMessage.payload;
        applyUvNanoMode(value);
    }

    private void applyUvNanoMode(int value) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setUvNanoMode(value);
    }

    private void handleGetUvNanoMode(RxMessage rxMessage) throws Exception {
        requestUvNanoMode();
    }

    private void requestUvNanoMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getUvNanoMode();
    }

    private void handleFlushOtaBuffer(RxMessage rxMessage) throws Exception {
        flushOtaBuffer();
    }

    private void flushOtaBuffer() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.flushOtaBuffer();
    }

    private void handleGetWhisperMode(RxMessage rxMessage) throws Exception {
        requestWhisperMode();
    }

    private void requestWhisperMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getWhisperMode();
    }

    private void handleSetWhisperMode(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        applyWhisperMode(mode);
    }

    private void applyWhisperMode(int mode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setWhisperMode(mode);
    }

    /**
     * Does nothing while detached from an activity. Non-Gaia models get one debounced battery
     * request. Gaia models reset the retry count and replace any running battery poll with a new
     * one.
     */
    private void handleGetBattery(RxMessage rxMessage) throws Exception {
        if (getActivity() != null) {
            // Gaia models are polled every second until a response arrives
            if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getActivity()))) {
                batteryRetryCount = 0;
                if (batteryTimer != null && !batteryTimer.isDisposed()) stopDisposables.remove(batteryTimer);

                // interval(0, 1, SECONDS) fires its first tick at once, so the first push goes out
                // without waiting a second.
                batteryTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onBatteryTimerTick);
                stopDisposables.add(batteryTimer);
            } else {
                getBatterySubject().onNext(0);
            }
        }
    }

    /**
     * Each tick with a count of 0 through 10 pushes into the debounced subject, which is eleven
     * pushes over ten seconds. The twelfth tick, at eleven seconds, finds 11 and posts
     * BT_DISCONNECTED. The counter does not advance on that path, so every later tick posts
     * BT_DISCONNECTED again until the timer is removed.
     */
    private void onBatteryTimerTick(Long tick) throws Exception {
        if (batteryRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getBattery()");

            getBatterySubject().onNext(0);
            batteryRetryCount++;
        }
    }

    /**
     * Each of the three battery responses clears the count and takes the poll timer out of
     * stopDisposables, so whichever response arrives first ends the polling.
     */
    private void handleBatteryResponse(RxMessage rxMessage) throws Exception {
        batteryRetryCount = 0;
        if (batteryTimer != null && !batteryTimer.isDisposed()) stopDisposables.remove(batteryTimer);
    }

    private void handleBatteryLeftResponse(RxMessage rxMessage) throws Exception {
        batteryRetryCount = 0;
        if (batteryTimer != null && !batteryTimer.isDisposed()) stopDisposables.remove(batteryTimer);
    }

    private void handleBatteryRightResponse(RxMessage rxMessage) throws Exception {
        batteryRetryCount = 0;
        if (batteryTimer != null && !batteryTimer.isDisposed()) stopDisposables.remove(batteryTimer);
    }

    private void handleSetVolume(RxMessage rxMessage) throws Exception {
        int value = (int) rxMessage.payload;
        applyVolume(value);
    }

    private void applyVolume(int value) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setVolume(value);
    }

    private void handleGetVolume(RxMessage rxMessage) throws Exception {
        requestVolume();
    }

    private void requestVolume() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getVolume();
    }

    private void handleSetDspPassThrough(RxMessage rxMessage) throws Exception {
        int passThrough = (int) rxMessage.payload;
        applyDspPassThrough(passThrough);
    }

    private void applyDspPassThrough(int passThrough) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setDspPassThrough(passThrough);
    }

    /**
     * Both values must be Integers: payload is the mode and extra is the count.
     */
    private void handleSetDspPassThroughFilter(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        int count = (int) rxMessage.extra;
        applyDspPassThroughFilter(mode, count);
    }

    private void applyDspPassThroughFilter(int mode, int count) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setDspPassThroughFilter(mode, count);
    }

    private void handleSetAptDetailStatus(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        applyAptDetailStatus(mode);
    }

    private void applyAptDetailStatus(int mode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setAptDetailStatus(mode);
    }

    private void handleSetAptGain(RxMessage rxMessage) throws Exception {
        int gain = (int) rxMessage.payload;
        applyAptGain(gain);
    }

    private void applyAptGain(int gain) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setAptGain(gain);
    }

    private void handleGetAptGain(RxMessage rxMessage) throws Exception {
        requestAptGain();
    }

    private void requestAptGain() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getAptGain();
    }

    /**
     * Same polling pattern as the battery poll, except that each request goes straight to the
     * device instead of through a debounce. Non-Gaia models get one request.
     */
    private void handleGetAptStatus(RxMessage rxMessage) throws Exception {
        if (getActivity() != null) {
            if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getActivity()))) {
                aptStatusRetryCount = 0;
                if (aptStatusTimer != null && !aptStatusTimer.isDisposed()) stopDisposables.remove(aptStatusTimer);

                aptStatusTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAptStatusTimerTick);
                stopDisposables.add(aptStatusTimer);
            } else {
                requestAptStatus();
            }
        }
    }

    /**
     * Sends eleven requests over ten seconds, then posts BT_DISCONNECTED on every later tick until
     * a response arrives; onBatteryTimerTick shows the same count trace.
     */
    private void onAptStatusTimerTick(Long tick) throws Exception {
        if (aptStatusRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getAptStatus()");

            requestAptStatus();
            aptStatusRetryCount++;
        }
    }

    private void handleStopAptStatusTimer(RxMessage rxMessage) throws Exception {
        aptStatusRetryCount = 0;
        if (aptStatusTimer != null && !aptStatusTimer.isDisposed()) stopDisposables.remove(aptStatusTimer);
    }

    private void requestAptStatus() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getAptStatus();
    }

    /**
     * Handles three model families. Gaia models poll every second with the retry limit. Realtek K
     * models get one request after a one-second delay with no retry. All other models get one
     * immediate request. Both timed paths share eqTimer, so a new request replaces whichever timer
     * is running.
     */
    private void handleGetEq(RxMessage rxMessage) throws Exception {
        if (getActivity() != null) {
            String name = Preference.getInstance().getDeviceName(getActivity());
            if (BaseDeviceManager.isGaiaModel(name)) {
                eqRetryCount = 0;
                if (eqTimer != null && !eqTimer.isDisposed()) stopDisposables.remove(eqTimer);

                eqTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onEqTimerTick);
                stopDisposables.add(eqTimer);
            } else if (BaseDeviceManager.isRealtekModelK(name)) {
                if (eqTimer != null && !eqTimer.isDisposed()) stopDisposables.remove(eqTimer);

                eqTimer = Observable.timer(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onEqRefreshTick);
                stopDisposables.add(eqTimer);
            } else {
                Timber.d("getEQ()");
                requestEq();
            }
        }
    }

    private void onEqTimerTick(Long tick) throws Exception {
        if (eqRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getEQ()");

            requestEq();
            eqRetryCount++;
        }
    }

    /**
     * A RESPONSE_GET_EQ also takes a Realtek delay that has not fired yet out of stopDisposables,
     * because both paths use eqTimer.
     */
    private void handleStopEqTimer(RxMessage rxMessage) throws Exception {
        eqRetryCount = 0;
        if (eqTimer != null && !eqTimer.isDisposed()) stopDisposables.remove(eqTimer);
    }

    /**
     * The single tick of the Realtek delay. Unlike onEqTimerTick, it neither counts nor reports a
     * disconnection.
     */
    private void onEqRefreshTick(Long tick) throws Exception {
        Timber.d("getEQ()");
        requestEq();
    }

    private void requestEq() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getEq();
    }

    private void handleSetEq(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        applyEq(mode);
    }

    private void applyEq(int mode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setEq(mode);
    }

    private void handleStartLeftBeep(RxMessage rxMessage) throws Exception {
        startLeftBeep();
    }

    private void startLeftBeep() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.startLeftBeepSound();
    }

    private void handleStopLeftBeep(RxMessage rxMessage) throws Exception {
        stopLeftBeep();
    }

    private void stopLeftBeep() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.stopLeftBeepSound();
    }

    private void handleStartRightBeep(RxMessage rxMessage) throws Exception {
        startRightBeep();
    }

    private void startRightBeep() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.startRightBeepSound();
    }

    private void handleStopRightBeep(RxMessage rxMessage) throws Exception {
        stopRightBeep();
    }

    private void stopRightBeep() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.stopRightBeepSound();
    }

    /**
     * Payload must be a boxed Boolean and is passed on as the lock state.
     */
    private void handleToggleTouchPadLock(RxMessage rxMessage) throws Exception {
        boolean isLukcon = (boolean) rxMessage.payload;
        applyTouchPadLock(isLukcon);
    }

    private void applyTouchPadLock(boolean isLockOn) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setTouchPadLock(isLockOn);
    }

    /**
     * Payload must be a boxed Boolean and is passed on as the auto play state.
     */
    private void handleToggleAutoPlay(RxMessage rxMessage) throws Exception {
        boolean isAutoOn = (boolean) rxMessage.payload;
        applyAutoPlay(isAutoOn);
    }

    private void applyAutoPlay(boolean isAutoOn) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setAutoPlay(isAutoOn);
    }

    /**
     * Gaia models poll auto play every second with the retry limit; other models get one request.
     */
    private void handleGetAutoPlay(RxMessage rxMessage) throws Exception {
        if (getActivity() != null) {
            if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getActivity()))) {
                autoPlayRetryCount = 0;
                if (autoPlayTimer != null && !autoPlayTimer.isDisposed()) stopDisposables.remove(autoPlayTimer);

                autoPlayTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAutoPlayTimerTick);
                stopDisposables.add(autoPlayTimer);
            } else {
                requestAutoPlay();
            }
        }
    }

    private void onAutoPlayTimerTick(Long tick) throws Exception {
        if (autoPlayRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getAutoPlay()");

            requestAutoPlay();
            autoPlayRetryCount++;
        }
    }

    private void handleStopAutoPlayTimer(RxMessage rxMessage) throws Exception {
        autoPlayRetryCount = 0;
        if (autoPlayTimer != null && !autoPlayTimer.isDisposed()) stopDisposables.remove(autoPlayTimer);
    }

    private void requestAutoPlay() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getAutoPlay();
    }

    /**
     * Merges network NPS text into the stored NPSTextInfo and saves it. With a payload and a
     * non-null image version, a missing record or any non-empty image version creates a new
     * record. An empty image version only refreshes the text of a stored record whose quit flag is
     * clear, and sets it back to not expanded. A null payload or image version blanks the stored
     * text. The menu is then rebuilt so that menu 15 appears or disappears.
     */
    private void handleUpdateNpsText(RxMessage rxMessage) throws Exception {
        String[] npsInfo = (String[]) rxMessage.payload;
        String imageVer = (String) rxMessage.extra;

        if (getActivity() != null) {
            npsTextInfo = Preference.getInstance().getNPSTextInfo(getActivity());

            if (npsInfo != null && imageVer != null) {
                if (npsTextInfo == null || !imageVer.isEmpty()) {
                    // The parser posts only payloads of exactly three parts, so indexes 0 to 2 are
                    // always present here.
                    npsTextInfo = new NPSTextInfo(npsInfo[0], npsInfo[1], npsInfo[2], imageVer);
                } else {
                    if (!npsTextInfo.getQuitFlag()) {
                        npsTextInfo.setTitle(npsInfo[0]);
                        npsTextInfo.setContents(npsInfo[1]);
                        npsTextInfo.setWebLink(npsInfo[2]);
                        npsTextInfo.setExpanded(false);
                    }
                }
            } else {
                // A blank title makes isShowNPS false, so the card is hidden on the rebuild below.
                // The record's other fields are kept, and a stored null stays null and is saved as
                // null.
                if (npsTextInfo != null) {
                    npsTextInfo.setTitle("");
                    npsTextInfo.setContents("");
                    npsTextInfo.setWebLink("");
                }
            }

            Preference.getInstance().setNPSTextInfo(getActivity(), npsTextInfo);

            moveSoftwareUpdateMenu();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The local array shadows the field of the same name, so every field access goes through this.
     * Layout: [0] is the title, [1] the contents, then detail groups of four starting at index 2.
     * In each group, the literal text NULL in the last three slots becomes an empty string.
     */
    private void handleUpdateAppUpdateNoticeText(RxMessage rxMessage) throws Exception {
        String[] appUpdateNoticeInfo = (String[]) rxMessage.payload;
        String imageVer = (String) rxMessage.extra;

        if (getActivity() != null) {
            this.appUpdateNoticeInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(getActivity());

            if (appUpdateNoticeInfo != null && appUpdateNoticeInfo.length >= 4 && imageVer != null) {
                ArrayList<AppUpdateNoticeDetailTextInfo> details = new ArrayList<>();
                // The length must be 2 plus a positive multiple of 4. Length 6 gives one group at
                // 2 to 5, and length 10 gives 2 to 5 and 6 to 9, stopping at i = 10. Length 4 or 7
                // runs past the end, throws ArrayIndexOutOfBoundsException and ends this
                // subscription.
                for (int i = 2; i < appUpdateNoticeInfo.length; i += 4) {
                    details.add(new AppUpdateNoticeDetailTextInfo(appUpdateNoticeInfo[i], appUpdateNoticeInfo[i + 1].equals("NULL") ? "" : appUpdateNoticeInfo[i + 1], appUpdateNoticeInfo[i + 2].equals("NULL") ? "" : appUpdateNoticeInfo[i + 2], appUpdateNoticeInfo[i + 3].equals("NULL") ? "" : appUpdateNoticeInfo[i + 3]));
                }

                // A new record is built when none is stored or the image version is non-empty.
                // Otherwise a stored record is refreshed only while it is not expanded, and
                // setVisible(false) resets its visibility.
                if (this.appUpdateNoticeInfo == null || !imageVer.isEmpty()) {
                    this.appUpdateNoticeInfo = new AppUpdateNoticeTextInfo(appUpdateNoticeInfo[0], appUpdateNoticeInfo[1], imageVer, details);
                } else {
                    if (!this.appUpdateNoticeInfo.getExpanded()) {
                        this.appUpdateNoticeInfo.setTitle(appUpdateNoticeInfo[0]);
                        this.appUpdateNoticeInfo.setContents(appUpdateNoticeInfo[1]);
                        this.appUpdateNoticeInfo.setDetails(details);
                        this.appUpdateNoticeInfo.setVisible(false);
                    }
                }
            } else {
                // Clearing the title hides menu 16 on the rebuild below.
                if (this.appUpdateNoticeInfo != null) {
                    this.appUpdateNoticeInfo.setTitle("");
                    this.appUpdateNoticeInfo.setContents("");
                    this.appUpdateNoticeInfo.setDetails(new ArrayList<>());
                }
            }

            Preference.getInstance().setAppUpdateNoticeTextInfo(getActivity(), this.appUpdateNoticeInfo);

            moveSoftwareUpdateMenu();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-reads the stored NPS record instead of taking it from the event, then rebuilds the
     * visible menu from it.
     */
    private void handleUpdateNpsUi(RxMessage rxMessage) throws Exception {
        npsTextInfo = Preference.getInstance().getNPSTextInfo(getActivity());

        moveSoftwareUpdateMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the stored app update notice record, then rebuilds the visible menu from it.
     */
    private void handleUpdateAppUpdateNoticeUi(RxMessage rxMessage) throws Exception {
        appUpdateNoticeInfo = Preference.getInstance().getAppUpdateNoticeTextInfo(getActivity());

        moveSoftwareUpdateMenu();
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every check whose MenuType constant equals the payload id, then scans all checks. Only
     * when all have data and the two-minute timer is still running is the timer taken out and an
     * ALL_DATA_OK debug log written. The scan does not stop at a match, so receivedMenuIds always
     * names every check.
     */
    private void handleConnectedHomeCheckOk(RxMessage rxMessage) throws Exception {
        int menuId = (int) rxMessage.payload;
        ArrayList<String> receivedMenuIds = new ArrayList<>();
        boolean allReceivedCheck = true;

        for (ConnectedHomeUiDataReceivedCheck check : receivedChecks) {
            if (check.getMenuType().getConstants() == menuId) check.setDataReceived(true);
            if (!check.getDataReceived()) allReceivedCheck = false;
            receivedMenuIds.add(check.getMenuType().getString());
        }

        if (allReceivedCheck && checkTimer != null && !checkTimer.isDisposed()) {
            stopDisposables.remove(checkTimer);
            AppDebugFileLogHelper.INSTANCE.writeLog(
                    getActivity(),
                    new AppDebugLog(
                            "DeviceConnectedFragment",
                            "RxBus+subscribe",
                            new ConnectedHomeUiDataStatus(ConnectedHomeUiDataStatus.ConnectedHomeUiDataStatusMajorLog.ALL_DATA_OK, receivedMenuIds),
                            "-"
                    )
            );
        }
    }

    /**
     * Runs once, two minutes after startConnectedHomeCheck, on the computation scheduler. It
     * collects every check and the checks still without data. When any failed and a current error
     * info exists, it adds one CONNECTED_HOME_UI_DATA_FAIL error log and writes two debug file
     * logs: one for all items and one for the failures. With no failures, or no current error
     * info, nothing is recorded.
     */
    private void reportConnectedHomeErrors(Long tick) throws Exception {
        List<ErrorLogInfo.HomeItem> allItemList = new ArrayList<>();
        List<ErrorLogInfo.HomeItem> failItemList = new ArrayList<>();
        ArrayList<String> allReceivedMenuIds = new ArrayList<>();
        ArrayList<String> failReceivedMenuIds = new ArrayList<>();

        for (ConnectedHomeUiDataReceivedCheck check : receivedChecks) {
            allItemList.add(check.getMenuType().getErrorLogHomeItem());
            allReceivedMenuIds.add(check.getMenuType().getString());

            if (!check.getDataReceived()) {
                failItemList.add(check.getMenuType().getErrorLogHomeItem());
                failReceivedMenuIds.add(check.getMenuType().getString());
            }
        }

        if (failItemList.size() > 0) {
            if (ErrorInfoManagementHelper.INSTANCE.getCurrentErrorInfo() != null) {
                ErrorLogInfo errorInfo = new ErrorLogInfo();
                errorInfo.setEventName(ErrorEventName.CONNECTED_HOME_UI_DATA_FAIL);
                errorInfo.setAllItemList(allItemList.toArray(new ErrorLogInfo.HomeItem[0]));
                errorInfo.setErrorItemList(failItemList.toArray(new ErrorLogInfo.HomeItem[0]));
                ErrorInfoManagementHelper.INSTANCE.addErrorLog(getActivity(), errorInfo);

                AppDebugFileLogHelper.INSTANCE.writeLog(
                        getActivity(),
                        new AppDebugLog(
                                "DeviceConnectedFragment",
                                "Observable.timer+subscribe",
                                new ConnectedHomeUiDataStatus(ConnectedHomeUiDataStatus.ConnectedHomeUiDataStatusMajorLog.DATA_FAIL, allReceivedMenuIds),
                                "all item"
                        )
                );
                AppDebugFileLogHelper.INSTANCE.writeLog(
                        getActivity(),
                        new AppDebugLog(
                                "DeviceConnectedFragment",
                                "Observable.timer+subscribe",
                                new ConnectedHomeUiDataStatus(ConnectedHomeUiDataStatus.ConnectedHomeUiDataStatusMajorLog.DATA_FAIL, failReceivedMenuIds),
                                "fail item"
                        )
                );
            }
        }
    }

    /**
     * Hides menu 17 for this view. The flag stays false until onCreateView computes it again.
     */
    private void handleCloseSelfSolutionNoticeUi(RxMessage rxMessage) throws Exception {
        softwareUpdateEnabled = false;

        moveSoftwareUpdateMenu();
        adapter.notifyDataSetChanged();
    }

    private void handleGetPdl(RxMessage rxMessage) throws Exception {
        requestPdl();
    }

    private void requestPdl() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getPdl();
    }

    /**
     * Both values are Integers: payload is the on flag and extra is the mode value.
     */
    private void handleToggleTalkDetect(RxMessage rxMessage) throws Exception {
        int isOn = (int) rxMessage.payload;
        int value = (int) rxMessage.extra;
        applyTalkDetect(isOn, value);
    }

    private void applyTalkDetect(int isOn, int value) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setTalkDetectMode(isOn, value);
    }

    /**
     * Unlike the battery and EQ requests, talk detect does not check the model. Every request
     * starts the one-second poll with the retry limit.
     */
    private void handleGetTalkDetectMode(RxMessage rxMessage) throws Exception {
        talkDetectRetryCount = 0;
        if (talkDetectTimer != null && !talkDetectTimer.isDisposed()) stopDisposables.remove(talkDetectTimer);

        talkDetectTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTalkDetectTimerTick);
        stopDisposables.add(talkDetectTimer);
    }

    /**
     * Sends eleven requests over ten seconds, then posts BT_DISCONNECTED each second until
     * GAIA_RESPONSE_GET_TALK_DETECT_MODE takes the timer out.
     */
    private void onTalkDetectTimerTick(Long tick) throws Exception {
        if (talkDetectRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getTalkDetectMode()");

            requestTalkDetectMode();
            talkDetectRetryCount++;
        }
    }

    private void handleStopTalkDetectTimer(RxMessage rxMessage) throws Exception {
        talkDetectRetryCount = 0;
        if (talkDetectTimer != null && !talkDetectTimer.isDisposed()) stopDisposables.remove(talkDetectTimer);
    }

    private void requestTalkDetectMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getTalkDetectMode();
    }

    private void handleGetTouchPadSetting(RxMessage rxMessage) throws Exception {
        requestTouchPadSetting();
    }

    private void handleSetA2dpBarge(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        applyA2dpBarge(mode);
    }

    private void applyA2dpBarge(int mode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setA2dpBarge(mode);
    }

    private void handleGetA2dpBarge(RxMessage rxMessage) throws Exception {
        requestA2dpBarge();
    }

    private void requestA2dpBarge() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getA2dpBarge();
    }

    private void handleGetAptxAdMode(RxMessage rxMessage) throws Exception {
        requestAptxAdMode();
    }

    private void requestAptxAdMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getAptxAdMode();
    }

    private void handleSetAptxAdMode(RxMessage rxMessage) throws Exception {
        int mode = (int) rxMessage.payload;
        applyAptxAdMode(mode);
    }

    private void applyAptxAdMode(int mode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setAptxAdMode(mode);
    }

    private void handleSetGamingMode(RxMessage rxMessage) throws Exception {
        int index = (int) rxMessage.payload;
        applyGamingMode(index);

    }

    private void applyGamingMode(int index) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setGamingMode(index);
    }

    private void handleGetGamingMode(RxMessage rxMessage) throws Exception {
        requestGamingMode();
    }

    private void requestGamingMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getGamingMode();
    }

    private void handleSetEqCustomIndex(RxMessage rxMessage) throws Exception {
        int index = (int) rxMessage.payload;
        applyEqCustomIndex(index);
    }

    private void applyEqCustomIndex(int index) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setEqCustomIndex(index);
    }

    private void handleGetEqCustomIndex(RxMessage rxMessage) throws Exception {
        requestEqCustomIndex();
    }

    private void requestEqCustomIndex() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getEqCustomIndex();
    }

    /**
     * Payload is the action byte array and extra an Integer count, both forwarded unchanged.
     */
    private void handleSetActionCommand(RxMessage rxMessage) throws Exception {
        byte[] action = (byte[]) rxMessage.payload;
        int count = (int) rxMessage.extra;
        sendActionCommand(action, count);
    }

    private void sendActionCommand(byte[] action, int count) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setActionCommand(action, count);
    }

    /**
     * Polled on every model, like talk detect, with the same eleven-request limit before
     * BT_DISCONNECTED.
     */
    private void handleGetUniverse(RxMessage rxMessage) throws Exception {
        universeRetryCount = 0;
        if (universeTimer != null && !universeTimer.isDisposed()) stopDisposables.remove(universeTimer);

        universeTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUniverseTimerTick);
        stopDisposables.add(universeTimer);
    }

    private void onUniverseTimerTick(Long tick) throws Exception {
        if (universeRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getUniverse()");

            requestUniverse();
            universeRetryCount++;
        }
    }

    private void handleStopUniverseTimer(RxMessage rxMessage) throws Exception {
        universeRetryCount = 0;
        if (universeTimer != null && !universeTimer.isDisposed()) stopDisposables.remove(universeTimer);
    }

    private void requestUniverse() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getUniverse();
    }

    private void handleSetUniverse(RxMessage rxMessage) throws Exception {
        // Payload must be a boxed Boolean and is passed on as the universe state.
        boolean isOn = (boolean) rxMessage.payload;
        applyUniverse(isOn);
    }

    private void applyUniverse(boolean isOn) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setUniverse(isOn);
    }

    /**
     * Gaia models poll the touch pad lock every second with the retry limit; other models get one
     * request.
     */
    private void handleGetTouchPadLock(RxMessage rxMessage) throws Exception {
        if (getActivity() != null) {
            if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getActivity()))) {
                touchPadLockRetryCount = 0;
                if (touchPadLockTimer != null && !touchPadLockTimer.isDisposed()) stopDisposables.remove(touchPadLockTimer);

                touchPadLockTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onTouchPadLockTimerTick);
                stopDisposables.add(touchPadLockTimer);
            } else {
                requestTouchPadLock();
            }
        }
    }

    private void onTouchPadLockTimerTick(Long tick) throws Exception {
        if (touchPadLockRetryCount > 10) {
            RxBus.getInstance().post(new RxMessage(RxEvent.BT_DISCONNECTED, BaseDeviceManager.getDeviceType()));
        } else {
            Timber.d("getTouchPadLock()");

            requestTouchPadLock();
            touchPadLockRetryCount++;
        }
    }

    private void handleStopTouchPadLockTimer(RxMessage rxMessage) throws Exception {
        touchPadLockRetryCount = 0;
        if (touchPadLockTimer != null && !touchPadLockTimer.isDisposed()) stopDisposables.remove(touchPadLockTimer);
    }

    private void requestTouchPadLock() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getTouchPadLock();
    }

    private void handleSetTouchPadSetting(RxMessage rxMessage) throws Exception {
        // Payload is a byte array, forwarded unchanged as the gesture setting.
        byte[] actionGesture = (byte[]) rxMessage.payload;
        applyTouchPadSetting(actionGesture);
    }

    private void applyTouchPadSetting(byte[] actionGesture) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setTouchPadSetting(actionGesture);
    }

    private void handleSetTouchPadOneItem(RxMessage rxMessage) throws Exception {
        // Both values are Integers: payload is the touch id and extra is the index.
        int touchId = (int) rxMessage.payload;
        int index = (int) rxMessage.extra;
        applyTouchPadOneItem(touchId, index);
    }

    private void applyTouchPadOneItem(int touchId, int index) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setTouchPadOneItemSetting(touchId, index);
    }

    private void handleSetTouchPadItem(RxMessage rxMessage) throws Exception {
        // Payload is an Integer key and extra a byte array. This is the form syncLongTouchSetting
        // posts, with key 3.
        int touchItemKey = (int) rxMessage.payload;
        byte[] touchItemValue = (byte[]) rxMessage.extra;
        applyTouchPadItem(touchItemKey, touchItemValue);
    }

    private void applyTouchPadItem(int touchItemKey, byte[] touchItemValue) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setTouchPadItemSetting(touchItemKey, touchItemValue);
    }

    private void requestTouchPadSetting() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getTouchPadSetting();
    }

    private void handleSetEqCustom(RxMessage rxMessage) throws Exception {
        // Payload is a double array of EQ values and extra an Integer index, both passed on
        // unchanged.
        double[] array = (double[]) rxMessage.payload;
        int index = (int) rxMessage.extra;
        applyEqCustom(array, index);
    }

    private void applyEqCustom(double[] array, int index) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setEqCustom(array, index);
    }

    private void handleGetRegionEq(RxMessage rxMessage) throws Exception {
        requestRegionEq();
    }

    private void requestRegionEq() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getRegionEq();
    }

    /**
     * Reached only through onRegionEqIndex after FindLocationManager has resolved an index.
     */
    private void applyRegionEq(int index) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setRegionEq(index);
    }

    private void handleRegionEqResponse(RxMessage rxMessage) throws Exception {
        // Only a response of at least three bytes whose first byte is 0x00 goes further.
        // FindLocationManager is then asked for a region EQ update, with this fragment as the
        // listener for onRegionEqIndex. Shorter or other responses are ignored.
        byte[] response = (byte[]) rxMessage.payload;
        if (response.length >= 3 && response[0] == 0x00) {
            FindLocationManager.getInstance(getActivity()).requestUpdateRegionEq(this);
        }
    }

    private void handleSetAncControlMode(RxMessage rxMessage) throws Exception {
        int control = (int) rxMessage.payload;
        applyAncControlMode(control);
    }

    private void handleGetAncControlMode(RxMessage rxMessage) throws Exception {
        requestAncControlMode();
    }

    private void applyAncControlMode(int control) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setAncControlMode(control);
    }

    private void requestAncControlMode() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getAncControlMode();
    }

    private void handleGetDolbyAtmosOptimizer(RxMessage rxMessage) throws Exception {
        requestDolbyAtmosOptimizer();
    }

    private void requestDolbyAtmosOptimizer() {
        if (deviceManager == null) {
            return;
        }
        deviceManager.getDolbyAtmosOptimizer();
    }

    private void handleSetDolbyAtmosOptimizer(RxMessage rxMessage) throws Exception {
        int dolbyAtmosOptimizerMode = (int) rxMessage.payload;
        applyDolbyAtmosOptimizer(dolbyAtmosOptimizerMode);
    }

    private void applyDolbyAtmosOptimizer(int dolbyAtmosOptimizerMode) {
        if (deviceManager == null) {
            return;
        }
        deviceManager.setDolbyAtmosOptimizer(dolbyAtmosOptimizerMode);
    }

    /**
     * Runs on the main thread from saveMenuOrder when smart sort produced an order different from
     * the saved one.
     */
    private void showIntelligentOrderChanged() throws Exception {
        ToneFreeSnackbar.showSnackbar(getView(), getString(R.string.intelligent_order_changed));
    }
}
