package com.galnotra.sdk.base.account

/** What AccountInfoManager asks the server about a saved account. */
enum class AccountSearchType {
    /** the accounts (email, phone, third party) bound to it */
    SEARCH_BINDING_INFO
}
