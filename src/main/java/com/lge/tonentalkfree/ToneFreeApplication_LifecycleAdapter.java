/*
 * Routes process lifecycle events to ToneFreeApplication. ON_RESUME calls onForeground and ON_STOP
 * calls onBackground. Each call is made only when no logger is given or the logger approves it.
 * ON_ANY passes and all other events do nothing.
 */
package com.lge.tonentalkfree;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ToneFreeApplication_LifecycleAdapter implements GeneratedAdapter {
  final ToneFreeApplication mReceiver0;

  ToneFreeApplication_LifecycleAdapter(ToneFreeApplication receiver0) {
    this.mReceiver0 = receiver0;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("onForeground", 1)) {
        mReceiver0.onForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onBackground", 1)) {
        mReceiver0.onBackground();
      }
      return;
    }
  }
}
