package com.dranotix.mobile.android.library.models

/**
 * Any additional flags to configure Fan Wallet.
 *
 * @property disableAddMode Determines if Fan Wallet launches without
 *                          ability to add cards.
 */
data class FanWalletFlags(
    val disableAddMode: Boolean,
    val hideHeader: Boolean,
    val disableStoredCardCvv: Boolean
)
