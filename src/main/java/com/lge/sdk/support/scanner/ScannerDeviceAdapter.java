/*
 * Shows Bluetooth scan results in a RecyclerView as up to two titled sections: bonded devices
 * first, then all others, each sorted by signal strength. Devices arrive through addOrUpdateDevice
 * one at a time or through setDevices as a batch, and they are split into two lists by isBonded.
 * getItemCount, getItemViewType and getItem all map a flat position onto headers, device rows and
 * an empty-row placeholder using the same layout arithmetic, so any change to one must be mirrored
 * in the others. onCreateViewHolder and onBindViewHolder then build and fill a row for each view
 * type, and tapping a device row reports its device to the listener.
 */
package com.lge.sdk.support.scanner;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.sdk.core.bluetooth.scanner.ExtendedBluetoothDevice;
import com.lge.sdk.support.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ScannerDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from a device row's click handler with the device most recently bound to that row.
     */
    public interface OnAdapterListener {
        void onDeviceClick(final ExtendedBluetoothDevice device);
    }

    /**
     * The ordinals of these constants are the integer view types passed between getItemViewType,
     * onCreateViewHolder and onBindViewHolder, so all three stay consistent if the order changes.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_CATEGORY,
        ITEM_TYPE_DEVICE,
        ITEM_TYPE_EMPTY,
    }

    private final LayoutInflater inflater;
    private Context context;
    private OnAdapterListener listener;

    /**
     * Holds bonded devices, shown under the bonded title; the section and its header appear only
     * when this list is non-empty.
     */
    private List<ExtendedBluetoothDevice> primaryDevices = new ArrayList<>();
    /**
     * Holds non-bonded devices, shown under the other-devices title, which is always present.
     */
    private List<ExtendedBluetoothDevice> secondaryDevices = new ArrayList<>();

    // Sorts by signal strength, strongest first
    private void sortDevices(List<ExtendedBluetoothDevice> devices) {
        // Null or empty lists are left as they are; a single element is sorted trivially.
        if (devices == null || devices.size() < 1) {
            return;
        }

        Collections.sort(devices, new Comparator<ExtendedBluetoothDevice>() {
            @Override
            public int compare(ExtendedBluetoothDevice s1, ExtendedBluetoothDevice s2) {
                // A positive result puts s1 after s2, so rssi -70 against -40 gives -40 - (-70) =
                // 30 and -40 comes first.
                return s2.getRssi() - s1.getRssi();
            }
        });
    }

    public ScannerDeviceAdapter(Context context, OnAdapterListener listener) {
        // Kept for resolving the section title strings in getItem.
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal()) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            // Category rows carry their localized title string as the item.
            String category = (String) getItem(position);
            categoryHolder.titleText.setText(category);
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal()) {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
            BluetoothDevice bluetoothDevice = device.device;
            deviceHolder.device = device;
            final String name = bluetoothDevice.getName();
            if (!TextUtils.isEmpty(name)) {
                deviceHolder.nameText.setText(name);
            } else {
                // A null or empty advertised name falls back to a default label.
                deviceHolder.nameText.setText(R.string.default_device_name);
            }
            // Maps the major device class to an icon; MISC, PERIPHERAL, UNCATEGORIZED and any
            // unlisted class share the generic icon.
            switch (bluetoothDevice.getBluetoothClass().getMajorDeviceClass()) {
                case BluetoothClass.Device.Major.AUDIO_VIDEO:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_audio_video);
                    break;
                case BluetoothClass.Device.Major.COMPUTER:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_computer);
                    break;
                case BluetoothClass.Device.Major.HEALTH:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_health);
                    break;
                case BluetoothClass.Device.Major.IMAGING:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_imaging);
                    break;
                case BluetoothClass.Device.Major.MISC:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_other);
                    break;
                case BluetoothClass.Device.Major.NETWORKING:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_networking);
                    break;
                case BluetoothClass.Device.Major.PERIPHERAL:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_other);
                    break;
                case BluetoothClass.Device.Major.PHONE:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_phone);
                    break;
                case BluetoothClass.Device.Major.TOY:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_toy);
                    break;
                case BluetoothClass.Device.Major.UNCATEGORIZED:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_other);
                    break;
                case BluetoothClass.Device.Major.WEARABLE:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_wearable);
                    break;
                default:
                    deviceHolder.icon.setImageResource(R.mipmap.ic_device_other);
                    break;
            }
            deviceHolder.addressText.setText(bluetoothDevice.getAddress());
            // Bonded devices and an rssi of exactly -1000 hide the signal icon; INVISIBLE keeps
            // its space in the row, so the layout does not shift.
            if (device.isBonded || device.rssi == -1000) {
                deviceHolder.signalImage.setVisibility(View.INVISIBLE);
            } else {
                // Maps rssi linearly onto a 0 to 100 image level: -127 gives 0, 20 gives 100, and
                // -60 gives 67 * 100 / 147 = 45 with integer division.
                deviceHolder.signalImage.setImageLevel(((127 + device.rssi) * 100) / 147);
                deviceHolder.signalImage.setVisibility(View.VISIBLE);
            }
        } else if (holder.getItemViewType() == ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal()) {
            // nothing to bind for the empty item
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its own layout without attaching it, as RecyclerView requires.
        if (viewType == ITEM_TYPE.ITEM_TYPE_CATEGORY.ordinal()) {
            return new CategoryViewHolder(inflater.inflate(R.layout.item_device_category, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_DEVICE.ordinal()) {
            return new DeviceViewHolder(inflater.inflate(R.layout.item_device, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_EMPTY.ordinal()) {
            return new EmptyViewHolder(inflater.inflate(R.layout.item_device_empty, parent, false));
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Membership is decided by ExtendedBluetoothDevice.equals, and a device is routed by isBonded
     * to exactly one list on each call.
     */
    public void addOrUpdateDevice(final ExtendedBluetoothDevice device) {
        if (device == null) {
            return;
        }
        List<ExtendedBluetoothDevice> deviceList;
        if (device.isBonded) {
            if (primaryDevices == null) {
                primaryDevices = new ArrayList<>();
            }
            if (!primaryDevices.contains(device)) {
                primaryDevices.add(device);
                // An insertion notifies the view here; every call notifies again after the
                // sort that follows.
                notifyDataSetChanged();
            } else {
                int index = primaryDevices.indexOf(device);
                if (index >= 0) {
                    ExtendedBluetoothDevice oldDevice = primaryDevices.get(index);
                    // Stored fields are refreshed only when the name or scan record differs, so a
                    // changed rssi alone leaves the stored entry and its sort position as they
                    // were.
                    if (!Objects.equals(oldDevice.name, device.name) || !Objects.equals(oldDevice.scanRecord, device.scanRecord)) {
                        oldDevice.name = device.name;
                        oldDevice.rssi = device.rssi;
                        oldDevice.device = device.device;
                        oldDevice.scanRecord = device.scanRecord;
                    }
                }
            }
            deviceList = primaryDevices;
        } else {
            if (secondaryDevices == null) {
                secondaryDevices = new ArrayList<>();
            }
            if (!secondaryDevices.contains(device)) {
                secondaryDevices.add(device);
                notifyDataSetChanged();
            } else {
                int index = secondaryDevices.indexOf(device);
                if (index >= 0) {
                    ExtendedBluetoothDevice oldDevice = secondaryDevices.get(index);
                    if (!Objects.equals(oldDevice.name, device.name) || !Arrays.equals(oldDevice.scanRecord, device.scanRecord)) {
                        oldDevice.name = device.name;
                        oldDevice.rssi = device.rssi;
                        oldDevice.device = device.device;
                        oldDevice.scanRecord = device.scanRecord;
                    }
                }
            }
            deviceList = secondaryDevices;
        }
        // Re-sorting after every add or update keeps the strongest signal at the top of the
        // affected section.
        sortDevices(deviceList);
        notifyDataSetChanged();
    }

    /**
     * Lists are emptied in place, or recreated if null, without notifying the view, so callers
     * must call notifyDataSetChanged themselves, as setDevices does.
     */
    public void clearDevices() {
        if (primaryDevices != null) {
            primaryDevices.clear();
        } else {
            primaryDevices = new ArrayList<>();
        }

        if (secondaryDevices != null) {
            secondaryDevices.clear();
        } else {
            secondaryDevices = new ArrayList<>();
        }
    }

    /**
     * Returns a String for header positions and an ExtendedBluetoothDevice for device positions;
     * the placeholder position is never passed here, because onBindViewHolder does not call
     * getItem for the empty type.
     */
    public Object getItem(int position) {
        if (primaryDevices.isEmpty()) {
            // With no bonded devices, position 0 is the other-devices header and position n maps
            // to secondaryDevices index n - 1.
            if (position == 0) {
                return context.getString(R.string.title_other_devices);
            }
            position = position - 1;
            return secondaryDevices.get(position);
        } else {
            // Position of the second header: with 2 bonded devices, position 0 is the first
            // header, 1 and 2 are devices, 3 is the other-devices header, and 4 maps to secondary
            // index 0.
            int idx_section2 = primaryDevices.size() + 1;

            if (position == 0) {
                return context.getString(R.string.title_bonded_devices);
            } else if (position < idx_section2) {
                return primaryDevices.get(position - 1);
            } else if (position == idx_section2) {
                return context.getString(R.string.title_other_devices);
            } else {
                return secondaryDevices.get(position - idx_section2 - 1);
            }
        }
    }

    /**
     * Replaces both lists with the given devices, skipping duplicates within each list, sorts both
     * and notifies once; a null list just clears the adapter.
     */
    public void setDevices(List<ExtendedBluetoothDevice> devices) {
        clearDevices();
        if (devices != null) {
            for (ExtendedBluetoothDevice d : devices) {
                List<ExtendedBluetoothDevice> deviceList;
                if (d.isBonded) {
                    if (primaryDevices.contains(d)) {
                        continue;
                    }
                    deviceList = primaryDevices;
                } else {
                    if (secondaryDevices.contains(d)) {
                        continue;
                    }
                    deviceList = secondaryDevices;
                }

                deviceList.add(d);
            }

            sortDevices(primaryDevices);
            sortDevices(secondaryDevices);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The bonded section counts its header plus its devices, and the other section counts its
        // header plus its devices or a single empty row.
        int count_section1 = 1;
        int count_section2 = 2;

        if (primaryDevices != null) {
            count_section1 += primaryDevices.size();
        }

        if (secondaryDevices != null) {
            // For example, 3 others gives 4, and 0 others gives 2: a header plus the placeholder.
            count_section2 = Math.max(secondaryDevices.size(), 1) + 1;
        }

        // The bonded section is left out entirely when it has no devices; 2 bonded and 0 others
        // gives 3 + 2 = 5 rows.
        if (count_section1 != 1) {
            return count_section1 + count_section2;
        } else {
            return count_section2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE type = ITEM_TYPE.ITEM_TYPE_DEVICE;
        int idx = 0;
        int idx_section2 = primaryDevices.size() + 1;

        // Position 0 is always a header, and the second header sits at primary size + 1 only when
        // bonded devices exist.
        if (position == idx || (!primaryDevices.isEmpty() && position == idx_section2)) {
            type = ITEM_TYPE.ITEM_TYPE_CATEGORY;
        } else if (position == (getItemCount() - 1) && secondaryDevices.isEmpty()) {
            type = ITEM_TYPE.ITEM_TYPE_EMPTY;
        }
        return type.ordinal();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Binds the title view once, so onBindViewHolder only sets text.
            titleText = (TextView) itemView.findViewById(R.id.category_title);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameText;
        private TextView addressText;
        private TextView hiddenLabel;
        private ImageView signalImage;
        /**
         * Updated on each bind, so a recycled row reports the device it currently shows.
         */
        private ExtendedBluetoothDevice device;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.device_icon);
            nameText = (TextView) itemView.findViewById(R.id.device_name);
            hiddenLabel = (TextView) itemView.findViewById(R.id.device_label);
            signalImage = (ImageView) itemView.findViewById(R.id.device_rssi);
            addressText = (TextView) itemView.findViewById(R.id.device_address);
            // The label is hidden for every row when the holder is created and is not changed
            // during binding.
            hiddenLabel.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (device != null && listener != null) {
                        listener.onDeviceClick(device);
                    }
                }
            });
        }
    }
}
