package com.galnotra.sdk.account.ui.profile

import android.os.Bundle
import com.galnotra.sdk.R
import com.galnotra.sdk.base.ui.ModalActivity
import com.galnotra.sdk.common.util.LLog

/**
 * The user centre: the profile page, or the saved accounts when the "dest" extra says
 * "local_accounts". The pages are named, so that this screen starts whichever of them the build holds.
 */
class ProfileActivity : ModalActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lilith_sdk_login_activity)
        if (savedInstanceState == null) {
            val page = when (intent.getStringExtra("dest")) {
                "local_accounts" -> "com.galnotra.sdk.account.ui.profile.LocalAccountsFragment"
                else -> "com.galnotra.sdk.account.ui.profile.ProfileFragment"
            }
            val fragment = try {
                supportFragmentManager.fragmentFactory.instantiate(classLoader, page)
            } catch (e: Exception) {
                LLog.e("ProfileActivity", "no page $page in this build", e)
                finish()
                return
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }
}
