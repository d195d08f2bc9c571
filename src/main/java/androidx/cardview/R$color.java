/*
 * Two int constants grouped in a color class, read by other code.
 */
package androidx.cardview;

public final class R$color {
    public static final int a = 0x7F060033;
    public static final int b = 0x7F060034;
}
