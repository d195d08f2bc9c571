/*
 * Holds no members; it only defines an empty constant holder.
 */
package com.lge.sdk.support.base;

public final class BaseConstants {
}
