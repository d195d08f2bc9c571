/*
 * Holds, for each kind of permission or setting prompt, the resource ids a prompt screen needs:
 * title, description, optional second description, icon, and negative and positive button labels.
 * The values are fixed per constant and read through plain getters. The type is passed between
 * screens as a Serializable extra, which enum constants support by name.
 */
package com.lge.tonentalkfree.permission;

import com.lge.tonentalkplus.tonentalkfree.R;

public class PermissionRequest {
/**
 * Constant arguments follow the constructor order: title, description, sub-description, icon,
 * negative label, positive label; a -1 in third place means there is no second description.
 */
public enum Type {
    /**
     * 권한 설정(수동으로 다운)
     */
    ACCESS_FINE_LOCATION_BY_MANUAL_DOWNLOAD(
            R.string.access_fine_location_permission_title,
            R.string.access_fine_location_permission_description_manual_download,
            R.string.access_fine_location_permission_description_manual_download_sub,
            R.drawable.img_map,
            R.string.cancel_button,
            R.string.permission_setting
    ),
    /**
     * 위치 설정(수동으로 다운)
     */
    LOCATION_SETTING_BY_MANUAL_DOWNLOAD(
            R.string.location_setting_title,
            R.string.location_setting_description_manual_download,
            -1,
            R.drawable.img_map,
            R.string.cancel_button,
            R.string.setting
    ),

    /**
     * FMEB 위치 권한
     */
    ACCESS_FINE_LOCATION_BY_FIND_MY_EARBUD(
            R.string.access_fine_location_permission_title,
            R.string.access_fine_location_permission_description_for_find_my_earbud,
            R.string.access_fine_location_permission_description_manual_download_sub,
            R.drawable.img_map,
            R.string.cancel_button,
            R.string.permission_setting
    ),
    /**
     * FMEB 백그라운드 위치 권한
     */
    ACCESS_BACKGROUND_LOCATION_BY_FIND_MY_EARBUD(
            R.string.access_fine_location_permission_title,
            R.string.background_notification_setting_description,
            R.string.background_notification_setting_sub_description,
            R.drawable.img_map,
            R.string.cancel_button,
            R.string.setting
    ),
    /**
     * 글로벌 기본 권한(블루투스)
     */
    ACCESS_BLUETOOTH_BY_GLOBAL(
            R.string.bluetooth_permission_title,
            R.string.bluetooth_permission_contents,
            R.string.bluetooth_permission_contents_2,
            R.drawable.img_bluetooth,
            R.string.quit_app,
            R.string.permission_setting
    ),
    /**
     * 마이크 권한
     */
    ACCESS_RECORD_AUDIO(
            R.string.mic_permission_title,
            R.string.mic_permission_contents,
            -1,
            R.drawable.img_map,
            R.string.cancel_button,
            R.string.permission_setting
    );

    private final int titleResId;
    private final int descriptionResId;
    /**
     * Holds -1 when there is no second line, so callers test for a negative value rather than a
     * valid id.
     */
    private final int descriptionSubResId;
    private final int iconResId;
    private final int negativeBtnTextResId;
    private final int positiveBtnTextResId;

    Type(int titleResId, int descriptionResId, int descriptionSubResId, int iconResId, int negativeBtnTextResId, int positiveBtnTextResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.descriptionSubResId = descriptionSubResId;
        this.iconResId = iconResId;
        this.negativeBtnTextResId = negativeBtnTextResId;
        this.positiveBtnTextResId = positiveBtnTextResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    public int getDescriptionSubResId() {
        return descriptionSubResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * For ACCESS_BLUETOOTH_BY_GLOBAL this is the quit-app text, which matches
     * PermissionRequestActivity exiting the app on back press for that type.
     */
    public int getNegativeBtnTextResId() {
        return negativeBtnTextResId;
    }

    public int getPositiveBtnTextResId() {
        return positiveBtnTextResId;
    }
}
}
