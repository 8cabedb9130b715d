package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The signed-in user; [vendor] is null while the account has no vendor profile. */
@Serializable
data class Me(
    val name: String,
    val email: String? = null,
    val vendor: MeVendor? = null,
)

@Serializable
data class MeVendor(
    val name: String,
    val slug: String,
    val status: String,
    val plan: String,
)
