package com.galnotra.sdk.account.ui.profile

import android.os.Bundle
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.ModalActivity

/**
 * The user centre: the profile page, or the page named by the "dest" extra.
 */
class ProfileActivity : ModalActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_login_activity)
        if (savedInstanceState == null) {
            val fragment = when (intent.getStringExtra("dest")) {
                "local_accounts" -> LocalAccountsFragment()
                else -> ProfileFragment()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }
}
