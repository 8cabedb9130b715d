package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The tokens of a signed-in user. */
@Serializable
data class Session(val accessToken: String, val refreshToken: String)

@Serializable
data class RefreshRequest(val refreshToken: String)

/** The one-time code that the sign-in page hands back to the app. */
@Serializable
data class CodeRequest(val code: String)

@Serializable
data class OkResponse(val message: String? = null)
