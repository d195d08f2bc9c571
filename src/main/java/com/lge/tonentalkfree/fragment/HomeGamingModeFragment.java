/*
 * Shows the home card that opens LaboratoryActivity, with a firmware gate for one model family.
 * onCreateView binds the click through ButterKnife and reads the current firmware version from
 * ToneFreeService when the device manager is ready. It also subscribes to later version responses
 * on RxBus, and both paths write fwVersion. laboratory() reads the stored device name. For each
 * model family it matches, it counts the use, starts the activity and logs a LAB_CHECK event. The
 * Lorvevel family must first have fwVersion above "1.15.9"; otherwise a snackbar is shown instead.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lge.tonentalkfree.activity.LaboratoryActivity;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventName;
import com.lge.tonentalkfree.lgalamp.stateinfo.StateInfoManagementHelper;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkplus.tonentalkfree.R;

import timber.log.Timber;

/**
 * Home card that opens LaboratoryActivity. For Lorvevel models it first checks the firmware version
 * held in fwVersion.
 */
public class HomeGamingModeFragment extends BaseFragment {

   /**
    * Set in onCreateView from BaseDeviceManager.getInstance(). It is only used there to decide
    * whether to read and listen for the firmware version.
    */
   private  BaseDeviceManager deviceManager;

   /**
    * Starts empty so the comparison in laboratory() never meets null. An empty string compares
    * below "1.15.9", so Lorvevel models are refused until a version arrives.
    */
   String fwVersion ="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_gaming_mode, container, false);
        ButterKnife.bind(this, view);

        deviceManager = BaseDeviceManager.getInstance();
        // When the manager is null or not ready, fwVersion keeps its initial value and no response
        // listener is registered.
        if (deviceManager != null && deviceManager.isReady()) {

            if (ToneFreeService.getInstance() != null) {
                fwVersion = ToneFreeService.getInstance().getFwVersion();
                Timber.d("from ToneFreeService - fwVersion : " + fwVersion);
            }

            // takeUntil ends this subscription once getResumeObservable() emits. The filter passes
            // only firmware-version responses, and handleFwVersionResponse stores their payload.
            RxBus.getInstance().asObservable()
                    .takeUntil(getResumeObservable())
                    .filter(RxEvent.RESPONSE_GET_FW_VERSION_FOR_BACKGROUND.asFilter())
                    .subscribe(this::handleFwVersionResponse);
        }

        return view;
    }

    /**
     * A null or empty payload is stored as "", so laboratory() can still compare it.
     */
    private void handleFwVersionResponse(RxMessage response) throws Exception {
        // The cast expects this event's payload to be a String or null; a payload of any other
        // type throws ClassCastException here.
        fwVersion = (String) response.payload;
        Timber.d("RESPONSE_GET_FW_VERSION - fwVersion : " + fwVersion);
        if (TextUtils.isEmpty(fwVersion)) {
            fwVersion = "";
        }
    }

    void laboratory() {
        if (BaseDeviceManager.isLorvevelModel(Preference.getInstance().getDeviceName(getContext()))) {
            Timber.d("fwVersion click  : " + fwVersion);
            // firmware versions are compared part by part as numbers
            if (CommonUtils.compareVersion(fwVersion, "1.15.9") > 0) {
                Preference.getInstance().increaseHomeGamingModeUseCount(getContext(), 1.0F);
                startActivity(new Intent(getContext(), LaboratoryActivity.class));

                // The LAB_CHECK event is logged only when base and state info is present; the
                // activity starts either way.
                if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                    EventInfoManagementHelper.INSTANCE.logEvent(getActivity(), EventName.LAB_CHECK);

                }
            } else ToneFreeSnackbar.showSnackbar(getView(), getContext().getString(R.string.not_use_game_mode));
        }
        // The model checks are separate ifs, and each one reads the device name again. A name that
        // matches none of them leaves the click with no effect.
        if (BaseDeviceManager.isGaiaModel(Preference.getInstance().getDeviceName(getContext()))) {
            Preference.getInstance().increaseHomeGamingModeUseCount(getContext(), 1.0F);
            startActivity(new Intent(getContext(), LaboratoryActivity.class));

            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(getActivity(),EventName.LAB_CHECK);

            }
        }
        if (BaseDeviceManager.isRealtekModelL(Preference.getInstance().getDeviceName(getContext()))){
            Preference.getInstance().increaseHomeGamingModeUseCount(getContext(), 1.0F);
            startActivity(new Intent(getContext(), LaboratoryActivity.class));

            if (StateInfoManagementHelper.INSTANCE.getBaseAndStateInfo() != null) {
                EventInfoManagementHelper.INSTANCE.logEvent(getActivity(),EventName.LAB_CHECK);

            }

        }
    }
}
