// Stand-in for the Realtek bbpro SDK class (not served by any registry): only what the app calls.
package com.lge.sdk.bbpro.model;

import java.util.Locale;

public class RwsInfo {
    public boolean rwsEngaged;
    public int primarySide;
    public boolean leftConnected;
    public int leftChannel;
    public int leftBattery;
    public boolean rightConnected;
    public int rightChannel;
    public int rightBattery;

    @Override
    public String toString() {
        return String.format(Locale.US, "engaged=%b, primary=%d, left=%b/%d/%d, right=%b/%d/%d",
                rwsEngaged, primarySide, leftConnected, leftChannel, leftBattery,
                rightConnected, rightChannel, rightBattery);
    }
}
