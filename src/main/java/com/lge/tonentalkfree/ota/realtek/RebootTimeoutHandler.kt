/*
 * Shared function that logs the end of the wait and posts FW_UPDATE_FAIL on RxBus whenever
 * invoked; its Long argument is ignored.
 */
package com.lge.tonentalkfree.ota.realtek

import com.lge.tonentalkfree.common.rx.RxBus
import com.lge.tonentalkfree.common.rx.RxEvent

import timber.log.Timber

internal class RebootTimeoutHandler private constructor() : Function1<Long, Unit> {

    companion object {
        val instance = RebootTimeoutHandler()
    }
    override fun invoke(second: Long) {
        Timber.d("REALTEK - FOTA_AFTER_2_MIN_SECOND END")
        RxBus.getInstance().postEvent(RxEvent.FW_UPDATE_FAIL)
    }
}
