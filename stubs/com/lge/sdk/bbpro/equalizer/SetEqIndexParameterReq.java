// Stand-in for the Realtek bbpro equalizer SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.equalizer;

public class SetEqIndexParameterReq {
    public int eqType;
    public int index;
    public byte mode;
    public int earOrder;
    public byte[] eqData;
    public EqParameterInfo parameterInfo;

    public static class Builder {
        private final SetEqIndexParameterReq request = new SetEqIndexParameterReq();

        public Builder(int eqType, int index, byte mode) {
            request.eqType = eqType;
            request.index = index;
            request.mode = mode;
        }

        public Builder setEarOrder(int earOrder) {
            request.earOrder = earOrder;
            return this;
        }

        public Builder setEqData(byte[] eqData) {
            request.eqData = eqData;
            return this;
        }

        public Builder setParameterInfo(EqParameterInfo parameterInfo) {
            request.parameterInfo = parameterInfo;
            return this;
        }

        public SetEqIndexParameterReq build() {
            return request;
        }
    }
}
