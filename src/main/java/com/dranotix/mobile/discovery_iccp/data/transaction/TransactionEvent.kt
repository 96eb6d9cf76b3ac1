/*
 * Gson envelope whose transaction key may be absent, leaving null.
 */
package com.dranotix.mobile.discovery_iccp.data.transaction

import com.google.gson.annotations.SerializedName

data class TransactionEvent(
    @SerializedName("transaction") val transaction: WebTransaction?
)
