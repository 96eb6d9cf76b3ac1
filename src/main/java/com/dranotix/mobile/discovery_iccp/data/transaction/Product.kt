/*
 * Flat product line with integer price and quantity and a map of string attributes.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

data class Product(
    val name: String?,
    val id: String?,
    val variant: String?,
    val category: String?,
    val price: Int,
    val quantity: Int,
    val attributes: Map<String, String>
)
