package com.dralelix.app.core.network

import com.dralelix.app.core.model.CodeRequest
import com.dralelix.app.core.model.Me
import com.dralelix.app.core.model.OkResponse
import com.dralelix.app.core.model.RefreshRequest
import com.dralelix.app.core.model.Session
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's mobile API (paths under api/m/v1/). */
interface ApiService {
    /** Trades the sign-in page's one-time code for a session. */
    @POST("api/m/v1/auth/tukar")
    suspend fun exchange(@Body body: CodeRequest): Session

    @POST("api/m/v1/auth/keluar")
    suspend fun logout(@Body body: RefreshRequest): OkResponse

    @GET("api/m/v1/saya")
    suspend fun me(): Me
}
