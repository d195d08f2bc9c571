// Stand-in for the Realtek dfu SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.dfu.utils;

import java.util.UUID;

public class ConnectParams {
    public String address;
    public boolean createBond;
    public String localName;
    public UUID uuid;
    public int reconnectTimes;

    public static class Builder {
        private final ConnectParams params = new ConnectParams();

        public Builder address(String address) {
            params.address = address;
            return this;
        }

        public Builder createBond(boolean createBond) {
            params.createBond = createBond;
            return this;
        }

        public Builder localName(String localName) {
            params.localName = localName;
            return this;
        }

        public Builder uuid(UUID uuid) {
            params.uuid = uuid;
            return this;
        }

        public Builder reconnectTimes(int reconnectTimes) {
            params.reconnectTimes = reconnectTimes;
            return this;
        }

        public ConnectParams build() {
            return params;
        }
    }
}
