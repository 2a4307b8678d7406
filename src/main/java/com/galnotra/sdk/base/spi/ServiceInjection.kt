/*
 * Resolves services from the ServiceManager singleton by class and an optional name. getService
 * chooses a lenient or a throwing lookup depending on whether T is nullable. inject resolves again
 * on every read, injectOnce keeps the first result, and injectOrNull always uses the lenient
 * lookup.
 */
package com.galnotra.sdk.base.spi

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 *
 * description：快速获取的服务
 */
@Throws(ServiceNotFoundException::class)
inline fun <reified T> getService(name: String? = null) : T {
    // a nullable T uses get(), which may return null instead of throwing
    return if (null is T) {
        // The check null is T holds only for a nullable T, such as getService<Foo?>().
        ServiceManager.getInstance().get(T::class.java, name) as T
    } else {
        ServiceManager.getInstance().require(T::class.java, name)
    }
}

inline fun <reified T> inject(name: String? = null) : ReadOnlyProperty<Any?, T> {
    return object : ReadOnlyProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // Because each read looks the service up again, it reflects the current registration.
            return getService<T>(name)
        }
    }
}

/**
 * The lookup happens on first access; if it throws, lazy caches nothing and tries again on the
 * next access.
 */
inline fun <reified T> injectOnce(name: String? = null): Lazy<T> = lazy {
    getService<T>(name)
}

inline fun <reified T> injectOrNull(name: String? = null): ReadOnlyProperty<Any?, T?> {
    return object : ReadOnlyProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            return ServiceManager.getInstance().get(T::class.java, name)
        }
    }
}
