/*
 * Adds to the unified web listener one callback that ends onboarding with a destination code.
 */
package com.dranotix.mobile.android.library.newonboarding

import com.dranotix.mobile.discovery.unified.UnifiedWebListener

interface NewOnboardingWebviewListener : UnifiedWebListener {
    fun finishActivity(prefferedDestination: Int)
}
