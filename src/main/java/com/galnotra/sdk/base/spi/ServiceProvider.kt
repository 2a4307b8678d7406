package com.galnotra.sdk.base.spi

import com.galnotra.sdk.common.util.LLog
import java.util.concurrent.Callable

/**
 *  Provides [T] in exactly one way: a ready [value], an [implementationClass] to instantiate,
 *  or a [factory] to call. With [isSingleton] the created instance is kept and reused.
 *
 *  [type] and [name] identify the [ServiceProvider].
 */
class ServiceProvider<T : Any>(
        val type: Class<T>,
        val name: String? = null,
        private val isSingleton: Boolean = true,
        private val implementationClass: Class<out T>? = null,
        private val factory: Callable<out T>? = null,
        private val value: T? = null) {

    init {
        // Exactly one of value, implementationClass or factory must be non-null, or construction
        // throws IllegalStateException.
        val configs = listOfNotNull(value, implementationClass, factory)
        check(1 == configs.size) {
            "$this[$type][$name] must provides service in exactly one way"
        }
    }

    @Volatile
    private var cachedSingleton: T? = null

    /**
     * Created once, on first access. A failed creation is not cached and is retried on next access.
     */
    private val singleton: T?
        get() {
            if (!isSingleton) return null
            cachedSingleton?.let { return it }
            synchronized(this) {
                return cachedSingleton ?: newInstance().also { cachedSingleton = it }
            }
        }

    /**
     * 重写了 get()，与普通 val 的区别是，不会保存值到 field 里面，每次都会走这个方法
     */
    val instance: T?
        get() = this.value ?: if (isSingleton) {
            singleton
        } else {
            newInstance()
        }

    private fun newInstance(): T? {
        // Any Throwable from the factory or reflective construction is logged and yields null.
        return try {
            (factory?.call() ?: implementationClass?.newInstance())
        } catch (error: Throwable) {
            LLog.e("ServiceProvider", "Failed to create $type[$name]", error)
            null
        }

    }

}
