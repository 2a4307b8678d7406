/*
 * Returns the account service held by ServiceManager; on first use it creates and registers an
 * AccountServiceImpl, using a double-checked lookup.
 */
package com.galnotra.sdk.account

import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider

/**
 * The account service, the one that ServiceManager holds; the first call registers it.
 */
object AccountServiceFactory {

    @JvmStatic
    fun getInstance(): AccountService {
        ServiceManager.getInstance().get(AccountService::class.java)?.let { return it }
        // The second lookup inside the lock stops two threads that both missed the first from
        // registering two instances.
        synchronized(this) {
            ServiceManager.getInstance().get(AccountService::class.java)?.let { return it }
            ServiceManager.getInstance().put(ServiceProvider(AccountService::class.java, value = AccountServiceImpl()))
            return ServiceManager.getInstance().require(AccountService::class.java, null)
        }
    }
}
