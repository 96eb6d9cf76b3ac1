package com.dranotix.mobile.android.library.models

import com.google.gson.GsonBuilder

/**
 * Model for any authentication or extra properties required to authenticate
 * and configure Fan Wallet.
 *
 *
 * @property apiKey Ticketmaster API key.
 * @property authorization Events API access token.
 * @property accessToken User's access token.
 * @property flags Any additional flag to configure Fan Wallet launch.
 */
data class FanWalletLaunchProperties(
    val apiKey: String,
    val authorization: String,
    val accessToken: String,
    val flags: FanWalletFlags
) {

    /**
     * Convert object to JSON String.
     */
    fun toJsonString(): String {
        // Gson writes fields under their property names, so flags becomes a nested object; pretty
        // printing adds newlines and indentation.
        val gSon = GsonBuilder().setPrettyPrinting().create()
        return gSon.toJson(this)
    }
}
