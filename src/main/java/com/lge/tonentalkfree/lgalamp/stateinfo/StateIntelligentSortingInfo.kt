/*
 * Holds a single serializable on/off state for intelligent sorting, which defaults to
 * OnOffState.NULL.
 */
package com.lge.tonentalkfree.lgalamp.stateinfo

import kotlinx.serialization.Serializable

@Serializable
data class StateIntelligentSortingInfo (
    var intelligent : StateLogInfo.OnOffState = StateLogInfo.OnOffState.NULL)
