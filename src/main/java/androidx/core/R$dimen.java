/*
 * Two int constants grouped in a dimension class for lookup elsewhere.
 */
package androidx.core;

public final class R$dimen {
    public static final int a = 0x7F07005F;
    public static final int b = 0x7F070060;
}
