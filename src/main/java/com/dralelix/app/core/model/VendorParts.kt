package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** One package of the vendor's pricelist. */
@Serializable
data class VendorPackage(
    val id: String,
    val name: String,
    val price: Long,
    val discount: Long? = null,
    val includes: List<String> = emptyList(),
)

/** Parts of [VendorDetail] that the app shows nowhere yet; their fields are skipped when decoding. */
@Serializable
class PortfolioItem

@Serializable
class IgGallery

@Serializable
class ReviewItem
