/*
 * Defines the discovery entry point: configuration, user and market settings, and listener
 * registration. It also has navigation calls that open home, search, an arbitrary URL, or a given
 * artist, venue, venue–artist pair or event.
 */
package com.dranotix.mobile.discovery_iccp

import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery

interface ICCPDiscovery {
    fun setConfig(config: ICCPConfigDiscovery, environment: String)

    fun setUser(email: String, firstName: String, lastName: String, memberId: String, hmacId: String, countryCode:String)
    fun getEnvironments(): Set<String>
    fun setEnvironment(environment: String)

    /**
     * Sets the market_id.
     * @note Input value is nullable.
     */
    fun setMarketId(marketId: Int?)
    fun getMarketId(): Int

    fun getRegionId(): Int
    fun addListener(listener: ICCPDiscoveryListener)
    fun removeListener(listener: ICCPDiscoveryListener)
    /**
     * When called with no argument, searchText is null.
     */
    fun openSearch(searchText: String? = null)
    fun openUrl(url: String)
    fun openHome()
    fun openArtist(artistID: String)
    fun openVenue(venueID: String)
    fun openVenueArtist(venueID: String, artistID: String)
    fun openEvent(eventID: String)
}
