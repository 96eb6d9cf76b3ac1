package com.dranotix.mobile.discovery.data.transaction

/**
 * Transaction
 */
data class Transaction(
  val transactionId: String,
  val totalAmount: Double,
  val tax: Double,
  val shipping: Double,
  val currency: String
)
