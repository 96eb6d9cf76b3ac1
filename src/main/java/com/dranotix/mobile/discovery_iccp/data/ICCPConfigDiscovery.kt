/*
 * Holds one discovery configuration made of a market, regions, endpoints and a URL categoriser,
 * and compares instances by value across all four parts. The only way to create one is a staged
 * builder in which each setter interface exposes just the next step. Callers must therefore supply
 * the market, regions, endpoints and categoriser in that order before build becomes reachable.
 * Each stage is a separate object that passes the values gathered so far to the next stage.
 */
package com.dranotix.mobile.discovery_iccp.data

class ICCPConfigDiscovery private constructor(val market: ICCPConfigMarket,
                                              val regions: ICCPConfigRegions,
                                              val endpoints: ICCPConfigEndpoints,
                                              val categoriser: ICCPConfigUrlCategoriser) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ICCPConfigDiscovery) return false

        // Two instances are equal only when every part is equal by its own equals, checked in the
        // same order the hash combines them.
        return market == other.market &&
                regions == other.regions &&
                endpoints == other.endpoints &&
                categoriser == other.categoriser
    }

    override fun hashCode(): Int {
        // Folds the four part hashes with multiplier 31, so equal objects hash equally; part
        // hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810, and larger values wrap on Int
        // overflow.
        return ((market.hashCode() * 31 +
                regions.hashCode()) * 31 +
                endpoints.hashCode()) * 31 +
                categoriser.hashCode()
    }

    class Builder {
        fun market(market: ICCPConfigMarket): MarketSetter {
            return MarketSetterImpl(market)
        }
    }

    interface MarketSetter {
        fun regions(regions: ICCPConfigRegions): RegionSetter
    }

    /**
     * Stages keep no shared mutable state, so calling a stage's method twice creates two
     * independent branches that can end in different configurations.
     */
    private class MarketSetterImpl(val market: ICCPConfigMarket) : MarketSetter {
        override fun regions(regions: ICCPConfigRegions): RegionSetter {
            return RegionSetterImpl(market, regions)
        }
    }

    interface RegionSetter {
        fun endpoints(endpoints: ICCPConfigEndpoints): EndpointsSetter
    }

    private class RegionSetterImpl(val market: ICCPConfigMarket, val regions: ICCPConfigRegions) : RegionSetter {
        override fun endpoints(endpoints: ICCPConfigEndpoints): EndpointsSetter {
            return EndpointsSetterImpl(market, regions, endpoints)
        }
    }

    interface EndpointsSetter {
        fun supported(categoriser: ICCPConfigUrlCategoriser): SupportedUrlSetter
    }

    private class EndpointsSetterImpl(val market: ICCPConfigMarket, val regions: ICCPConfigRegions, val endpoints: ICCPConfigEndpoints) : EndpointsSetter {
        override fun supported(categoriser: ICCPConfigUrlCategoriser): SupportedUrlSetter {
            return SupportedUrlSetterImpl(market, regions, endpoints, categoriser)
        }
    }

    interface SupportedUrlSetter {
        fun build(): ICCPConfigDiscovery
    }

    private class SupportedUrlSetterImpl(val market: ICCPConfigMarket,
                                         val regions: ICCPConfigRegions,
                                         val endpoints: ICCPConfigEndpoints,
                                         val categoriser: ICCPConfigUrlCategoriser) : SupportedUrlSetter {
        override fun build(): ICCPConfigDiscovery {
            return ICCPConfigDiscovery(market, regions, endpoints, categoriser)
        }
    }
}
