/*
 * Maps market ids to region ids through an ordered array of ICCPRegion pairs and answers lookups
 * in either direction. A Builder starts either from one pair, which can have more pairs chained
 * with market before build, or from a whole map in one step. Both lookups scan the array from the
 * start and return the first match, or a -1 sentinel from ICCPConstants when nothing matches.
 */
package com.dranotix.mobile.discovery_iccp.data

/**
 * A collection of [ICCPRegion]
 */
class ICCPConfigRegions private constructor(private val marketsAndRegions: Array<ICCPRegion>) {
    class Builder {
        fun market(marketId: Int, regionId: Int): IndividualSetter {
            return IndividualSetterImpl(marketId, regionId)
        }

        fun marketMap(marketToRegionMap: Map<Int, Int>): MultipleSetter {
            return MultipleSetterImpl(marketToRegionMap)
        }
    }

    interface IndividualSetter {
        fun market(marketId: Int, regionId: Int): IndividualSetter
        fun build(): ICCPConfigRegions
    }

    /**
     * The pair given to Builder.market is added in init, so the list is never empty. Each market
     * call appends, and build copies the list into a new array, so pairs added after a build leave
     * earlier instances unchanged.
     */
    private class IndividualSetterImpl(marketId: Int, regionId: Int) : IndividualSetter {
        private val marketToRegionMap: MutableList<ICCPRegion>

        override fun market(marketId: Int, regionId: Int): IndividualSetter {
            marketToRegionMap.add(ICCPRegion(marketId, regionId))
            return this
        }

        override fun build(): ICCPConfigRegions {
            return ICCPConfigRegions(marketToRegionMap.toTypedArray())
        }

        init {
            marketToRegionMap = ArrayList()
            marketToRegionMap.add(ICCPRegion(marketId, regionId))
        }
    }

    interface MultipleSetter {
        fun build(): ICCPConfigRegions
    }

    private class MultipleSetterImpl(marketToRegionMap: Map<Int, Int>) : MultipleSetter {
        private val marketToRegionMap: MutableList<ICCPRegion>

        override fun build(): ICCPConfigRegions {
            return ICCPConfigRegions(marketToRegionMap.toTypedArray())
        }

        init {
            this.marketToRegionMap = ArrayList()
            // Array order follows the map's iteration order; equals compares arrays position by
            // position, so that order matters.
            for ((key, value) in marketToRegionMap.entries) {
                this.marketToRegionMap.add(ICCPRegion(key, value))
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is ICCPConfigRegions) {
            marketsAndRegions.contentEquals(other.marketsAndRegions)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return marketsAndRegions.contentHashCode()
    }

    /**
     * With duplicate region ids the earliest pair wins. For pairs (1,10) then (2,10),
     * getMarketId(10) returns 1.
     */
    fun getMarketId(regionId: Int): Int {
        for (mnr in marketsAndRegions) {
            if (mnr.regionId == regionId) {
                return mnr.marketId
            }
        }
        return ICCPConstants.INVALID_MARKET_ID
    }

    fun getRegionId(marketId: Int): Int {
        for (mnr in marketsAndRegions) {
            if (mnr.marketId == marketId) {
                return mnr.regionId
            }
        }
        return ICCPConstants.INVALID_REGION_ID
    }
}
