/*
 * Holds one vendor's full profile as an immutable serializable value, nesting packages, portfolio
 * items, an Instagram gallery, reviews and booking links as their own types.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/**
 * Only id, slug and name must be present when decoding; any other missing key takes its default,
 * so absent text reads as empty, counts and ratings as zero, optional links as null, and
 * pricelistLocked as true.
 */
@Serializable
data class VendorDetail(
    val id: String,
    val slug: String,
    val name: String,
    val categorySlug: String = "",
    val categoryName: String = "",
    val area: String = "",
    val ratingAvg: Double = 0.0,
    val reviewCount: Int = 0,
    val avatarUrl: String? = null,
    val bannerUrl: String? = null,
    val startingPrice: Long? = null,
    val tags: List<String> = emptyList(),
    val eventTypes: List<String> = emptyList(),
    val about: String = "",
    val sinceYear: Int = 0,
    val responseTimeHours: Double? = null,
    val instagram: String? = null,
    val tiktok: String? = null,
    val youtube: String? = null,
    val googleMapsUrl: String? = null,
    val bookingLinks: List<BookingLinkDto> = emptyList(),
    val whatsapp: String = "",
    val packages: List<VendorPackage> = emptyList(),
    val featuredPackageId: String? = null,
    val portfolio: List<PortfolioItem> = emptyList(),
    val igGallery: IgGallery? = null,
    val reviews: List<ReviewItem> = emptyList(),
    val pricelistLocked: Boolean = true,
)
