/*
 * Fragment base holding a Handler, an optional ProgressDialog and a runnable that calls
 * onProgressTimeout, which logs and dismisses the dialog. dismissProgressDialog cancels a showing
 * dialog and removes pending timeout posts; the w0 override calls it after super.w0.
 */
package com.realsil.sdk.support.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.realsil.sdk.core.logger.ZLogger;

public class BaseFragment
  extends Fragment
{
  public Handler handler = new Handler();
  public ProgressDialog progressDialog = null;
  public Runnable progressTimeoutTask = new Runnable() {
    @Override
    public void run()
    {
      BaseFragment.this.onProgressTimeout();
    }
  };

  @Keep
  public View rootView;

  public void dismissProgressDialog() {
    ProgressDialog dialog = progressDialog;
    if ((dialog != null) && (dialog.isShowing())) {
      progressDialog.cancel();
    }
    handler.removeCallbacks(progressTimeoutTask);
  }

  public void onProgressTimeout() {
    ZLogger.warn("Wait Progress Timeout");
    dismissProgressDialog();
  }

  @Override
  public void w0() {
    super.w0();
    dismissProgressDialog();
  }
}
