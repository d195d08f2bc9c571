/*
 * Fixed keys that the built-in publishers and subscribers both return, so that PublicationManager
 * puts them on one shared list.
 */
package com.lge.tonentalkfree.device.gaia.core.publications.qtil;

import com.lge.tonentalkfree.device.gaia.core.publications.core.Subscription;

public enum CoreSubscription implements Subscription {
    CONNECTION,
    EARBUD,
    HANDOVER,
    EARBUD_FIT,
    STATISTICS,
    VOICE_PROCESSING,
    UPGRADE
}
