package com.galnotra.sdk.base.spi

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's service registry: modules put their services in by type and name, parts take them out.
 */
class ServiceManager private constructor() {

    private val providers = ConcurrentHashMap<String, ServiceProvider<*>>()

    fun put(provider: ServiceProvider<*>) {
        providers[key(provider.type, provider.name)] = provider
    }

    /**
     * The service, or null where none is registered or it could not be created.
     */
    @JvmOverloads
    fun <T> get(type: Class<T>, name: String? = null): T? =
        type.cast(providers[key(type, name)]?.instance)

    @Throws(ServiceNotFoundException::class)
    fun <T> require(type: Class<T>, name: String?): T =
        get(type, name) ?: throw ServiceNotFoundException("no service ${type.name}[$name]")

    private fun key(type: Class<*>, name: String?) = "${type.name}#${name.orEmpty()}"

    companion object {
        private val INSTANCE = ServiceManager()

        @JvmStatic
        fun getInstance(): ServiceManager = INSTANCE
    }
}
