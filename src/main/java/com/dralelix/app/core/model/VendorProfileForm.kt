package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/**
 * Vendor's public-facing bits, kept flat so the UI binds directly to
 * `name`/`area`/`categoryName`.
 */
@Serializable
data class VendorProfileForm(
    val name: String = "",
    val area: String = "",
    val about: String = "",
    val whatsapp: String = "",
    val instagram: String = "",
    val tiktok: String = "",
    val youtube: String = "",
    val sinceYear: Int? = null,
    val google: String = "",
    val tags: List<String> = emptyList(),
    val eventTypes: List<String> = emptyList(),
    val categoryName: String = "",
    /** Null = not set; an explicit empty list is a distinct value. */
    val bookingLinks: List<String>? = null,
)
