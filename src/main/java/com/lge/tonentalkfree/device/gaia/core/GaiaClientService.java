/*
 * Keeps one process-wide GAIA client in static fields and wires its parts together once. init
 * builds the publication manager with a connection publisher and the transport that reports
 * through that publisher. It also builds the packet manager, request manager and plugin provider,
 * which all share the transport. Received data goes to the packet manager, and the connection
 * state starts or stops the plugins. release only disconnects, while stop also clears every field;
 * after stop the getters return null until init runs again.
 */
package com.lge.tonentalkfree.device.gaia.core;

import android.content.Context;

import com.lge.tonentalkfree.device.gaia.core.bluetooth.TransportManager;
import com.lge.tonentalkfree.device.gaia.core.bluetooth.data.ConnectionState;
import com.lge.tonentalkfree.device.gaia.core.gaia.GaiaManager;
import com.lge.tonentalkfree.device.gaia.core.gaia.qtil.PluginProvider;
import com.lge.tonentalkfree.device.gaia.core.publications.PublicationManager;
import com.lge.tonentalkfree.device.gaia.core.publications.qtil.publishers.ConnectionPublisher;
import com.lge.tonentalkfree.device.gaia.core.requests.RequestManager;

/**
 * Holds the GAIA client: publications, the RFCOMM transport, the packet manager, the requests
 * and the QTIL plugins. The QTIL plugins run while the link is open.
 */
public final class GaiaClientService {

    private static PublicationManager publicationManager;
    private static TransportManager transportManager;
    private static GaiaManager gaiaManager;
    private static RequestManager requestManager;
    private static PluginProvider pluginProvider;

    private GaiaClientService() {
    }

    public static synchronized void init(Context context) {
        // Repeat calls are ignored while a client exists; gaiaManager serves as the check for the
        // whole set because init assigns all the fields together.
        if (gaiaManager != null) {
            return;
        }
        publicationManager = new PublicationManager();
        ConnectionPublisher connectionPublisher = new ConnectionPublisher();
        publicationManager.register(connectionPublisher);
        transportManager = new TransportManager(connectionPublisher);
        gaiaManager = new GaiaManager(transportManager);
        requestManager = new RequestManager(transportManager);
        pluginProvider = new PluginProvider(transportManager);
        gaiaManager.registerVendor(pluginProvider);
        transportManager.setReceiver(gaiaManager::onReceive);
        // Captured in a local, so the listener keeps starting and stopping this provider even
        // after stop sets the field to null.
        PluginProvider provider = pluginProvider;
        transportManager.setStateListener(state -> {
            if (state == ConnectionState.CONNECTED) {
                provider.start();
            } else if (state == ConnectionState.DISCONNECTED) {
                provider.stop();
            }
        });
    }

    /**
     * Closes the link; the client stays set up for the next connection.
     */
    public static synchronized void release(Context context) {
        if (transportManager != null) {
            transportManager.disconnect();
        }
    }

    /**
     * Closes the link and drops the client.
     */
    public static synchronized void stop(Context context) {
        // Must run before the fields are cleared, because release needs transportManager in order
        // to disconnect.
        release(context);
        publicationManager = null;
        transportManager = null;
        gaiaManager = null;
        requestManager = null;
        pluginProvider = null;
    }

    /**
     * Each getter returns null before init or after stop.
     */
    public static PublicationManager getPublicationManager() {
        return publicationManager;
    }

    public static TransportManager getTransportManager() {
        return transportManager;
    }

    public static GaiaManager getGaiaManager() {
        return gaiaManager;
    }

    public static RequestManager getRequestManager() {
        return requestManager;
    }

    public static PluginProvider getPluginProvider() {
        return pluginProvider;
    }
}
