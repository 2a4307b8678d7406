/*
 * Thrown when a required service has no instance under its type and name.
 */
package com.galnotra.sdk.base.spi

class ServiceNotFoundException(message: String) : Exception(message)
