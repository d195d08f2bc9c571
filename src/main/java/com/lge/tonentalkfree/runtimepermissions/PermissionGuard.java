/*
 * Runs a callback only once the hosting activity holds a set of runtime permissions. Below Android
 * M, or when every permission is already held, the callback runs at once. Otherwise a
 * PermissionDialog is shown, and its allow button leads to the system request. The activity must
 * forward its permission results to onPermissionResult. That method clears the requesting flag and
 * emits one granted or denied value on resultSubject, which runs run or cancelRun. While
 * requesting is true, isRequesting lets callers skip new requests.
 */
package com.lge.tonentalkfree.runtimepermissions;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lge.tonentalkfree.common.util.ToneFreeSnackbar;
import com.lge.tonentalkfree.dialog.PermissionDialog;
import com.lge.tonentalkplus.tonentalkfree.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;

public class PermissionGuard {

    private boolean requesting = false;
    private PublishSubject<Integer> resultSubject;
    private Disposable resultDisposable;

    private FragmentActivity activity;
    private PermissionDialog dialog;

    public PermissionGuard(FragmentActivity activity) {
        this.activity = activity;
        this.resultSubject = PublishSubject.create();
    }


    private void dismissDialog(Object o) throws Exception {
        dialog.dismiss();
    }


    /**
     * A granted result runs run, and any other value runs cancelRun if it is present. request()
     * passes a null cancelRun, so for it a denial does nothing.
     */
    private static void dispatchResult(Runnable run, Runnable cancelRun, Integer result) throws Exception {
        if (result == PackageManager.PERMISSION_GRANTED) {
            run.run();
        } else {
            if (null != cancelRun) {
                cancelRun.run();
            }
        }
    }

    private void requestPermissions(final Runnable run, final Runnable cancelRun, final String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(permissions)) {
            run.run();
            return;
        }

        ArrayList<String> missingPermissions = findMissing(permissions);
        if (missingPermissions.size() > 0) {
            // A second call while the dialog is up returns without running either callback, so
            // that call's callback is dropped.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new PermissionDialog(activity, activity.getString(R.string.location_permission_title),
                    activity.getString(R.string.location_permission_content));
            dialog.show();
            // The "don't allow" button only dismisses the dialog, so neither run nor cancelRun
            // executes.
            dialog.doNotAllowClicks().subscribe(o -> dismissDialog(o));
            dialog.allowClicks().subscribe(o -> onDialogConfirmed(permissions, run, cancelRun, o));
        } else {
            requestSystemPermissions(permissions, run, cancelRun);
        }
    }

    private void requestSystemPermissions(String[] permissions, Runnable run, Runnable cancelRun) {
        // This code must equal the value that onPermissionResult compares against, or the result
        // is ignored.
        int REQUEST_MULTIPLE_PERMISSIONS = 128;
        this.requesting = true;
        ActivityCompat.requestPermissions(this.activity, permissions, REQUEST_MULTIPLE_PERMISSIONS);
        // The subject only delivers values emitted after subscribing, so this subscriber gets the
        // next result from onPermissionResult.
        this.resultDisposable = resultSubject.subscribe(result -> dispatchResult(run, cancelRun, result));
    }

    private void onDialogConfirmed(String[] permissions, Runnable run, Runnable cancelRun, Object o) throws Exception {
        dialog.dismiss();
        requestSystemPermissions(permissions, run, cancelRun);
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first denied permission. An empty array yields true.
            if (ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies every given permission into a new list, without checking which ones are already held.
     */
    private ArrayList<String> findMissing(String[] permissions) {
        ArrayList<String> missingPermissions = new ArrayList<>();
        Collections.addAll(missingPermissions, permissions);
        return missingPermissions;
    }

    /**
     * Clears the flag only. No result is emitted, and any pending subscription stays until
     * onPermissionResult.
     */
    public void reset() {
        this.requesting = false;
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared for any request code, before the code is checked.
        requesting = false;

        int REQUEST_MULTIPLE_PERMISSIONS = 128;
        if (requestCode == REQUEST_MULTIPLE_PERMISSIONS) {
            // Starts true only when there is at least one result, so an empty array counts as
            // denied.
            boolean permissionAllGranted = grantResults.length > 0;

            ArrayList<String> neverAskAgainPermissions = new ArrayList<>();
            // Stops at the first denial, so only that permission is checked for never-ask-again.
            // For example, results {GRANTED, DENIED, DENIED} set the flag false, check index 1 and
            // break.
            for (int index = 0, size = permissions.length; index < size; index++) {
                // check permission results
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    permissionAllGranted = false;

                    // Check if never ask again
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                        // After a denial, a false rationale answer is taken to mean that further
                        // prompts are blocked.
                        neverAskAgainPermissions.add(permissions[index]);
                    }
                    break;
                }
            }

            if (neverAskAgainPermissions.size() > 0) {
                ToneFreeSnackbar.showPermissionSnackbar(this.activity);
            }

            // An empty result array counts as denied, so run does not execute.
            this.resultSubject.onNext(permissionAllGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Disposing right after emitting means a later result cannot run this callback again.
            this.resultDisposable.dispose();
        }

    }

    /**
     * Requests with no cancel callback, so a denial runs nothing.
     */
    void request(final Runnable run, final String... permissions) {
        requestPermissions(run, null, permissions);
    }

    boolean isRequesting() {
        return requesting;
    }

}
