/*
 * Serializable photo record where url may be null and every text field defaults to empty.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ArticlePhoto(
    val url: String? = null,
    val alt: String = "",
    val credit: String = "",
    val sourceUrl: String = "",
)
