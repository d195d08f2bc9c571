package com.lge.tonentalkfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.startup.InitializationProvider;


import com.lge.tonentalkfree.common.rx.RxBus;
import com.lge.tonentalkfree.ota.neckband.firmware.LorvevelFirmwareUpdateManager;
import com.lge.tonentalkfree.lgalamp.eventinfo.EventInfoManagementHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the phone does for the app before its first screen and Robolectric does not: the
 * androidx.startup provider (process lifecycle) and Firebase's default app, here with local
 * options that name no real project (Google's servers can't be reached from here anyway).
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Robolectric runs every test in one process, where a real phone starts the app in a new one:
     * the app's singletons (services, device managers, the bus) are dropped here before each start.
     */
    private static final String[] SINGLETONS = {
            "com.lge.tonentalkfree.common.rx.RxBus",
            "com.lge.tonentalkfree.preference.Preference",
            "com.lge.tonentalkfree.service.ToneFreeService",
            "com.lge.tonentalkfree.service.ToneFreeWidgetService",
            "com.lge.tonentalkfree.voicenotification.service.VoiceNotificationServiceAfterJBMR2",
            "com.lge.tonentalkfree.voicenotification.tts.TTS",
            "com.lge.tonentalkfree.voicenotification.manager.NotificationManager",
            "com.lge.tonentalkfree.voicenotification.preference.PreferenceHelper",
            "com.lge.tonentalkfree.voicenotification.util.DeviceStatusCheckUtil",
            "com.lge.tonentalkfree.location.FindLocationManager",
            "com.lge.tonentalkfree.device.BaseDeviceManager",
            "com.lge.tonentalkfree.device.realtek.RealtekDeviceManager",
            "com.lge.tonentalkfree.device.bes.BesDeviceManager",
            "com.lge.tonentalkfree.device.lorvevel.LorvevelDeviceManager",
            "com.lge.tonentalkfree.device.gaia.GaiaDeviceManager",
            "com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBesManager",
            "com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandBrcmManager",
            "com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandGaiaManager",
            "com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandLorvevelManager",
            "com.lge.tonentalkfree.device.neckband.module.adapter.NeckBandRealTekManager",
            "com.lge.tonentalkfree.ota.neckband.firmware.RealtekFirmwareUpdateManager",
            "com.lge.tonentalkfree.device.bes.observable.PropertyObservable",
            "com.bes_lib.bluetooth.SppConnector",
            "com.lge.sdk.bbpro.BeeProManager",
            "com.lge.sdk.bbpro.customize.LgeModelClient",
            "com.lge.sdk.bbpro.equalizer.EqModelClient",
            "com.lge.sdk.bbpro.vendor.VendorModelClient",
            "com.lge.sdk.dfu.utils.SppDfuAdapter",
    };

    private static void freshProcess() {
        // JobIntentService keeps each service's work queue (bound to the first run's app) in a static map
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // A Kotlin object keeps its state in static fields: the event log starts empty in a new process.
        EventInfoManagementHelper.INSTANCE.setCurrentEventInfo(null);
        EventInfoManagementHelper.INSTANCE.setPendingSave(false);
        EventInfoManagementHelper.INSTANCE.setLogEmptied(false);
        EventInfoManagementHelper.INSTANCE.setPendingMessage("");
        // So does a final singleton: the neckband update manager has no update running or offered.
        ReflectionHelpers.setField(LorvevelFirmwareUpdateManager.getInstance(), "otaStarted", false);
        ReflectionHelpers.setField(LorvevelFirmwareUpdateManager.getInstance(), "firmwareInfo", null);
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType().isAssignableFrom(type)) {
                        field.setAccessible(true);
                        field.set(null, type == RxBus.class ? ReflectionHelpers.callConstructor(type) : null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric's reset after each test clears the queued preference writes without their lock: a
     * write that the last start's background thread queued just then is dropped, while that thread
     * waits for it for ever (a debug-log writer, holding the log's lock). The thread is let go, as
     * it would have ended with the last start's process.
     */
    private static void letGoOfDroppedPreferenceWrites() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey().getState() == Thread.State.WAITING && frame.getClassName().equals("android.app.QueuedWork")
                        && frame.getMethodName().endsWith("waitToFinish")) {
                    thread.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** The user has allowed what the app asks for at its first start (Bluetooth, location, notifications). */
    public static void prepare(Application app) {
        // the last start's GAIA earbud and client end with its process: the manager lets the earbud go
        // (its timers then send nothing) and the client stops, as ToneFreeService.onDestroy stops it
        if (com.lge.tonentalkfree.device.BaseDeviceManager.getInstance() != null) {
            try {
                // the earbud goes away with the last start's process, as when the phone loses it
                com.lge.tonentalkfree.device.BaseDeviceManager.getInstance().resetDevice();
            } catch (RuntimeException e) {
                // its link may be gone already
            }
        }
        if (com.lge.tonentalkfree.device.BaseDeviceManager.getInstance() instanceof com.lge.tonentalkfree.device.gaia.GaiaDeviceManager) {
            ((com.lge.tonentalkfree.device.gaia.GaiaDeviceManager) com.lge.tonentalkfree.device.BaseDeviceManager.getInstance()).disconnectGaia();
        }
        com.lge.tonentalkfree.device.gaia.core.GaiaClientService.stop(app);
        for (String field : new String[]{"publicationManager", "transportManager", "gaiaManager", "requestManager", "pluginProvider"}) {
            ReflectionHelpers.setStaticField(com.lge.tonentalkfree.device.gaia.core.GaiaClientService.class, field, null);
        }
        // nor do the last start's Rx timers, which would post into this start's app
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        // and its debug-log writes end with it: one still running would write into this start's log
        for (com.lge.tonentalkfree.applog.DebugFileLogHelper log : new com.lge.tonentalkfree.applog.DebugFileLogHelper[]{
                com.lge.tonentalkfree.applog.AppDebugFileLogHelper.INSTANCE, com.lge.tonentalkfree.applog.DeviceDebugFileLogHelper.INSTANCE}) {
            for (int i = 0; i < 500 && log.getMutex().isLocked(); i++) {
                if (i % 50 == 49) {
                    letGoOfDroppedPreferenceWrites();
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        freshProcess();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIza" + "0".repeat(35))
                    .setProjectId("local-stand-in")
                    .setGcmSenderId("000000000000")
                    .build());
        }
    }
}
