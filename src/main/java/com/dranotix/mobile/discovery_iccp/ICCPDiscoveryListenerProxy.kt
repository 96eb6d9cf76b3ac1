/*
 * A discovery listener that also accepts adding and removing further listeners.
 */
package com.dranotix.mobile.discovery_iccp

interface ICCPDiscoveryListenerProxy : ICCPDiscoveryListener {
    fun addListener(listener: ICCPDiscoveryListener)
    fun removeListener(listener: ICCPDiscoveryListener)
}
