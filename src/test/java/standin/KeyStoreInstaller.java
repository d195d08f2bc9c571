package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Installs the keystore stand-in in each Robolectric sandbox before the application is created
 * (tests and the start runner alike); registered in META-INF/services.
 */
public class KeyStoreInstaller implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        KeyStoreStandIn.install();
    }
}
