package com.galnotra.sdk.base.web

/**
 * The SDK's own full-screen browser, the one its pages and the game's open; screens with a page
 * of their own extend it.
 */
open class SDKFullScreenWebActivity : FullScreenWebActivity()
