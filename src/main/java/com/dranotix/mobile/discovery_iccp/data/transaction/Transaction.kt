/*
 * Flat transaction record; unlike the parsed Total, it requires non-null id and currency.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

data class Transaction(
    val transactionId: String,
    val totalAmount: Int,
    val tax: Int,
    val shipping: Int,
    val paymentMethod: String?,
    val currency: String,
    val shippingMethod: String?
)
