package standin;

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
    }

    public static ServerStandIn server() {
        return server;
    }
}
