/*
 * Collects static helpers that keep no state between calls. A large share keeps home-screen
 * widgets in step with user preferences: each update method reads a per-widget enable flag from
 * Preference, looks up the currently placed widget ids through AppWidgetManager and broadcasts an
 * update to that widget's provider. initialize, handleDisconnect and applyConfiguration are entry
 * points that delegate to those senders. The rest wraps platform queries (package, network,
 * battery, notification, service and Bluetooth state), starts or stops the app's services, formats
 * values and sets view state.
 */
package com.lge.tonentalkfree.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import com.lge.tonentalkfree.bean.HomeMenu;
import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.common.rx.RxEvent;
import com.lge.tonentalkfree.device.BaseDeviceManager;
import com.lge.tonentalkfree.preference.Preference;
import com.lge.tonentalkfree.service.ToneFreeService;
import com.lge.tonentalkfree.voicenotification.service.HeadsetEventHandler;
import com.lge.tonentalkfree.widget.WidgetBatteryProvider;
import com.lge.tonentalkfree.widget.WidgetFunctionProvider;
import com.lge.tonentalkfree.widget.WidgetProfileProvider;
import com.lge.tonentalkfree.widget.WidgetUniverseProvider;
import com.lge.tonentalkplus.tonentalkfree.R;
import com.lge.sdk.core.bluetooth.utils.BluetoothHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public class CommonUtils {

    /**
     * These three messages are returned by getAddressFromLocation in place of an address line:
     * when no address is found, when the coordinates are rejected, and when the geocoder fails
     * with an IOException. Callers receive them as ordinary strings.
     */
    private static final String NOT_FIND_ADDRESS = "주소 미발견";
    private static final String INVALID_GPS_COORDINATES = "잘못된 GPS 좌표";
    private static final String UNABLE_TO_USE_GEOCODER_SERVICE = "지오코더 서비스 사용불가";

    /**
     * 음악 재생 중지
     *
     * @param context Context
     */
    public static void stopMusic(Context context) {
        Timber.d("stopMusic");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        try {
            // Requesting transient focus with no listener makes a player that honours audio focus
            // pause or stop, and this method never releases the focus again. Any failure,
            // including a null audio manager, is logged and swallowed.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            Timber.e("stopMusic - Exception : " + e.getMessage());
        }
    }

    /**
     * 유니버스 위젯 업데이트
     *
     * @param context Context
     */
    public static void updateUniverseWidget(Context context) {

        // With a null context, each widget helper here logs and returns without sending anything.
        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetUpdate");

        // Only a widget kind marked enabled in Preference gets an update broadcast.
        if (Preference.getInstance().getWidgetUniverseEnableState(context)) {

            Timber.d("widgetUpdate - universeWidget");

            Intent widgetUniverseIntent = new Intent(context, WidgetUniverseProvider.class);
            widgetUniverseIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Ids are looked up at send time, so the broadcast targets the universe widgets placed
            // right now. The array may be empty and is still sent.
            widgetUniverseIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetUniverseProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetUniverseIntent);
        }
    }

    /**
     * Compares dot-separated versions part by part as numbers. A missing part counts as 0.
     */
    public static int compareVersion(String version, String target) {
        // Example: "1.10" against "1.9" splits into [1,10] and [1,9]. Index 0 gives 0 and index 1
        // gives 10-9=1, so the result is positive. "2.0b" against "2" returns 0, because "0b"
        // reads as 0 and the target's missing part also counts as 0. The result is the first
        // nonzero difference, so its sign gives the order. Both arguments must be non-null.
        String[] v = version.split("\\.");
        String[] t = target.split("\\.");
        // The loop runs to the longer array, so a trailing part still decides the result: "1.0.1"
        // against "1.0" gives 1.
        for (int i = 0; i < Math.max(v.length, t.length); i++) {
            int diff = leadingNumber(v, i) - leadingNumber(t, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int leadingNumber(String[] parts, int index) {
        // Positions past the end read as 0, which makes "1.0" and "1" compare equal.
        if (index >= parts.length) {
            return 0;
        }
        int n = 0;
        // Reads the digits at the start of the trimmed part and stops at the first non-digit.
        // "12rc3" gives 12, while "rc1" and an empty part give 0.
        for (char c : parts[index].trim().toCharArray()) {
            if (c < '0' || c > '9') {
                break;
            }
            n = n * 10 + (c - '0');
        }
        return n;
    }

    /**
     * For a name that starts with "LG": how many leading characters make up the prefix and the
     * separator after it, if any. "LG-X1" gives 3 and "LGX1" gives 2.
     */
    public static int lgPrefixLength(String name) {
        // Index 2 is the character right after the two-letter prefix. A name of length 2 or less
        // returns 2 without reading it, so the check can't go out of range. "LG X1" also gives 3,
        // since a space is neither letter nor digit.
        return name.length() > 2 && !Character.isLetterOrDigit(name.charAt(2)) ? 3 : 2;
    }

    /**
     * 활성화 위젯 체크 브로드캐스트
     *
     * @param context Context
     */
    public static void sendWidgetEnabledBroadcasts(Context context) {
        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetEnabledCheck");
        // Both arrays are parallel: index 0 is battery, 1 function, 2 universe and 3 profile. The
        // if-chain below maps i to providers in the same order, so all three must stay aligned,
        // along with the loop bound of 4.
        boolean[] isWidgetEnabled = new boolean[]{
                Preference.getInstance().getWidgetBatteryEnableState(context), // 배터리 위젯
                Preference.getInstance().getWidgetFunctionEnableState(context), // 기능 위젯
                Preference.getInstance().getWidgetUniverseEnableState(context), // 유니버스 위젯
                Preference.getInstance().isWidgetProfileEnableState(context) // 프로파일 위젯
        };

        int[][] widgetIds = new int[][]{
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetBatteryProvider.class.getName())), // 배터리 위젯
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetFunctionProvider.class.getName())), // 기능 위젯
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetUniverseProvider.class.getName())), // 유니버스 위젯
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), WidgetProfileProvider.class.getName())) // 프로파일 위젯
        };

        // The custom enabled action goes out only when the preference says a widget kind is off
        // while the host still holds placed instances of it. For example, battery off with two
        // battery widgets placed sends one broadcast carrying those two ids to
        // WidgetBatteryProvider. Kinds marked on, or with no placed instances, are skipped.
        for (int i = 0; i < 4; i++) {
            if (!isWidgetEnabled[i] && widgetIds[i].length > 0) {
                Intent widgetEnabledIntent;
                if (i == 0) { // 배터리 위젯
                    widgetEnabledIntent = new Intent(context, WidgetBatteryProvider.class);
                } else if (i == 1) { // 기능 위젯
                    widgetEnabledIntent = new Intent(context, WidgetFunctionProvider.class);
                } else if (i == 2) { // 유니버스 위젯
                    widgetEnabledIntent = new Intent(context, WidgetUniverseProvider.class);
                } else { // 프로파일 위젯
                    widgetEnabledIntent = new Intent(context, WidgetProfileProvider.class);
                }
                widgetEnabledIntent.setAction("android.action.widget.CUSTOM_ENABLED");
                widgetEnabledIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds[i]);
                context.sendBroadcast(widgetEnabledIntent);
            }
        }

    }

    /**
     * 모든 위젯 업데이트
     *
     * @param context Context
     */
    public static void updateAllWidgets(Context context) {

        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetUpdate");

        // Each of the four blocks is checked on its own, so any mix of enabled kinds gets one
        // update broadcast per enabled kind, in the order battery, function, universe, profile.
        // The single-kind update methods in this class send the same broadcasts one kind at a
        // time.
        if (Preference.getInstance().getWidgetBatteryEnableState(context)) {

            Timber.d("widgetUpdate - batteryWidget");

            Intent widgetIntent = new Intent(context, WidgetBatteryProvider.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetBatteryProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetIntent);
        }

        if (Preference.getInstance().getWidgetFunctionEnableState(context)) {

            Timber.d("widgetUpdate - functionWidget");

            Intent widgetIntent = new Intent(context, WidgetFunctionProvider.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetFunctionProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetIntent);
        }

        if (Preference.getInstance().getWidgetUniverseEnableState(context)) {

            Timber.d("widgetUpdate - universeWidget");

            Intent widgetUniverseIntent = new Intent(context, WidgetUniverseProvider.class);
            widgetUniverseIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetUniverseIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetUniverseProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetUniverseIntent);
        }

        if (Preference.getInstance().isWidgetProfileEnableState(context)) {

            Timber.d("widgetUpdate - profileWidget");

            Intent widgetProfileIntent = new Intent(context, WidgetProfileProvider.class);
            widgetProfileIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetProfileIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetProfileProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetProfileIntent);
        }
    }

    /**
     * 배터리 위젯 업데이트
     *
     * @param context Context
     */
    public static void updateBatteryWidget(Context context) {

        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetUpdate");

        // Same gate-then-broadcast pattern as updateUniverseWidget, for the battery provider only.
        if (Preference.getInstance().getWidgetBatteryEnableState(context)) {

            Timber.d("widgetUpdate - batteryWidget");

            Intent widgetIntent = new Intent(context, WidgetBatteryProvider.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetBatteryProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetIntent);
        }
    }

    /**
     * PDF 파일 열기 지원 여부 확인
     *
     * @param context Context
     * @return 지원 여부
     */
    public static boolean canOpenPdf(Context context) {
        // Stays false for a null context, or when no installed activity resolves a view intent
        // with the PDF MIME type.
        boolean bRet = false;

        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            PackageManager packageManager = context.getPackageManager();
            intent.setType("application/pdf");
            // Flag 0 returns every matching activity, not only those declaring the default
            // category.
            List<ResolveInfo> lst = packageManager.queryIntentActivities(intent, 0);
            if (lst.size() > 0) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * 기능 위젯 업데이트
     *
     * @param context Context
     */
    public static void updateFunctionWidget(Context context) {

        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetUpdate");

        // Same gate-then-broadcast pattern as updateBatteryWidget, for the function provider only.
        if (Preference.getInstance().getWidgetFunctionEnableState(context)) {

            Timber.d("widgetUpdate - functionWidget");

            Intent widgetIntent = new Intent(context, WidgetFunctionProvider.class);
            widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetFunctionProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetIntent);
        }
    }

    /**
     * 런처에서 실행 가능한 앱 목록 가져오기 (자기 자신, 멜론, 연락처 제외)
     *
     * @param context Context
     * @return 앱 패키지 이름 목록
     */
    public static ArrayList<String> getLauncherPackageNames(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<String> defaultAppPackageNameList = new ArrayList<>();
        // The result holds one entry per launcher activity, so a package with two launcher
        // activities appears twice. A null context throws here.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo info : list) {
            String applicationPackageName = info.activityInfo.applicationInfo.packageName;

            // Skips this app's own package and two fixed package names. The null test comes first
            // so the equals calls below can't fail.
            if (applicationPackageName == null ||
                    applicationPackageName.equals(context.getPackageName()) ||
                    info.activityInfo.applicationInfo.packageName.equals("com.iloen.melon") ||
                    info.activityInfo.applicationInfo.packageName.equals("com.android.contacts")) {
                continue;
            }

            defaultAppPackageNameList.add(info.activityInfo.applicationInfo.packageName);
        }

        return defaultAppPackageNameList;
    }

    /**
     * 버전 가져오기
     *
     * @param context Context
     * @return 버전명
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the lookup throws NameNotFoundException, so callers get "" rather than
        // an exception.
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e("getAppVersionName - NameNotFoundException : " + e.getMessage());
        }

        Timber.d("getAppVersionName - versionName : " + versionName);

        return versionName;
    }

    /**
     * 위도, 경도에 따른 주소 리턴
     *
     * @param context   Context
     * @param latitude  위도
     * @param longitude 경도
     * @return 주소
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude) {
        // The default locale is passed so that returned address text follows the device language
        // setting.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Up to 7 candidates are requested, but only the first one is used, and only its first
            // address line.
            addresses = geocoder.getFromLocation(latitude, longitude, 7);
        } catch (IOException e) {
            // An IOException means the geocoder backend could not be reached or failed. An
            // IllegalArgumentException is thrown for a latitude or longitude outside its valid
            // range.
            return UNABLE_TO_USE_GEOCODER_SERVICE;
        } catch (IllegalArgumentException e) {
            return INVALID_GPS_COORDINATES;
        }

        // A null list and an empty list both map to the not-found message.
        if (addresses == null || addresses.size() == 0) {
            return NOT_FIND_ADDRESS;
        } else {
            Address address = addresses.get(0);

            return address.getAddressLine(0);
        }
    }

    /**
     * 제조사가 삼성이면 17, 그 외에는 16 반환
     */
    public static int getSamsungDisplayLevel() {
        // The manufacturer string is lower-cased before the substring test, so any capitalisation
        // matches. What the two returned levels mean is left to callers.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            return 17;
        } else {
            return 16;
        }
    }

    /**
     * Formats a millisecond timestamp as year/month/day, then a 12-hour time with a lower-case am
     * or pm marker, in the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long timeStamp) {
        // Locale.US keeps the markers as AM/PM whatever the device language, and the lower-casing
        // below turns them into am/pm. The hour has no leading zero, while minutes always have two
        // digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd h:mm a", Locale.US);
        simpleDateFormat.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);

        return simpleDateFormat.format(calendar.getTime()).toLowerCase();
    }

    /**
     * Returns the battery charge as a whole percentage, or -1 when the sticky intent or its level
     * or scale extra is missing.
     */
    public static int getBatteryLevelPercent(Context context) {
        // Registering a null receiver for the sticky battery-changed broadcast returns the last
        // such intent without subscribing, so nothing has to be unregistered.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryStatus == null) {
            return -1;
        }

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1) {
            return -1;
        }

        // Float division avoids integer truncation before the multiply, and the cast then drops
        // the fraction. Level 7 with scale 8 gives 87.5, returned as 87; level 45 of 100 gives 45.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    public static void openMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme is handed to whatever app handles it. With no handler installed,
            // the ActivityNotFoundException is logged and the call does nothing.
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e("goMarket - ActivityNotFoundException : " + e.getMessage());
        }
    }

    public static void openUrl(Context context, String url) {
        // A null context or an empty URL returns without launching anything.
        if (context == null || android.text.TextUtils.isEmpty(url)) {
            return;
        }

        // When the browser package named here has a launch intent, the view intent is pinned to
        // it; otherwise the system picks a handler. Nothing here catches an exception from
        // startActivity, so a URL no app can open reaches the caller as an exception.
        if (CommonUtils.isPackageInstalled(context, "com.android.chrome")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * WIFI/LTE 연결 상태 체크
     *
     * @param context Context
     * @return true = WIFI/LTE 연결, false = WIFI/LTE 미연결
     */
    public static boolean isMobileOrWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        }

        // Only the type of the active network is checked. Mobile or Wi-Fi returns true, any other
        // type such as Ethernet returns false, and no active network also returns false.
        int networkType = networkInfo.getType();

        return networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Reports whether any device connected on the A2DP audio profile, as listed by
     * BluetoothHelper, has a name that passes a BaseDeviceManager name check. Each device checked
     * is logged.
     */
    public static boolean isToneFreeDeviceConnected() {

        List<BluetoothDevice> loadLeDevices = BluetoothHelper.getConnectedDevices(BluetoothProfile.A2DP);

        if (loadLeDevices.size() != 0) {
            for (int i = 0; i < loadLeDevices.size(); i++) {
                BluetoothDevice device = loadLeDevices.get(i);
                Timber.d("isConnectedToneFreeDevice - connectedDevices - device.getName() : " + device.getName() + ", device.getAddress() : " + device.getAddress());

                // Returns on the first matching device, so one supported headset is enough. An
                // empty list falls through to false.
                if (BaseDeviceManager.isSupportedDevice(device.getName()) || BaseDeviceManager.isAnyNeckBandName(device.getName())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public static boolean isDeviceConnected(String deviceName, String deviceAddress){

        List<BluetoothDevice> loadLeDevices = BluetoothHelper.getConnectedDevices(BluetoothProfile.A2DP);

        if (loadLeDevices.size() != 0) {
            for (int i = 0; i < loadLeDevices.size(); i++) {
                BluetoothDevice device = loadLeDevices.get(i);
                Timber.d("isConnectedToneFreeDevice - connectedDevices - device.getName() : " + device.getName() + ", device.getAddress() : " + device.getAddress());

                // Name and address must both match the same connected device, exactly and
                // case-sensitively. Both parameters must be non-null, because equals is called on
                // them.
                if (deviceName.equals(device.getName())&& deviceAddress.equals(device.getAddress())) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    /**
     * 문자열을 대문자로 바꾼 뒤 테스트 문자열 배열 중 하나 이상 포함하는지 여부 반환
     *
     * @param fullText    전체 문자열
     * @param textToCheck 테스트 문자열 배열
     * @return true = 하나 이상 포함, false = 하나도 포함하지 않음
     */
    public static boolean containsAnyIgnoreCase(String fullText, String[] textToCheck) {
        // Null or empty text, a null array and an empty array all return false before any search.
        if (TextUtils.isEmpty(fullText)) {
            return false;
        }

        if (textToCheck == null || textToCheck.length == 0) {
            return false;
        }

        for (String text : textToCheck) {
            // Only fullText is upper-cased; each entry is matched as given, so entries must
            // already be upper case. "Tone" never matches, but "TONE" matches "my tone". A null
            // entry makes contains throw.
            if (fullText.toUpperCase().contains(text)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 로컬 애플리케이션 설치 여부 반환
     *
     * @param context     Context
     * @param packageName 로컬 애플리케이션 패키지 이름
     * @return true = 애플리케이션 설치, false = 애플리케이션 미설치
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // The test is whether a launch intent exists, so a package that is installed but has no
        // launcher activity is reported as not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        if (context != null) {
            // The set lists packages whose notification listeners the user has granted access.
            // Null entries are skipped before comparing with this app's package.
            Set<String> packgeNames = NotificationManagerCompat.getEnabledListenerPackages(context);

            String myPackgeName = context.getPackageName();
            for (String packageName : packgeNames) {
                if (packageName == null) {
                    continue;
                }

                if (packageName.equals(myPackgeName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        // A null context answers false. Otherwise the result is the app-level notification switch.
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static String getCountryCode(Context context) {
        // The country comes from the default locale, not from the SIM or network.
        return Locale.getDefault().getCountry();
    }

    /**
     * 서비스 실행 여부 확인
     *
     * @param context      Context
     * @param serviceClass 서비스 이름 - xxxService.class
     * @return 실행 여부
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // A null list is treated as no services running.
        if (manager.getRunningServices(Integer.MAX_VALUE) == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Services are matched on the fully qualified class name from each RunningServiceInfo;
            // the component's package is not compared.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 홈 메뉴 order 내림차순 Comparator
     */
    public static class DescCompare implements Comparator<HomeMenu> {
        @Override
        public int compare(HomeMenu arg0, HomeMenu arg1) {
            // The arguments are swapped so a higher order comes first: orders 1, 3, 2 sort to 3,
            // 2, 1.
            return Float.compare(arg1.order, arg0.order);
        }
    }

    /**
     * 프로파일 위젯 업데이트
     *
     * @param context Context
     */
    public static void updateProfileWidget(Context context) {

        if (context == null) {
            Timber.d("context is null");
            return;
        }

        Timber.d("widgetUpdate - widgetUpdate");

        // Same gate-then-broadcast pattern as the other single-kind updates, for the profile
        // provider only.
        if (Preference.getInstance().isWidgetProfileEnableState(context)) {

            Timber.d("widgetUpdate - profileWidget");

            Intent widgetProfileIntent = new Intent(context, WidgetProfileProvider.class);
            widgetProfileIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetProfileIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(
                            new ComponentName(context.getPackageName(), WidgetProfileProvider.class.getName())
                    )
            );
            context.sendBroadcast(widgetProfileIntent);
        }

    }

    public static void copyToClipboard(Context context, View view, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label argument becomes the copied text itself, and the clip's own description is the
        // fixed word "label". A confirmation snackbar then shows on the given view, and nothing is
        // shown if that view is null.
        ClipData clip = ClipData.newPlainText("label", label);
        clipboard.setPrimaryClip(clip);

        ToneFreeSnackbar.showSnackbar(view, context.getString(R.string.address_copied_to_clipboard));
    }

    /**
     * 하나의 View가 아니라 View의 구성이 여러개 일때
     * View를 구성하는 모든 View에 대하여 enable 상태 설정.
     *
     * @param view the view
     */
    public static void setViewTreeEnabled(View view, boolean enabled) {
        // Recursion descends only into these four layout classes and their subclasses. Any other
        // ViewGroup has its own state set, but its children are left as they are.
        if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout || view instanceof ConstraintLayout) {
            int child = ((ViewGroup) view).getChildCount();

            for (int i = 0; i < child; ++i) {
                CommonUtils.setViewTreeEnabled(((ViewGroup)view).getChildAt(i), enabled);
            }
        }

        // Each view reached, container or not, has its own enabled state set after its children.
        view.setEnabled(enabled);
    }

    /**
     * 하나의 View가 아니라 View의 구성이 여러개 일때
     * View를 구성하는 모든 View에 대하여 enable 상태 설정. {@link #setViewTreeEnabled(View, boolean)}
     *
     * @param view the view
     */
    public static void setViewTreeEnabledWithAlpha(View view, boolean enabled) {
        if (view instanceof LinearLayout || view instanceof RelativeLayout || view instanceof FrameLayout || view instanceof ConstraintLayout) {
            int child = ((ViewGroup) view).getChildCount();

            for (int i = 0; i < child; ++i) {
                CommonUtils.setViewTreeEnabled(((ViewGroup)view).getChildAt(i), enabled);
            }
        }

        view.setEnabled(enabled);
        // Disabled means 0.3 opacity and enabled restores full opacity. Children go through
        // setViewTreeEnabled and get no alpha of their own, but drawing this view at 0.3 dims its
        // whole subtree.
        view.setAlpha(enabled ? 1.0f : 0.3f);
    }

    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null exactly when isPackageInstalled reports false, so
        // checking that first avoids passing a null intent to startActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    public static void startHeadsetEventHandlerService(Context context) {
        // Starting an already-running service would deliver another start command, so the running
        // check skips that repeat start.
        if (CommonUtils.isServiceRunning(context, HeadsetEventHandler.class)) {
            Timber.d("startHeadsetEventHandlerService - HeadsetEventHandler is running - return");
        } else {
            Timber.d("startHeadsetEventHandlerService");
            Intent intent = new Intent(context, HeadsetEventHandler.class);
            context.startService(intent);
        }
    }

    public static void startToneFreeService(Context context) {
        try {
            // A running service is not started again; instead, RxBus tells it to get its profile
            // proxy. The catch covers startService being refused, which the platform signals with
            // IllegalStateException, for example when a background app starts a service on Android
            // 8 and later.
            if (CommonUtils.isServiceRunning(context, ToneFreeService.class)) {
                Timber.d("startToneFreeService - ToneFreeService is running - GET_PROFILE_PROXY");
                RxBus.getInstance().postEvent(RxEvent.GET_PROFILE_PROXY);
            } else {
                Timber.d("startToneFreeService");
                context.startService(new Intent(context, ToneFreeService.class));
            }
        } catch (IllegalStateException e) {
            Timber.e("startToneFreeService - Exception : " + e.getMessage());
        }
    }

    public static void stopHeadsetEventHandlerService(Context context) {
        Timber.d("stopHeadsetEventHandlerService");
        Intent intent = new Intent(context, HeadsetEventHandler.class);
        // Stopping a service that isn't running has no effect.
        context.stopService(intent);
    }

    /**
     * 서비스 시작 시 위젯 상태 동기화
     *
     * @param context Context
     */
    public static void initialize(Context context) {
        Timber.d("initialize");
        // Sends only the enabled-state broadcasts, for widget kinds marked off in preferences but
        // still placed; no update broadcasts go out here.
        sendWidgetEnabledBroadcasts(context);
    }

    /**
     * 연결 해제 후 위젯 업데이트
     *
     * @param context Context
     */
    public static void handleDisconnect(Context context) {
        Timber.d("handleDisconnect");
        // Sends an update to every widget kind enabled in preferences, so each one redraws after a
        // disconnect.
        updateAllWidgets(context);
    }

    /**
     * 설정(언어, 화면 모드) 변경 시 위젯 업데이트
     *
     * @param context Context
     */
    public static void applyConfiguration(Context context) {
        Timber.d("applyConfiguration");
        // Sends the same update broadcasts as handleDisconnect, so widgets redraw after a language
        // or display mode change.
        updateAllWidgets(context);
    }

}
