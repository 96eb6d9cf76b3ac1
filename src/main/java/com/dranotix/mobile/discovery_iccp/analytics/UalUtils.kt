/*
 * Turns flattened analytics JSON, keyed by dotted paths such as "transaction.total.currency", into
 * the maps and objects that the listener receives. The clean* methods filter keys and values and
 * turn the remaining values into strings. Except for actions, they also prefix every key with
 * "digitalData.". getTransaction and getCart build the typed header from a Gson-parsed event, or
 * return null when a required field is missing. cleanProductsList joins the two forms: it matches
 * each parsed product to its flattened keys by productID to collect extra attributes.
 */
package com.dranotix.mobile.discovery_iccp.analytics

import com.dranotix.mobile.discovery_iccp.data.cart.AddToCartEvent
import com.dranotix.mobile.discovery_iccp.data.cart.Cart
import com.dranotix.mobile.discovery_iccp.data.transaction.Product
import com.dranotix.mobile.discovery_iccp.data.transaction.ProductItem
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction
import com.dranotix.mobile.discovery_iccp.data.transaction.TransactionEvent

class UalUtils {
    companion object {
        /**
         * Keeps entries whose value passes isValidValue, stringifies them and prefixes the keys,
         * e.g. {"page.name": "home", "page.id": ""} becomes {"digitalData.page.name": "home"}.
         */
        fun cleanMap(map: Map<String, Any>) = map.mapNotNull {
            return@mapNotNull if (isValidValue(it.value)) it.key to it.value else null
        }.toMap().mapValues { stringValue(it.value) }.mapKeys { "digitalData.${it.key}" }

        /**
         * Unlike cleanMap, nothing is dropped and keys keep their flattened form; only the values
         * become strings.
         */
        fun cleanAction(map: Map<String, Any>) =
            map.mapValues { stringValue(it.value) }

        fun cleanTransaction(map: Map<String, Any>) =
            map.mapNotNull {
                // Drops the ID and totals, which reach the listener in the Transaction object.
                // Also drops every item key except the first item's productVariant and
                // productClass, because item details reach the listener through cleanProductsList.
                when {
                    it.key == "transaction.transactionID" || it.key.startsWith("transaction.total.") -> null
                    it.key.startsWith("transaction.item") && it.key != "transaction.item[0].productInfo.productVariant" && it.key != "transaction.item[0].productInfo.productClass" -> null
                    else -> Pair(it.key, it.value)
                }
            }
                .mapNotNull {
                    return@mapNotNull if (isValidValue(it.second)) it.first to it.second else null
                }
                .toMap()
                .mapValues { stringValue(it.value) }
                .plus("appPlatform" to "CCP")
                .mapKeys { "digitalData.${it.key}" }

        fun cleanAddToCart(map: Map<String, Any>) =
            map.mapNotNull {
                // Same rules as cleanTransaction under the cart prefix, except that there is no
                // cart ID key to drop.
                when {
                    it.key.startsWith("cart.total.") -> null
                    it.key.startsWith("cart.item") && it.key != "cart.item[0].productInfo.productVariant" && it.key != "cart.item[0].productInfo.productClass" -> null
                    else -> Pair(it.key, it.value)
                }
            }
                .mapNotNull {
                    return@mapNotNull if (isValidValue(it.second)) it.first to it.second else null
                }
                .toMap()
                .mapValues { stringValue(it.value) }
                .plus("appPlatform" to "CCP")
                .mapKeys { "digitalData.${it.key}" }

        // Drops null, empty, "null" and empty-list values
        private fun isValidValue(it: Any?) =
            it != null && it != "" && it != "null" && it.toString() != "[]"

        private fun stringValue(it: Any?) = it.toString()

        /**
         * Returns null unless the event has a non-blank transactionID, a total and a non-blank
         * currency, so callers skip the whole event.
         */
        fun getTransaction(transactionEvent: TransactionEvent?): Transaction? {
            val transaction = transactionEvent?.transaction

            if (transaction == null || transaction.transactionID.isNullOrBlank() || transaction.total == null || transaction.total?.currency.isNullOrBlank()) {
                return null
            }

            return Transaction(
                transaction.transactionID!!,
                transaction.total.transactionTotal,
                transaction.total.tax,
                transaction.total.shipping,
                transaction.total?.paymentMethod,
                transaction.total.currency,
                transaction.total?.shippingMethod
            )
        }

        fun cleanProductsList(products: List<ProductItem?>?, flatAttributes: Map<String, Any>): List<Product> {
            val productList = mutableListOf<Product>()
            products?.forEach { item ->
                val productInfo = item?.productInfo
                val productID = productInfo?.productID
                if (item != null && productInfo != null && productID != null) {
                    // Finds the flattened key holding this productID, e.g.
                    // "transaction.item[1].productInfo.productID", and keeps
                    // "transaction.item[1].productInfo.". If several items share an ID, the first
                    // match supplies attributes for all of them.
                    val prefix = flatAttributes.entries.firstOrNull {
                        it.key.endsWith(".productInfo.productID") && it.value == productID
                    }?.key?.let { key -> key.substring(0, key.lastIndexOf(".") + 1) }
                    val customAttributes: Map<String, String> = if (prefix != null) {
                        flatAttributes
                            .filterKeys { it.startsWith(prefix) && it != prefix }
                            .filterKeys {
                                !it.endsWith(".productID") && !it.endsWith(".productName") && !it.endsWith(
                                    ".productVariant"
                                )
                            }
                            .mapKeys { "productInfo.${it.key.substringAfterLast(".")}" }
                            .mapNotNull { pair ->
                                return@mapNotNull if (isValidValue(pair.value)) pair.key to pair.value else null
                            }
                            .toMap()
                            .mapValues { stringValue(it.value) }
                    } else {
                        emptyMap()
                    }

                    // Items lacking productInfo or productID are skipped, and a missing price or
                    // basePrice is reported as 0.
                    productList.add(
                        Product(
                            productInfo.productName,
                            productInfo.productID,
                            productInfo.productVariant,
                            item.category?.primaryCategory,
                            item.price?.basePrice ?: 0,
                            item.quantity,
                            customAttributes
                        )
                    )
                }
            }
            return productList
        }

        fun getCart(cartEvent: AddToCartEvent?): Cart? {
            val cart = cartEvent?.cart
            val total = cart?.total

            // Unlike getTransaction, no ID is required, only a total with a non-blank currency.
            if (cart == null || total == null || total.currency.isNullOrBlank()) {
                return null
            }

            return Cart(total.cartTotal, total.tax, total.shipping, total.paymentMethod, total.currency, total.shippingMethod)
        }
    }
}
