package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * WebTransaction
 */
data class WebTransaction(
  @SerializedName("item")
  val products: List<ProductItem>?,
  @SerializedName("total")
  val total: Total?,
  @SerializedName("transactionID")
  val transactionID: String?
)
