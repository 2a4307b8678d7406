/*
 * Stand-in for Kace (com.kanyun.kace:kace-runtime): the owner interface an Activity or Fragment
 * implements so the synthetic accessors can look its views up, and the cache that does it.
 */
package com.kanyun.kace

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

interface AndroidExtensions : AndroidExtensionsBase

class AndroidExtensionsImpl : AndroidExtensions {
    private val cache = HashMap<Int, View>()
    private var cachedRoot: View? = null

    override fun <T : View> findViewByIdCached(owner: AndroidExtensionsBase, id: Int, viewClass: Class<T>): T {
        val root: View? = when (owner) {
            is Activity -> owner.window?.decorView
            is Fragment -> owner.view
            else -> null
        }
        // A new content view (or a fragment's new view) drops what the old one held.
        if (root !== cachedRoot) {
            cache.clear()
            cachedRoot = root
        }
        val view = cache[id] ?: root?.findViewById<View>(id)?.also { cache[id] = it }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}

object KaceViewUtils {
    @JvmStatic
    fun <T : View> findViewById(view: View, id: Int, viewClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return view.findViewById<View>(id) as T
    }
}

fun <T : View> findViewById(view: View, id: Int, viewClass: Class<T>): T = KaceViewUtils.findViewById(view, id, viewClass)
