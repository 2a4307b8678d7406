/*
 * Builds the user-centre screen from the login layout with the title bar's close button shown, and
 * takes the page for its fragment container from the intent's "dest" extra.
 */
package com.galnotra.sdk.account.ui.profile

import android.os.Bundle
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.base.ui.view.TitleBar

/**
 * The user centre: the profile page, or the saved accounts when the "dest" extra says
 * "local_accounts".
 */
class ProfileActivity : ModalActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_login_activity)
        findViewById<TitleBar>(R.id.titleBar).showClose = true
        // On recreation the fragment manager restores the page that was shown; replacing it here
        // would throw that restored page and its state away.
        if (savedInstanceState == null) {
            // A missing "dest" extra gives null, which falls to the else branch like any other
            // value, so the profile page is the default.
            val page = when (intent.getStringExtra("dest")) {
                "local_accounts" -> LocalAccountsFragment()
                else -> ProfileFragment()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, page)
                .commit()
        }
    }
}
