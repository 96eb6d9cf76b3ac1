/*
 * Plain holder of three amounts and a currency string, with no Gson key annotations.
 */
package com.dranotix.mobile.discovery.data.cart

data class Cart(
    val totalAmount: Double,
    val tax: Double,
    val shipping: Double,
    val currency: String
)
