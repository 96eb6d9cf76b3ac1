package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * ProductItem
 */
data class ProductItem(
  @SerializedName("category")
  val category: Category?,
  @SerializedName("price")
  val price: Price?,
  @SerializedName("productInfo")
  val productInfo: ProductInfo?,
  @SerializedName("quantity")
  val quantity: Int
)
