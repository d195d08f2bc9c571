/*
 * Static helpers that check and open Android settings screens for background running, battery
 * optimisation, location and notifications. The openers build an Intent and start it from the
 * given Context or Activity. The auto-start opener chooses candidate packages or activities from
 * the lowercased device brand and tries them in order, moving to the next whenever a start throws.
 * The check methods query system services and report false when a service is missing.
 * openNotificationSettings can fall back to openPermissionSettings, which can fall back to
 * openSystemSettings, so the screen shown goes from specific to general.
 */
package com.lge.sdk.support.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 *
 * 权限及系统设置辅助类
 * </br></br>
 *
 */

public class PermissionHelper {

    /**
     * 根据手机品牌打开对应的自启动或安全管理界面
     *
     * @param content 上下文实例
     */
    public static void openAutoStartSettings(Context content) {
        // This starting value is only a default; each branch that uses packageName assigns it
        // again before the launch.
        String packageName = "com.huawei.systemmanager";
        String brand = Build.BRAND;
        // Nothing is opened when the platform reports no brand. Otherwise the brand is lowercased,
        // so a mixed-case brand still matches its lowercase case label.
        if (Build.BRAND == null) {
            return;
        }
        brand = brand.toLowerCase();
        // A brand with no matching case falls through the switch and nothing is opened.
        switch (brand) {
            case "huawei":
            case "honor": {
                // Three activity names in the same package are tried in turn. startActivity throws
                // when a component cannot be started, each catch moves on to the next name, and a
                // failure of the last one is ignored.
                try {
                    packageName = "com.huawei.systemmanager";
                    String className = "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";
                    launchComponent(content, packageName, className);
                } catch (Exception e1) {
                    try {
                        packageName = "com.huawei.systemmanager";
                        String cn2 = "com.huawei.systemmanager.optimize.bootstart.BootStartActivity";
                        launchComponent(content, packageName, cn2);
                    } catch (Exception e2) {
                        packageName = "com.huawei.systemmanager";
                        String cn3 = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";
                        try {
                            launchComponent(content, packageName, cn3);
                        } catch (Exception e3) {
                            // 无可用界面时忽略
                        }
                    }
                }
            }
            break;
            case "xiaomi":
                try {
                    packageName = "com.miui.securitycenter";
                    String cn = "com.miui.permcenter.autostart.AutoStartManagementActivity";
                    launchComponent(content, packageName, cn);
                } catch (Exception e) {
                    // 无可用界面时忽略
                }
                break;
            case "oppo": {
                // Four packages are tried through their launch intents, each failure moving to the
                // next; the innermost attempt has no catch, so its exception reaches the caller.
                try {
                    launchPackage(content, "com.coloros.phonemanager");
                } catch (Exception e0) {
                    try {
                        launchPackage(content, "com.oppo.safe");
                    } catch (Exception e1) {
                        try {
                            launchPackage(content, "com.coloros.oppoguardelf");
                        } catch (Exception e2) {
                            launchPackage(content, "com.coloros.safecenter");
                        }
                    }
                }
            }
            break;
            case "vivo": {
                Intent appIntent = new Intent();
                appIntent.putExtra("packageName", content.getPackageName());

                String packageNameName = "com.android.permissioncontroller";
                String cn1 = "com.android.packageinstaller.permission.ui.ManagePermissionsActivity";
                // The permission controller activity is tried first; if it cannot be started, the
                // launch intent of a second package is used, and failure there is ignored.
                try {
                    launchComponent(content, packageNameName, cn1);
                } catch (Exception e) {
                    try {
                        launchPackage(content, "com.iqoo.secure");
                    } catch (Exception e1) {
                        // 无可用界面时忽略
                    }
                }
            }
            break;
            case "meizu":
                try {
                    launchPackage(content, "com.meizu.safe");
                } catch (Exception e) {
                    // 无可用界面时忽略
                }
                break;
            case "samsung":
                try {
                    // Two package names are tried in order, and failure of both is ignored.
                    launchPackage(content, "com.samsung.android.sm_cn");
                } catch (Exception e) {
                    try {
                        launchPackage(content, "com.samsung.android.sm");
                    } catch (Exception e1) {
                        // 无可用界面时忽略
                    }
                }
                break;
            case "letv":
                try {
                    packageName = "com.letv.android.letvsafe";
                    String cn4 = "com.letv.android.letvsafe.AutobootManageActivity";
                    launchComponent(content, packageName, cn4);
                } catch (Exception e) {
                    // 无可用界面时忽略
                }
                break;
            case "smartisan":
                try {
                    launchPackage(content, "com.smartisanos.security");
                } catch (Exception e) {
                    // 无可用界面时忽略
                }
                break;
        }
    }

    /**
     *
     * 判断是否需要添加白名单，TRUE无需处理，FALSE需要添加白名单
     * </br></br>
     * @param context 上下文实例
     * </br>
     * @return FALSE: 则需要引导用户添加，TRUE:则无需引导
     *
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Without a PowerManager the result is false, which the doc comment tells callers to read
        // as needing to guide the user.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }

    /**
     * sdk>=28 根据系统位置信息是否开启判断
     * sdk< 28 根据手机的GPS或者网络定位功能是否开启判断
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locatio = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);// 位置管理器

        if (locatio == null) {
            return false;
        } else {
            // From API 28 the single system location switch decides. Below that, either provider
            // being on counts, e.g. gps off and network on gives true; with both off the code
            // falls through to the final false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                boolean gps = locatio.isLocationEnabled();
                return gps;
            } else {
                boolean gps = locatio.isProviderEnabled("gps");
                boolean network = locatio.isProviderEnabled("network");
                if (gps || network) {
                    return true;
                }
            }

            return false;
        }
    }


    /**
     * 判断当前应用是否有通知权限
     *
     * @param context 上下文实例
     * @return 当前应用是否支持显示 Notification;
     */
    public static boolean isNotificationEnabled(Context context) {
        // The compat wrapper is built from the application context, so any Context passed in gives
        // the same answer.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 定位界面
     *
     * @param context 当前界面
     */
    public static void openLocationSettings(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 打开app通知权限界面，注意：该界面在 android 8.0 以上支持，以下则打开 App 的详情设置
     */
    public static void openNotificationSettings(Activity context) {
        // From API 26 the per-app notification screen is addressed by the package extra, and the
        // uid is added as app_uid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } else {
            // Older versions get the app details screen, or the general settings screen if that
            // cannot be started.
            openPermissionSettings(context);
        }
    }

    /**
     * 打开添加忽略电量优化权限界面
     *
     * @param result 请求码
     */
    public static void requestIgnoreBatteryOptimizations(Activity context, int result) {
        try {
            // The package: URI names this app so the system prompt is about it. The outcome
            // arrives in onActivityResult under the given request code, and a failure to start is
            // only logged.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the activity the package manager reports as the package's launch entry. Exceptions
     * from startActivity propagate, which is what lets openAutoStartSettings fall back to another
     * package.
     */
    public static void launchPackage(Context content, String packageN) {
        PackageManager packageManager = content.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageN);
        content.startActivity(intent);
    }

    /**
     * Targets an exact activity by package and class name. FLAG_ACTIVITY_NEW_TASK allows the start
     * from a non-Activity Context. Exceptions propagate to the caller's fallback chain.
     */
    private static void launchComponent(Context content, String packageN, String cN) {
        Intent intent = new Intent();
        ComponentName cn1 = new ComponentName(packageN, cN);
        intent.setComponent(cn1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        content.startActivity(intent);
    }

    /**
     * 打开 App 的详情设置
     *
     * @param context 当前界面
     */
    static public void openAppDetailsSettings(Activity context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts yields package:<this app's name>, which selects this app on the details
        // screen.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * 动态权限权限设置
     */
    static public void openPermissionSettings(Activity activity) {
        try {
            // If the app details screen cannot be started, the error is printed and the general
            // settings screen is opened instead.
            openAppDetailsSettings(activity);
        } catch (Exception e) {
            e.printStackTrace();
            openSystemSettings(activity);
        }
    }

    /**
     * 打开系统设置
     */
    static public void openSystemSettings(Activity activity) {
        try {
            // A failure to start is only printed, so the caller never sees an exception.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
