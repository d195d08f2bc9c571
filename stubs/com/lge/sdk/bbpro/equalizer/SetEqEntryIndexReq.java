// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class SetEqEntryIndexReq {
    public final int eqType;
    public final int earOrder;
    public final int index;

    private SetEqEntryIndexReq(int eqType, int earOrder, int index) {
        this.eqType = eqType;
        this.earOrder = earOrder;
        this.index = index;
    }

    public static class Builder {
        private final int eqType;
        private final int earOrder;
        private final int index;

        public Builder(int eqType, int earOrder, int index) {
            this.eqType = eqType;
            this.earOrder = earOrder;
            this.index = index;
        }

        public SetEqEntryIndexReq build() {
            return new SetEqEntryIndexReq(eqType, earOrder, index);
        }
    }
}
