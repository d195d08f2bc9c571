/*
 * Base activity that subclasses extend to share permission, Bluetooth, settings and progress
 * handling. Permission checks run from requestMissingPermissions to the system prompt and back
 * through onRequestPermissionsResult, ending either in the onPermissionsGranted hook or in a
 * denied dialog whose settings button returns through onActivityResult to check again. A
 * REQUEST_DEVICE result is parsed into a scan record and handed to onDeviceScanned. System
 * services are fetched in onCreate, so the location and display checks need it to have run, and a
 * log session URI survives recreation through the saved instance state.
 */
package com.lge.sdk.support.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lge.sdk.core.RtkCore;
import com.lge.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.lge.sdk.core.logger.ZLogger;
import com.lge.sdk.support.R;
import com.lge.sdk.support.logger.ILogSession;
import com.lge.sdk.support.logger.Logger;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    private static final boolean debugLog = RtkCore.DEBUG;
    private static final boolean verboseLog = RtkCore.VERBOSE;

    /**
     * Request codes tell results apart in onActivityResult and onRequestPermissionsResult;
     * REQUEST_ENABLE_BT has no case of its own there, so its result goes straight to the
     * superclass.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 32;
    private static final int REQUEST_CODE_REQUEST_MISSING_PERMISSION = 34;
    private static final int REQUEST_ENABLE_BT = 35;
    private static final int REQUEST_DEVICE = 36;

    private InputMethodManager inputMethodManager;
    private LocationManager locationManager;
    private DisplayManager displayManager;

    private ILogSession logSession;
    private Toast toast;

    //
    // Wait Progress
    //

    private ProgressDialog progressDialog = null;
    private Handler handler = new Handler();
    /**
     * Calls the overridable onWaitTimeout hook; dismissProgress removes any pending run of it, so
     * a timeout cannot fire after the wait has ended.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onWaitTimeout();
        }
    };

    /**
     * Cancels the dialog only if it exists and is showing, and always drops a pending timeout
     * callback, so calling it when nothing is waiting does no harm.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    //
    // Required Permissions
    //

    public ArrayList<String> getRequiredPermissions() {
        // Builds a new list on each call; a subclass can override this to ask for a different set,
        // and requestMissingPermissions checks exactly what it returns.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    /**
     * Empty hook, called either at once when nothing is missing or after the system prompt grants
     * every requested permission.
     */
    public void onPermissionsGranted() {
        
    }

    //
    // On Device Scanned
    //

    public void onDeviceScanned(BluetoothDevice device, SpecScanRecord scanRecord) {
        
    }

    //
    // Request Missing Permissions
    //

    public void requestMissingPermissions() {
        // Only permissions not yet granted are asked for; for example, if just READ_PHONE_STATE is
        // denied, the request holds that one entry, and if none are denied onPermissionsGranted
        // runs at once without any prompt.
        ArrayList<String> requiredPermissions = getRequiredPermissions();
        ArrayList<String> deniedPermissions = new ArrayList<>();

        for (String permission : requiredPermissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ZLogger.verbose(verboseLog, String.format("[%s] denied", permission));
                deniedPermissions.add(permission);
            }
        }

        int numOfDeniedPermissions = deniedPermissions.size();
        if (numOfDeniedPermissions > 0) {
            // Copies the denied names into the array form that the permission request expects.
            String[] requestPermissions = new String[numOfDeniedPermissions];
            for (int i = 0; i < numOfDeniedPermissions; i++) {
                requestPermissions[i] = deniedPermissions.get(i);
            }

            ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_CODE_REQUEST_MISSING_PERMISSION);
        } else {
            onPermissionsGranted();
        }
    }

    //
    // Permission Denied Dialog
    //

    /**
     * Called when permission denied.
     */
    public void showPermissionDeniedDialog() {
        // Show Alert Message
        String message = getString(R.string.permission_denied_message, "");
        // The settings button opens this app's details page, and its return under
        // REQUEST_CODE_APP_SETTINGS re-runs the permission check; the quit button finishes the
        // activity.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

    //
    // Open Application Settings
    //

    public void openAppSettings() {
        openAppDetails(getPackageName());
    }

    /**
     * Any exception while starting the settings screen, such as no activity to handle the intent,
     * is logged and not rethrown, so the caller sees no failure.
     */
    public void openAppDetails(final String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
        } catch (Exception e) {
            ZLogger.error(e.toString());
        }
    }

    //
    // Request Enable BT
    //

    public void requestBluetoothEnable() {
        // The user's answer comes back to onActivityResult, which here only passes it on to the
        // superclass.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQUEST_ENABLE_BT);
    }

    /**
     * From API 28 one system-wide flag decides; on older versions location counts as enabled when
     * either the GPS or the network provider is on.
     */
    protected boolean isLocationEnabled() {
        boolean locationEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationEnabled = locationManager.isLocationEnabled();
        } else {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            locationEnabled = gpsEnabled || networkEnabled;
        }
        return locationEnabled;
    }

    /**
     * True as soon as any display reports STATE_ON; a null display array or no display that is on
     * gives false.
     */
    protected boolean isDisplayOn() {
        Display[] displays = displayManager.getDisplays();
        if (displays == null)
            return false;

        for (Display display : displays) {
            if (display.getState() == Display.STATE_ON) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reuses one Toast, so a later call replaces the text of the same toast instead of creating a
     * new one each time.
     */
    public void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    //
    // Checks that every permission was granted
    //

    public boolean isAllGranted(final int[] grantResults) {
        // An empty result array counts as not granted, so a request that returns no results leads
        // to the denied dialog and not to onPermissionsGranted.
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // After settings return, permissions are checked again; for a device result, the "device"
        // and "scanRecord" extras are read and onDeviceScanned runs only when the device is
        // present. The superclass is called after every case.
        switch (requestCode) {
            case REQUEST_CODE_APP_SETTINGS:
                requestMissingPermissions();
                break;
            case REQUEST_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    BluetoothDevice device = data.getParcelableExtra("device");
                    byte[] scanRecord = data.getByteArrayExtra("scanRecord");
                    SpecScanRecord specScanRecord = SpecScanRecord.parseFromBytes(scanRecord);
                    if (device != null) {
                        onDeviceScanned(device, specScanRecord);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //
    // Base Activity Life Cycle
    //

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Cached here because isLocationEnabled and isDisplayOn read these fields without fetching
        // them again.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // A session is reopened only on recreation, from the "log_uri" key that
        // onSaveInstanceState writes; a first launch leaves logSession null.
        if (savedInstanceState != null) {
            Uri logFileUri = savedInstanceState.getParcelable("log_uri");
            logSession = Logger.openSession(getApplicationContext(), logFileUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        ZLogger.verbose(verboseLog, "onDestroy()");

        // Removes a pending timeout so onWaitTimeout cannot run after the activity is destroyed.
        dismissProgress();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The dialog appears only when a subclass enables shouldConfirmExit. Otherwise the key
        // event is passed to the superclass.
        if (shouldConfirmExit() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the back key so the activity stays open until the user
            // confirms; the cancel button just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.exit_confirm_message);
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> exitActivity(dialog, which));
            builder.setNegativeButton(R.string.cancel, null);
            builder.create();
            builder.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ZLogger.verbose(verboseLog, "onPause()");
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only this class's own permission request code is handled here; any other code is passed
        // to the superclass.
        if (requestCode == REQUEST_CODE_REQUEST_MISSING_PERMISSION) {
            if (isAllGranted(grantResults)) {
                onPermissionsGranted();
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ZLogger.verbose(verboseLog, "onResume()");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads, and only when a session exists.
        if (logSession != null) {
            outState.putParcelable("log_uri", logSession.getLogUri());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        ZLogger.verbose(verboseLog, "onStop()");
    }

    // Extend methods

    public boolean shouldConfirmExit() {
        // Default is false, so the back key behaves normally unless a subclass overrides this.
        return false;
    }

    /**
     * Default timeout handling logs and ends the wait; subclasses can override to react
     * differently.
     */
    public void onWaitTimeout() {
        ZLogger.verbose(verboseLog, "Wait Progress Timeout");
        dismissProgress();
    }

    /**
     * Both dialog arguments are ignored; confirming just finishes the activity.
     */
    private void exitActivity(DialogInterface dialog, int id) {
        finish();
    }
}
