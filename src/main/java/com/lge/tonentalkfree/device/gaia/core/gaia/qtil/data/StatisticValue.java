package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data;

/**
 * One statistic of a category: its id and value.
 */
public class StatisticValue {

    private final int id;
    private final long value;

    public StatisticValue(int id, long value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public long getValue() {
        return value;
    }
}
