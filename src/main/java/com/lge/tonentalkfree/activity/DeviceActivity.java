/*
 * A base screen that closes itself without animation on each resume while Bluetooth permissions
 * are missing, after BaseActivity's own resume checks.
 */
package com.lge.tonentalkfree.activity;

import com.lge.tonentalkfree.common.util.BluetoothUtils;

public class DeviceActivity extends BaseActivity {

    @Override
    protected String getScreenName() {
        return "DeviceActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!BluetoothUtils.hasBluetoothPermissions(this)) {
            finishWithoutAnimation();
        }
    }
}
