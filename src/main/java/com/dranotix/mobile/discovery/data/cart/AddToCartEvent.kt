/*
 * Wraps a WebCart read from the JSON key cart, which may be null.
 */
package com.dranotix.mobile.discovery.data.cart

import com.google.gson.annotations.SerializedName

data class AddToCartEvent(
    @SerializedName("cart")
    val cart: WebCart?
)
