/*
 * An empty final class with no members.
 */
package com.lge.tonentalkfree;

public final class EmptyPlaceholder {
}
