/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.lge.tonentalkfree.fragment;

public interface AppGuidePageListener {
}
