package com.galnotra.sdk.base

/**
 * Marks an SDK screen whose coming and going the page lifecycle events (foreground, background)
 * follow.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class NotifyLifeCycle
