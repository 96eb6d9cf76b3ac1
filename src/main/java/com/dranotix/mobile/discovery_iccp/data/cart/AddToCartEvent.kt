/*
 * Gson model whose nullable cart field holds the JSON "cart" object.
 */
package com.dranotix.mobile.discovery_iccp.data.cart

import com.google.gson.annotations.SerializedName

data class AddToCartEvent(
    @SerializedName("cart")
    val cart: WebCart?
)
