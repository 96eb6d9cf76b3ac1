package com.dranotix.mobile.discovery_iccp.data

/**
 *
 * Default ICCPRegion (marketId, regionId)
 * */
data class ICCPRegion(
    val marketId: Int,
    val regionId: Int
) {
}
