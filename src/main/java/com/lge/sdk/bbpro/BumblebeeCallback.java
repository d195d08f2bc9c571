package com.lge.sdk.bbpro;

import android.bluetooth.BluetoothDevice;

import com.lge.sdk.bbpro.model.DeviceInfo;

/**
 * This class is abstract class of callback
 */
public abstract class BumblebeeCallback
{
    /**
     * @param compId
     *          component id that send data
     * @param data
     *          data that is received
     */
    public void onData(int compId, byte[] data)
    {
    }

    /**
     * @param device
     *          bluetooth device that is connection changed.
     * @param state
     *          connection state of bluetooth
     */
    public void onDeviceConnectionChanged(BluetoothDevice device, int state, int type)
    {
    }

    /**
     * @param info
     *          device information
     * @param state
     *          transaction state of device information
     */
    public void onDeviceInfo(DeviceInfo info, int state)
    {
    }

    /**
     * @param category
     *          category of state
     */
    public void onState(int category)
    {
    }

    /**
     * @param compId
     *          component id
     * @param status
     *          new status value
     */
    public void onStatusChanged(int compId, byte status)
    {
    }
}
