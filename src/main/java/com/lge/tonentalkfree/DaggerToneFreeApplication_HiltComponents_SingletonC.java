/*
 * Dagger singleton component for the application. A Builder must be given an
 * ApplicationContextModule before build, and the component's inject method for ToneFreeApplication
 * does nothing.
 */
package com.lge.tonentalkfree;

import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.Preconditions;

public final class DaggerToneFreeApplication_HiltComponents_SingletonC extends ToneFreeApplication_HiltComponents$SingletonC {
  private final ApplicationContextModule contextModule;

  private final DaggerToneFreeApplication_HiltComponents_SingletonC selfReference = this;

  private DaggerToneFreeApplication_HiltComponents_SingletonC(ApplicationContextModule contextModuleParam) {

    this.contextModule = contextModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ToneFreeApplication toneFreeApplication) {
  }

  public static final class Builder {
    private ApplicationContextModule contextModule;

    private Builder() {
    }

    public Builder setContextModule(ApplicationContextModule contextModule) {
      // Null is rejected right away rather than at build time.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public ToneFreeApplication_HiltComponents$SingletonC build() {
      // Throws if setContextModule was never called.
      Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
      return new DaggerToneFreeApplication_HiltComponents_SingletonC(contextModule);
    }
  }
}
