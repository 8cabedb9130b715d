package com.dralelix.app.core.network

import com.dralelix.app.core.model.ChatAttachment
import com.dralelix.app.core.model.ChatMessage
import com.dralelix.app.core.model.CodeRequest
import com.dralelix.app.core.model.Conversation
import com.dralelix.app.core.model.ConversationList
import com.dralelix.app.core.model.MessageList
import com.dralelix.app.core.model.SendMessage
import com.dralelix.app.core.model.StartChat
import com.dralelix.app.core.model.StatusChange
import com.dralelix.app.core.model.Thread
import com.dralelix.app.core.model.Me
import com.dralelix.app.core.model.NotificationList
import com.dralelix.app.core.model.OkResponse
import com.dralelix.app.core.model.RefreshRequest
import com.dralelix.app.core.model.Session
import com.dralelix.app.core.model.VendorDashboard
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/** The backend's mobile API (paths under api/m/v1/). */
interface ApiService {
    /** Trades the sign-in page's one-time code for a session. */
    @POST("api/m/v1/auth/tukar")
    suspend fun exchange(@Body body: CodeRequest): Session

    @POST("api/m/v1/auth/keluar")
    suspend fun logout(@Body body: RefreshRequest): OkResponse

    @GET("api/m/v1/saya")
    suspend fun me(): Me

    @GET("api/m/v1/vendor/dasbor")
    suspend fun dashboard(): VendorDashboard

    @GET("api/m/v1/notifikasi")
    suspend fun notifications(): NotificationList

    @POST("api/m/v1/notifikasi/baca")
    suspend fun markNotificationsRead(): OkResponse

    @GET("api/m/v1/chat")
    suspend fun conversations(): ConversationList

    @POST("api/m/v1/chat")
    suspend fun startChat(@Body body: StartChat): Conversation

    @GET("api/m/v1/chat/{id}")
    suspend fun thread(@Path("id") id: String): Thread

    @GET("api/m/v1/chat/{id}/pesan")
    suspend fun messages(@Path("id") id: String): MessageList

    @POST("api/m/v1/chat/{id}/pesan")
    suspend fun send(@Path("id") id: String, @Body body: SendMessage): ChatMessage

    @Multipart
    @POST("api/m/v1/chat/{id}/lampiran")
    suspend fun upload(@Path("id") id: String, @Part file: MultipartBody.Part): ChatAttachment

    @POST("api/m/v1/chat/{id}/tahap")
    suspend fun setChatStatus(@Path("id") id: String, @Body body: StatusChange): Conversation

    @DELETE("api/m/v1/chat/{id}/pesan")
    suspend fun clearChat(@Path("id") id: String): OkResponse
}
