package com.galnotra.sdk.base.coroutine

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A tick after initialDelay ms, then one every period ms, for as long as it is collected.
 */
fun tickerFlow(period: Long, initialDelay: Long = 0L): Flow<Unit> = flow {
    delay(initialDelay)
    while (true) {
        emit(Unit)
        delay(period)
    }
}
