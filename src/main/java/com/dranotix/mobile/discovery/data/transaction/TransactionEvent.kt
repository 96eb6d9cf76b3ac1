package com.dranotix.mobile.discovery.data.transaction

import com.google.gson.annotations.SerializedName

/**
 * TransactionEvent
 */
data class TransactionEvent(
  @SerializedName("transaction")
  val transaction: WebTransaction?
)
