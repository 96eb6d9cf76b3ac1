/*
 * Turns flattened JSON analytics payloads into string maps and typed records. The clean* methods
 * filter keys, drop empty values, convert values to strings and prefix keys with "digitalData."
 * (cleanAction does none of this except the string conversion). getTransaction and getCart pull
 * the required totals and return null when they are missing. cleanProductsList links each parsed
 * product back to its flattened keys to collect extra attributes.
 */
package com.dranotix.mobile.discovery.analytics

import com.dranotix.mobile.discovery.data.cart.AddToCartEvent
import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.ProductItem
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.mobile.discovery.data.transaction.TransactionEvent

class UalUtils {

    companion object {

        /**
         * Keeps only values that pass isValidValue, so {"page.name":"Home","page.id":null} becomes
         * {"digitalData.page.name":"Home"}.
         */
        fun cleanMap(map: Map<String, Any?>): Map<String, String> {
            return map
                .filterValues { isValidValue(it) }
                .mapValues { stringValue(it.value) }
                .mapKeys { "digitalData.${it.key}" }
        }

        /**
         * No filtering or prefixing here, so a null value becomes the text "null".
         */
        fun cleanAction(map: Map<String, Any?>): Map<String, String> {
            return map.mapValues { stringValue(it.value) }
        }

        fun cleanTransaction(map: Map<String, Any?>): Map<String, String> {
            return map
                .filterKeys {
                    // Drops the ID and every total.* key, which getTransaction carries in typed
                    // form. It also drops every item key except item[0]'s productVariant and
                    // productClass.
                    it != "transaction.transactionID" &&
                            !it.startsWith("transaction.total.") &&
                            (!it.startsWith("transaction.item") ||
                                    it == "transaction.item[0].productInfo.productVariant" ||
                                    it == "transaction.item[0].productInfo.productClass")

                }
                .filterValues { isValidValue(it) }
                .mapValues { stringValue(it.value) }
                .plus("appPlatform" to "CCP")
                .mapKeys { "digitalData.${it.key}" }
        }

        fun cleanAddToCart(map: Map<String, Any?>): Map<String, String> {
            // Follows the same rules as cleanTransaction for cart keys, except that no ID key is
            // removed.
            return map
                .filterKeys { !it.startsWith("cart.total.") &&
                        (!it.startsWith("cart.item") ||
                                it == "cart.item[0].productInfo.productVariant" ||
                                it == "cart.item[0].productInfo.productClass") }
                .filterValues { isValidValue(it) }
                .mapValues { stringValue(it.value) }
                .plus("appPlatform" to "CCP")
                .mapKeys { "digitalData.${it.key}" }
        }

        /**
         * The "[]" check drops values whose text form is an empty list.
         */
        private fun isValidValue(it: Any?) = (it != null && it != "" && it != "null" && it.toString() != "[]")

        private fun stringValue(it: Any?) = it.toString()

        /**
         * Returns null unless the event has a transaction with a total, a non-blank ID and a
         * non-blank currency.
         */
        fun getTransaction(transactionEvent: TransactionEvent?): Transaction? {
            val webTransaction = transactionEvent?.transaction ?: return null
            val orderID = webTransaction.transactionID
            val total = webTransaction.total ?: return null
            val currency = total.currency
            if(orderID.isNullOrBlank() || currency.isNullOrBlank()) return null
            return Transaction(
                webTransaction.transactionID,
                total.transactionTotal,
                total.tax,
                total.shipping,
                total.currency
            )
        }

        // Builds products, collecting each product's extra flattened attributes under "productInfo.<name>"
        fun cleanProductsList(
            products: List<ProductItem?>?,
            flatAttributes: Map<String, Any?>
        ): List<Product> {
            val productList = mutableListOf<Product>()
            products?.forEach { productItem ->
                if (productItem == null) return@forEach
                val productInfo = productItem.productInfo ?: return@forEach
                val productId = productInfo.productID ?: return@forEach
                // Finds the flattened productID key whose value equals this ID. When IDs are
                // duplicated, every such product uses the first match's keys.
                val parentKey =
                    flatAttributes.entries.firstOrNull { it.key.endsWith(".productInfo.productID") && it.value == productId }
                val attributes = if (parentKey != null) {
                    // Keeps everything up to and including the last dot, so
                    // "transaction.products[1].productInfo.productID" gives
                    // "transaction.products[1].productInfo.".
                    val parent = parentKey.key.substring(0, parentKey.key.lastIndexOf(".") + 1)
                    flatAttributes
                        .filterKeys { it.startsWith(parent) && it != parent }
                        .filterKeys {
                            !(it.endsWith(".productID") ||
                                    it.endsWith(".productName") ||
                                    it.endsWith(".productVariant")
                            )
                        }
                        .mapKeys { "productInfo.${it.key.substringAfterLast(".")}" }
                        .filterValues { isValidValue(it) }
                        .mapValues { stringValue(it.value) }
                } else {
                    // No flattened key matched the ID, so the product gets no extra attributes.
                    emptyMap()
                }
                val category = productItem.category
                val price = productItem.price
                val product = Product(
                    productInfo.productName,
                    productId,
                    productInfo.productVariant,
                    category?.primaryCategory,
                    price?.basePrice ?: 0.0,
                    productItem.quantity,
                    attributes
                )
                productList.add(product)
            }
            return productList
        }

        /**
         * Returns null unless the event has a cart with a total and a non-blank currency; unlike a
         * transaction, no ID is needed.
         */
        fun getCart(cartEvent: AddToCartEvent?): Cart? {
            val webCart = cartEvent?.cart ?: return null
            val total = webCart.total ?: return null
            val currency = total.currency
            if(currency.isNullOrBlank()) return null
            return Cart(
                total.cartTotal,
                total.tax,
                total.shipping,
                total.currency
            )

        }
    }
}
