package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * Price
 */
data class Price(
  @SerializedName("basePrice")
  val basePrice: Double
)
