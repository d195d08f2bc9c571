/*
 * Pairs a current volume level with its maximum level.
 */
package com.lge.tonentalkfree.bean;

public class Volume {
    public int currentLevel;
    public int maxLevel;
}
