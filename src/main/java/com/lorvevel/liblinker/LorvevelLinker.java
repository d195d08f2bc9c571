/*
 * Keeps one host object per Bluetooth address and routes connect, disconnect, init and status
 * calls to it. connectGatt and connectSpp both lead into connectHost. connectHost validates the
 * address, resolves the system Bluetooth adapter, creates or reuses the host, attaches the
 * caller's state listeners and asks the host to open its bus. Hosts stay in the map after
 * disconnect, so a later connect for the same address reuses the same host along with its queues
 * and listeners. Connect and disconnect run under one lock. A host must already be in the map
 * before initHost, isBusOpened or disconnect can reach it.
 */
package com.lorvevel.liblinker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.HashMap;
import java.util.Map;

public class LorvevelLinker
{
    /**
     * Keyed by the address string exactly as the caller passed it. Entries are added only in
     * connectHost and are never removed in this class.
     */
    private HashMap<String, AbstractHost> hosts;

    private final Context context;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Serialises connectHost and disconnect, so creating, opening and closing hosts never
     * interleave between those two calls.
     */
    private final Object lock = new Object();

    private LorvevelLogger logger = LorvevelLogger.getInstance();

    public LorvevelLinker(Context aContext)
    {
        logger.info("LorvevelLinker", "Ver:1.6.0.061616");
        this.context = aContext;
        this.hosts = new HashMap<>();
    }

    /**
     * Returns null in four cases: an invalid address, a missing Bluetooth service or adapter, or a
     * reused host that already reports its bus open. Otherwise it returns the host after calling
     * openBus2, whatever that call returned.
     */
    private GeneralHost connectHost(LinkParam aParam, HashMap<String, HostStateListener> aStateListeners)
    {
        logger.verbose("LorvevelLinker", "connect(), bdAddr= "+aParam.getAddress()+", linkType= "+aParam.getType());

        synchronized (lock)
        {
            final String address = aParam.getAddress();

            // Android accepts only six colon-separated pairs of uppercase hex digits, so an
            // address with lowercase letters is rejected here.
            if (!BluetoothAdapter.checkBluetoothAddress(address))
            {
                logger.verbose("LorvevelLinker",address + " is not a valid Bluetooth address");
                return null;
            }

            // The manager is looked up once and cached, while the adapter is re-read on every
            // call.
            if (bluetoothManager == null)
            {
                bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null)
                {
                    logger.error("LorvevelLinker", "Unable to obtain BluetoothManager.");
                    return null;
                }
            }

            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null)
            {
                logger.error("LorvevelLinker","Unable to obtain a BluetoothAdapter.");
                return null;
            }

            // Serves only as an existence check; the host itself gets the address from aParam.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            if (device == null)
            {
                logger.error("LorvevelLinker","Device not found.  Unable to connect.");
                return null;
            }

            AbstractHost host = this.hosts.get(address);

            if (host == null)
            {
                host = new GeneralHost(context, aParam);
                this.hosts.put(address, host);
            }
            else {
                // An already open link is left untouched and the caller gets null, so a null
                // result does not by itself mean the link is down.
                if (host != null && host.isBusOpened()) {
                    logger.verbose("LorvevelLinker",address + " is already connected");
                    return null;
                }
            }

            // Keys already registered on a reused host are refused by the listener manager, so the
            // earlier listener for such a key stays in place.
            for(Map.Entry<String, HostStateListener> iter : aStateListeners.entrySet())
            {
                host.addStateListener(iter.getKey(), iter.getValue());
            }

            // The connected flag below is set whatever openBus2 returns; the real link state comes
            // from isBusOpened.
            host.openBus2();

            this.setHostConnected(address, true);

            // The map is filled only with GeneralHost instances at the put above, so this cast
            // holds.
            return (GeneralHost)host;
        }
    }

    /**
     * The caller must already have checked that the address is in the map, since the lookup result
     * is used without a null check.
     */
    private void setHostConnected(String aAddress, boolean aIsConnected)
    {
        AbstractHost host = hosts.get(aAddress);
        host.setConnected(aIsConnected);
    }

    public GeneralHost connectGatt(GattLinkParam aParam,
        HashMap<String, HostStateListener> aStateListeners)
    {
        return connectHost(aParam, aStateListeners);
    }

    public GeneralHost connectSpp(SppLinkParam aParam,
        HashMap<String, HostStateListener> aStateListeners)
    {
        return connectHost(aParam, aStateListeners);
    }

    /**
     * Clears the host's connected flag before closing and returns the host's close result. The
     * host stays in the map for reuse.
     */
    public boolean disconnect(String address)
    {
        synchronized (lock)
        {
            if (!BluetoothAdapter.checkBluetoothAddress(address))
            {
                logger.verbose("LorvevelLinker",address + " is not a valid Bluetooth address");
                return false;
            }

            if (!hosts.containsKey(address))
            {
                logger.verbose("LorvevelLinker",address + " doesn't exist in connected device list.");
                return false;
            }

            this.setHostConnected(address, false);
            return this.hosts.get(address).closeBus2();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for an unknown address. The lookup is exact, so the letter case must match the
     * string used at connect.
     */
    public AbstractHost getHost(String address)
    {
        return hosts.get(address);
    }

    /**
     * Delegates to the host's init2. Returns false for an invalid address or one that was never
     * passed to connect. Unlike connect and disconnect, it does not take the lock.
     */
    public boolean initHost(String address)
    {
        if (!BluetoothAdapter.checkBluetoothAddress(address))
        {
            logger.verbose("LorvevelLinker", address + " is not a valid Bluetooth address");
            return false;
        }

        if (hosts.containsKey(address))
        {
            AbstractHost host = this.hosts.get(address);
            return host.init2();
        }
        else
        {
            logger.verbose("LorvevelLinker", address + " doesn't exist in connected device list.");
            return false;
        }
    }

    /**
     * Status comes from the host's state machine, not from the connected flag that connect and
     * disconnect set.
     */
    public boolean isBusOpened(String address)
    {
        if (!BluetoothAdapter.checkBluetoothAddress(address))
        {
            logger.verbose("LorvevelLinker", address + " is not a valid Bluetooth address");
            return false;
        }

        if (hosts.containsKey(address))
        {
            AbstractHost host = this.hosts.get(address);
            return host.isBusOpened();
        }
        else
        {
            logger.verbose("LorvevelLinker", address + " doesn't exist in connected device list.");
            return false;
        }
    }
}
