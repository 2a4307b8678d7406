package com.galnotra.sdk.core.async

/**
 * A call under way, which its caller may cancel.
 */
interface Task {
    fun cancel()
}

/**
 * A call with nothing to cancel.
 */
object EmptyTask : Task {
    override fun cancel() {}
}

fun cancellableTask(onCancel: () -> Unit): Task = object : Task {
    override fun cancel() = onCancel()
}

/**
 * A call whose callback is held until it answers; cancelling drops the callback, so a late answer
 * reaches no one.
 */
class ValueHolderTask<T>(@Volatile var value: T?) : Task {
    override fun cancel() {
        value = null
    }
}
