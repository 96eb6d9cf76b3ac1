package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * ProductInfo
 */
data class ProductInfo(
  @SerializedName("productID")
  val productID: String?,
  @SerializedName("productName")
  val productName: String?,
  @SerializedName("productVariant")
  val productVariant: String?
)
