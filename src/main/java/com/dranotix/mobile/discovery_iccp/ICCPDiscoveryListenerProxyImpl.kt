/*
 * Fans out discovery callbacks to a weakly held set of listeners, so one source can notify any
 * number of them. The notification methods forward the same arguments unchanged to each live
 * listener. The shouldLoad methods combine the listeners' answers so that a single false vetoes
 * the load. Each dispatch works on a fresh snapshot from the listeners getter, so adding or
 * removing during a dispatch only takes effect on the next call. Callers must keep their own
 * strong reference to a listener, or the garbage collector can remove it without any call to
 * removeListener.
 */
package com.dranotix.mobile.discovery_iccp

import android.net.Uri

import com.dranotix.mobile.discovery_iccp.data.cart.Cart
import com.dranotix.mobile.discovery_iccp.data.transaction.Product
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction

import java.util.WeakHashMap

class ICCPDiscoveryListenerProxyImpl : ICCPDiscoveryListenerProxy {
    /**
     * Listeners are weak keys, so one that is no longer referenced elsewhere drops out without
     * removeListener. The values are never read, so the map serves as a weak set. Callbacks come
     * from the main thread and the page's JavaBridge thread, so every access holds its lock.
     */
    private val weakListeners: WeakHashMap<ICCPDiscoveryListener, Any> = WeakHashMap()
    /**
     * A copy of the live listeners taken under the lock, so a dispatch iterates the copy while
     * another thread, or a listener itself, adds or removes one.
     */
    private val listeners: Map<ICCPDiscoveryListener, Any>
        get() = synchronized(weakListeners) { HashMap(weakListeners) }
    /**
     * One shared placeholder stored as the value for every listener, so registering a listener
     * allocates no new value object.
     */
    private val fakeValue: Any = Any()

    /**
     * Listeners are map keys, so adding one that is already registered replaces its entry and it
     * is still notified only once per dispatch.
     */
    override fun addListener(listener: ICCPDiscoveryListener) {
        synchronized(weakListeners) { weakListeners[listener] = fakeValue }
    }

    /**
     * Removing a listener that was never added, or was already collected, leaves the map
     * unchanged.
     */
    override fun removeListener(listener: ICCPDiscoveryListener) {
        synchronized(weakListeners) { weakListeners.remove(listener) }
    }

    /**
     * The snapshot is a HashMap, so the order in which listeners are called is unspecified. It
     * also holds strong references, so no listener in it is collected mid-dispatch. An exception
     * thrown by a listener propagates and skips the listeners after it.
     */
    override fun onArtistLoaded(artistID: String?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onArtistLoaded(artistID, uri, category)
        }
    }

    override fun onCategoryLoaded(categories: Array<String>?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onCategoryLoaded(categories, uri, category)
        }
    }

    override fun onEventLoaded(eventID: String?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onEventLoaded(eventID, uri, category)
        }
    }

    override fun onHomeLoaded(uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onHomeLoaded(uri, category)
        }
    }

    override fun onNotSupportedLoaded(uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onNotSupportedLoaded(uri, category)
        }
    }

    override fun onSearchLoaded(searchText: String?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onSearchLoaded(searchText, uri, category)
        }
    }

    override fun onSupportedLoaded(uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onSupportedLoaded(uri, category)
        }
    }

    override fun onVenueLoaded(venueID: String?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onVenueLoaded(venueID, uri, category)
        }
    }

    override fun onVenueArtistLoaded(venueID: String?, artistID: String?, uri: Uri, category: Int) {
        for (listener in listeners.keys) {
            listener?.onVenueArtistLoaded(venueID, artistID, uri, category)
        }
    }

    /**
     * Starts at true and asks listeners one by one until one answers false. After that, the
     * remaining listeners are not asked. With no listeners the result is true. Example with
     * listeners A, B and C in snapshot order: if A returns true, shouldOpen stays true; if B then
     * returns false, shouldOpen becomes false, C is never asked, and the method returns false.
     * Because the order is unspecified, which listeners get asked before a veto can differ between
     * calls.
     */
    override fun shouldLoadArtist(artistID: String?, uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                // The comparison != false turns a null result from the safe call into true, so
                // only an explicit false from a listener blocks the load.
                shouldOpen = listener?.let {
                    it.shouldLoadArtist(
                        artistID,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist, passing the categories array as received,
     * including null.
     */
    override fun shouldLoadCategory(categories: Array<String>?, uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadCategory(
                        categories,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist. The first false ends the loop and becomes the
     * result.
     */
    override fun shouldLoadEvent(eventID: String?, uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadEvent(
                        eventID,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist, with only the uri and category to decide on.
     */
    override fun shouldLoadHome(uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadHome(
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist. If no listener objects, the result stays true.
     */
    override fun shouldLoadNotSupported(uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadNotSupported(
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist. A null searchText is passed on to each listener
     * as is.
     */
    override fun shouldLoadSearch(searchText: String?, uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadSearch(
                        searchText,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist, with only the uri and category to decide on.
     */
    override fun shouldLoadSupported(uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadSupported(
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * Uses the same veto rule as shouldLoadArtist. A null venueID is passed on as is.
     */
    override fun shouldLoadVenue(venueID: String?, uri: Uri, category: Int): Boolean {
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadVenue(
                        venueID,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    override fun shouldLoadVenueArtist(
        venueID: String?,
        artistID: String?,
        uri: Uri,
        category: Int
    ): Boolean {
        // Uses the same veto rule as shouldLoadArtist, with both IDs passed to each listener
        // asked.
        var shouldOpen = true
        for (listener in listeners.keys) {
            if (shouldOpen) {
                shouldOpen = listener?.let {
                    it.shouldLoadVenueArtist(
                        venueID,
                        artistID,
                        uri,
                        category
                    )
                } != false
            }
        }
        return shouldOpen
    }

    /**
     * This and the following notifications have no return value, so every listener in the snapshot
     * is called regardless of what the others do.
     */
    override fun onLocationChangeRequested() {
        for (listener in listeners.keys) {
            listener?.onLocationChangeRequested()
        }
    }

    /**
     * Both IDs are forwarded as received. No check or range is applied here.
     */
    override fun onMarketChanged(marketId: Int, regionId: Int) {
        for (listener in listeners.keys) {
            listener?.onMarketChanged(marketId, regionId)
        }
    }

    /**
     * The same pageTitle instance reaches each listener in turn.
     */
    override fun onPageTitleUpdated(pageTitle: CharSequence) {
        for (listener in listeners.keys) {
            listener?.onPageTitleUpdated(pageTitle)
        }
    }

    /**
     * Each listener receives the same pageView map instance, not a copy.
     */
    override fun didViewPage(pageView: Map<String, String>) {
        for (listener in listeners.keys) {
            listener?.didViewPage(pageView)
        }
    }

    /**
     * Each listener receives the same action map instance, in snapshot order.
     */
    override fun didPerformActionWith(action: Map<String, String>) {
        for (listener in listeners.keys) {
            listener?.didPerformActionWith(action)
        }
    }

    /**
     * The transaction, products and attributes are passed through untouched. An exception from one
     * listener stops delivery to the rest.
     */
    override fun didTransaction(
        transaction: Transaction,
        products: List<Product>,
        customAttributes: Map<String, String>
    ) {
        for (listener in listeners.keys) {
            listener?.didTransaction(transaction, products, customAttributes)
        }
    }

    /**
     * The cart, products and attributes are forwarded unchanged to each live listener, in the same
     * way as didTransaction.
     */
    override fun didAddToCart(
        cart: Cart,
        products: List<Product>,
        customAttributes: Map<String, String>
    ) {
        for (listener in listeners.keys) {
            listener?.didAddToCart(cart, products, customAttributes)
        }
    }

}
