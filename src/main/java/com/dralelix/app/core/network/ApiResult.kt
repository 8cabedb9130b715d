package com.dralelix.app.core.network

import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/** What went wrong, worded for the user. */
data class ApiError(val message: String)

/** The outcome of one backend call: the repositories hand this to the view models. */
sealed interface ApiResult<out T> {
    data class Ok<out T>(val value: T) : ApiResult<T>
    data class Err(val error: ApiError) : ApiResult<Nothing>
}

/** Runs [call], turning HTTP errors (their `message` body when present) and I/O into [ApiResult.Err]. */
suspend fun <T> apiCall(call: suspend () -> T): ApiResult<T> = try {
    ApiResult.Ok(call())
} catch (e: CancellationException) {
    throw e
} catch (e: HttpException) {
    val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
    val msg = runCatching { netJson.parseToJsonElement(body!!).jsonObject["message"]!!.jsonPrimitive.content }.getOrNull()
    ApiResult.Err(ApiError(msg ?: "Server menjawab ${e.code()}. Coba lagi."))
} catch (e: IOException) {
    ApiResult.Err(ApiError("Tidak dapat terhubung ke server. Periksa koneksi lalu coba lagi."))
} catch (e: SerializationException) {
    ApiResult.Err(ApiError("Jawaban server tidak dapat dibaca."))
}
