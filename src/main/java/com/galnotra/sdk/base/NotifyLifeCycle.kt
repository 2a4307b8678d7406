package com.galnotra.sdk.base

/**
 * Marks an SDK screen whose page hears the screen's lifecycle events (addEventListener); a marker
 * only, read by nothing in this build.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class NotifyLifeCycle
