/*
 * Serializable record holding a named entry's id, raw byte data, type and list index. Selected and
 * removed flags, along with a timestamp, track its state after it is built. Index, selection,
 * removal and timestamp can change later, while name, id, data and type are fixed by the
 * constructor.
 */
package com.lge.tonentalkfree.bean;

import java.io.Serializable;

public class PDLInfo implements Serializable {

    private int index;
    private int id;
    private String name;
    private byte[] data;
    private int type;
    /**
     * A new entry starts unselected, not removed and with timestamp 0 until a setter changes
     * these.
     */
    private boolean selected = false;
    private boolean removed = false;
    private long timestamp = 0;

    /**
     * Note the argument order: name comes first and index last, which differs from the field
     * order.
     */
    public PDLInfo(String name, int id, byte[] data, int type, int index) {
        this.name = name;
        this.id = id;
        this.data = data;
        this.type = type;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public String getName() {
        return name;
    }

    /**
     * This returns the stored array itself, so any change a caller makes to it is seen through
     * this object as well.
     */
    public byte[] getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
