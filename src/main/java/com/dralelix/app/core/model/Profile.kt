package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The profile form with what its choices can be. */
@Serializable
data class VendorProfileData(
    val profile: VendorProfileForm,
    val areas: List<String> = emptyList(),
    val eventTypes: List<EventType> = emptyList(),
)

@Serializable
data class EventType(val slug: String, val name: String)
