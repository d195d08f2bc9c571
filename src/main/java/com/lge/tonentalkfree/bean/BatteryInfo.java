/*
 * Holds the battery levels reported for the left side and the right side separately.
 */
package com.lge.tonentalkfree.bean;

public class BatteryInfo {
    public int leftLevel;
    public int rightLevel;
}
