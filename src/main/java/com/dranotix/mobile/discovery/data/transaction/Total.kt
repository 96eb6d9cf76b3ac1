package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * Total
 */
data class Total(
  @SerializedName("currency")
  val currency: String?,
  @SerializedName("shipping")
  val shipping: Double,
  @SerializedName("tax")
  val tax: Double,
  @SerializedName("transactionTotal")
  val transactionTotal: Double
)
