/*
 * Holds an integer gain value and an integer status value, both labelled apt.
 */
package com.lge.tonentalkfree.bean;

public class AptInfo {
    public int aptGain;
    public int aptStatus;
}
