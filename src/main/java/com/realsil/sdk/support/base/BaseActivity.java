/*
 * Base activity that gathers helpers shared by the SDK's screens: a progress dialog with a timeout
 * runnable on a Handler, runtime permission checks, a Bluetooth enable request, opening the app's
 * settings page, a reused toast and an optional exit confirmation on a key press. Permission
 * handling is a loop: checkPermissions requests missing permissions under code 34, and
 * onRequestPermissionsResult either calls onPermissionsGranted or shows a denial dialog. That
 * dialog can open app settings under code 32, and returning from there runs checkPermissions
 * again. Results for code 36 carry a device and scan record that are passed to onDeviceSelected. A
 * log session URI is saved and restored across instance state.
 */
package com.realsil.sdk.support.base;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.realsil.sdk.core.bluetooth.scanner.SpecScanRecord;
import com.realsil.sdk.core.logger.ZLogger;
import com.realsil.sdk.logger.ILogSession;
import com.realsil.sdk.logger.Logger;
import com.realsil.sdk.support.R;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity
  extends AppCompatActivity
{
  public Handler handler = new Handler();
  public ILogSession logSession;
  public InputMethodManager inputMethodManager;
  public ProgressDialog progressDialog = null;
  /**
   * Calls onProgressTimeout when run. dismissProgressDialog removes pending posts of this exact
   * instance, so any timeout must be posted with this field and not with a new Runnable.
   */
  public Runnable progressTimeoutTask = new Runnable() {
    @Override
    public void run()
    {
      BaseActivity.this.onProgressTimeout();
    }
  };
  /**
   * Created lazily by showToast and reused, so each call updates one Toast instead of creating
   * another.
   */
  public Toast toast;

  private void finishFromDialog(DialogInterface dialog, int which)
  {
    finish();
  }

  /**
   * Cancels the dialog only when it exists and is showing, so repeated calls, as from
   * onProgressTimeout and onDestroy, do nothing extra.
   */
  public void dismissProgressDialog()
  {
    ProgressDialog dialog = progressDialog;
    if ((dialog != null) && (dialog.isShowing())) {
      progressDialog.cancel();
    }
    Handler currentHandler = handler;
    if (currentHandler != null) {
      currentHandler.removeCallbacks(progressTimeoutTask);
    }
  }

  /**
   * Subclasses override this to change what checkPermissions asks for; it is read again on every
   * check.
   */
  public ArrayList<String> getRequiredPermissions()
  {
    ArrayList<String> permissions = new ArrayList<>();
    permissions.add("android.permission.ACCESS_COARSE_LOCATION");
    permissions.add("android.permission.ACCESS_FINE_LOCATION");
    permissions.add("android.permission.READ_PHONE_STATE");
    permissions.add("android.permission.READ_EXTERNAL_STORAGE");
    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
    return permissions;
  }

  /**
   * Returning false leaves onKeyDown to the default behaviour; override to return true to get the
   * exit confirmation dialog.
   */
  public boolean isExitConfirmEnabled() {
    return false;
  }

  /**
   * Hook for subclasses, called from onActivityResult only for request 36 with result -1 and a
   * non-null "device" extra.
   */
  public void onDeviceSelected(BluetoothDevice device, SpecScanRecord scanRecord)
  {
  }

  public void onPermissionsGranted() {
  }

  /**
   * One button's listener dismisses and opens app settings, which leads back to checkPermissions
   * through request 32. The other button's listener dismisses and finishes the activity.
   */
  public void showPermissionDeniedDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    String message = getString(R.string.o, new Object[] { "" });
    builder.g(message).j(R.string.p, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        openAppSettings();
      }
    }).h(R.string.n, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    }).a().show();
  }

  public void onProgressTimeout() {
    ZLogger.warn("Wait Progress Timeout");
    dismissProgressDialog();
  }

  /**
   * Any exception raised while starting the settings screen is only logged, and the activity stays
   * open.
   */
  public void openAppSettings()
  {
    try {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      Uri uri = Uri.parse(new StringBuilder().append("package:").append(getPackageName()).toString());
      intent.setData(uri);
      startActivityForResult(intent, 32);
      return;
    } catch (Exception e) {
      ZLogger.error(e.toString());
    }
  }

  public void requestBluetoothEnable()
  {
    Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
    // Request 35 is not handled here; ScannerActivity checks it in its own onActivityResult.
    startActivityForResult(intent, 35);
  }

  /**
   * A permission counts as missing when checkSelfPermission returns anything other than 0. All
   * missing ones go out in one request under code 34. For example, if only the two location
   * permissions are missing, the array has length 2. If nothing is missing, onPermissionsGranted
   * is called directly and no request is made.
   */
  public void checkPermissions()
  {
    ArrayList<String> permissions = getRequiredPermissions();
    ArrayList<String> deniedPermissions = new ArrayList<>();
    Iterator<String> iterator = permissions.iterator();
    while (iterator.hasNext()) {
      String permission = iterator.next();
      if (ContextCompat.checkSelfPermission(this, permission) == 0) {
        continue;
      }
      ZLogger.debug(String.format("权限[%s]未开启", new Object[] { permission }));
      deniedPermissions.add(permission);
    }
    if (deniedPermissions.size() > 0) {
      String[] permissionArray = new String[deniedPermissions.size()];
      for (int i = 0; i < permissionArray.length; i++) {
        permissionArray[i] = deniedPermissions.get(i);
      }
      ActivityCompat.requestPermissions(this, permissionArray, 34);
    } else {
      onPermissionsGranted();
    }
  }

  public void showToast(int resId) {
    if (toast == null) {
      toast = Toast.makeText(this, "", 0);
    }
    toast.setText(resId);
    toast.show();
  }

  /**
   * An empty array returns false, so an interrupted request is not treated as granted. Any entry
   * other than 0 also returns false: {0,0} gives true, while {0,-1} gives false.
   */
  public boolean allGranted(int[] grantResults) {
    if (grantResults.length < 1) {
      return false;
    }
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] == 0) {
        continue;
      }
      return false;
    }
    return true;
  }

  /**
   * Code 32 (return from app settings) checks permissions again. Code 36 with result -1 reads the
   * "device" and "scanRecord" extras, which ScannerActivity's click handler puts in, and calls
   * onDeviceSelected only when the device is non-null. Every code is still passed on to super.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != 32) {
      if ((requestCode != 33) && (requestCode == 36) && (resultCode == -1)) {
        BluetoothDevice device = (BluetoothDevice)data.getParcelableExtra("device");
        SpecScanRecord scanRecord = SpecScanRecord.parseFromBytes(data.getByteArrayExtra("scanRecord"));
        if (device != null) {
          onDeviceSelected(device, scanRecord);
        }
      }
    }
    else {
      checkPermissions();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(128);
    inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    // On a fresh start logSession stays null; after recreation the session is reopened from the
    // URI that onSaveInstanceState stored.
    if (savedInstanceState != null) {
      Uri logUri = (Uri)savedInstanceState.getParcelable("log_uri");
      logSession = Logger.openSession(getApplicationContext(), logUri);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ZLogger.info(false, "onDestroy()");
    dismissProgressDialog();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only when isExitConfirmEnabled is true and the key code and action match does this consume
    // the event by returning true, so super never sees it. The dialog's R.string.c listener then
    // finishes the activity.
    if ((isExitConfirmEnabled()) && (keyCode == 4) && (event.getAction() == 0)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.f(R.string.b);
      builder.j(R.string.c, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          BaseActivity.this.finishFromDialog(dialog, which);
        }
      });
      builder.h(R.string.a, null);
      builder.a();
      builder.m();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    super.onPause();
    ZLogger.info(false, "onPause()");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 34 comes from checkPermissions; other codes go to super.
    if (requestCode == 34)
      if (allGranted(grantResults)) {
        onPermissionsGranted();
      } else {
        showPermissionDeniedDialog();
      }
    else
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    ZLogger.info(false, "onResume()");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the session URI only when a session exists, and onCreate reopens from it.
    if (logSession != null)
      outState.putParcelable("log_uri", logSession.getSessionUri());
  }

  @Override
  public void onStop()
  {
    super.onStop();
    ZLogger.info(false, "onStop()");
  }
}
