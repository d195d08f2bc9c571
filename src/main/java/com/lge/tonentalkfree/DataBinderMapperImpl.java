/*
 * Resolves an inflated layout's resource id and root-view tag to the binding class for that
 * layout, for the 43 layouts listed here. A static SparseIntArray turns each R.layout id into a
 * small local key from 1 to 43. getDataBinder switches on that key, checks the root view's tag
 * string, and then builds the matching binding from the given component and view. getLayoutId runs
 * the other way, from a tag string back to a layout id, through a map in a nested holder class.
 * Both tables are filled once in static initializers and only read afterwards, so instances keep
 * no state of their own.
 */
package com.lge.tonentalkfree;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lge.tonentalkfree.databinding.ActivityAppGuideBindingImpl;
import com.lge.tonentalkfree.databinding.ActivityCustomProfileEditBindingImpl;
import com.lge.tonentalkfree.databinding.ActivityLgLoginBindingImpl;
import com.lge.tonentalkfree.databinding.ActivityNormalBindingImpl;
import com.lge.tonentalkfree.databinding.ActivityTermsOfUseBindingImpl;
import com.lge.tonentalkfree.databinding.ActivityWidgetConfigureBindingImpl;
import com.lge.tonentalkfree.databinding.DialogManualDownloadBindingImpl;
import com.lge.tonentalkfree.databinding.DialogNotificationListenerSettingBindingImpl;
import com.lge.tonentalkfree.databinding.DialogProfileIconChangeBindingImpl;
import com.lge.tonentalkfree.databinding.DialogTouchLoopSettingBindingImpl;
import com.lge.tonentalkfree.databinding.DialogTwoButtonBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentAppGuidePageBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentAppUpdateNoticeBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentCustomProfileEditSubBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentCustomerSupportBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentDolbyAtmosDetailBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentEarbudCleaningBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentEarbudCleaningT90sBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentEarbudCleaningT90sBindingW360dpImpl;
import com.lge.tonentalkfree.databinding.FragmentEtcSettingBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeAppUpdateNoticeBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeAppVersionBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeAutoPlayBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeCustomerSupportBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeEtcSettingBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeFitTestBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeNotificationSettingBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeNotificationVibrationSettingBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeNpsBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeSmartSortBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeTalkDetectModeBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentHomeVoicePromptBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentManualDownloadRegionSelectBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentPermissionRequestBindingImpl;
import com.lge.tonentalkfree.databinding.FragmentTermsAndLicenseBindingImpl;
import com.lge.tonentalkfree.databinding.ItemCheckBoxBindingImpl;
import com.lge.tonentalkfree.databinding.ItemCommonTextBindingImpl;
import com.lge.tonentalkfree.databinding.ItemCustomProfileBindingImpl;
import com.lge.tonentalkfree.databinding.ItemProfileIconBindingImpl;
import com.lge.tonentalkfree.databinding.ItemPropertySubTextTypeBindingImpl;
import com.lge.tonentalkfree.databinding.ItemPropertySwitchTypeBindingImpl;
import com.lge.tonentalkfree.databinding.ItemRadioButtonBindingImpl;
import com.lge.tonentalkfree.databinding.ItemTextArrowBindingImpl;
import com.lge.tonentalkfree.databinding.ViewHomeDummyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, so every instance behaves the same. All lookups go through the two
 * static tables, and the methods can be called in any order.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local keys start at 1, not 0, because SparseIntArray.get returns 0 for an id that was never
   * put. getDataBinder relies on this to tell an unknown layout (0) from a known one (any positive
   * key). Keys run densely from 1 to 43, in the same order as the puts in the static block.
   */
  private static final int LAYOUT_ACTIVITYAPPGUIDE = 1;

  private static final int LAYOUT_ACTIVITYCUSTOMPROFILEEDIT = 2;

  private static final int LAYOUT_ACTIVITYLGLOGIN = 3;

  private static final int LAYOUT_ACTIVITYNORMAL = 4;

  private static final int LAYOUT_ACTIVITYTERMSOFUSE = 5;

  private static final int LAYOUT_ACTIVITYWIDGETCONFIGURE = 6;

  private static final int LAYOUT_DIALOGMANUALDOWNLOAD = 7;

  private static final int LAYOUT_DIALOGNOTIFICATIONLISTENERSETTING = 8;

  private static final int LAYOUT_DIALOGPROFILEICONCHANGE = 9;

  private static final int LAYOUT_DIALOGTOUCHLOOPSETTING = 10;

  private static final int LAYOUT_DIALOGTWOBUTTON = 11;

  private static final int LAYOUT_FRAGMENTAPPGUIDEPAGE = 12;

  private static final int LAYOUT_FRAGMENTAPPUPDATENOTICE = 13;

  private static final int LAYOUT_FRAGMENTCUSTOMPROFILEEDITSUB = 14;

  private static final int LAYOUT_FRAGMENTCUSTOMERSUPPORT = 15;

  private static final int LAYOUT_FRAGMENTDOLBYATMOSDETAIL = 16;

  private static final int LAYOUT_FRAGMENTEARBUDCLEANING = 17;

  /**
   * Key 18 is the only key with two accepted tags: one for the plain layout folder and one for a
   * w360dp-qualified folder. Both variants share this key and the single R.layout id, and
   * getDataBinder tells them apart by tag alone.
   */
  private static final int LAYOUT_FRAGMENTEARBUDCLEANINGT90S = 18;

  private static final int LAYOUT_FRAGMENTETCSETTING = 19;

  private static final int LAYOUT_FRAGMENTHOMEAPPUPDATENOTICE = 20;

  private static final int LAYOUT_FRAGMENTHOMEAPPVERSION = 21;

  private static final int LAYOUT_FRAGMENTHOMEAUTOPLAY = 22;

  private static final int LAYOUT_FRAGMENTHOMECUSTOMERSUPPORT = 23;

  private static final int LAYOUT_FRAGMENTHOMEETCSETTING = 24;

  private static final int LAYOUT_FRAGMENTHOMEFITTEST = 25;

  private static final int LAYOUT_FRAGMENTHOMENOTIFICATIONSETTING = 26;

  private static final int LAYOUT_FRAGMENTHOMENOTIFICATIONVIBRATIONSETTING = 27;

  private static final int LAYOUT_FRAGMENTHOMENPS = 28;

  private static final int LAYOUT_FRAGMENTHOMESMARTSORT = 29;

  private static final int LAYOUT_FRAGMENTHOMETALKDETECTMODE = 30;

  private static final int LAYOUT_FRAGMENTHOMEVOICEPROMPT = 31;

  private static final int LAYOUT_FRAGMENTMANUALDOWNLOADREGIONSELECT = 32;

  private static final int LAYOUT_FRAGMENTPERMISSIONREQUEST = 33;

  private static final int LAYOUT_FRAGMENTTERMSANDLICENSE = 34;

  private static final int LAYOUT_ITEMCHECKBOX = 35;

  private static final int LAYOUT_ITEMCOMMONTEXT = 36;

  private static final int LAYOUT_ITEMCUSTOMPROFILE = 37;

  private static final int LAYOUT_ITEMPROFILEICON = 38;

  private static final int LAYOUT_ITEMPROPERTYSUBTEXTTYPE = 39;

  private static final int LAYOUT_ITEMPROPERTYSWITCHTYPE = 40;

  private static final int LAYOUT_ITEMRADIOBUTTON = 41;

  private static final int LAYOUT_ITEMTEXTARROW = 42;

  /**
   * Highest key, 43. A new layout needs key 44 and a put in the static block below. It also needs
   * a switch case in getDataBinder and a tag entry in InnerLayoutIdLookup, or it will not bind and
   * getLayoutId will not find it.
   */
  private static final int LAYOUT_VIEWHOMEDUMMY = 43;

  /**
   * Capacity 43 matches the number of puts in the static block, so the array does not grow while
   * it is filled. Keys are R.layout resource ids and values are the local keys above. A sparse int
   * array stores these integer pairs without boxing.
   */
  private static final SparseIntArray layoutIdToKey = new SparseIntArray(43);

  static {
    // The order of the puts does not affect lookups, because SparseIntArray keeps its keys sorted
    // by resource id and finds them by binary search. The order here only mirrors the key
    // numbering.
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_app_guide, LAYOUT_ACTIVITYAPPGUIDE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_custom_profile_edit, LAYOUT_ACTIVITYCUSTOMPROFILEEDIT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_lg_login, LAYOUT_ACTIVITYLGLOGIN);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_normal, LAYOUT_ACTIVITYNORMAL);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_terms_of_use, LAYOUT_ACTIVITYTERMSOFUSE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.activity_widget_configure, LAYOUT_ACTIVITYWIDGETCONFIGURE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_manual_download, LAYOUT_DIALOGMANUALDOWNLOAD);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_notification_listener_setting, LAYOUT_DIALOGNOTIFICATIONLISTENERSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_profile_icon_change, LAYOUT_DIALOGPROFILEICONCHANGE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_touch_loop_setting, LAYOUT_DIALOGTOUCHLOOPSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_two_button, LAYOUT_DIALOGTWOBUTTON);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_app_guide_page, LAYOUT_FRAGMENTAPPGUIDEPAGE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_app_update_notice, LAYOUT_FRAGMENTAPPUPDATENOTICE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_custom_profile_edit_sub, LAYOUT_FRAGMENTCUSTOMPROFILEEDITSUB);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_customer_support, LAYOUT_FRAGMENTCUSTOMERSUPPORT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_dolby_atmos_detail, LAYOUT_FRAGMENTDOLBYATMOSDETAIL);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_earbud_cleaning, LAYOUT_FRAGMENTEARBUDCLEANING);
    // This layout gets only one put even though two tags map to it, because both folder variants
    // share the same R.layout id, as the two tag entries in InnerLayoutIdLookup show.
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_earbud_cleaning_t90s, LAYOUT_FRAGMENTEARBUDCLEANINGT90S);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_etc_setting, LAYOUT_FRAGMENTETCSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_app_update_notice, LAYOUT_FRAGMENTHOMEAPPUPDATENOTICE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_app_version, LAYOUT_FRAGMENTHOMEAPPVERSION);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_auto_play, LAYOUT_FRAGMENTHOMEAUTOPLAY);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_customer_support, LAYOUT_FRAGMENTHOMECUSTOMERSUPPORT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_etc_setting, LAYOUT_FRAGMENTHOMEETCSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_fit_test, LAYOUT_FRAGMENTHOMEFITTEST);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_notification_setting, LAYOUT_FRAGMENTHOMENOTIFICATIONSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_notification_vibration_setting, LAYOUT_FRAGMENTHOMENOTIFICATIONVIBRATIONSETTING);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_nps, LAYOUT_FRAGMENTHOMENPS);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_smart_sort, LAYOUT_FRAGMENTHOMESMARTSORT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_talk_detect_mode, LAYOUT_FRAGMENTHOMETALKDETECTMODE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_voice_prompt, LAYOUT_FRAGMENTHOMEVOICEPROMPT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_manual_download_region_select, LAYOUT_FRAGMENTMANUALDOWNLOADREGIONSELECT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_permission_request, LAYOUT_FRAGMENTPERMISSIONREQUEST);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_terms_and_license, LAYOUT_FRAGMENTTERMSANDLICENSE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_check_box, LAYOUT_ITEMCHECKBOX);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_common_text, LAYOUT_ITEMCOMMONTEXT);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_custom_profile, LAYOUT_ITEMCUSTOMPROFILE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_profile_icon, LAYOUT_ITEMPROFILEICON);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_property_sub_text_type, LAYOUT_ITEMPROPERTYSUBTEXTTYPE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_property_switch_type, LAYOUT_ITEMPROPERTYSWITCHTYPE);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_radio_button, LAYOUT_ITEMRADIOBUTTON);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.item_text_arrow, LAYOUT_ITEMTEXTARROW);
    layoutIdToKey.put(com.lge.tonentalkplus.tonentalkfree.R.layout.view_home_dummy, LAYOUT_VIEWHOMEDUMMY);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added. A fresh list and a fresh mapper are created on
    // every call, and nothing is cached.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The only dependency is the mapper from the library's baseAdapters package. Callers can
    // consult it for ids and layouts that this class does not cover.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null without touching the view when layoutId is not in layoutIdToKey, which leaves
   * that id to other mappers. For a known id, the view's tag must be non-null and must equal one
   * of the case's expected strings; otherwise an exception is thrown instead of returning null.
   * Example: the R.layout id of item_radio_button yields key 41, the tag
   * "layout/item_radio_button_0" matches, and an ItemRadioButtonBindingImpl is built from the
   * component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // The result is one of the local keys 1 to 43, or 0 when layoutId was never put.
    int localizedLayoutId = layoutIdToKey.get(layoutId);
    // A non-positive result skips to the final return null. Every stored key is positive, so only
    // the 0 from a miss takes that path.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views passed with other layout ids may carry
      // any tag, or none.
      final Object tag = view.getTag();
      // For a known layout, a missing tag is a hard error rather than a miss. The caller learns
      // that the view lacks the tag this mapper depends on, instead of silently getting null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 43 keys has its own case, and every case either returns a binding or throws.
      // No case falls through to the next one or out of the switch.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPGUIDE: {
          // equals is called on the string literal, so a non-String tag, such as an Integer,
          // simply fails the match and reaches the throw instead of raising ClassCastException.
          if ("layout/activity_app_guide_0".equals(tag)) {
            // The binding is built from the same component and view that were passed in. Nothing
            // is cached, so every call makes a new instance.
            return new ActivityAppGuideBindingImpl(component, view);
          }
          // The message appends the received tag through string concatenation, which uses its
          // toString, so a wrong tag appears verbatim in the exception text.
          throw new IllegalArgumentException("The tag for activity_app_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMPROFILEEDIT: {
          if ("layout/activity_custom_profile_edit_0".equals(tag)) {
            return new ActivityCustomProfileEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_profile_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLGLOGIN: {
          if ("layout/activity_lg_login_0".equals(tag)) {
            return new ActivityLgLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_lg_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNORMAL: {
          if ("layout/activity_normal_0".equals(tag)) {
            return new ActivityNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTERMSOFUSE: {
          if ("layout/activity_terms_of_use_0".equals(tag)) {
            return new ActivityTermsOfUseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_terms_of_use is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWIDGETCONFIGURE: {
          if ("layout/activity_widget_configure_0".equals(tag)) {
            return new ActivityWidgetConfigureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget_configure is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANUALDOWNLOAD: {
          if ("layout/dialog_manual_download_0".equals(tag)) {
            return new DialogManualDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manual_download is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTIFICATIONLISTENERSETTING: {
          if ("layout/dialog_notification_listener_setting_0".equals(tag)) {
            return new DialogNotificationListenerSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification_listener_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROFILEICONCHANGE: {
          if ("layout/dialog_profile_icon_change_0".equals(tag)) {
            return new DialogProfileIconChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_profile_icon_change is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTOUCHLOOPSETTING: {
          if ("layout/dialog_touch_loop_setting_0".equals(tag)) {
            return new DialogTouchLoopSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_touch_loop_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTWOBUTTON: {
          if ("layout/dialog_two_button_0".equals(tag)) {
            return new DialogTwoButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_two_button is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPGUIDEPAGE: {
          if ("layout/fragment_app_guide_page_0".equals(tag)) {
            return new FragmentAppGuidePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_guide_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPUPDATENOTICE: {
          if ("layout/fragment_app_update_notice_0".equals(tag)) {
            return new FragmentAppUpdateNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_update_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMPROFILEEDITSUB: {
          if ("layout/fragment_custom_profile_edit_sub_0".equals(tag)) {
            return new FragmentCustomProfileEditSubBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_profile_edit_sub is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMERSUPPORT: {
          if ("layout/fragment_customer_support_0".equals(tag)) {
            return new FragmentCustomerSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customer_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOLBYATMOSDETAIL: {
          if ("layout/fragment_dolby_atmos_detail_0".equals(tag)) {
            return new FragmentDolbyAtmosDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dolby_atmos_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEARBUDCLEANING: {
          if ("layout/fragment_earbud_cleaning_0".equals(tag)) {
            return new FragmentEarbudCleaningBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earbud_cleaning is invalid. Received: " + tag);
        }
        // Example: with key 18 and tag "layout-w360dp/fragment_earbud_cleaning_t90s_0", the first
        // comparison fails and the second returns the W360dp binding. With
        // "layout/fragment_earbud_cleaning_t90s_0", the first comparison returns the default
        // binding. Any other tag, such as one for a different width qualifier, reaches the throw.
        case  LAYOUT_FRAGMENTEARBUDCLEANINGT90S: {
          if ("layout/fragment_earbud_cleaning_t90s_0".equals(tag)) {
            return new FragmentEarbudCleaningT90sBindingImpl(component, view);
          }
          // The two tags differ, so at most one check can match, and their order does not change
          // which binding is returned.
          if ("layout-w360dp/fragment_earbud_cleaning_t90s_0".equals(tag)) {
            // The variant class is chosen only from the tag string, which names the layout folder.
            // The current screen width is never consulted here.
            return new FragmentEarbudCleaningT90sBindingW360dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earbud_cleaning_t90s is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTETCSETTING: {
          if ("layout/fragment_etc_setting_0".equals(tag)) {
            return new FragmentEtcSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_etc_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEAPPUPDATENOTICE: {
          if ("layout/fragment_home_app_update_notice_0".equals(tag)) {
            return new FragmentHomeAppUpdateNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_app_update_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEAPPVERSION: {
          if ("layout/fragment_home_app_version_0".equals(tag)) {
            return new FragmentHomeAppVersionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_app_version is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEAUTOPLAY: {
          if ("layout/fragment_home_auto_play_0".equals(tag)) {
            return new FragmentHomeAutoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_auto_play is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMECUSTOMERSUPPORT: {
          if ("layout/fragment_home_customer_support_0".equals(tag)) {
            return new FragmentHomeCustomerSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_customer_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEETCSETTING: {
          if ("layout/fragment_home_etc_setting_0".equals(tag)) {
            return new FragmentHomeEtcSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_etc_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEFITTEST: {
          if ("layout/fragment_home_fit_test_0".equals(tag)) {
            return new FragmentHomeFitTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_fit_test is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMENOTIFICATIONSETTING: {
          if ("layout/fragment_home_notification_setting_0".equals(tag)) {
            return new FragmentHomeNotificationSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_notification_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMENOTIFICATIONVIBRATIONSETTING: {
          if ("layout/fragment_home_notification_vibration_setting_0".equals(tag)) {
            return new FragmentHomeNotificationVibrationSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_notification_vibration_setting is invalid. Received: " + tag);
        }
        // Example: key 28 accepts only "layout/fragment_home_nps_0". A tag such as
        // "layout/fragment_home_nps_1" fails equals and raises IllegalArgumentException naming
        // fragment_home_nps.
        case  LAYOUT_FRAGMENTHOMENPS: {
          if ("layout/fragment_home_nps_0".equals(tag)) {
            return new FragmentHomeNpsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_nps is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMESMARTSORT: {
          if ("layout/fragment_home_smart_sort_0".equals(tag)) {
            return new FragmentHomeSmartSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_smart_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMETALKDETECTMODE: {
          if ("layout/fragment_home_talk_detect_mode_0".equals(tag)) {
            return new FragmentHomeTalkDetectModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_talk_detect_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOMEVOICEPROMPT: {
          if ("layout/fragment_home_voice_prompt_0".equals(tag)) {
            return new FragmentHomeVoicePromptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_voice_prompt is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMANUALDOWNLOADREGIONSELECT: {
          if ("layout/fragment_manual_download_region_select_0".equals(tag)) {
            return new FragmentManualDownloadRegionSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_manual_download_region_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPERMISSIONREQUEST: {
          if ("layout/fragment_permission_request_0".equals(tag)) {
            return new FragmentPermissionRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_permission_request is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTERMSANDLICENSE: {
          if ("layout/fragment_terms_and_license_0".equals(tag)) {
            return new FragmentTermsAndLicenseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_terms_and_license is invalid. Received: " + tag);
        }
        // Example: a view tagged "layout/item_check_box_0" and passed with item_check_box's layout
        // id reaches key 35 here and gets an ItemCheckBoxBindingImpl. The same view passed with
        // item_common_text's layout id reaches key 36 instead and throws, because its tag does not
        // match that case.
        case  LAYOUT_ITEMCHECKBOX: {
          if ("layout/item_check_box_0".equals(tag)) {
            return new ItemCheckBoxBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_check_box is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOMMONTEXT: {
          if ("layout/item_common_text_0".equals(tag)) {
            return new ItemCommonTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_common_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCUSTOMPROFILE: {
          if ("layout/item_custom_profile_0".equals(tag)) {
            return new ItemCustomProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_custom_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROFILEICON: {
          if ("layout/item_profile_icon_0".equals(tag)) {
            return new ItemProfileIconBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_profile_icon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROPERTYSUBTEXTTYPE: {
          if ("layout/item_property_sub_text_type_0".equals(tag)) {
            return new ItemPropertySubTextTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_property_sub_text_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROPERTYSWITCHTYPE: {
          if ("layout/item_property_switch_type_0".equals(tag)) {
            return new ItemPropertySwitchTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_property_switch_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRADIOBUTTON: {
          if ("layout/item_radio_button_0".equals(tag)) {
            return new ItemRadioButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_radio_button is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEXTARROW: {
          if ("layout/item_text_arrow_0".equals(tag)) {
            return new ItemTextArrowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_text_arrow is invalid. Received: " + tag);
        }
        // Last case, key 43. Like every other case, it throws on a mismatched tag, so the code
        // after the switch never runs for a known key.
        case  LAYOUT_VIEWHOMEDUMMY: {
          if ("layout/view_home_dummy_0".equals(tag)) {
            return new ViewHomeDummyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_dummy is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId was not found (key 0). Null tells the caller that this mapper has
    // no binding for that id.
    return null;
  }

  /**
   * Array form of getDataBinder. It returns null for a null or empty array and for an unknown id.
   * For a known id, it throws when the first view has no tag and otherwise returns null, so it
   * never builds a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The length check runs before views[0] is read, so an empty array returns null instead of
    // throwing ArrayIndexOutOfBoundsException. A null array also returns here, before
    // layoutIdToKey is consulted.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToKey.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element is read; elements after index 0 are never touched. A null views[0]
      // raises NullPointerException at getTag.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Any input that gets this far yields null, including a known layout whose first view has a
    // tag.
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id. Both a null tag and an unlisted tag
   * return 0, so 0 means the tag is unknown to this mapper. Example:
   * "layout-w360dp/fragment_earbud_cleaning_t90s_0" and "layout/fragment_earbud_cleaning_t90s_0"
   * both return the id of fragment_earbud_cleaning_t90s.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null means a null tag never touches InnerLayoutIdLookup, so it does not
    // cause the tag map to be built.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup here runs its static initializer. The 44-entry map
    // is therefore built on the first call with a non-null tag, not when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.tagToLayoutId.get(tag);
    // The null test guards the unboxing. Assigning a missing entry straight to an int would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Any id other than 0, negative ones included, yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so BR holds only _all (id 0).
    return localId == 0 ? "_all" : null;
  }

  /**
   * Holder class, so the tag map is built only when getLayoutId first needs it. The JVM runs its
   * static block once, on first use, and synchronizes class initialization. Concurrent first calls
   * therefore wait and then see a fully filled map.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 44 covers the 44 puts: 43 layouts plus the second tag for
     * fragment_earbud_cleaning_t90s. HashMap rounds 44 up to a 64-slot table with a resize
     * threshold of 48 at the default load factor of 0.75, so filling it causes no rehash.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(44);

    static {
      // Keys follow the pattern "layout/" + layout file name + "_0", the same literals
      // getDataBinder compares against. Renaming a layout means changing both places together, or
      // getLayoutId and getDataBinder will disagree.
      tagToLayoutId.put("layout/activity_app_guide_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_app_guide);
      tagToLayoutId.put("layout/activity_custom_profile_edit_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_custom_profile_edit);
      tagToLayoutId.put("layout/activity_lg_login_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_lg_login);
      tagToLayoutId.put("layout/activity_normal_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_normal);
      tagToLayoutId.put("layout/activity_terms_of_use_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_terms_of_use);
      tagToLayoutId.put("layout/activity_widget_configure_0", com.lge.tonentalkplus.tonentalkfree.R.layout.activity_widget_configure);
      tagToLayoutId.put("layout/dialog_manual_download_0", com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_manual_download);
      tagToLayoutId.put("layout/dialog_notification_listener_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_notification_listener_setting);
      tagToLayoutId.put("layout/dialog_profile_icon_change_0", com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_profile_icon_change);
      tagToLayoutId.put("layout/dialog_touch_loop_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_touch_loop_setting);
      tagToLayoutId.put("layout/dialog_two_button_0", com.lge.tonentalkplus.tonentalkfree.R.layout.dialog_two_button);
      tagToLayoutId.put("layout/fragment_app_guide_page_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_app_guide_page);
      tagToLayoutId.put("layout/fragment_app_update_notice_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_app_update_notice);
      tagToLayoutId.put("layout/fragment_custom_profile_edit_sub_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_custom_profile_edit_sub);
      tagToLayoutId.put("layout/fragment_customer_support_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_customer_support);
      tagToLayoutId.put("layout/fragment_dolby_atmos_detail_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_dolby_atmos_detail);
      tagToLayoutId.put("layout/fragment_earbud_cleaning_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_earbud_cleaning);
      tagToLayoutId.put("layout/fragment_earbud_cleaning_t90s_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_earbud_cleaning_t90s);
      // Second key for the same value as the line above. A HashMap allows duplicate values, so
      // both tags resolve to one layout id, while getDataBinder still tells them apart and builds
      // different bindings.
      tagToLayoutId.put("layout-w360dp/fragment_earbud_cleaning_t90s_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_earbud_cleaning_t90s);
      tagToLayoutId.put("layout/fragment_etc_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_etc_setting);
      tagToLayoutId.put("layout/fragment_home_app_update_notice_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_app_update_notice);
      tagToLayoutId.put("layout/fragment_home_app_version_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_app_version);
      tagToLayoutId.put("layout/fragment_home_auto_play_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_auto_play);
      tagToLayoutId.put("layout/fragment_home_customer_support_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_customer_support);
      tagToLayoutId.put("layout/fragment_home_etc_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_etc_setting);
      tagToLayoutId.put("layout/fragment_home_fit_test_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_fit_test);
      tagToLayoutId.put("layout/fragment_home_notification_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_notification_setting);
      tagToLayoutId.put("layout/fragment_home_notification_vibration_setting_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_notification_vibration_setting);
      tagToLayoutId.put("layout/fragment_home_nps_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_nps);
      tagToLayoutId.put("layout/fragment_home_smart_sort_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_smart_sort);
      tagToLayoutId.put("layout/fragment_home_talk_detect_mode_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_talk_detect_mode);
      tagToLayoutId.put("layout/fragment_home_voice_prompt_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_home_voice_prompt);
      tagToLayoutId.put("layout/fragment_manual_download_region_select_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_manual_download_region_select);
      tagToLayoutId.put("layout/fragment_permission_request_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_permission_request);
      tagToLayoutId.put("layout/fragment_terms_and_license_0", com.lge.tonentalkplus.tonentalkfree.R.layout.fragment_terms_and_license);
      tagToLayoutId.put("layout/item_check_box_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_check_box);
      tagToLayoutId.put("layout/item_common_text_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_common_text);
      tagToLayoutId.put("layout/item_custom_profile_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_custom_profile);
      tagToLayoutId.put("layout/item_profile_icon_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_profile_icon);
      tagToLayoutId.put("layout/item_property_sub_text_type_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_property_sub_text_type);
      tagToLayoutId.put("layout/item_property_switch_type_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_property_switch_type);
      tagToLayoutId.put("layout/item_radio_button_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_radio_button);
      tagToLayoutId.put("layout/item_text_arrow_0", com.lge.tonentalkplus.tonentalkfree.R.layout.item_text_arrow);
      tagToLayoutId.put("layout/view_home_dummy_0", com.lge.tonentalkplus.tonentalkfree.R.layout.view_home_dummy);
    }
  }
}
