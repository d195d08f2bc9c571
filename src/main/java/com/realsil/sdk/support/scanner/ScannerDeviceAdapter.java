/*
 * Lists scanned Bluetooth devices in a RecyclerView as a paired section (a header, then its rows)
 * followed by an unpaired section (a header, then its rows, or one empty row when no unpaired
 * device is known). The paired section, header included, appears only when paired devices exist.
 * addDevice and setDevices keep each list sorted by RSSI, strongest first, and then call x().
 * getItemCount, getItemViewType and getItem all map one flat position onto the two lists, and the
 * two bind methods fill the matching view. Device rows report taps through OnAdapterListener.
 */
package com.realsil.sdk.support.scanner;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realsil.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.realsil.sdk.support.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ScannerDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    public Context context;
    public OnAdapterListener listener;

    /**
     * Devices with the paired flag go into pairedDevices and all others into unpairedDevices. Both
     * lists are public, so positions computed by the adapter stay valid only while callers change
     * them through addDevice, setDevices or clearDevices.
     */
    public List<ExtendedBluetoothDevice> pairedDevices = new ArrayList<>();
    public List<ExtendedBluetoothDevice> unpairedDevices = new ArrayList<>();

    public ScannerDeviceAdapter(Context context, OnAdapterListener l) {
        this.context = context;
        this.listener = l;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are ITEM_TYPE ordinals, the same values getItemViewType returns, and each one
        // selects a layout and a holder class.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal()) {
            return new CategoryViewHolder(inflater.inflate(R.layout.item_category, parent,
                    false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal()) {
            return new DeviceViewHolder(inflater.inflate(R.layout.item_device_info, parent
                    , false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal()) {
            return new EmptyViewHolder(inflater.inflate(R.layout.item_empty, parent,
                    false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch decides what getItem returns: a section title String for a category row, an
        // ExtendedBluetoothDevice for a device row.
        if (holder.n() == ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal()) {
            ((CategoryViewHolder) holder).getTitleView().setText((String) getItem(position));
        } else if (holder.n() == ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal()) {

            DeviceViewHolder h = (DeviceViewHolder) holder;
            ExtendedBluetoothDevice dev = (ExtendedBluetoothDevice) getItem(position);
            BluetoothDevice device = dev.device;
            // Storing the device on the holder lets its click listener report the device now shown
            // in a recycled row.
            h.setDevice(dev);

            final String name = device.getName();
            // A null or empty name shows the unknown-device string instead.
            if (!TextUtils.isEmpty(name)) {
                h.getNameView().setText(name);
            } else {
                h.getNameView().setText(R.string.rtk_user_unknow_device);
            }
            h.getAddressView().setText(device.getAddress());

            // Paired devices and an RSSI of exactly -1000 hide the icon, and INVISIBLE keeps its
            // space in the layout.
            if (dev.paired || (dev.rssi == -1000)) {
                h.getSignalView().setVisibility(View.INVISIBLE);
            } else {
                // maps the RSSI onto the signal icon's level range
                int level = (int) ((dev.rssi + 127) * 100f / 147f);

                // For example, rssi -60 gives (67 * 100 / 147) = 45 after truncation, -127 gives
                // 0, and 20 gives 100.
                h.getSignalView().setImageLevel(level);
                h.getSignalView().setVisibility(View.VISIBLE);
            }
        } else if (holder.n() == ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal()) {

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // A null paired list counts the same as an empty one. An empty unpaired list counts 2, its
        // header plus the empty row. For example, 2 paired and 0 unpaired gives 3 + 2 = 5, and 0
        // paired and 3 unpaired gives 4.
        int pairSize = pairedDevices != null ? pairedDevices.size() + 1 : 1;

        int unpairSize = unpairedDevices != null && !unpairedDevices.isEmpty()
                ? unpairedDevices.size() + 1 : 2;
        if (pairSize == 1) {
            return unpairSize;
        }

        return pairSize + unpairSize;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a header. The second header sits at pairedDevices.size() + 1 and
        // exists only when there are paired devices. With 2 paired devices, the headers are at 0
        // and 3.
        if (position == 0 || (!pairedDevices.isEmpty() &&
                position == (pairedDevices.size() + 1))) {
            return ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal();
        } else if (position == (getItemCount() - 1) && unpairedDevices.isEmpty()) {
            return ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal();
        }

        return ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal();
    }

    /**
     * Duplicates are judged by the device's equals. A new device is appended, a known device is
     * updated in place, and x() is called after the re-sort.
     */
    public void addDevice(ExtendedBluetoothDevice device) {
        // A null device is ignored and the list is not sorted.
        if (device == null) {
            return;
        }

        List<ExtendedBluetoothDevice> devices;
        if (device.paired) {
            if (pairedDevices == null) {
                pairedDevices = new ArrayList<>();
            }
            if (!pairedDevices.contains(device)) {
                pairedDevices.add(device);
                x();
            } else {
                int index = pairedDevices.indexOf(device);
                if (index >= 0) {
                    ExtendedBluetoothDevice saveDev = pairedDevices.get(index);
                    // A known entry is refreshed only when its name or scan record differs, and
                    // its rssi is copied along with them, never on its own. The stored object
                    // stays in the list, and only its fields are overwritten.
                    if ((!Objects.equals(saveDev.name, device.name)) ||
                            (!Objects.equals(saveDev.scanRecord, device.scanRecord))) {
                        saveDev.name = device.name;
                        saveDev.rssi = device.rssi;
                        saveDev.device = device.device;
                        saveDev.scanRecord = device.scanRecord;
                    }
                }
            }
            devices = pairedDevices;
        } else {
            if (unpairedDevices == null) {
                unpairedDevices = new ArrayList<>();
            }

            if (!unpairedDevices.contains(device)) {
                unpairedDevices.add(device);
                x();
            } else {
                int index = unpairedDevices.indexOf(device);
                if (index >= 0) {
                    ExtendedBluetoothDevice saveDev = unpairedDevices.get(index);
                    // Arrays.equals compares the scan record arrays element by element.
                    if ((!Objects.equals(saveDev.name, device.name))
                            || (!Arrays.equals(saveDev.scanRecord, device.scanRecord))) {
                        saveDev.name = device.name;
                        saveDev.rssi = device.rssi;
                        saveDev.device = device.device;
                        saveDev.scanRecord = device.scanRecord;
                    }
                }
            }

            devices = unpairedDevices;
        }

        // Only the list the device went into is re-sorted, whether the device is new or updated.
        sortDevices(devices);
        x();
    }

    /**
     * The lists are emptied without a call to x(). setDevices refills them and makes that call
     * afterwards.
     */
    public void clearDevices() {
        if (pairedDevices != null) {
            pairedDevices.clear();
        } else {
            pairedDevices = new ArrayList<>();
        }
        if (unpairedDevices != null) {
            unpairedDevices.clear();
        } else {
            unpairedDevices = new ArrayList<>();
        }
    }

    /**
     * This mirrors getItemCount. With 2 paired devices, pairSize is 3: position 0 is the paired
     * header, 1 and 2 are paired devices, 3 is the unpaired header, and 4 is unpairedDevices index
     * 0. With no paired device, position p is unpairedDevices index p - 1.
     */
    public Object getItem(int position) {
        if (pairedDevices.isEmpty()) {
            if (position == 0) {
                return context.getString(R.string.scanner_unpaired_devices);
            } else {
                return unpairedDevices.get(position - 1);
            }
        }
        int pairSize = pairedDevices.size() + 1;

        if (position == 0) {
            return context.getString(R.string.scanner_paired_devices);
        } else if (position < pairSize) {
            return pairedDevices.get(position - 1);
        } else if (position == pairSize) {
            return context.getString(R.string.scanner_unpaired_devices);
        } else {
            return unpairedDevices.get(position - pairSize - 1);
        }
    }

    /**
     * The lists' contents are replaced, not the lists themselves. A later duplicate by equals is
     * dropped and the first copy is kept, and a null list leaves both lists empty.
     */
    public void setDevices(List<ExtendedBluetoothDevice> devices) {
        clearDevices();
        if (devices != null) {
            for (ExtendedBluetoothDevice device : devices) {
                if (device.paired) {
                    if (!pairedDevices.contains(device)) {
                        pairedDevices.add(device);
                    }
                } else {
                    if (!unpairedDevices.contains(device)) {
                        unpairedDevices.add(device);
                    }
                }
            }
            sortDevices(pairedDevices);
            sortDevices(unpairedDevices);
        }
        x();
    }

    /**
     * Devices are ordered by descending getRssi. Collections.sort is stable, so devices with equal
     * RSSI keep their insertion order, and empty or null lists are left alone.
     */
    public final void sortDevices(List<ExtendedBluetoothDevice> devices) {
        if (devices != null && devices.size() >= 1) {
            Collections.sort(devices, new Comparator<ExtendedBluetoothDevice>() {
                @Override
                public int compare(ExtendedBluetoothDevice o1, ExtendedBluetoothDevice o2) {
                    return o2.getRssi()-o1.getRssi();
                }
            });
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.category);
        }

        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * Holds the views of a device row and the device last bound to it.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, subtitleView, addressView;
        public ImageView signalIcon;
        public ExtendedBluetoothDevice device;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            subtitleView = (TextView) itemView.findViewById(R.id.device_info_line_3);
            signalIcon = (ImageView) itemView.findViewById(R.id.signal);
            addressView = (TextView) itemView.findViewById(R.id.address);
            // The subtitle line is hidden once here, and binding never touches it.
            subtitleView.setVisibility(View.INVISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap sends nothing until a device has been bound and a listener is set.
                    if (getDevice() != null) {
                        if (listener != null) {
                            listener.onDeviceClick(getDevice());
                        }
                    }
                }
            });
        }

        public ExtendedBluetoothDevice getDevice() {
            return device;
        }

        /**
         * Returns the device just assigned.
         */
        public ExtendedBluetoothDevice setDevice(ExtendedBluetoothDevice device) {
            return this.device = device;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getAddressView() {
            return addressView;
        }

        public ImageView getSignalView() {
            return signalIcon;
        }
    }

    /**
     * Has no views of its own, and onBindViewHolder does nothing for it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAdapterListener {
        void onDeviceClick(ExtendedBluetoothDevice device);
    }

    /**
     * Both sides use ordinal(), so reordering these constants changes view type numbers on both
     * sides together.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_CATEGORY,
        ITEM_TYPE_DEVICE,
        ITEM_TYPE_EMPTY;

        ITEM_TYPE() {
        }
    }
}
