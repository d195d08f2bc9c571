/*
 * Keeps the companion app's settings and cached device state in one private SharedPreferences file
 * named "preference_companion", reached through a lazily created shared instance of this class.
 * Accessors generally take a Context: setters do nothing when it is null, and getters return a
 * fixed fallback. Structured values such as widget styles, earbud info, home menus, custom
 * profiles and notification app lists are stored as Gson JSON strings and parsed back; parse
 * failures are logged through Timber and usually become null or a default. Some writes cascade.
 * Changing a device name clears the stored home menu list. The profile update methods copy the
 * active custom profile's values into the "no_use_profile" keys, deselect all profiles, save the
 * list and post a UI refresh.
 */
package com.lge.tonentalkfree.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lge.tonentalkfree.appupdatenotice.AppUpdateNoticeTextInfo;
import com.lge.tonentalkfree.bean.AppInfoSimply;
import com.lge.tonentalkfree.bean.EarbudImageInfo;
import com.lge.tonentalkfree.bean.EarbudInfo;
import com.lge.tonentalkfree.bean.HomeMenu;
import com.lge.tonentalkfree.bean.PDLInfo;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.common.util.CommonUtils;
import com.lge.tonentalkfree.lgalamp.AlampConfig;
import com.lge.tonentalkfree.manualdownload.gscs.SavedManualInfo;
import com.lge.tonentalkfree.network.NPSTextInfo;
import com.lge.tonentalkfree.preference.type.T90SProtocolVersionInfo;
import com.lge.tonentalkfree.profile.CustomProfile;
import com.lge.tonentalkfree.profile.ProfileProperty;
import com.lge.tonentalkfree.widget.WidgetStyle;
import com.lge.tonentalkplus.tonentalkfree.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Holds no data of its own beyond the shared instance. Every value lives in the
 * "preference_companion" file, and Android hands back the same SharedPreferences object for that
 * name within a process, so each accessor can reopen it cheaply instead of caching it in a field.
 */
public class Preference {
    /**
     * Stays null until the first getInstance call. After that, the same object serves all later
     * calls for the life of the process.
     */
    private static Preference instance = null;

    public static Preference getInstance() {
        // Creates the instance on first use only. Since the class keeps no per-instance state,
        // calls through this instance and calls made directly on another Preference object read
        // and write the same stored keys.
        if (instance == null) {
            instance = new Preference();
        }
        return instance;
    }

    //region DEVICE_NAME
    public String getDeviceName(Context context) {
        // An empty string comes back both when no name was ever stored and when context is null,
        // so a caller's isEmpty check covers both cases. getEarbudInfo relies on that check before
        // it rebuilds earbud info from this name.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("device_name", "");
        }
        return "";
    }

    /**
     * Besides storing the name, this setter decides whether the cached home menu list is still
     * valid. The decision compares the new name with the one stored before this call.
     */
    public void setDeviceName(Context context, String deviceName) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            // The old name must be read before the editor writes the new one. After apply() the
            // in-memory map already holds the new value, so a later read would always match and
            // the menu list would never be cleared.
            String previousDeviceName = pref.getString("device_name", "");

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_name", deviceName);
            editor.apply();

            // The menu list survives only when a non-empty name was stored before and the new name
            // equals it. Example: stored "A", new "A" keeps the list; stored "", new "A" clears
            // it; stored "A", new "B" clears it. The empty branch is the keep case.
            if (!TextUtils.isEmpty(previousDeviceName) && deviceName.equals(previousDeviceName)) {
            } else {
                // Passing null makes Gson write the text "null" under "menu_list". getHomeMenuList
                // then parses that text back to null, which callers treat the same as a list that
                // was never built.
                Preference.getInstance().setHomeMenuList(context, null);
            }
        }
    }
    //endregion

    //region SHOW_SELF_SOLUTION_NOTICE
    public boolean isSelfSolutionNoticeIsShow(Context context) {
        // Defaults to true, so the self-solution notice counts as showing until something stores
        // false. A null context also reports true.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("self_solution_notice_is_show", true);
        }
        return true;
    }

    public void setSelfSolutionNoticeIsShow(Context context, boolean isShow) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("self_solution_notice_is_show", isShow);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET_BLUETOOTH_ENABLE_STATE

    /**
     * true : widget bluetooth working
     * false : widget bluetooth not working
     */
    public Boolean getWidgetBluetoothState(Context context) {
        // The stored primitive is boxed into a Boolean on return. A missing key or a null context
        // both give false. setA2dpConnected near the end of this class writes this same key.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_bluetooth_state", false);
        }
        return false;
    }

    /**
     * Writes the flag that getWidgetBluetoothState reads back. setA2dpConnected forwards here, so
     * both names update one stored value.
     */
    public void setWidgetBluetoothState(Context context, boolean isBluetoothState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_bluetooth_state", isBluetoothState);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET BATTERY ENABLE STATE
    public Boolean getWidgetBatteryEnableState(Context context) {
        // Returns false until a battery-widget enable state is stored, and also when context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_battery_enable_state", false);
        }
        return false;
    }

    public void setWidgetBatteryEnableState(Context context, boolean isBatteryState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_battery_enable_state", isBatteryState);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET FUNCTION ENABLE STATE
    public Boolean getWidgetFunctionEnableState(Context context) {
        // Returns false when no function-widget enable state has been stored or when context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_function_enable_state", false);
        }
        return false;
    }


    public void setWidgetFunctionEnableState(Context context, boolean isFunctionState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_function_enable_state", isFunctionState);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET ENABLE STATE
    public Boolean getWidgetEnableState(Context context) {
        // Returns false when the general widget enable flag was never stored, and also for a null
        // context.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_enable_state", false);
        }
        return false;
    }


    public void setWidgetEnableState(Context context, boolean isEnableState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_enable_state", isEnableState);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET NEED TO REFRESH
    public Boolean getWidgetNeedToRefresh(Context context) {
        // Returns false unless a refresh request has been stored with
        // setWidgetNeedToRefresh(true). Nothing in this class clears the flag, so a caller that
        // handles the refresh must store false itself.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_need_to_refresh", false);
        }
        return false;
    }

    public void setWidgetNeedToRefresh(Context context, boolean isNeedToRefresh) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_need_to_refresh", isNeedToRefresh);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET CLICK TIME
    public Long getWidgetClickTime(Context context) {
        // Returns a boxed millisecond value. It is 0 when no click was recorded and also when
        // context is null, so 0 cannot tell "never clicked" apart from "no context".
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getLong("widget_click_time", 0L);
        }
        return 0L;
    }

    /**
     * The Long argument is unboxed by putLong. The stored number is exactly what the caller
     * passes; no clock is read here.
     */
    public void setWidgetClickTime(Context context, Long refreshTime) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("widget_click_time", refreshTime);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET REFRESH TIME
    public Long getWidgetRefreshTime(Context context) {
        // Returns the last stored widget refresh time, or 0 when none was stored or context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getLong("widget_refresh_time", 0L);
        }
        return 0L;
    }

    /**
     * Stores the caller-supplied refresh time unchanged. Reading it back through
     * getWidgetRefreshTime returns the same value.
     */
    public void setWidgetRefreshTime(Context context, Long refreshTime) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("widget_refresh_time", refreshTime);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET REAL UPDATE TIME
    public void setWidgetRealUpdateTime(Context context, Long updateTime) {
        // Stores the caller's update time under "widget_real_update_time". This key is separate
        // from "widget_refresh_time" and "widget_click_time", so writing one of them leaves the
        // others untouched.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("widget_real_update_time", updateTime);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET DEVICE NAME
    public String getWidgetDeviceName(Context context) {
        // Returns the name last stored for the widget, or an empty string when nothing was stored
        // or context is null. The key is independent of "device_name".
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("widget_device_name", "");
        }
        return "";
    }

    /**
     * Follows the same rule as setDeviceName, but compares against the widget's own stored name. A
     * change in either name clears the shared "menu_list" key.
     */
    public void setWidgetDeviceName(Context context, String deviceName) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            // Read before the editor writes, so the comparison below sees the name stored by the
            // previous call and not the one being written now.
            String previousDeviceName = pref.getString("widget_device_name", "");

            SharedPreferences.Editor editor = pref.edit();
            editor.putString("widget_device_name", deviceName);
            editor.apply();

            // Keeps the menu list only when a non-empty widget name was stored before and equals
            // the new one. Example: stored "X" and new "X" keeps it; stored "" and new "X" clears
            // it.
            if (!TextUtils.isEmpty(previousDeviceName) && deviceName.equals(previousDeviceName)) {
            } else {
                // Clears the same "menu_list" key that setDeviceName clears. Both renames share
                // one cached home menu list.
                Preference.getInstance().setHomeMenuList(context, null);
            }
        }
    }
    //endregion

    //region WIDGET UNIVERSE
    public boolean getWidgetUniverseEnableState(Context context) {
        // Returns false until the universe widget's enable state is stored, and also for a null
        // context.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_universe_enable_state", false);
        }
        return false;
    }


    /**
     * Writes the universe widget enable state in a single chained edit. apply() makes the value
     * visible to readers in this process at once and writes to disk later.
     */
    public void setWidgetUniverseEnableState(Context context, boolean isEnableState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("widget_universe_enable_state", isEnableState).apply();
        }
    }
    //endregion

    //region WIDGET BATTERY
    public boolean getWidgetBatteryState(Context context) {
        // Reads "widget_battery_state", which is separate from "widget_battery_enable_state" read
        // by getWidgetBatteryEnableState. The two flags are stored and returned independently.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_battery_state", false);
        }
        return false;
    }

    public void setWidgetBatteryState(Context context, boolean isBatteryState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("widget_battery_state", isBatteryState);
            editor.apply();
        }
    }
    //endregion

    //region WIDGET PROFILE
    public boolean isWidgetProfileEnableState(Context context) {
        // Returns false when no profile-widget enable state was stored or context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_profile_enable_state", false);
        }
        return false;
    }

    /**
     * Stores the profile widget enable flag that isWidgetProfileEnableState reads back.
     */
    public void setWidgetProfileEnableState(Context context, boolean isEnableState) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("widget_profile_enable_state", isEnableState).apply();
        }
    }
    //endregion

    //region WIDGET CONFIG
    public WidgetStyle getWidgetStyleBattery(Context context) {
        // Any exception, including a malformed JSON string, is caught, logged through Timber and
        // turned into null. The result is therefore null in three cases: null context, no stored
        // style, or unreadable style.
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                // The null default marks a key that was never written, so the method can return
                // null without asking Gson to parse anything.
                String jsonString = pref.getString("widget_style_battery", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                // Gson builds a WidgetStyle from the stored fields by reflection. JSON members
                // that have no matching field are ignored, and fields missing from the JSON keep
                // the values Gson gives them when it creates the object.
                return gson.fromJson(jsonString, WidgetStyle.class);
            }
            return null;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * The style is serialized with a fresh Gson instance. A null style becomes the text "null",
     * which getWidgetStyleBattery later parses back to null.
     */
    public void setWidgetStyleBattery(Context context, WidgetStyle widgetStyle) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("widget_style_battery", new Gson().toJson(widgetStyle)).apply();
        }
    }

    /**
     * Same read path as the battery style, but under "widget_style_function". The function
     * widget's style is stored separately from the other widgets' styles.
     */
    public WidgetStyle getWidgetStyleFunction(Context context) {
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("widget_style_function", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonString, WidgetStyle.class);
            }
            return null;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Serializes the function widget style to JSON under its own key, leaving the battery, profile
     * and universe styles untouched.
     */
    public void setWidgetStyleFunction(Context context, WidgetStyle widgetStyle) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("widget_style_function", new Gson().toJson(widgetStyle)).apply();
        }
    }

    /**
     * Reads the profile widget style under "widget_style_profile". Missing or malformed data
     * yields null, and parse errors are logged.
     */
    public WidgetStyle getWidgetStyleProfile(Context context) {
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("widget_style_profile", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonString, WidgetStyle.class);
            }
            return null;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Stores the profile widget style as JSON. Passing null stores "null", which reads back as
     * null.
     */
    public void setWidgetStyleProfile(Context context, WidgetStyle widgetStyle) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("widget_style_profile", new Gson().toJson(widgetStyle)).apply();
        }
    }

    /**
     * Reads the universe widget style under "widget_style_universe", with the same null handling
     * as the other three style getters.
     */
    public WidgetStyle getWidgetStyleUniverse(Context context) {
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("widget_style_universe", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonString, WidgetStyle.class);
            }
            return null;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Serializes the universe widget style to JSON under its dedicated key.
     */
    public void setWidgetStyleUniverse(Context context, WidgetStyle widgetStyle) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("widget_style_universe", new Gson().toJson(widgetStyle)).apply();
        }
    }
    //endregion WIDGET CONFIG

    //region RIGHT_EARBUD_BATTERY_PERCENT
    public float getRightEarbudBatteryLevel(Context context) {
        // The value is stored as an int and widened to float on return, so a stored 85 comes back
        // as 85.0. It is 0 when nothing was stored or context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("right_earbud_battery_level", 0);
        }
        return 0;
    }

    /**
     * Stores the right earbud level as an int. The float getter above converts it on each read.
     */
    public void setRightEarbudBatteryLevel(Context context, int battery) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("right_earbud_battery_level", battery);
            editor.apply();
        }
    }
    //endregion

    //region LEFT_EARBUD_BATTERY_PERCENT
    public float getLeftEarbudBatteryLevel(Context context) {
        // The left earbud level is also stored as an int and returned as a float, for example 40
        // becomes 40.0. Missing data or a null context gives 0.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("left_earbud_battery_level", 0);
        }
        return 0;
    }

    /**
     * Stores the left earbud level as an int under its own key. The right earbud's value is not
     * affected.
     */
    public void setLeftEarbudBatteryLevel(Context context, int battery) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("left_earbud_battery_level", battery);
            editor.apply();
        }
    }
    //endregion

    //region LEFT_EARBUD_CHARGE_STATE
    public void setLeftEarbudChargeState(Context context, int chargeState) {
        // Stores the left earbud's charge state as an int. It is written here and read by no
        // method in this class.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("left_earbud_charge_state", chargeState);
            editor.apply();
        }
    }
    //endregion

    //region RIGHT_EARBUD_CHARGE_STATE
    public void setRightEarbudChargeState(Context context, int chargeState) {
        // Stores the right earbud's charge state as an int under a key separate from the left one.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("right_earbud_charge_state", chargeState);
            editor.apply();
        }
    }
    //endregion

    //region BATTERY PERCENT
    public int getBatteryPercentLeft(Context context) {
        // Reads "battery_percent_left", which is a different key from "left_earbud_battery_level".
        // The two left-side values are stored independently and may differ.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("battery_percent_left", 0);
        }
        return 0;
    }

    /**
     * Stores the left battery percent as given. No range check is applied, so values outside 0 to
     * 100 are kept as they are.
     */
    public void setBatteryPercentLeft(Context context, int percent) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("battery_percent_left", percent);
            editor.apply();
        }
    }

    /**
     * Returns the stored right battery percent, or 0 when none was stored or context is null.
     */
    public int getBatteryPercentRight(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("battery_percent_right", 0);
        }
        return 0;
    }

    /**
     * Stores the right battery percent unchanged, with no clamping.
     */
    public void setBatteryPercentRight(Context context, int percent) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("battery_percent_right", percent);
            editor.apply();
        }
    }

    /**
     * Unlike the earbud percents, the cradle falls back to -1 when nothing is stored or context is
     * null. A stored reading of 0 therefore stays distinguishable from "no reading yet".
     */
    public int getCradleBatteryPercent(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("cradle_battery_percent", -1);
        }
        return -1;
    }

    /**
     * Stores the cradle percent as given. Storing -1 makes a later read look the same as an empty
     * key.
     */
    public void setCradleBatteryPercent(Context context, int percent) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("cradle_battery_percent", percent);
            editor.apply();
        }
    }
    //endregion

    //region LEFT / RIGHT STATE
    public String getLeftState(Context context) {
        // Returns the text "0" when nothing is stored or context is null. The left state is kept
        // as a string, not a number.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("left_state", "0");
        }
        return "0";
    }

    /**
     * Stores the left state string as given, with no validation of its content.
     */
    public void setLeftState(Context context, String state) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("left_state", state);
            editor.apply();
        }
    }

    /**
     * The right state falls back to an empty string, not "0". Missing left and right states
     * therefore read back differently.
     */
    public String getRightState(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("right_state", "");
        }
        return "";
    }

    /**
     * Stores the right state string under "right_state" as given.
     */
    public void setRightState(Context context, String state) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("right_state", state);
            editor.apply();
        }
    }
    //endregion

    //region TOUCH PAD COMMAND
    public int getTouchPadBothCommand(Context context) {
        // -1 is returned when no command has been stored for the both-pad gesture or when context
        // is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("touch_pad_both_command", -1);
        }
        return -1;
    }

    /**
     * Stores the command for the both-pad gesture as an int under a single fixed key.
     */
    public void setTouchPadBothCommand(Context context, int command) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("touch_pad_both_command", command);
            editor.apply();
        }
    }

    /**
     * The key is built by appending the index to a fixed prefix. Example: index 2 reads
     * "touch_pad_left_command2". Each index has its own slot, and an unset slot gives -1.
     */
    public int getTouchPadLeftCommand(Context context, int index) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("touch_pad_left_command" + index, -1);
        }
        return -1;
    }

    /**
     * Writes to the same index-suffixed key that getTouchPadLeftCommand reads. Example: index 0
     * and command 5 store 5 under "touch_pad_left_command0".
     */
    public void setTouchPadLeftCommand(Context context, int index, int command) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("touch_pad_left_command" + index, command);
            editor.apply();
        }
    }

    /**
     * Right-pad commands use their own prefix, so index 1 reads "touch_pad_right_command1" and
     * never collides with the left pad's slot for the same index. A missing slot gives -1.
     */
    public int getTouchPadRightCommand(Context context, int index) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("touch_pad_right_command" + index, -1);
        }
        return -1;
    }

    /**
     * Stores a right-pad command in the slot for the given index, leaving the other indexes and
     * the left pad untouched.
     */
    public void setTouchPadRightCommand(Context context, int index, int command) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("touch_pad_right_command" + index, command);
            editor.apply();
        }
    }
    //endregion

    //region CUSTOM EQ DATA
    public String getCustom1EqData(Context context) {
        // The first custom EQ is kept as a raw string and is not parsed here. Nothing stored, or a
        // null context, gives an empty string.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("custom1_eq_data", "");
        }
        return "";
    }

    /**
     * Stores the first custom EQ string exactly as given.
     */
    public void setCustom1EqData(Context context, String eqData) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("custom1_eq_data", eqData);
            editor.apply();
        }
    }

    /**
     * Returns the second custom EQ's raw string, or an empty string when none was stored.
     */
    public String getCustom2EqData(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("custom2_eq_data", "");
        }
        return "";
    }

    /**
     * Stores the second custom EQ string under a key separate from the first one.
     */
    public void setCustom2EqData(Context context, String eqData) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("custom2_eq_data", eqData);
            editor.apply();
        }
    }
    //endregion

    //region EARBUD_INFO
    public EarbudInfo getEarbudInfo(Context context) {
        // Stays null unless the stored JSON parses or the fallback below rebuilds the info. A null
        // context therefore returns null.
        EarbudInfo earbudInfo = null;

        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                // With no stored value this is null, and Gson returns null for null input without
                // throwing. In that case the rebuild in the catch block does not run.
                String earbudInfoString = pref.getString("earbud_info_new", null);

                Gson gson = new Gson();
                earbudInfo = gson.fromJson(earbudInfoString, EarbudInfo.class);
            } catch (Exception e) {
                Timber.e(e);
                String deviceName = getDeviceName(context);
                String deviceAddress = getDeviceAddress(context);
                // The rebuild needs both values. Example: name "Buds" with an empty address leaves
                // earbudInfo null; both non-empty produce a new EarbudInfo.
                if (!deviceName.isEmpty() && !deviceAddress.isEmpty()) {
                    // The image info is derived from the stored device name through the companion
                    // factory on EarbudImageInfo.
                    EarbudImageInfo imageInfo = EarbudImageInfo.Companion.fromDeviceName(deviceName, "");
                    earbudInfo = new EarbudInfo(deviceName, deviceAddress, imageInfo);
                    // Writing the rebuilt info back replaces the unreadable JSON, so the next call
                    // parses cleanly instead of falling into this branch again.
                    setEarbudInfo(context, earbudInfo);
                }
            }

        }

        return earbudInfo;
    }

    /**
     * Overwrites "earbud_info_new" with the object's JSON. getEarbudInfo reads this key and
     * nothing else for the stored form.
     */
    public void setEarbudInfo(Context context, EarbudInfo earbudInfo) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("earbud_info_new", new Gson().toJson(earbudInfo)).apply();
        }
    }
    //endregion

    //region DEVICE_ADDRESS
    public String getDeviceAddress(Context context) {
        // An empty string means no address is stored or context is null. getEarbudInfo's rebuild
        // path refuses to run while this is empty.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("device_address", "");
        }
        return "";
    }

    /**
     * Stores the device address string as given. getEarbudInfo's rebuild path reads it back.
     */
    public void setDeviceAddress(Context context, String address) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("device_address", address);
            editor.apply();
        }
    }
    //endregion

    //region SERIAL_NUMBER
    public String getSerialNumber(Context context) {
        // Returns the stored serial number, or an empty string when none was stored or context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("serial_number", "");
        }
        return "";
    }

    /**
     * Stores the serial number string unchanged.
     */
    public void setSerialNumber(Context context, String serialNumber) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("serial_number", serialNumber);
            editor.apply();
        }
    }
    //endregion

    //region TERMS_OF_USE_VERSION
    public int getTermsOfUseVersion(Context context) {
        // Returns 0 until a terms-of-use version is stored, and also when context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("terms_of_use_version", 0);
        }
        return 0;
    }

    /**
     * Stores the accepted terms version as an int, replacing any earlier one.
     */
    public void setTermsOfUseVersion(Context context, int version) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("terms_of_use_version", version);
            editor.apply();
        }
    }
    //endregion

    //region TOKEN_DATA
    public String getTokenData(Context context) {
        // Returns the stored token string, or empty when none exists or context is null. Whether
        // it was sent is tracked separately by isSendToken.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("token_data", "");
        }
        return "";
    }

    /**
     * Stores the token string. The separate "is_send_token" flag is not changed by this call.
     */
    public void setTokenData(Context context, String tokenData) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("token_data", tokenData);
            editor.apply();
        }
    }
    //endregion

    //region GPS_TIME
    public long getGpsTime(Context context) {
        // Returns the stored GPS time, or 0 when none was recorded or context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getLong("gps_time", 0);
        }
        return 0L;
    }

    /**
     * Stores the caller-supplied GPS time as a long.
     */
    public void setGpsTime(Context context, long gpsTime) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("gps_time", gpsTime);
            editor.apply();
        }
    }
    //endregion

    //region EARBUD_LAT_LNG

    public LatLng getEarbudLatLng(Context context) {
        // Stays null when context is null, no location was stored, or parsing throws. A parse
        // failure is logged and does not propagate.
        LatLng resultData = null;
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("earbud_lat_lng", null);
                if (jsonString != null) {
                    Gson gson = new Gson();
                    // Gson rebuilds the LatLng from its stored latitude and longitude fields by
                    // reflection.
                    resultData = gson.fromJson(jsonString, LatLng.class);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return resultData;
    }

    /**
     * Serializes the location as JSON. A null location stores "null", which getEarbudLatLng parses
     * back to null.
     */
    public void setEarbudLatLng(Context context, LatLng savedData) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("earbud_lat_lng", new Gson().toJson(savedData));
            editor.apply();
        }
    }
    //endregion

    //region EXPANDED_EQUALIZER
    public boolean isExpandedEqualizer(Context context) {
        // Defaults to true, so the equalizer section starts expanded until false is stored. A null
        // context also gives true.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_expanded_equalizer", true);
        }
        return true;
    }

    /**
     * Stores whether the equalizer section is expanded.
     */
    public void setExpandedEqualizer(Context context, boolean isExpanded) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_expanded_equalizer", isExpanded);
            editor.apply();
        }
    }
    //endregion

    //region EXPANDED_NOISE_CANCELLING
    public boolean isExpandedNoiseCancelling(Context context) {
        // Defaults to true, so the noise cancelling section starts expanded until collapsed.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_expanded_noise_cancelling", true);
        }
        return true;
    }

    /**
     * Stores whether the noise cancelling section is expanded.
     */
    public void setExpandedNoiseCancelling(Context context, boolean isExpanded) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_expanded_noise_cancelling", isExpanded);
            editor.apply();
        }
    }
    //endregion

    //region EXPANDED_USER_GUIDE
    public boolean isExpandedUserGuide(Context context) {
        // Defaults to true, so the user guide section starts expanded until false is stored.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_expanded_user_guide", true);
        }
        return true;
    }

    /**
     * Stores whether the user guide section is expanded.
     */
    public void setExpandedUserGuide(Context context, boolean isExpanded) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_expanded_user_guide", isExpanded);
            editor.apply();
        }
    }
    //endregion

    //region Check Sw update
    public boolean isSwUpdateCheckExpired(Context context) {
        // Starts as true, so a null context reports the check as expired.
        boolean isExpired = true;

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            // A missing timestamp reads as 0. Any current clock time is past 0 plus three days, so
            // the first call on a fresh install reports expired.
            long prevTime = pref.getLong("check_sw_update", 0);
            // Example: prevTime 1,000,000,000,000 ms gives a deadline of 1,000,259,200,000 ms. A
            // clock reading exactly at the deadline is not expired, because the comparison is
            // strictly greater.
            long curTime = System.currentTimeMillis();

            // expires 3 days after the last check
            isExpired = (curTime > (prevTime + 259200000L));
        }

        return isExpired;
    }

    /**
     * Stamps the current wall-clock time. Calling it after each check restarts the three-day
     * window measured by isSwUpdateCheckExpired.
     */
    public void updateSwUpdateCheckTime(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("check_sw_update", System.currentTimeMillis());
            editor.apply();
        }
    }
    //endregion

    //region LAST CONNECTION IS EARBUD
    public boolean isLastConnectionIsEarbud(Context context) {
        // Returns false until a connection kind is stored, and also for a null context.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("last_connection_is_earbud", false);
        }
        return false;
    }

    /**
     * Stores whether the last connection was to an earbud.
     */
    public void setLastConnectionIsEarbud(Context context, boolean isEarbud) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("last_connection_is_earbud", isEarbud);
            editor.apply();
        }
    }
    //endregion

    //region Location PERMISSION
    public int getLocationPermissionDenyCount(Context context) {
        // Returns how many denials have been stored, or 0 when none were stored or context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("location_permission_deny_count", 0);
        }
        return 0;
    }

    /**
     * Stores the count as given. There is no increment here, so the caller must read the current
     * count, add to it and pass the total.
     */
    public void setLocationPermissionDenyCount(Context context, int denyCount) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("location_permission_deny_count", denyCount);
            editor.apply();
        }
    }
    //endregion

    //region DEBUG LOG FILES
    public String getDebugLogRecentFileName(Context context) {
        // Falls back to the text "NONAME" when no recent log file name is stored or context is
        // null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("debug_log_recent_file_name", "NONAME");
        }
        return "NONAME";
    }

    /**
     * Stores the most recent app debug log file name.
     */
    public void setDebugLogRecentFileName(Context context, String fileName) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("debug_log_recent_file_name", fileName).apply();
        }
    }

    /**
     * The device log uses its own key with the same "NONAME" fallback, so it never reads the app
     * log's name.
     */
    public String getDebugDeviceLogRecentFileName(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("debug_device_log_recent_file_name", "NONAME");
        }
        return "NONAME";
    }

    /**
     * Stores the most recent device debug log file name.
     */
    public void setDebugDeviceLogRecentFileName(Context context, String fileName) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("debug_device_log_recent_file_name", fileName).apply();
        }
    }

    /**
     * Returns the temporary log file name, or "NONAME" when none is stored.
     */
    public String getDebugLogTempFileName(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("debug_log_temp_file_name", "NONAME");
        }
        return "NONAME";
    }

    /**
     * Stores the temporary debug log file name under its own key.
     */
    public void setDebugLogTempFileName(Context context, String fileName) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("debug_log_temp_file_name", fileName).apply();
        }
    }
    //endregion

    //region SW 업데이트 할 경우
    public boolean isOtaRestart(Context context) {
        // Returns false until an OTA restart is flagged, and also when context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_ota_restart", false);
        }
        return false;
    }

    /**
     * Stores the OTA restart flag. Nothing in this class clears it, so it stays set until false is
     * stored.
     */
    public void setOtaRestart(Context context, boolean isOtaRestart) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_ota_restart", isOtaRestart);
            editor.apply();
        }
    }
    //endregion

    //region TOKEN 을 보냈는지 여부
    public boolean isSendToken(Context context) {
        // Returns false until the token is marked as sent.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_send_token", false);
        }
        return false;
    }

    /**
     * Stores whether the token was sent. The token text itself lives under "token_data".
     */
    public void setSendToken(Context context, boolean isSend) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_send_token", isSend);
            editor.apply();
        }
    }
    //endregion

    //region PUSH UPDATE
    public boolean isPushUpdate(Context context) {
        // Returns false until a push update is flagged, and also for a null context.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_push_update", false);
        }
        return false;
    }

    /**
     * Stores the push update flag. The parameter named isSend holds the flag value.
     */
    public void setPushUpdate(Context context, boolean isSend) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_push_update", isSend);
            editor.apply();
        }
    }
    //endregion

    //region BLUETOOTH STATE
    public void setBluetoothState(Context context, boolean isRefresh) {
        // Stores the flag under "is_bluetooth_state". This is a different key from
        // "widget_bluetooth_state", used by the widget Bluetooth methods.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_bluetooth_state", isRefresh);
            editor.apply();
        }
    }
    //endregion

    //region HOW TO CONNECT
    public void setHowToConnect(Context context, boolean isHowToConnect) {
        // Stores the how-to-connect flag under "is_how_to_connect".
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_how_to_connect", isHowToConnect);
            editor.apply();
        }
    }
    //endregion

    //region Home Menu
    // 메뉴 초기값 셋팅 여부
    public boolean isInitMenuList(Context context) {
        // Returns false until the initial home menu setup is marked done.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_init_menu_list", false);
        }
        return false;
    }

    /**
     * Marks whether the initial home menu values were set. This flag is separate from the stored
     * menu list, so clearing the list leaves it as it is.
     */
    public void setInitMenuList(Context context, boolean isDone) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_init_menu_list", isDone);
            editor.apply();
        }
    }

    // 메뉴 리스트
    public ArrayList<HomeMenu> getHomeMenuList(Context context) {
        // Returns null when context is null, the key is missing, the stored text is "null"
        // (written when the list is cleared), or parsing throws.
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("menu_list", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List type at runtime. Without
                // it, Gson would not know to build HomeMenu elements.
                TypeToken<List<HomeMenu>> token = new TypeToken<List<HomeMenu>>() {
                };
                return gson.fromJson(jsonString, token.getType());
            }
            return null;
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * A null list is stored as the text "null", which is how setDeviceName, setWidgetDeviceName
     * and resetPreferences clear the cached menus.
     */
    public void setHomeMenuList(Context context, ArrayList<HomeMenu> menuList) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("menu_list", new Gson().toJson(menuList));
            editor.apply();
        }
    }

    /**
     * Each read is logged at debug level. The order is an opaque string, empty when none was
     * stored or context is null.
     */
    public String getHomeMenuListOrder(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            String menuListOrder = pref.getString("home_menu_list_order", "");
            Timber.d("getHomeMenuListOrder - menuListOrder : " + menuListOrder);
            return menuListOrder;
        }
        return "";
    }

    /**
     * Logs the order string and then stores it unchanged.
     */
    public void setHomeMenuListOrder(Context context, String menuListOrder) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            Timber.d("setHomeMenuListOrder - menuListOrder : " + menuListOrder);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("home_menu_list_order", menuListOrder);
            editor.apply();
        }
    }
    //endregion

    //region Home Menu Use Count

    //region UserGuide
    public float getHomeUserGuideUseCount(Context context) {
        // Two fallbacks exist. A missing key with a valid context gives 0.2, while a null context
        // gives 0.14. The increase method always passes a non-null context, so it starts from 0.2.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_user_guide_use_count", 0.2F);
            Timber.d("getHomeUserGuideUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.14F;
    }

    /**
     * Reads the current value through the getter, adds count and stores the sum. Example: on a
     * fresh install, count 1.0 stores 1.2, because the getter's 0.2 default is the starting point.
     */
    public void increaseHomeUserGuideUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            // Going through the getter, rather than reading the key directly, ensures the 0.2
            // default is included in the first stored sum.
            float curUseCount = getHomeUserGuideUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeUserGuideUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_user_guide_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region equalizer
    public float getHomeEqualizerUseCount(Context context) {
        // A missing key gives 0.18 and a null context gives 0.13. Only the 0.18 default is used by
        // increaseHomeEqualizerUseCount.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_equalizer_use_count", 0.18F);
            Timber.d("getHomeEqualizerUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.13F;
    }

    /**
     * Adds count to the current equalizer value. Example: resetPreferences adds 0.18 to the 0.18
     * default, storing about 0.36.
     */
    public void increaseHomeEqualizerUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeEqualizerUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeEqualizerUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_equalizer_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region ambientSound
    public float getHomeAmbientSoundUseCount(Context context) {
        // A missing key gives 0.19 and a null context gives 0.11.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_ambient_sound_use_count", 0.19F);
            Timber.d("getHomeAmbientSoundUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.11F;
    }

    /**
     * Adds count to the ambient sound value. Example: a first increase of 1.0 stores about 1.19.
     */
    public void increaseHomeAmbientSoundUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeAmbientSoundUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeAmbientSoundUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_ambient_sound_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region aptDetail
    public float getHomeAptDetailUseCount(Context context) {
        // Both fallbacks are 0. resetPreferences does not touch this counter, so it grows only
        // through increaseHomeAptDetailUseCount.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_apt_detail_use_count", 0.0F);
            Timber.d("getHomeAptDetailUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.0F;
    }

    /**
     * Adds count to the apt detail value. Example: starting from 0, two increases of 1.0 store
     * 2.0.
     */
    public void increaseHomeAptDetailUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeAptDetailUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeAptDetailUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_apt_detail_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region Noise Cancelling
    public float getHomeNoiseCancellingUseCount(Context context) {
        // Noise cancelling usage is stored under "home_ambient_sound_control_use_count", separate
        // from ambient sound's key. A missing key gives 0.19 and a null context gives 0.12.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_ambient_sound_control_use_count", 0.19F);
            Timber.d("getHomeNoiseCancellingUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.12F;
    }

    /**
     * Adds count to the value under the ambient-sound-control key. Example: resetPreferences adds
     * 0.19 to the 0.19 default, storing about 0.38.
     */
    public void increaseHomeNoiseCancellingUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeNoiseCancellingUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeNoiseCancellingUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_ambient_sound_control_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region etc Setting
    public float getHomeEtcSettingUseCount(Context context) {
        // A missing key gives 0.13 and a null context gives 0.065.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_etc_setting_use_count", 0.13F);
            Timber.d("getHomeEtcSettingUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.065F;
    }

    /**
     * Adds count to the etc-setting value. Example: resetPreferences on a fresh install stores
     * about 0.26.
     */
    public void increaseHomeEtcSettingUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeEtcSettingUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeEtcSettingUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_etc_setting_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region touchPad Setting
    public float getHomeTouchPadSettingUseCount(Context context) {
        // A missing key gives 0.17 and a null context gives 0.07.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_touch_pad_setting_use_count", 0.17F);
            Timber.d("getHomeTouchPadSettingUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.07F;
    }

    /**
     * Adds count to the touch pad setting value. Example: adding 0.17 to the default stores about
     * 0.34.
     */
    public void increaseHomeTouchPadSettingUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeTouchPadSettingUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeTouchPadSettingUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_touch_pad_setting_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region volume
    public float getHomeVolumeUseCount(Context context) {
        // A missing key gives 0.16 and a null context gives 0.1.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_volume_use_count", 0.16F);
            Timber.d("getHomeVolumeUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.1F;
    }

    /**
     * Adds count to the volume value. Example: a first increase of 2.0 stores about 2.16.
     */
    public void increaseHomeVolumeUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeVolumeUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeVolumeUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_volume_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region universe
    public float getHomeUniverseUseCount(Context context) {
        // A missing key gives 0.15 and a null context gives 0.1. The debug message reuses the
        // volume getter's label, but the value read is the universe counter.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_universe_use_count", 0.15F);
            Timber.d("getHomeVolumeUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.1F;
    }

    /**
     * Adds count to the universe value. Example: resetPreferences adds 0.15 to the default,
     * storing about 0.3.
     */
    public void increaseHomeUniverseUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeUniverseUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeUniverseUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_universe_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region voicePrompt
    public float getHomeVoicePromptUseCount(Context context) {
        // A missing key gives 0.14 and a null context gives 0.041.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_voice_prompt_use_count", 0.14F);
            Timber.d("getHomeVoicePromptUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.041F;
    }

    /**
     * Adds count to the voice prompt value. Example: resetPreferences stores about 0.28 on a fresh
     * install.
     */
    public void increaseHomeVoicePromptUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeVoicePromptUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeVoicePromptUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_voice_prompt_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region fitTest
    public float getHomeFitTestUseCount(Context context) {
        // Both fallbacks are 0.131. resetPreferences does not raise this counter.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_fit_test_use_count", 0.131F);
            Timber.d("getHomeFitTestUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.131F;
    }

    /**
     * Adds count to the fit test value. Example: a first increase of 1.0 stores about 1.131.
     */
    public void increaseHomeFitTestUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeFitTestUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeFitTestUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_fit_test_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region gamingMode
    public float getHomeGamingModeUseCount(Context context) {
        // A missing key gives 0.12 and a null context gives 0.06.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_gaming_mode_use_count", 0.12F);
            Timber.d("getHomeGamingModeUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.06F;
    }

    /**
     * Adds count to the gaming mode value. Example: resetPreferences adds 0.12 to the default,
     * storing about 0.24.
     */
    public void increaseHomeGamingModeUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeGamingModeUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeGamingModeUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_gaming_mode_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region findMyEarbud
    public float getHomeFindMyEarbudUseCount(Context context) {
        // A missing key gives 0.11 and a null context gives 0.04.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_find_my_earbud_use_count", 0.11F);
            Timber.d("getHomeFindMyEarbudUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.04F;
    }

    /**
     * Adds count to the find-my-earbud value. Example: resetPreferences stores about 0.22 on a
     * fresh install.
     */
    public void increaseHomeFindMyEarbudUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeFindMyEarbudUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeFindMyEarbudUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_find_my_earbud_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region customerSupport
    public float getHomeCustomerSupportUseCount(Context context) {
        // A missing key gives -90.0 and a null context gives 0.065. No increase method for this
        // counter exists in this class, so its value changes only through other writers of the
        // key.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_customer_support_use_count", -90.0F);
            Timber.d("getHomeCustomerSupportUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.065F;
    }
    //endregion

    //region notificationSetting
    public float getHomeNotificationSettingUseCount(Context context) {
        // Both fallbacks are 0.05.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_notification_setting_use_count", 0.05F);
            Timber.d("getHomeNotificationSettingUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.05F;
    }

    /**
     * Adds count to the notification setting value. Example: a first increase of 1.0 stores about
     * 1.05.
     */
    public void increaseHomeNotificationSettingUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeNotificationSettingUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeNotificationSettingUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_notification_setting_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region notificationVibrationSetting
    public float getHomeNotificationVibrationSettingUseCount(Context context) {
        // Both fallbacks are 0.05, and the key is separate from the plain notification setting
        // counter.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_notification_vibration_setting_use_count", 0.05F);
            Timber.d("getHomeNotificationVibrationSettingUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.05F;
    }

    /**
     * Adds count to the notification vibration value. Example: a first increase of 0.5 stores
     * about 0.55.
     */
    public void increaseHomeNotificationVibrationSettingUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeNotificationVibrationSettingUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeNotificationVibrationSettingUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_notification_vibration_setting_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region touchPadLock
    public float getHomeTouchPadLockUseCount(Context context) {
        // Both fallbacks are 0.08.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_touch_pad_lock_use_count", 0.08F);
            Timber.d("getHomeTouchPadLockUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.08F;
    }

    /**
     * Adds count to the touch pad lock value. Example: a first increase of 1.0 stores about 1.08.
     */
    public void increaseHomeTouchPadLockUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeTouchPadLockUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeTouchPadLockUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_touch_pad_lock_use_count", plusUseCount);
            editor.apply();
        }
    }

    //endregion

    //region smartSort
    public float getHomeSmartSortUseCount(Context context) {
        // Both fallbacks are 0.01. This usage counter is separate from the "smart_sort" on/off
        // flag.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_smart_sort_use_count", 0.01F);
            Timber.d("getHomeSmartSortUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.01F;
    }

    /**
     * Adds count to the smart sort usage value. Example: a first increase of 1.0 stores about
     * 1.01.
     */
    public void increaseHomeSmartSortUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeSmartSortUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeSmartSortUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_smart_sort_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region autoPlay
    public float getHomeAutoPlayUseCount(Context context) {
        // Both fallbacks are 0.09.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_auto_play_use_count", 0.09F);
            Timber.d("getHomeAutoPlayUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.09F;
    }

    /**
     * Adds count to the auto play value. Example: a first increase of 1.0 stores about 1.09.
     */
    public void increaseHomeAutoPlayUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeAutoPlayUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeAutoPlayUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_auto_play_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region talkDetect
    public float getHomeTalkDetectUseCount(Context context) {
        // Both fallbacks are 0.109.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_talk_detect_use_count", 0.109F);
            Timber.d("getHomeTalkDetectUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.109F;
    }

    /**
     * Adds count to the talk detect value. Example: a first increase of 1.0 stores about 1.109.
     */
    public void increaseHomeTalkDetectUseCount(Context context, float count) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float curUseCount = getHomeTalkDetectUseCount(context);
            float plusUseCount = curUseCount + count;

            Timber.d("setHomeTalkDetectUseCount - totalUseCount : " + plusUseCount);

            SharedPreferences.Editor editor = pref.edit();
            editor.putFloat("home_talk_detect_use_count", plusUseCount);
            editor.apply();
        }
    }
    //endregion

    //region HomeSwUpdate
    public float getHomeSwUpdateUseCount(Context context) {
        // A missing key gives -90.0 and a null context gives 0.03. Like the customer support
        // counter, it has no increase method in this class.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            float totalUseCount = pref.getFloat("home_sw_update_use_count", -90.0F);
            Timber.d("getHomeSwUpdateUseCount - totalUseCount : " + totalUseCount);
            return totalUseCount;
        }
        return 0.03F;
    }
    //endregion

    //endregion

    //region Profile
    public ProfileProperty.ProfileValue getNoUseProfileValue(Context context, ProfileProperty.ProfileType profileType) {
        // The switch below picks both the storage key and the value returned when nothing usable
        // is stored. Example: GAME_MODE reads "no_use_profile_game_mode" and falls back to
        // GAME_MODE_OFF.
        String profileKey = "";
        ProfileProperty.ProfileValue profileValue = null;
        switch (profileType) {
            case AMBIENT_SOUND_CONTROL:
                profileKey = "no_use_profile_asc";
                profileValue = ProfileProperty.ProfileValue.ASC_ANC;
                break;

            case TOUCH_PAD_LOCK:
                profileKey = "no_use_profile_touch_pad_lock";
                profileValue = ProfileProperty.ProfileValue.TOUCH_PAD_LOCK_OFF;
                break;

            case GAME_MODE:
                profileKey = "no_use_profile_game_mode";
                profileValue = ProfileProperty.ProfileValue.GAME_MODE_OFF;
                break;

            case EQ:
                profileKey = "no_use_profile_eq";
                profileValue = ProfileProperty.ProfileValue.EQ_IMMERSIVE;
                break;

            case TALK_DETECT:
                profileKey = "no_use_profile_talk_detect";
                profileValue = ProfileProperty.ProfileValue.TALK_DETECT_OFF;
                break;
        }

        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                // A missing key returns the per-type default straight away, without parsing.
                String jsonString = sharedPreferences.getString(profileKey, null);
                if (jsonString == null) {
                    return profileValue;
                }

                Gson gson = new Gson();
                // The value was stored by Gson as an enum JSON string, so parsing maps it back to
                // the same ProfileValue constant.
                return gson.fromJson(jsonString, ProfileProperty.ProfileValue.class);
            } catch (Exception e) {
                // A parse failure is logged and answered with the same per-type default as a
                // missing key.
                Timber.e(e);

                return profileValue;
            }
        }
        return profileValue;
    }

    /**
     * Returns null when context is null, no list was stored, the stored text is "null", or parsing
     * throws. An empty JSON array gives an empty list.
     */
    public ArrayList<CustomProfile> getCustomProfileList(Context context) {
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);

                String jsonString = sharedPreferences.getString("custom_profile_list", null);
                if (jsonString == null) {
                    return null;
                }

                Gson gson = new Gson();
                // The TypeToken keeps the element type CustomProfile at runtime so Gson builds
                // profile objects instead of generic maps.
                TypeToken<List<CustomProfile>> token = new TypeToken<List<CustomProfile>>() {
                };
                return gson.fromJson(jsonString, token.getType());
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return null;
    }

    /**
     * Replaces the whole stored profile list with the given one. The update methods below call
     * this after deselecting every profile.
     */
    public void setCustomProfileList(Context context, ArrayList<CustomProfile> customProfileList) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("custom_profile_list", new Gson().toJson(customProfileList));
            editor.apply();
        }
    }

    /**
     * Returns -1 when no edit target is stored or context is null.
     */
    public int getGoToEditProfile(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("go_to_edit_profile", -1);
        }
        return -1;
    }

    /**
     * Stores the edit-profile value as an int, replacing any earlier one.
     */
    public void setGoToEditProfile(Context context, int goToEditProfile) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putInt("go_to_edit_profile", goToEditProfile).apply();
        }
    }

    /**
     * Maps a numeric EQ code to a profile value. Example: 3 gives EQ_BASS_BOOST, 6 gives
     * EQ_CUSTOM_1, and 10 gives EQ_DOLBY_HEAD_TRACKING.
     */
    private ProfileProperty.ProfileValue getEqProfileValue(int eq) {
        switch (eq) {
            case 1:
                return ProfileProperty.ProfileValue.EQ_IMMERSIVE;

            case 2:
                return ProfileProperty.ProfileValue.EQ_NATURAL;

            case 3:
                return ProfileProperty.ProfileValue.EQ_BASS_BOOST;

            case 4:
                return ProfileProperty.ProfileValue.EQ_TREBLE_BOOST;

            case 5:
                return ProfileProperty.ProfileValue.EQ_3D_SOUND_STAGE;

            case 6:
                return ProfileProperty.ProfileValue.EQ_CUSTOM_1;

            case 7:
                return ProfileProperty.ProfileValue.EQ_CUSTOM_2;

            case 8:
                return ProfileProperty.ProfileValue.EQ_VIRTUAL_HEAD_TRACKING;

            case 9:
                return ProfileProperty.ProfileValue.EQ_VIRTUAL_SOUND;

            case 10:
                return ProfileProperty.ProfileValue.EQ_DOLBY_HEAD_TRACKING;

            // Code 0 and any unlisted code, such as 11 or -1, fall back to EQ_IMMERSIVE, the same
            // value getNoUseProfileValue uses for a missing EQ key.
            case 0:
            default:
                return ProfileProperty.ProfileValue.EQ_IMMERSIVE;
        }
    }

    /**
     * Records a new EQ code either in the no-profile EQ key or, when a custom profile is active
     * and its EQ differs, by leaving that profile. Leaving means saving the profile's values as
     * no-profile values, then deselecting all profiles.
     */
    public void updateEqProfileValue(Context context, int eq) {
        if (context != null) {
            // The stored list is parsed on each call. The profiles changed below are the ones from
            // this parse, which are then written back.
            ArrayList<CustomProfile> customProfileList = getCustomProfileList(context);
            CustomProfile activeProfile = null;
            if (customProfileList != null && customProfileList.size() > 0) {
                // Only the first profile marked selected counts as active. Any later selected ones
                // are ignored in the search.
                for (CustomProfile customProfile : customProfileList) {
                    if (customProfile.isSelected()) {
                        activeProfile = customProfile;
                        break;
                    }
                }
            }

            //현재 활성화 되고 있는 프로파일 존재
            if (activeProfile != null) {
                // Stays false unless the active profile's EQ property differs from the new code.
                // In that case the profile is left untouched and nothing is written.
                boolean needToUpdate = false;

                // only the first EQ property is compared
                for (ProfileProperty profileProperty : activeProfile.getProperties()) {
                    // Only the first EQ property found is compared. An active profile with no EQ
                    // property keeps needToUpdate false, so the call writes nothing at all.
                    if (profileProperty.getProfileType() == ProfileProperty.ProfileType.EQ) {
                        //현재 설정값과 달라졌으면 업데이트
                        if (profileProperty.getValue() != getEqProfileValue(eq)) {
                            // Example: the profile holds EQ_NATURAL and eq is 3, mapped to
                            // EQ_BASS_BOOST. The values differ, so the profile must be left.
                            needToUpdate = true;
                        }
                        break;
                    }
                }

                if (needToUpdate) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE).edit();
                    // Copies every property of the active profile into its matching
                    // "no_use_profile" key. The settings in effect stay the same after the profile
                    // is deselected.
                    for (ProfileProperty profileProperty : activeProfile.getProperties()) {
                        switch (profileProperty.getProfileType()) {
                            case EQ:
                                // The EQ slot takes the new value from the code, not the profile's
                                // old EQ, so the saved state reflects the change that triggered
                                // leaving the profile.
                                editor.putString("no_use_profile_eq", new Gson().toJson(getEqProfileValue(eq)));
                                break;

                            case AMBIENT_SOUND_CONTROL:
                                // Non-EQ properties keep the profile's own values, so ambient
                                // sound, talk detect, game mode and touch pad lock carry over
                                // unchanged.
                                editor.putString("no_use_profile_asc", new Gson().toJson(profileProperty.getValue()));
                                break;

                            case TALK_DETECT:
                                editor.putString("no_use_profile_talk_detect", new Gson().toJson(profileProperty.getValue()));
                                break;

                            case GAME_MODE:
                                editor.putString("no_use_profile_game_mode", new Gson().toJson(profileProperty.getValue()));
                                break;

                            case TOUCH_PAD_LOCK:
                                editor.putString("no_use_profile_touch_pad_lock", new Gson().toJson(profileProperty.getValue()));
                                break;
                        }
                    }
                    // One apply() commits all the no-profile keys together, so a reader in the
                    // process sees either none or all of them.
                    editor.apply();

                    //관련 프로파일 전부 OFF
                    for (CustomProfile customProfile : customProfileList) {
                        // Every profile is deselected, not only the active one, so no profile
                        // stays marked as selected after a manual change.
                        customProfile.setSelected(false);
                    }

                    // Writes the deselected list back. Without this step the stored list would
                    // still mark the old profile as active.
                    getInstance().setCustomProfileList(context, customProfileList);

                    // Posts a profile UI update event through the RxBus so screens showing
                    // profiles can refresh.
                    RxBus.getInstance().postEvent(RxEvent.UPDATE_PROFILE_UI);
                    // Refreshes the profile widget so it stops showing the deselected profile.
                    CommonUtils.updateProfileWidget(context);
                }
            } else {
                // With no active profile there is nothing to leave, so only the no-profile EQ key
                // is updated with the mapped value.
                SharedPreferences.Editor editor = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE).edit();
                editor.putString("no_use_profile_eq", new Gson().toJson(getEqProfileValue(eq)));
                editor.apply();
            }
        }
    }

    /**
     * Same flow as updateEqProfileValue for any profile type, with one extra rule for ambient
     * sound control described below. The new value is passed directly instead of as a numeric
     * code.
     */
    public void updateProfileValue(Context context, ProfileProperty.ProfileType profileType, ProfileProperty.ProfileValue profileValue) {
        if (context != null) {
            // The profile list is read fresh from storage. Only the first selected profile is
            // treated as active.
            ArrayList<CustomProfile> customProfileList = getCustomProfileList(context);
            CustomProfile activeProfile = null;
            if (customProfileList != null && customProfileList.size() > 0) {
                for (CustomProfile customProfile : customProfileList) {
                    if (customProfile.isSelected()) {
                        activeProfile = customProfile;
                        break;
                    }
                }
            }

            //현재 활성화 되고 있는 프로파일 존재
            if (activeProfile != null) {
                boolean needToUpdate = false;

                // Every property of the requested type is checked until one triggers an update.
                // The loop stops early only when needToUpdate becomes true.
                for (ProfileProperty profileProperty : activeProfile.getProperties()) {
                    if (profileProperty.getProfileType() == profileType) {
                        //현재 설정값과 달라졌으면 업데이트
                        if (profileProperty.getValue() != profileValue) {
                            // Ambient sound control has an extra rule, because switching between
                            // the two listen variants does not count as leaving the profile.
                            if (profileType == ProfileProperty.ProfileType.AMBIENT_SOUND_CONTROL) {
                                //이미 현재 Listen 상태에서 Moderated 로 가는 경우도 베이스로 해서 변경하지 않도록
                                if ((profileProperty.getValue() == ProfileProperty.ProfileValue.ASC_LISTEN || profileProperty.getValue() == ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED)
                                        &&
                                        (profileValue == ProfileProperty.ProfileValue.ASC_LISTEN || profileValue == ProfileProperty.ProfileValue.ASC_LISTEN_MODERATED)) {
                                } else {
                                    // Example: the profile holds ASC_LISTEN and the new value is
                                    // ASC_LISTEN_MODERATED, so nothing changes. The profile holds
                                    // ASC_LISTEN and the new value is ASC_ANC, so the profile is
                                    // left.
                                    needToUpdate = true;
                                }
                            } else {
                                needToUpdate = true;
                            }
                        }

                        // Once a difference is found, later properties need not be compared,
                        // because one difference is enough to leave the profile.
                        if (needToUpdate) {
                            break;
                        }
                    }
                }

                if (needToUpdate) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE).edit();
                    for (ProfileProperty profileProperty : activeProfile.getProperties()) {
                        switch (profileProperty.getProfileType()) {
                            case EQ:
                                // For each property the new value replaces the old one only when
                                // its type matches the requested type. Other types keep the
                                // profile's values.
                                editor.putString("no_use_profile_eq", new Gson().toJson(profileProperty.getProfileType() == profileType ? profileValue : profileProperty.getValue()));
                                break;

                            case AMBIENT_SOUND_CONTROL:
                                editor.putString("no_use_profile_asc", new Gson().toJson(profileProperty.getProfileType() == profileType ? profileValue : profileProperty.getValue()));
                                break;

                            case TALK_DETECT:
                                editor.putString("no_use_profile_talk_detect", new Gson().toJson(profileProperty.getProfileType() == profileType ? profileValue : profileProperty.getValue()));
                                break;

                            case GAME_MODE:
                                editor.putString("no_use_profile_game_mode", new Gson().toJson(profileProperty.getProfileType() == profileType ? profileValue : profileProperty.getValue()));
                                break;

                            case TOUCH_PAD_LOCK:
                                editor.putString("no_use_profile_touch_pad_lock", new Gson().toJson(profileProperty.getProfileType() == profileType ? profileValue : profileProperty.getValue()));
                                break;
                        }
                    }
                    // Commits all the no-profile keys in one apply() before the profiles are
                    // deselected and saved.
                    editor.apply();

                    //관련 프로파일 전부 OFF
                    for (CustomProfile customProfile : customProfileList) {
                        // Deselects every profile so none remains active after the manual change.
                        customProfile.setSelected(false);
                    }

                    // Persists the deselected list so later reads see no active profile.
                    getInstance().setCustomProfileList(context, customProfileList);

                    // Notifies profile screens and the profile widget, the same way the EQ path
                    // does.
                    RxBus.getInstance().postEvent(RxEvent.UPDATE_PROFILE_UI);
                    CommonUtils.updateProfileWidget(context);
                }
            } else {
                // With no active profile, only the matching no-profile key is written. EQ is not
                // among these cases, so an EQ value passed here stores nothing;
                // updateEqProfileValue is the method that writes the EQ key.
                SharedPreferences.Editor editor = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE).edit();
                switch (profileType) {
                    case AMBIENT_SOUND_CONTROL:
                        editor.putString("no_use_profile_asc", new Gson().toJson(profileValue));
                        break;

                    case TOUCH_PAD_LOCK:
                        editor.putString("no_use_profile_touch_pad_lock", new Gson().toJson(profileValue));
                        break;

                    case GAME_MODE:
                        editor.putString("no_use_profile_game_mode", new Gson().toJson(profileValue));
                        break;

                    case TALK_DETECT:
                        editor.putString("no_use_profile_talk_detect", new Gson().toJson(profileValue));
                        break;
                }
                // apply() also runs when the switch wrote nothing. It commits an empty edit in
                // that case.
                editor.apply();
            }
        }
    }
    //endregion

    //region App Update Notice Text Info

    public AppUpdateNoticeTextInfo getAppUpdateNoticeTextInfo(Context context) {
        // A null context, an empty stored string, or a parse failure all give null.
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                // The empty-string default marks a missing notice, and the check below returns
                // null for it without parsing.
                String jsonData = pref.getString("app_update_notice_text_info", "");
                AppUpdateNoticeTextInfo appUpdateNoticeTextInfo = null;
                if (!jsonData.isEmpty()) {
                    appUpdateNoticeTextInfo = new Gson().fromJson(jsonData, AppUpdateNoticeTextInfo.class);
                }
                return appUpdateNoticeTextInfo;
            } catch (Exception e) {
                Timber.e(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the notice text info as JSON. Passing null stores "null", which
     * getAppUpdateNoticeTextInfo parses back to null.
     */
    public void setAppUpdateNoticeTextInfo(Context context, AppUpdateNoticeTextInfo appUpdateNoticeTextInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("app_update_notice_text_info", new Gson().toJson(appUpdateNoticeTextInfo));
        editor.apply();
    }

    //endregion

    //region NPS Text Info
    public NPSTextInfo getNPSTextInfo(Context context) {
        // A null context, a missing value or a parse failure all return null.
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonData = pref.getString("nps_text_info", "");
                // An empty string means no NPS text was stored, so null is returned without
                // calling Gson.
                if (jsonData.isEmpty()) {
                    return null;
                }
                return new Gson().fromJson(jsonData, NPSTextInfo.class);
            } catch (Exception e) {
                Timber.e(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the NPS text info as JSON under "nps_text_info".
     */
    public void setNPSTextInfo(Context context, NPSTextInfo npsTextInfo) {
        SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
        pref.edit().putString("nps_text_info", new Gson().toJson(npsTextInfo)).apply();
    }
    //endregion

    //region ALAMP
    public String getAlampCity(Context context) {
        // A missing key returns the four-letter text "null", while a null context returns an empty
        // string. The two cases read back differently.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("alamp_city", "null");
        }
        return "";
    }

    /**
     * Stores the city string exactly as given.
     */
    public void setAlampCity(Context context, String city) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("alamp_city", city).apply();
        }
    }

    /**
     * Like the city, a missing key gives the text "null" and a null context gives an empty string.
     */
    public String getAlampCountryCode(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString("alamp_country_code", "null");
        }
        return "";
    }

    /**
     * Stores the country code string exactly as given.
     */
    public void setAlampCountryCode(Context context, String countryCode) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("alamp_country_code", countryCode).apply();
        }
    }

    /**
     * Logs the raw JSON at debug level before parsing. A missing key, a null context or a parse
     * error gives null.
     */
    public AlampConfig getAlampConfig(Context context) {
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("alamp_config", null);
                if (jsonString == null) {
                    return null;
                }
                Timber.d("preferenceAlampConfig : %s", jsonString);
                return new Gson().fromJson(jsonString, AlampConfig.class);
            } catch (Exception e) {
                Timber.e(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the ALAMP config as JSON. A null config becomes "null", which reads back as null.
     */
    public void setAlampConfig(Context context, AlampConfig alampConfig) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("alamp_config", new Gson().toJson(alampConfig)).apply();
        }
    }
    //endregion

    //region APT DETAIL INVALID TIME
    public Long getAptDetailInvalidTime(Context context) {
        // Returns a boxed long that is 0 when nothing is stored or context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getLong("apt_detail_invalid_time", 0L);
        }
        return 0L;
    }

    /**
     * The Long argument is unboxed when stored and kept as the caller gives it.
     */
    public void setAptDetailInvalidTime(Context context, Long invalidTime) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("apt_detail_invalid_time", invalidTime);
            editor.apply();
        }
    }
    //endregion

    //region SAME DEVICE CHANGE
    public boolean isSameDeviceChange(Context context) {
        // Returns false until the same-device-change flag is set.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("same_device_change", false);
        }
        return false;
    }

    /**
     * Stores the same-device-change flag. Nothing here clears it automatically.
     */
    public void setSameDeviceChange(Context context, boolean isSameDeviceChange) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("same_device_change", isSameDeviceChange);
            editor.apply();
        }
    }
    //endregion

    //region GO TO UNIVERSE ACTIVITY
    public boolean isGoToUniverseActivity(Context context) {
        // Returns false unless a pending jump to the universe screen was stored.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("go_to_universe_activity", false);
        }
        return false;
    }

    /**
     * Stores whether the app should open the universe screen.
     */
    public void setGoToUniverseActivity(Context context, boolean goToUniverseActivity) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("go_to_universe_activity", goToUniverseActivity).apply();
        }
    }
    //endregion

    //region GO TO UNIVERSE ACTIVITY CONNECT MODE
    public boolean isGoToUniverseActivityConnectMode(Context context) {
        // Returns false unless connect mode was requested for the universe screen jump.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("go_to_universe_activity_connect_mode", false);
        }

        return false;
    }

    /**
     * Stores the connect-mode request in a single chained edit.
     */
    public void setGoToUniverseActivityConnectMode(Context context, boolean goToUniverseActivityConnectModeEnable) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("go_to_universe_activity_connect_mode", goToUniverseActivityConnectModeEnable).apply();
        }
    }
    //endregion

    //region smartSort Version No
    public int getSmartSortVersion(Context context) {
        // -1 is returned until a smart sort version is stored, and also for a null context.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("smart_sort_version", -1);
        }
        return -1;
    }

    /**
     * Stores the smart sort version number, replacing any earlier one.
     */
    public void setSmartSortVersion(Context context, int smartSortVerionNo) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putInt("smart_sort_version", smartSortVerionNo).apply();
        }
    }
    //endregion

    //region 위젯용 Universe device info
    public void setWidgetUniverseDeviceInfo(Context context, List<PDLInfo> pdlInfoList) {
        // A null list is stored as an empty string, not as "null". getWidgetUniverseDeviceInfo
        // treats the empty string as "no list".
        if (context != null) {
            String jsonData = "";
            if (pdlInfoList != null) {
                jsonData = new Gson().toJson(pdlInfoList);
            }
            // The JSON, or the empty string, is written in one chained edit.
            context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE).edit().putString("widget_universe_device_info", jsonData).apply();
        }
    }

    /**
     * Returns null for a null context, an empty stored string, or a parse failure. Otherwise it
     * returns the parsed PDLInfo list.
     */
    public ArrayList<PDLInfo> getWidgetUniverseDeviceInfo(Context context) {
        ArrayList<PDLInfo> saveList = null;
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonData = pref.getString("widget_universe_device_info", "");
                if (!jsonData.isEmpty()) {
                    Gson gson = new Gson();
                    // The TypeToken names ArrayList directly, so Gson builds that concrete list
                    // type with PDLInfo elements.
                    TypeToken<ArrayList<PDLInfo>> token = new TypeToken<ArrayList<PDLInfo>>() {
                    };
                    saveList = gson.fromJson(jsonData, token.getType());
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return saveList;
    }
    //endregion

    //region 위젯용 Universe on off

    /**
     * 위젯에서 사용하는 universe connect on, off
     */
    public boolean isWidgetUniverseOnOff(Context context) {
        // Returns false until the widget's universe on/off state is stored.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_universe_on_off", false);
        }
        return false;
    }

    /**
     * Stores the widget's universe on/off state.
     */
    public void setWidgetUniverseOnOff(Context context, boolean isConnect) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("widget_universe_on_off", isConnect).apply();
        }
    }
    //endregion

    //region Connected Device Count
    public int getConnectedDeviceCount(Context context) {
        // Returns 0 when no count was stored or context is null.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("connected_device_count", 0);
        }
        return 0;
    }

    /**
     * Stores the connected device count as given.
     */
    public void setConnectedDeviceCount(Context context, int deviceCount) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("connected_device_count", deviceCount);
            editor.apply();
        }
    }
    //endregion

    //region smartSort
    public boolean isSmartSort(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            // The stored fallback is false. resetPreferences also stores false here explicitly.
            return pref.getBoolean("smart_sort", false);
        }
        return true;
    }

    /**
     * Stores the smart sort on/off flag. This flag is separate from the
     * "home_smart_sort_use_count" usage counter.
     */
    public void setSmartSort(Context context, boolean isSmartSort) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("smart_sort", isSmartSort);
            editor.apply();
        }
    }
    //endregion


    public boolean isSelectedPostNotification(Context context) {
        // Returns false until the post-notification choice is stored.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_selected_post_notification", false);
        }
        return false;
    }

    /**
     * Stores the post-notification choice.
     */
    public void setSelectedPostNotification(Context context, boolean isPostNotification) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("is_selected_post_notification", isPostNotification).apply();
        }
    }

    /**
     * Defaults to true, including for a null context, until false is stored.
     */
    public boolean isFirstCheckedPostNotification(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_first_checked_post_notification", true);
        }
        return true;
    }

    /**
     * Stores the first-check flag. Storing false is the only way the getter stops returning true.
     */
    public void setFirstCheckedPostNotification(Context context, boolean isPostNotification) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("is_first_checked_post_notification", isPostNotification).apply();
        }
    }

    //region 알림 셋팅
    public void setAppInfoList(Context context, ArrayList<AppInfoSimply> appInfoSimplies, int alarmId) {
        // alarmId 1 selects "app_info_list". Any other id, such as 0 or 2, shares
        // "app_info_list_vibration".
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            if (alarmId == 1) {
                editor.putString("app_info_list", new Gson().toJson(appInfoSimplies));
            } else {
                editor.putString("app_info_list_vibration", new Gson().toJson(appInfoSimplies));
            }
            editor.apply();
        }
    }

    /**
     * Uses the same id rule as setAppInfoList: 1 reads "app_info_list" and any other id reads the
     * vibration list.
     */
    public ArrayList<AppInfoSimply> getAppInfoList(Context context, int alarmId) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);

            try {
                String jsonString;
                if (alarmId == 1) {
                    jsonString = pref.getString("app_info_list", null);
                } else {
                    jsonString = pref.getString("app_info_list_vibration", null);
                }
                Gson gson = new Gson();
                TypeToken<List<AppInfoSimply>> token = new TypeToken<List<AppInfoSimply>>() {
                };
                // A missing key yields a null string, and Gson returns null for it without
                // throwing. So the default list below is built only when parsing the stored text
                // fails.
                return gson.fromJson(jsonString, token.getType());
            } catch (Exception e) {
                // After a parse failure, a default list of checked apps is built, saved and
                // returned.
                Timber.e(e);

                ArrayList<AppInfoSimply> appInfoSimplies = new ArrayList<>();
                AppInfoSimply appInfoSimply;

                // Reads the system's default SMS app package from secure settings. It can be null,
                // which the check below handles.
                String defaultMessageAppInfo = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
                Timber.d("getAppInfoList - sms_default_application : " + defaultMessageAppInfo);
                appInfoSimply = new AppInfoSimply();
                appInfoSimply.packageName = defaultMessageAppInfo;
                // The default SMS entry is added and checked only when the system reported a
                // package.
                if (appInfoSimply.packageName != null) {
                    appInfoSimply.checked = true;
                    appInfoSimplies.add(appInfoSimply);
                }

                Resources res = context.getResources();
                // The default-enabled package names come from an app resource array. Each non-null
                // name becomes a checked entry after the SMS app.
                String[] designatedAlarmPackageList = res.getStringArray(R.array.default_enable_notification_package_names);
                for (String designatedAlarmPackage : designatedAlarmPackageList) {
                    appInfoSimply = new AppInfoSimply();
                    appInfoSimply.packageName = designatedAlarmPackage;
                    Timber.d("getAppInfoList - appInfoSimply.packageName : " + appInfoSimply.packageName);
                    if (appInfoSimply.packageName != null) {
                        appInfoSimply.checked = true;
                        appInfoSimplies.add(appInfoSimply);
                    }
                }

                // Saving the defaults replaces the unparsable text, so the next call parses
                // cleanly instead of rebuilding again.
                getInstance().setAppInfoList(context, appInfoSimplies, alarmId);
                if (alarmId == 1) {
                    pref.getString("app_info_list", null);
                } else {
                    pref.getString("app_info_list_vibration", null);
                }
                // Returns the freshly built list directly, so the caller does not depend on the
                // asynchronous write having finished.
                return appInfoSimplies;
            }
        }
        return null;
    }

    /**
     * Stores whether notifications are enabled.
     */
    public void setEnableNotification(Context context, boolean isEnableNotification) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_enable_notification", isEnableNotification);
            editor.apply();
        }
    }

    /**
     * Returns false until notifications are enabled, and also when context is null.
     */
    public boolean isEnableNotification(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_enable_notification", false);
        }
        return false;
    }

    /**
     * Stores the vibration variant's enable flag, separate from the sound notification flag.
     */
    public void setEnableNotificationVibration(Context context, boolean isEnableNotificationVibration) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("is_enable_notification_vibration", isEnableNotificationVibration);
            editor.apply();
        }
    }

    /**
     * Returns false until notification vibration is enabled.
     */
    public boolean isEnableNotificationVibration(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("is_enable_notification_vibration", false);
        }
        return false;

    }

    /**
     * Returns 0 when no sort order was stored or context is null.
     */
    public int getNotificationSortOrder(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("notification_sort_order", 0);
        }
        return 0;

    }

    /**
     * Stores the notification sort order as an int.
     */
    public void setNotificationSortOrder(Context context, int sortOrder) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putInt("notification_sort_order", sortOrder).apply();
        }
    }

    /**
     * Returns a boxed false unless the flag was stored as true.
     */
    public Boolean getVoiceNotificationWithoutMsg(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("voice_notification_without_msg", false);
        }
        return false;
    }

    /**
     * Stores whether voice notifications are given without the message.
     */
    public void setVoiceNotificationWithoutMsg(Context context, boolean isVoiceNotificationWithoutMsg) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("voice_notification_without_msg", isVoiceNotificationWithoutMsg);
            editor.apply();
        }
    }
    //endregion

    //region CHANGE WIDGET SPEAK
    public void setChangeWidgetSpeak(Context context, int changeWidgetSpeak) {
        // Stores the widget speak value as an int under "set_change_widget_speak".
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("set_change_widget_speak", changeWidgetSpeak);
            editor.apply();
        }
    }

    /**
     * Returns -1 when no value was stored or context is null.
     */
    public int getChangeWidgetSpeak(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getInt("set_change_widget_speak", -1);
        }
        return -1;
    }
    //endregion

    //region Universe Connect 모드
    public boolean getWidgetUniverseConnectModeOn(Context context) {
        // Returns false until connect mode is stored for the universe widget.
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getBoolean("widget_universe_connect_mode_on", false);
        }
        return false;
    }

    /**
     * Stores the universe widget's connect mode flag.
     */
    public void setWidgetUniverseConnectModeOn(Context context, boolean isConnectModeOn) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean("widget_universe_connect_mode_on", isConnectModeOn).apply();
        }
    }
    //endregion

    // Adds the default use counts to the home menus, turns smart sort off and clears the menu list
    public boolean resetPreferences(Context context) {
        // Each increase adds to the current stored value and does not overwrite it. Example: on a
        // fresh install, the user guide count becomes 0.2 plus 0.2, about 0.4. A second reset
        // raises it to about 0.6.
        if (context != null) {
            getInstance().increaseHomeUserGuideUseCount(context, 0.2F);
            getInstance().increaseHomeNoiseCancellingUseCount(context, 0.19F);
            getInstance().increaseHomeAmbientSoundUseCount(context, 0.19F);
            getInstance().increaseHomeEqualizerUseCount(context, 0.18F);
            getInstance().increaseHomeTouchPadSettingUseCount(context, 0.17F);
            getInstance().increaseHomeVolumeUseCount(context, 0.16F);
            getInstance().increaseHomeUniverseUseCount(context, 0.15F);
            getInstance().increaseHomeVoicePromptUseCount(context, 0.14F);
            getInstance().increaseHomeEtcSettingUseCount(context, 0.13F);
            getInstance().increaseHomeGamingModeUseCount(context, 0.12F);
            getInstance().increaseHomeFindMyEarbudUseCount(context, 0.11F);
            // Smart sort is stored as off, and the "null" menu list written next forces the menus
            // to be rebuilt.
            getInstance().setSmartSort(context, false);
            getInstance().setHomeMenuList(context, null);
            // True only means a context was present and the writes were queued. A null context
            // returns false and changes nothing.
            return true;
        }
        return false;
    }

    //region SAVED MANUAL INFO
    public SavedManualInfo getSavedManualInfo(Context context) {
        // A null context, a missing key, or a parse failure all end in null.
        try {
            if (context != null) {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("saved_manual_info", null);
                if (jsonString == null) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonString, SavedManualInfo.class);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Stores the saved manual info as JSON. Passing null stores "null", which reads back as null.
     */
    public void setSavedManualInfo(Context context, SavedManualInfo savedManualInfo) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("saved_manual_info", new Gson().toJson(savedManualInfo)).apply();
        }
    }
    //endregion

    //region BOOLEAN VALUE
    public boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        // Generic boolean read used by the intro and widget-state helpers. A null context returns
        // the caller's default.
        boolean value = defaultValue;

        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            value = pref.getBoolean(key, defaultValue);
        }

        return value;
    }

    /**
     * Generic boolean write into the same file. A null context makes it do nothing.
     */
    public void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putBoolean(key, value).apply();
        }
    }
    //endregion

    //region T90S PROTOCOL VERSION
    public T90SProtocolVersionInfo getT90sProtocolVersionInfo(Context context) {
        // Logs the stored JSON at debug level before parsing. Missing data, a null context or a
        // parse error gives null.
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
                String jsonString = pref.getString("t90s_protocol_version", null);
                if (jsonString == null) {
                    return null;
                }
                Timber.d("getPreferenceT90SProtocolVersionInfo : %s", jsonString);
                return new Gson().fromJson(jsonString, T90SProtocolVersionInfo.class);
            } catch (Exception e) {
                Timber.e(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Stores the protocol version info as JSON under "t90s_protocol_version".
     */
    public void setT90sProtocolVersionInfo(Context context, T90SProtocolVersionInfo t90SProtocolVersionInfo) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("t90s_protocol_version", new Gson().toJson(t90SProtocolVersionInfo)).apply();
        }
    }
    //endregion

    //region INTRO
    public boolean isFirstRunDone(Context context) {
        // Returns false until the first run is marked done.
        return getBooleanValue(context, "first_run_done", false);
    }

    /**
     * Stores the first-run-done flag through putBoolean.
     */
    public void setFirstRunDone(Context context, boolean done) {
        putBoolean(context, "first_run_done", done);
    }

    /**
     * Stores whether the main screen was entered. No getter for this key exists in this class.
     */
    public void setMainEntered(Context context, boolean entered) {
        putBoolean(context, "main_entered", entered);
    }

    /**
     * Returns false unless a guide is marked as in progress.
     */
    public boolean isGuideInProgress(Context context) {
        return getBooleanValue(context, "guide_in_progress", false);
    }

    /**
     * Stores the guide-in-progress flag.
     */
    public void setGuideInProgress(Context context, boolean inProgress) {
        putBoolean(context, "guide_in_progress", inProgress);
    }

    /**
     * Returns false unless the sound-notification-only-off flag was stored as true.
     */
    public boolean isSoundNotificationOnlyOff(Context context) {
        return getBooleanValue(context, "sound_notification_only_off", false);
    }

    /**
     * Stores the sound-notification-only-off flag.
     */
    public void setSoundNotificationOnlyOff(Context context, boolean onlyOff) {
        putBoolean(context, "sound_notification_only_off", onlyOff);
    }

    /**
     * Defaults to true, and a null context also reports true because getBooleanValue returns the
     * default.
     */
    public boolean isGaiaEnabled(Context context) {
        return getBooleanValue(context, "gaia_enabled", true);
    }

    /**
     * Stores the update notice flag through putBoolean.
     */
    public void setUpdateNoticeFlag(Context context, boolean flag) {
        putBoolean(context, "update_notice_flag", flag);
    }

    /**
     * Stores whether a connection guide was requested.
     */
    public void setConnectionGuideRequested(Context context, boolean requested) {
        putBoolean(context, "connection_guide_requested", requested);
    }

    /**
     * Stores the setting string through the private string helper. A null context does nothing.
     */
    public void setSetting(Context context, String setting) {
        putStringValue(context, "saved_setting", setting);
    }

    /**
     * Stores the option string under "saved_option".
     */
    public void setOption(Context context, String option) {
        putStringValue(context, "saved_option", option);
    }

    /**
     * Stores the saved devices string under "saved_devices" as given.
     */
    public void setSavedDevices(Context context, String savedDevices) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("saved_devices", savedDevices).apply();
        }
    }

    /**
     * Stores the last device string under "last_device" as given.
     */
    public void setLastDevice(Context context, String lastDevice) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString("last_device", lastDevice).apply();
        }
    }
    //endregion

    //region WIDGET STATE (written by the widget providers and the widget service)
    public boolean isConnected(Context context) {
        // Returns false until the widget connected state is stored. This key is separate from the
        // Bluetooth state key.
        return getBooleanValue(context, "widget_connected", false);
    }

    /**
     * Stores the widget connected flag under "widget_connected".
     */
    public void setConnected(Context context, boolean isConnected) {
        putBoolean(context, "widget_connected", isConnected);
    }

    public void setA2dpConnected(Context context, boolean isA2dpConnected) {
        // the battery widget's name for the widget Bluetooth state the providers read
        setWidgetBluetoothState(context, isA2dpConnected);
    }

    /**
     * Stores whether the widget's device is linked.
     */
    public void setDeviceLinked(Context context, boolean isLinked) {
        putBoolean(context, "widget_device_linked", isLinked);
    }

    /**
     * Returns false unless the widget requested opening the app.
     */
    public boolean isGoApp(Context context) {
        return getBooleanValue(context, "widget_go_app", false);
    }

    /**
     * Stores the widget's go-to-app flag.
     */
    public void setGoApp(Context context, boolean isGoApp) {
        putBoolean(context, "widget_go_app", isGoApp);
    }

    /**
     * Returns an empty string when no ambient state is stored or context is null.
     */
    public String getAmbientState(Context context) {
        return getStringValue(context, "widget_ambient_state");
    }

    /**
     * Stores the widget ambient state string as given.
     */
    public void setAmbientState(Context context, String ambientState) {
        putStringValue(context, "widget_ambient_state", ambientState);
    }

    /**
     * Returns an empty string when no touch lock state is stored.
     */
    public String getTouchLockState(Context context) {
        return getStringValue(context, "widget_touch_lock_state");
    }

    /**
     * Stores the widget touch lock state string.
     */
    public void setTouchLockState(Context context, String touchLockState) {
        putStringValue(context, "widget_touch_lock_state", touchLockState);
    }

    /**
     * Returns 0 when no alarm reset time was recorded or context is null.
     */
    public long getLastAlarmResetTime(Context context) {
        return getLongValue(context, "widget_last_alarm_reset_time");
    }

    /**
     * Stores the caller-supplied alarm reset time.
     */
    public void setLastAlarmResetTime(Context context, long time) {
        putLongValue(context, "widget_last_alarm_reset_time", time);
    }

    /**
     * Stores the alarm start time as a long. No getter for it exists in this class.
     */
    public void setAlarmStartTime(Context context, long time) {
        putLongValue(context, "widget_alarm_start_time", time);
    }

    /**
     * Stores the alarm schedule time as a long under its own key.
     */
    public void setAlarmScheduleTime(Context context, long time) {
        putLongValue(context, "widget_alarm_schedule_time", time);
    }

    /**
     * Shared string reader for the widget-state helpers. Both a missing key and a null context
     * give an empty string.
     */
    private String getStringValue(Context context, String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getString(key, "");
        }
        return "";
    }

    /**
     * Shared string writer. It does nothing when context is null.
     */
    private void putStringValue(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putString(key, value).apply();
        }
    }

    /**
     * Shared long reader. Both a missing key and a null context give 0.
     */
    private long getLongValue(Context context, String key) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            return pref.getLong(key, 0L);
        }
        return 0L;
    }

    /**
     * Shared long writer. It does nothing when context is null.
     */
    private void putLongValue(Context context, String key, long value) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("preference_companion", Context.MODE_PRIVATE);
            pref.edit().putLong(key, value).apply();
        }
    }
    //endregion
}
