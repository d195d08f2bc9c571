package com.lge.tonentalkfree.network;

/**
 * The one setting that points the app's servers elsewhere: the system property
 * "tonefree.server" (e.g. "http://127.0.0.1:8080/") replaces the scheme, host and port of every
 * server address the app uses and keeps its path. Unset, the code's own addresses stay.
 */
public final class ServerAddress {

    public static final String PROPERTY = "tonefree.server";

    private ServerAddress() {
    }

    public static String of(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        int host = address.indexOf("://") + 3;
        int path = address.indexOf('/', host);
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + (path < 0 ? "/" : address.substring(path));
    }
}
