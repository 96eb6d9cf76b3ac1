package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * Category
 */
data class Category(
  @SerializedName("primaryCategory")
  val primaryCategory: String?
)
