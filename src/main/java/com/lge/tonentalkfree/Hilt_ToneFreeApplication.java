/*
 * Base Application that creates the singleton component through an ApplicationComponentManager.
 * The component is built with an ApplicationContextModule around this application. The application
 * is injected in onCreate before any of the subclass's own startup work runs.
 */
package com.lge.tonentalkfree;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_ToneFreeApplication extends Application {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Runs when the manager first needs the component, not at construction.
      return DaggerToneFreeApplication_HiltComponents_SingletonC.builder()
          .setContextModule(new ApplicationContextModule(Hilt_ToneFreeApplication.this))
          .build();
    }
  });

  public final ApplicationComponentManager getComponentManager() {

    return componentManager;
  }

  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    ((ToneFreeApplication_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    // Injection comes first, so ToneFreeApplication.onCreate, which calls this before anything
    // else, already sees injected state.
    super.onCreate();
  }
}
