package com.dralelix.app.core.network

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType

/** The one JSON setup for requests and answers: unknown keys are skipped, defaults are sent. */
val netJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    coerceInputValues = true
}

val JSON = "application/json; charset=utf-8".toMediaType()
