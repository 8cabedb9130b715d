/*
 * Serializable booking link; platform, name and url are required, while color has a default.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BookingLinkDto(
    val platform: String,
    val name: String,
    val url: String,
    val color: String = "#2B211D",
)
