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
    /** Shown to clients; a hidden package stays in the list. */
    val active: Boolean = true,
)

/** The vendor's pricelist. */
@Serializable
data class PackageList(val packages: List<VendorPackage> = emptyList())

/** A package as the editor sends it: a new one without [id]; money as the digits typed. */
@Serializable
data class PackageSave(
    val id: String? = null,
    val name: String,
    val price: String,
    val discount: String = "",
    val includes: List<String> = emptyList(),
    val active: Boolean = true,
)

/** Parts of [VendorDetail] that the app shows nowhere yet; their fields are skipped when decoding. */
@Serializable
class PortfolioItem

@Serializable
class IgGallery

@Serializable
class ReviewItem
