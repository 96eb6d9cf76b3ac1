/*
 * Builds the discovery configuration for one market, chosen by a build-suffix string. createConfig
 * matches the suffix to one of four groups of private builders (IE, AU, NZ, or UK as the
 * fallback). Each group produces four parts: a market descriptor, a region map from
 * ICCPDiscoveryConstants, per-environment endpoints and a URL categoriser. createConfig then
 * assembles them with ICCPConfigDiscovery.Builder. Only the categoriser reads device state, taking
 * supported URLs from AppPreference through the passed Context, so each createConfig call queries
 * AppPreference again.
 */
package com.dranotix.mobile.discovery_iccp.sample

import android.content.Context
import android.net.Uri

import com.dranotix.android.shared.preferences.AppPreference
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigDiscovery
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigEndpoints
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigMarket
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigRegions
import com.dranotix.mobile.discovery_iccp.data.ICCPConfigUrlCategoriser
import com.dranotix.mobile.discovery_iccp.data.ICCPEndpoint

/**
 * Holds no state and has only a companion object, so callers use
 * ICCPDiscoveryConfigFactory.createConfig(context, suffix) without creating an instance.
 */
class ICCPDiscoveryConfigFactory {

    companion object {

        /**
         * Never fails on an unknown suffix. Anything other than IE, AU or NZ, including "UK",
         * "GB", an empty string or a typo such as "FR", gets the UK configuration.
         */
        fun createConfig(context: Context, marketSuffix: String): ICCPConfigDiscovery {
            // These vals have no initialiser, so Kotlin requires every branch of the when below to
            // assign all four; a new market branch that misses one will not compile.
            val market:ICCPConfigMarket
            val regions:ICCPConfigRegions
            val urlCategorizer:ICCPConfigUrlCategoriser
            val endpoints: ICCPConfigEndpoints

            // The input is upper-cased before matching, so "nz" becomes "NZ" and selects the NZ
            // branch, and "Ie" selects IE; the case labels are already upper case.
            when (marketSuffix.toUpperCase()) {
                "IE".toUpperCase() -> {
                    market = createIEMarketConfig()
                    regions = createIERegionsConfig()
                    urlCategorizer = createIEUrlCategorizer(context)
                    endpoints = createIEEndpointsConfig()
                }
                "AU".toUpperCase() -> {
                    market = createAUMarketConfig()
                    regions = createAURegionsConfig()
                    urlCategorizer = createAUUrlCategorizer(context)
                    endpoints = createAUEndpointsConfig()
                }
                "NZ".toUpperCase() -> {
                    market = createNZMarketConfig()
                    regions = createNZRegionsConfig()
                    urlCategorizer = createNZUrlCategorizer(context)
                    endpoints = createNZEndpointsConfig()
                }
                else -> {
                    market = createUKMarketConfig()
                    regions = createUKRegionsConfig()
                    urlCategorizer = createUKUrlCategorizer(context)
                    endpoints = createUKEndpointsConfig()
                }
            }

            // The four parts go into one builder call; the URL categoriser is passed through
            // supported(), not a method named after it.
            return ICCPConfigDiscovery.Builder()
                    .market(market)
                    .regions(regions)
                    .endpoints(endpoints)
                    .supported(urlCategorizer)
                    .build()
        }

        // UK configurations
        private fun createUKMarketConfig(): ICCPConfigMarket {
            // The UK is the only market whose build suffix ("UK") differs from its ISO 3166
            // alpha-2 code ("GB"); the other three use the same two letters for both.
            return ICCPConfigMarket.Builder()
                    .name("United Kingdom of Great Britain and Northern Ireland")
                    .buildSuffix("UK")
                    .isoAlpha2("GB")
                    .isoNumeric(ICCPDiscoveryConstants.UK_MARKET_ISO3166_NUMERIC_CODE)
                    .marketId(ICCPDiscoveryConstants.UK_MARKET_ID)
                    .build()
        }

        /**
         * The market-to-region mapping comes from a shared constant, so every call returns a
         * config wrapping that same map.
         */
        private fun createUKRegionsConfig(): ICCPConfigRegions {
            return ICCPConfigRegions.Builder()
                    .marketMap(ICCPDiscoveryConstants.UK_MARKET_TO_REGION_MAP)
                    .build()
        }

        /**
         * Four environments are registered in the order release, alpha, beta, local, each followed
         * by its endpoint. Release has no override. Alpha, beta and local each also carry an
         * override equal to the release URI.
         */
        private fun createUKEndpointsConfig(): ICCPConfigEndpoints {
            return ICCPConfigEndpoints.Builder()
                .environment("release")
                .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-uk.example")).build())
                .environment("alpha")
                .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://alpha.market-uk.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-uk.example")).build())
                .environment("beta")
                .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://beta.market-uk.example")).build())
                .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-uk.example")).build())
                .environment("local")
                .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("http://iccp.market-uk.example:8081")).build())
                .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-uk.example")).build())
                .build()
        }

        /**
         * Identical to the IE, AU and NZ categorisers: the supported URL list does not depend on
         * the market, only on what AppPreference returns for this Context.
         */
        private fun createUKUrlCategorizer(context: Context): ICCPConfigUrlCategoriser {
            return ICCPConfigUrlCategoriser.Builder()
                .supported(AppPreference.getDiscoverySupportedUrls(context))
                .build()
        }

        // IE configurations
        private fun createIEMarketConfig(): ICCPConfigMarket {
            // Suffix and alpha-2 code are both "IE"; the numeric code and market id come from
            // ICCPDiscoveryConstants.
            return ICCPConfigMarket.Builder()
                    .name("Ireland")
                    .buildSuffix("IE")
                    .isoAlpha2("IE")
                    .isoNumeric(ICCPDiscoveryConstants.IE_MARKET_ISO3166_NUMERIC_CODE)
                    .marketId(ICCPDiscoveryConstants.IE_MARKET_ID)
                    .build()
        }

        /**
         * Uses the IE region map constant; the builder is the same as the other markets' region
         * builders.
         */
        private fun createIERegionsConfig(): ICCPConfigRegions {
            return ICCPConfigRegions.Builder()
                    .marketMap(ICCPDiscoveryConstants.IE_MARKET_TO_REGION_MAP)
                    .build()
        }

        /**
         * Same shape as the UK endpoints with market-ie hosts: release at www, alpha and beta on
         * their own subdomains, local on http port 8081, and the three non-release environments
         * overridden to the www host.
         */
        private fun createIEEndpointsConfig(): ICCPConfigEndpoints {
            return ICCPConfigEndpoints.Builder()
                    .environment("release")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-ie.example")).build())
                    .environment("alpha")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://alpha.market-ie.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-ie.example")).build())
                    .environment("beta")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://beta.market-ie.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-ie.example")).build())
                    .environment("local")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("http://iccp.market-ie.example:8081")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-ie.example")).build())
                    .build()
        }

        /**
         * Reads the same supported URL preference as every other market, so changing that
         * preference affects all markets alike.
         */
        private fun createIEUrlCategorizer(context: Context): ICCPConfigUrlCategoriser {
            return ICCPConfigUrlCategoriser.Builder()
                    .supported(AppPreference.getDiscoverySupportedUrls(context))
                    .build()
        }

        // AU configurations
        private fun createAUMarketConfig(): ICCPConfigMarket {
            // Suffix and alpha-2 code are both "AU", with numeric code and market id taken from
            // the AU constants.
            return ICCPConfigMarket.Builder()
                    .name("Australia")
                    .buildSuffix("AU")
                    .isoAlpha2("AU")
                    .isoNumeric(ICCPDiscoveryConstants.AU_MARKET_ISO3166_NUMERIC_CODE)
                    .marketId(ICCPDiscoveryConstants.AU_MARKET_ID)
                    .build()
        }

        /**
         * Wraps the AU region map constant unchanged.
         */
        private fun createAURegionsConfig(): ICCPConfigRegions {
            return ICCPConfigRegions.Builder()
                    .marketMap(ICCPDiscoveryConstants.AU_MARKET_TO_REGION_MAP)
                    .build()
        }

        /**
         * Same four environments and override pattern as the UK and IE builders, pointing at
         * market-au hosts; the overrides all target the www release host.
         */
        private fun createAUEndpointsConfig(): ICCPConfigEndpoints {
            return ICCPConfigEndpoints.Builder()
                    .environment("release")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-au.example")).build())
                    .environment("alpha")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://alpha.market-au.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-au.example")).build())
                    .environment("beta")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://beta.market-au.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-au.example")).build())
                    .environment("local")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("http://iccp.market-au.example:8081")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-au.example")).build())
                    .build()
        }

        /**
         * Same preference read as the other categorisers; the Context is only used for this
         * lookup.
         */
        private fun createAUUrlCategorizer(context: Context): ICCPConfigUrlCategoriser {
            return ICCPConfigUrlCategoriser.Builder()
                    .supported(AppPreference.getDiscoverySupportedUrls(context))
                    .build()
        }

        // NZ configurations
        private fun createNZMarketConfig(): ICCPConfigMarket {
            // Suffix and alpha-2 code are both "NZ", with numeric code and market id taken from
            // the NZ constants.
            return ICCPConfigMarket.Builder()
                    .name("New Zealand")
                    .buildSuffix("NZ")
                    .isoAlpha2("NZ")
                    .isoNumeric(ICCPDiscoveryConstants.NZ_MARKET_ISO3166_NUMERIC_CODE)
                    .marketId(ICCPDiscoveryConstants.NZ_MARKET_ID)
                    .build()
        }

        /**
         * Wraps the NZ region map constant unchanged.
         */
        private fun createNZRegionsConfig(): ICCPConfigRegions {
            return ICCPConfigRegions.Builder()
                    .marketMap(ICCPDiscoveryConstants.NZ_MARKET_TO_REGION_MAP)
                    .build()
        }

        /**
         * Same environment order and override pattern as the other markets, with market-nz hosts;
         * local again uses http on port 8081.
         */
        private fun createNZEndpointsConfig(): ICCPConfigEndpoints {
            return ICCPConfigEndpoints.Builder()
                    .environment("release")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-nz.example")).build())
                    .environment("alpha")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://alpha.market-nz.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-nz.example")).build())
                    .environment("beta")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("https://beta.market-nz.example")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-nz.example")).build())
                    .environment("local")
                    .endpoint(ICCPEndpoint.Builder().uri(Uri.parse("http://iccp.market-nz.example:8081")).build())
                    .override(ICCPEndpoint.Builder().uri(Uri.parse("https://www.market-nz.example")).build())
                    .build()
        }

        /**
         * Same preference read as the other categorisers. A market-specific URL list would need a
         * change here and in createConfig's matching branch.
         */
        private fun createNZUrlCategorizer(context: Context): ICCPConfigUrlCategoriser {
            return ICCPConfigUrlCategoriser.Builder()
                    .supported(AppPreference.getDiscoverySupportedUrls(context))
                    .build()
        }
    }
}
