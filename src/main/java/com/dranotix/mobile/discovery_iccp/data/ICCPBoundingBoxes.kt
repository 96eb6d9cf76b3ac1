/*
 * Wraps an array of bounding boxes; equality compares the arrays by contents.
 */
package com.dranotix.mobile.discovery_iccp.data

import com.google.gson.annotations.SerializedName

data class ICCPBoundingBoxes(@SerializedName("boundingBoxes") val boundingBoxes: Array<ICCPBoundingBox>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ICCPBoundingBoxes) return false

        // A data class's generated equals compares arrays by reference, so this compares elements
        // with each box's own equals.
        return boundingBoxes.contentEquals(other.boundingBoxes)
    }
    override fun hashCode(): Int {
        // Kept consistent with equals, so equal contents give equal hashes.
        return boundingBoxes.contentHashCode()
    }
}
