/*
 * Receives the login requests forwarded from the JavaScript bridge.
 */
package com.dranotix.mobile.discovery.login

interface UnifiedFanCookiesListener {
    fun onShowSignIn()

    fun onUpdateLogin()

    fun onLoginStatusRequested()
}
