package com.dranotix.mobile.discovery.unified

import com.dranotix.mobile.discovery.analytics.UnifiedAnalyticsListener
import com.dranotix.mobile.discovery.login.UnifiedFanCookiesListener

/**
 * Listener of a unified web page: it receives both the analytics calls and the fan-cookie (login)
 * calls of [UnifiedJsInterface], which hands it to both delegates.
 */
interface UnifiedWebListener : UnifiedAnalyticsListener, UnifiedFanCookiesListener
