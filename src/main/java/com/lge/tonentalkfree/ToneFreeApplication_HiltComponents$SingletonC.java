/*
 * Abstract singleton component type that carries the ToneFreeApplication inject contract.
 */
package com.lge.tonentalkfree;

public abstract class ToneFreeApplication_HiltComponents$SingletonC implements ToneFreeApplication_GeneratedInjector {
}
