/*
 * Declares the one inject entry point for ToneFreeApplication, to which Hilt_ToneFreeApplication
 * casts its component.
 */
package com.lge.tonentalkfree;

public interface ToneFreeApplication_GeneratedInjector {
  void inject(ToneFreeApplication toneFreeApplication);
}
