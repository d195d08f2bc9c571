package com.lge.tonentalkfree.device.gaia.core.gaia.qtil.data.gestures;

import android.os.Parcel;
import android.os.Parcelable;

public enum Touchpad implements Parcelable
{
    /** Single touchpad system */
    SINGLE(0x00),

    /** Right touchpad */
    RIGHT(0x01),

    /** Left touchpad */
    LEFT(0x02),

    /** Both touchpad */
    BOTH(0x03);


    /**
     * int id linked to touchpad
     */
    private final int id;

    /**
     * Cached values of this enum
     */
    private final static Touchpad[] VALUES = Touchpad.values();

    /**
     * Constructor
     *
     * @param id int: id of the touchpad
     */
    Touchpad(int id)
    {
        this.id = id;
    }

    /**
     * Matches by device id, not by name. An id outside 0x00 to 0x03 returns null, so callers must
     * check.
     */
    public static Touchpad valueOf(int value)
    {
        for(Touchpad touchpadConfiguration : Touchpad.VALUES)
        {
            if(touchpadConfiguration.getId() == value)
            {
                return touchpadConfiguration;
            }
        }

        return null;
    }

    /**
     * @see Creator
     */
    public static final Creator<Touchpad> CREATOR = new Creator<Touchpad>()
    {
        @Override
        public Touchpad createFromParcel(Parcel in)
        {
            // The parcel holds the constant name written by writeToParcel. Renaming a constant
            // changes the parceled form, and an unknown name makes valueOf throw.
            String setting = in.readString();
            return Touchpad.valueOf(setting);
        }

        @Override
        public Touchpad[] newArray(int size)
        {
            return new Touchpad[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * @return {@link #id}
     */
    public int getId()
    {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name());
    }
}
