/*
 * Registers the payment module's three services with the shared ServiceManager, each keyed by its
 * interface class and backed by a singleton object. Referencing AgreementPayImpl here initializes
 * that object, which subscribes its contract observer no later than when load runs.
 */
package com.galnotra.sdk.payment

import android.content.Context

import com.galnotra.sdk.base.spi.ModuleLoader
import com.galnotra.sdk.base.spi.ServiceManager
import com.galnotra.sdk.base.spi.ServiceProvider
import com.galnotra.sdk.payment.iap.IapService
import com.galnotra.sdk.payment.iap.IapServiceImpl
import com.galnotra.sdk.payment.tpp.AgreementPay
import com.galnotra.sdk.payment.tpp.AgreementPayImpl
import com.galnotra.sdk.payment.tpp.TppService
import com.galnotra.sdk.payment.tpp.TppServiceImpl

class PaymentModuleLoader : ModuleLoader {
    override fun load(context: Context) {
        ServiceManager.getInstance().put(ServiceProvider(IapService::class.java, value = IapServiceImpl()))
        ServiceManager.getInstance().put(ServiceProvider(TppService::class.java, value = TppServiceImpl()))
        ServiceManager.getInstance().put(ServiceProvider(AgreementPay::class.java, value = AgreementPayImpl))
    }
}
