// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class GetEqEntryIndexReq {
    public final int eqType;
    public final int earOrder;

    private GetEqEntryIndexReq(int eqType, int earOrder) {
        this.eqType = eqType;
        this.earOrder = earOrder;
    }

    public static class Builder {
        private final int eqType;
        private final int earOrder;

        public Builder(int eqType, int earOrder) {
            this.eqType = eqType;
            this.earOrder = earOrder;
        }

        public GetEqEntryIndexReq build() {
            return new GetEqEntryIndexReq(eqType, earOrder);
        }
    }
}
