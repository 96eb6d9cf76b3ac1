/*
 * Holds one market's settings (name, build suffix, two-letter and numeric ISO codes, and market
 * id) as an immutable value whose equality covers all five fields. Instances come only from a
 * staged builder. Builder.name returns a stage whose single method sets the next field and returns
 * the next stage, so callers must give name, buildSuffix, isoAlpha2, isoNumeric and marketId in
 * that order before build can be reached. Each stage is a new private object that copies the
 * values gathered so far, so one stage can be reused to branch into several markets.
 */
package com.dranotix.mobile.discovery_iccp.data

class ICCPConfigMarket private constructor(
    val name: String,
    val buildSuffix: String,
    val isoAplha2: String,
    val isoNumeric: Int,
    val marketId: Int
) {
    /**
     * Entry point of the chain; a market cannot be started from any other field, and the private
     * constructor leaves no other way to create one.
     */
    class Builder {
        fun name(name: String): NameSetter {
            return NameSetterImpl(name)
        }
    }

    interface NameSetter {
        fun buildSuffix(buildSuffix: String): BuildSuffixSetter
    }

    private class NameSetterImpl(val name: String) : NameSetter {
        override fun buildSuffix(buildSuffix: String): BuildSuffixSetter {
            return BuildSuffixSetterImpl(this.name, buildSuffix)
        }
    }

    interface BuildSuffixSetter {
        fun isoAlpha2(isoAlpha2: String): CountryCodeSetter
    }

    private class BuildSuffixSetterImpl(
        val name: String,
        val buildSuffix: String
    ) : BuildSuffixSetter {
        override fun isoAlpha2(isoAlpha2: String): CountryCodeSetter {
            return CountryCodeSetterImpl(this.name, this.buildSuffix, isoAlpha2)
        }
    }

    interface CountryCodeSetter {
        fun isoNumeric(isoNumeric: Int): NumericCodeSetter
    }

    private class CountryCodeSetterImpl(
        val name: String,
        val buildSuffix: String,
        val isoAlpha2: String
    ) : CountryCodeSetter {
        override fun isoNumeric(isoNumeric: Int): NumericCodeSetter {
            return NumericCodeSetterImpl(this.name, this.buildSuffix, this.isoAlpha2, isoNumeric)
        }
    }

    interface NumericCodeSetter {
        fun marketId(marketId: Int): MarketIdSetter
    }

    private class NumericCodeSetterImpl(
        val name: String,
        val buildSuffix: String,
        val isoAlpha2: String,
        val isoNumeric: Int
    ) : NumericCodeSetter {
        override fun marketId(marketId: Int): MarketIdSetter {
            return MarketIdSetterImpl(this.name, this.buildSuffix, this.isoAlpha2, this.isoNumeric, marketId)
        }
    }

    interface MarketIdSetter {
        fun build(): ICCPConfigMarket
    }

    /**
     * Last stage; it is only reachable once all five values are known, so build never sees a
     * missing field.
     */
    private class MarketIdSetterImpl(
        val name: String,
        val buildSuffix: String,
        val isoAlpha2: String,
        val isoNumeric: Int,
        val marketId: Int
    ) : MarketIdSetter {
        override fun build(): ICCPConfigMarket {
            return ICCPConfigMarket(this.name, this.buildSuffix, this.isoAlpha2, this.isoNumeric, this.marketId)
        }
    }

    /**
     * Two markets are equal when all five fields match, even if they were built through separate
     * chains.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is ICCPConfigMarket) {
            name == other.name && buildSuffix == other.buildSuffix && isoAplha2 == other.isoAplha2 &&
                    isoNumeric == other.isoNumeric && marketId == other.marketId
        } else {
            false
        }
    }

    /**
     * Folds the same five fields as equals with multiplier 31, so equal markets always hash alike;
     * Int fields add their own value. For example, if every part hashed to 1 the result would be
     * (((1*31+1)*31+1)*31+1)*31+1 = 954305.
     */
    override fun hashCode(): Int {
        return (((name.hashCode() * 31 + buildSuffix.hashCode()) * 31 + isoAplha2.hashCode()) * 31 +
                isoNumeric.hashCode()) * 31 + marketId.hashCode()
    }
}
