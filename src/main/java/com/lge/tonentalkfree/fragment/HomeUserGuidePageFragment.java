/*
 * Shows one page of the home user guide, using the layout resource passed to newInstance, and
 * swaps its pictures to match the saved earbuds. newInstance stores the layout id in the
 * arguments. onCreateView inflates that layout, binds whichever guide views it has, and fills
 * their images once. It then refreshes the images again each time a serial number response arrives
 * on the RxBus. The earbud image info picks colour and model variants, and the saved device name
 * picks the universe icon and earbud picture. Every view touched while refreshing is null-checked
 * because a page's layout holds only some of them.
 */
package com.lge.tonentalkfree.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lge.tonentalkfree.activity.EarbudCleaningActivity;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.rx.RxMessage;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkplus.tonentalkfree.R;

public class HomeUserGuidePageFragment extends BaseFragment {

    /**
     * Argument key for the layout id; newInstance writes it and onCreateView reads it, so a
     * fragment recreated by the framework keeps its page.
     */
    private static final String EXTRA_USER_GUIDE_LAYOUT_RES_ID = "extra_user_guide_layout_res_id";

    /**
     * Layout inflated by this page, read again from the arguments on every onCreateView.
     */
    private int layoutResId;

    /**
     * Bound by ButterKnife; null when this page's layout has no matching id.
     */
    TextView uvDescription;

    TextView batteryDescription;

    TextView charingMethodDescription;

    ImageView imageViewTf7FitGuide;

    ImageView imageViewCaseCharging;

    ImageView imageViewEarbudCharging;

    ImageView imageViewBatteryLevelChecking;

    ImageView imageViewUvNano;

    ImageView imageViewPlugWirelessUsbC;

    TextView textViewPlugWirelessTouchTitle;

    ImageView imageViewUniverseIcon1;

    ImageView imageViewUniverseEarbudImg;

    ImageView imageViewEarbudCleaning;

    /**
     * Arguments carry the layout id instead of a constructor parameter because the framework
     * recreates fragments through the no-argument constructor.
     */
    static HomeUserGuidePageFragment newInstance(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_USER_GUIDE_LAYOUT_RES_ID, layoutResId);
        HomeUserGuidePageFragment fragment = new HomeUserGuidePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here, which holds when the fragment was made by
        // newInstance.
        layoutResId = getArguments().getInt(EXTRA_USER_GUIDE_LAYOUT_RES_ID);
        View view = inflater.inflate(layoutResId, container, false);
        // Binding must come before refreshGuideImages, which reads the bound fields.
        ButterKnife.bind(this, view);
        // Fills images at once from whatever preferences are already saved; the subscription below
        // repeats this when a serial number response arrives.
        refreshGuideImages();
        // The subscription ends when getResumeObservable emits. Only RESPONSE_GET_SERIAL_NUMBER
        // messages pass the filter, and their payload is ignored.
        RxBus.getInstance().asObservable()
                .takeUntil(getResumeObservable())
                .filter(RxEvent.RESPONSE_GET_SERIAL_NUMBER.asFilter())
                .subscribe(this::onSerialNumberReceived);
        return view;
    }

    /**
     * The message is unused; it only signals that the saved earbud info may have changed.
     */
    private void onSerialNumberReceived(RxMessage rxMessage) throws Exception {
        refreshGuideImages();
    }

    private void refreshGuideImages() {
        // No activity means the fragment is not attached. Glide and the preferences both need a
        // context, so nothing is updated.
        Context context = getActivity();
        if (context == null) {
            return;
        }

        // Loaded through Glide rather than setImageResource, with one fixed picture for every
        // model.
        if (imageViewTf7FitGuide != null) {
            Glide.with(context)
                    .load(R.drawable.tf7q_guide)
                    .into(imageViewTf7FitGuide);
        }

        // Null when no earbud info is saved; that case gets the same five pictures as the
        // T90S_BLACK branch.
        EarbudInfo earbudInfo = Preference.getInstance().getEarbudInfo(context);
        if (earbudInfo != null) {
            // Every case sets the charging and battery pictures. The two T80S cases leave the UV
            // nano and plug-wireless views with the image they already had, which on the first
            // call is the layout's own.
            switch (earbudInfo.getImageInfo()) {
                case T80S_BLACK:
                    if (imageViewEarbudCharging != null) {
                        imageViewEarbudCharging.setImageResource(R.drawable.bg_main_user_guide_earbud_charging_t80s);
                    }
                    if (imageViewBatteryLevelChecking != null) {
                        imageViewBatteryLevelChecking.setImageResource(R.drawable.bg_main_user_guide_battery_level_checking_t80s);
                    }
                    if (imageViewCaseCharging != null) {
                        imageViewCaseCharging.setImageResource(R.drawable.bg_main_user_guide_case_charging_t90s);
                    }
                    break;
                case T80S_WHITE:
                    if (imageViewEarbudCharging != null) {
                        imageViewEarbudCharging.setImageResource(R.drawable.bg_main_user_guide_earbud_charging_t80s_white);
                    }
                    if (imageViewBatteryLevelChecking != null) {
                        imageViewBatteryLevelChecking.setImageResource(R.drawable.bg_main_user_guide_battery_level_checking_t80s_white);
                    }
                    if (imageViewCaseCharging != null) {
                        imageViewCaseCharging.setImageResource(R.drawable.bg_main_user_guide_case_charging_t90s_white);
                    }
                    break;
                case T90S_WHITE:
                    if (imageViewEarbudCharging != null) {
                        imageViewEarbudCharging.setImageResource(R.drawable.bg_main_user_guide_earbud_charging_t90s_white);
                    }
                    if (imageViewBatteryLevelChecking != null) {
                        imageViewBatteryLevelChecking.setImageResource(R.drawable.bg_main_user_guide_battery_level_checking_t90s_white);
                    }
                    if (imageViewCaseCharging != null) {
                        imageViewCaseCharging.setImageResource(R.drawable.bg_main_user_guide_case_charging_t90s_white);
                    }
                    if (imageViewUvNano != null) {
                        imageViewUvNano.setImageResource(R.drawable.bg_main_user_guide_uvnano_t90s_white);
                    }
                    if (imageViewPlugWirelessUsbC != null) {
                        imageViewPlugWirelessUsbC.setImageResource(R.drawable.img_guide_plug_wireless_usb_c_t90s_white);
                    }
                    break;
                // T90S_BLACK shares the default branch, so any image info value not listed above
                // gets the black T90S set.
                case T90S_BLACK:
                default:
                    if (imageViewEarbudCharging != null) {
                        imageViewEarbudCharging.setImageResource(R.drawable.bg_main_user_guide_earbud_charging_t90s);
                    }
                    if (imageViewBatteryLevelChecking != null) {
                        imageViewBatteryLevelChecking.setImageResource(R.drawable.bg_main_user_guide_battery_level_checking_t90s);
                    }
                    if (imageViewCaseCharging != null) {
                        imageViewCaseCharging.setImageResource(R.drawable.bg_main_user_guide_case_charging_t90s);
                    }
                    if (imageViewUvNano != null) {
                        imageViewUvNano.setImageResource(R.drawable.bg_main_user_guide_uvnano_t90s);
                    }
                    if (imageViewPlugWirelessUsbC != null) {
                        imageViewPlugWirelessUsbC.setImageResource(R.drawable.img_guide_plug_wireless_usb_c_t90s);
                    }
                    break;
            }
        } else {
            if (imageViewEarbudCharging != null) {
                imageViewEarbudCharging.setImageResource(R.drawable.bg_main_user_guide_earbud_charging_t90s);
            }
            if (imageViewBatteryLevelChecking != null) {
                imageViewBatteryLevelChecking.setImageResource(R.drawable.bg_main_user_guide_battery_level_checking_t90s);
            }
            if (imageViewCaseCharging != null) {
                imageViewCaseCharging.setImageResource(R.drawable.bg_main_user_guide_case_charging_t90s);
            }
            if (imageViewUvNano != null) {
                imageViewUvNano.setImageResource(R.drawable.bg_main_user_guide_uvnano_t90s);
            }
            if (imageViewPlugWirelessUsbC != null) {
                imageViewPlugWirelessUsbC.setImageResource(R.drawable.img_guide_plug_wireless_usb_c_t90s);
            }
        }

        // Must be non-null, since both helpers below call contains on it.
        String deviceName = Preference.getInstance().getDeviceName(context);
        if (imageViewUniverseIcon1 != null) {
            // Example: a name containing T90S or TF8Q shows the cradle icon, while one containing
            // only TF7Q shows the monitor icon.
            imageViewUniverseIcon1.setImageResource(isCradleModel(deviceName) ? R.drawable.img_univerce_cradle : R.drawable.img_univerce_monitor);
        }

        if (imageViewUniverseEarbudImg != null) {
            imageViewUniverseEarbudImg.setImageResource(earbudImageResId(deviceName, earbudInfo));
        }

        // Only colour matters here: both black variants share one picture and both white variants
        // another. Other image info values, or no info at all, get the neutral cleaning picture.
        if (imageViewEarbudCleaning != null) {
            if (earbudInfo != null) {
                switch (earbudInfo.getImageInfo()) {
                    case T80S_BLACK:
                    case T90S_BLACK:
                        imageViewEarbudCleaning.setImageResource(R.drawable.bg_main_user_guide_earbud_cleaning_t90s);
                        break;
                    case T80S_WHITE:
                    case T90S_WHITE:
                        imageViewEarbudCleaning.setImageResource(R.drawable.bg_main_user_guide_earbud_cleaning_t90s_white);
                        break;
                    default:
                        imageViewEarbudCleaning.setImageResource(R.drawable.bg_main_user_guide_earbud_cleaning);
                        break;
                }
            } else {
                imageViewEarbudCleaning.setImageResource(R.drawable.bg_main_user_guide_earbud_cleaning);
            }

            // Set again on every refresh; the new listener replaces the old one, so repeated
            // refreshes do not stack listeners.
            imageViewEarbudCleaning.setOnClickListener(this::openEarbudCleaning);
        }
    }

    /**
     * Substring match, so any name containing one of the three codes counts, whatever surrounds
     * it.
     */
    private boolean isCradleModel(String deviceName) {
        return deviceName.contains("T90Q")
                || deviceName.contains("T90S")
                || deviceName.contains("TF8Q");
    }

    /**
     * Tests run in order and the first match wins. Example: TF8Q returns the TF7 picture from the
     * first test, although isCradleModel also counts it. A name that passes neither of the first
     * two tests goes to isT90sOr80sModel; if that is true, only T90S_WHITE gives the white
     * picture, and T80S_WHITE gets the black one. Names matching nothing get the FP8 picture.
     */
    private int earbudImageResId(String deviceName, EarbudInfo earbudInfo) {
        if (deviceName.contains("TF7Q") || deviceName.contains("TF8Q")) {
            return R.drawable.img_widget_earbud_tf_7;
        } else if (deviceName.contains("T90Q") || deviceName.contains("T60Q") || deviceName.contains("T80Q")) {
            return R.drawable.img_widget_earbud_t_90;
        } else if (BaseDeviceManager.isT90sOr80sModel(deviceName)) {
            if (earbudInfo != null && earbudInfo.getImageInfo() == EarbudImageInfo.T90S_WHITE) {
                return R.drawable.img_widget_earbud_t_90_s_white;
            }
            return R.drawable.img_widget_earbud_t_90_s;
        } else {
            return R.drawable.img_widget_earbud_fp_8;
        }
    }

    /**
     * The View argument is unused; it lets the method serve as the click listener.
     * startActivityWithIntent comes from BaseFragment.
     */
    private void openEarbudCleaning(View view) {
        Intent intent = new Intent(getActivity(), EarbudCleaningActivity.class);
        startActivityWithIntent(intent);
    }
}
