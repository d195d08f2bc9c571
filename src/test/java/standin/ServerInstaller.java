package standin;

import android.os.Looper;

import com.lge.tonentalkfree.network.ServerAddress;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the server stand-in once and points the app's server setting at it before the
 * application is created (tests and the start runner alike); registered in META-INF/services.
 */
public class ServerInstaller implements TestEnvironmentLifecyclePlugin {

    private static ServerStandIn server;

    @Override
    public void onSetupApplicationState() {
        if (server == null) {
            try {
                server = new ServerStandIn(new File("stubs/server-data"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
        answerOnMainThread();
    }

    /**
     * On a phone Retrofit hands the app's callbacks to the main thread; it decides so once, from
     * the VM's name, which here is the JVM's. Let it see Android's while it decides (its main-thread
     * executor needs the main looper, which Robolectric would prepare just after this anyway).
     */
    private static void answerOnMainThread() {
        if (Looper.myLooper() == null) {
            Looper.prepareMainLooper();
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static ServerStandIn server() {
        return server;
    }
}
