package com.dranotix.mobile.android.library.iccp.discovery

/**
 * Represents what action options are visible in the action bar.
 */
data class ICCPActionBar(
    var title: CharSequence = "",
    var isHome: Boolean = false,
    var isSearch: Boolean = false,
    var favorite: Boolean? = null
) {

    /**
     * Set the title of the ICCP
     */
    fun title(title: CharSequence): ICCPActionBar {
        this.title = title
        // Returns this same instance, not a copy, so calls can be chained; anyone else holding
        // this object sees the change too.
        return this
    }

    /**
     * Set whether or not the Home button is visible
     */
    fun home(isHome: Boolean): ICCPActionBar {
        this.isHome = isHome
        return this
    }

    /**
     * Set whether or not the Search button is visible
     */
    fun search(isSearch: Boolean): ICCPActionBar {
        this.isSearch = isSearch
        return this
    }

    /**
     * Set whether or not the Favorite button is visible.
     */
    fun favorite(favorite: Boolean?): ICCPActionBar {
        // Null hides the heart button; false shows it empty and true shows it as favorited.
        this.favorite = favorite
        return this
    }

    /**
     * Whether the Favorite button is visible
     */
    fun isFavoriteVisible(): Boolean = favorite != null

    /**
     * Whether the favorite heart button has been favorited.
     */
    fun isFavorite() = favorite ?: false
}
