package com.dranotix.mobile.discovery.data.transaction

/**
 * Product
 */
data class Product(
  val name: String?,
  val id: String?,
  val variant: String?,
  val category: String?,
  val price: Double,
  val quantity: Int,
  val attributes: Map<String, String>
)
