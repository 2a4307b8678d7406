package com.galnotra.sdk.base.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.selects.select

/**
 * The value of whichever of these finishes first; the others go on.
 */
suspend fun <T> List<Deferred<T>>.awaitFirst(): T = select {
    forEach { deferred -> deferred.onAwait { it } }
}
