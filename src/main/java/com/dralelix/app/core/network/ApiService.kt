/*
 * Declares the backend's mobile endpoints as Retrofit suspend functions. Each returns the decoded
 * body on success and throws HttpException or IOException on failure, which is why the
 * repositories run them inside apiCall. The paths have no leading slash, so they resolve against
 * the Retrofit base URL, which must end with a slash. Bodies and replies are the @Serializable
 * model classes.
 */
package com.dralelix.app.core.network

import com.dralelix.app.core.model.CashEntrySave
import com.dralelix.app.core.model.Cashbook
import com.dralelix.app.core.model.ChatAttachment
import com.dralelix.app.core.model.InvoiceDetail
import com.dralelix.app.core.model.InvoiceList
import com.dralelix.app.core.model.InvoiceSave
import com.dralelix.app.core.model.InvoiceSaved
import com.dralelix.app.core.model.InvoiceSettings
import com.dralelix.app.core.model.InvoiceShared
import com.dralelix.app.core.model.PaymentRequest
import com.dralelix.app.core.model.ShareRequest
import com.dralelix.app.core.model.ChatMessage
import com.dralelix.app.core.model.CodeRequest
import com.dralelix.app.core.model.CreativeRequest
import com.dralelix.app.core.model.DecideRequest
import com.dralelix.app.core.model.MoveRequest
import com.dralelix.app.core.model.PlanRequest
import com.dralelix.app.core.model.PlanResult
import com.dralelix.app.core.model.PromptRequest
import com.dralelix.app.core.model.PromptResult
import com.dralelix.app.core.model.QuickFillResult
import com.dralelix.app.core.model.RefineRequest
import com.dralelix.app.core.model.StudioDetail
import com.dralelix.app.core.model.StudioItemPatch
import com.dralelix.app.core.model.StudioOverview
import com.dralelix.app.core.model.TaskRequest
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
import com.dralelix.app.core.model.PackageList
import com.dralelix.app.core.model.PackageSave
import com.dralelix.app.core.model.RefreshRequest
import com.dralelix.app.core.model.Session
import com.dralelix.app.core.model.VendorDashboard
import com.dralelix.app.core.model.VendorProfileData
import com.dralelix.app.core.model.VendorProfileForm
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/** The backend's mobile API (paths under api/m/v1/). */
interface ApiService {
    /** Trades the sign-in page's one-time code for a session. */
    @POST("api/m/v1/auth/tukar")
    suspend fun exchange(@Body body: CodeRequest): Session

    /**
     * Sends the refresh token so the server can end that session. Auth.signOut ignores the outcome
     * and clears the local session either way.
     */
    @POST("api/m/v1/auth/keluar")
    suspend fun logout(@Body body: RefreshRequest): OkResponse

    /**
     * MeHolder tells vendor accounts from the rest by Me.vendor in this reply.
     */
    @GET("api/m/v1/saya")
    suspend fun me(): Me

    @GET("api/m/v1/vendor/dasbor")
    suspend fun dashboard(): VendorDashboard

    @GET("api/m/v1/notifikasi")
    suspend fun notifications(): NotificationList

    /**
     * Takes no body, so it marks the whole feed as read rather than chosen entries.
     */
    @POST("api/m/v1/notifikasi/baca")
    suspend fun markNotificationsRead(): OkResponse

    @GET("api/m/v1/vendor/profil")
    suspend fun profile(): VendorProfileData

    /**
     * Sends the full form, the same VendorProfileForm that profile() returns inside
     * VendorProfileData.
     */
    @PUT("api/m/v1/vendor/profil")
    suspend fun saveProfile(@Body body: VendorProfileForm): OkResponse

    @GET("api/m/v1/vendor/paket")
    suspend fun packages(): PackageList

    @POST("api/m/v1/vendor/paket")
    suspend fun savePackage(@Body body: PackageSave): OkResponse

    /**
     * Retrofit URL-encodes the id into the path segment.
     */
    @DELETE("api/m/v1/vendor/paket/{id}")
    suspend fun deletePackage(@Path("id") id: String): OkResponse

    @GET("api/m/v1/invoice")
    suspend fun invoices(): InvoiceList

    @GET("api/m/v1/invoice/{id}")
    suspend fun invoice(@Path("id") id: String): InvoiceDetail

    /**
     * Returns only the id, so the rest must be read with invoice(id).
     */
    @POST("api/m/v1/invoice")
    suspend fun saveInvoice(@Body body: InvoiceSave): InvoiceSaved

    /**
     * The reply is only OkResponse, so the new paid and balance figures need invoice(id) again.
     */
    @POST("api/m/v1/invoice/{id}/bayar")
    suspend fun recordPayment(@Path("id") id: String, @Body body: PaymentRequest): OkResponse

    @POST("api/m/v1/invoice/{id}/status")
    suspend fun setInvoiceStatus(@Path("id") id: String, @Body body: StatusChange): OkResponse

    @POST("api/m/v1/invoice/{id}/bagikan")
    suspend fun shareInvoice(@Path("id") id: String, @Body body: ShareRequest): InvoiceShared

    @DELETE("api/m/v1/invoice/{id}")
    suspend fun deleteInvoice(@Path("id") id: String): OkResponse

    @PUT("api/m/v1/invoice/pengaturan")
    suspend fun saveInvoiceSettings(@Body body: InvoiceSettings): OkResponse

    /**
     * The period goes as the periode query parameter, for example kas?periode=bulan.
     */
    @GET("api/m/v1/kas")
    suspend fun cashbook(@Query("periode") period: String): Cashbook

    @POST("api/m/v1/kas")
    suspend fun saveCash(@Body body: CashEntrySave): OkResponse

    @DELETE("api/m/v1/kas/{id}")
    suspend fun deleteCash(@Path("id") id: String): OkResponse

    @GET("api/m/v1/grazea")
    suspend fun studio(): StudioOverview

    @POST("api/m/v1/grazea/isi-cepat")
    suspend fun studioQuickFill(): QuickFillResult

    @POST("api/m/v1/grazea/rencana")
    suspend fun studioPlan(@Body body: PlanRequest): PlanResult

    /**
     * One idea with its creatives, tasks and results. The changing item calls below return this
     * same shape.
     */
    @GET("api/m/v1/grazea/item/{id}")
    suspend fun studioItem(@Path("id") id: String): StudioDetail

    @POST("api/m/v1/grazea/item/{id}/putuskan")
    suspend fun studioDecide(@Path("id") id: String, @Body body: DecideRequest): StudioDetail

    @POST("api/m/v1/grazea/item/{id}/pindah")
    suspend fun studioMove(@Path("id") id: String, @Body body: MoveRequest): StudioDetail

    @PUT("api/m/v1/grazea/item/{id}")
    suspend fun studioEdit(@Path("id") id: String, @Body body: StudioItemPatch): StudioDetail

    @POST("api/m/v1/grazea/item/{id}/kreatif")
    suspend fun studioCreative(@Path("id") id: String, @Body body: CreativeRequest): StudioDetail

    @POST("api/m/v1/grazea/item/{id}/checklist")
    suspend fun studioChecklist(@Path("id") id: String): StudioDetail

    @POST("api/m/v1/grazea/item/{id}/hasil")
    suspend fun studioResults(@Path("id") id: String, @Body body: Map<String, String>): StudioDetail

    /**
     * The path id is a creative's id. The reply is OkResponse, unlike the item calls that return
     * StudioDetail.
     */
    @POST("api/m/v1/grazea/kreatif/{id}/perbaiki")
    suspend fun studioRefine(@Path("id") id: String, @Body body: RefineRequest): OkResponse

    /**
     * The path id is a StudioTask id.
     */
    @POST("api/m/v1/grazea/tugas/{id}")
    suspend fun studioTask(@Path("id") id: String, @Body body: TaskRequest): OkResponse

    @POST("api/m/v1/grazea/item/{id}/prompt")
    suspend fun studioPrompt(@Path("id") id: String, @Body body: PromptRequest): PromptResult

    @GET("api/m/v1/chat")
    suspend fun conversations(): ConversationList

    /**
     * Returns the conversation with that client, whether it already existed or is newly made.
     */
    @POST("api/m/v1/chat")
    suspend fun startChat(@Body body: StartChat): Conversation

    @GET("api/m/v1/chat/{id}")
    suspend fun thread(@Path("id") id: String): Thread

    @GET("api/m/v1/chat/{id}/pesan")
    suspend fun messages(@Path("id") id: String): MessageList

    /**
     * Same path as messages. A POST adds one message and returns it as stored.
     */
    @POST("api/m/v1/chat/{id}/pesan")
    suspend fun send(@Path("id") id: String, @Body body: SendMessage): ChatMessage

    /**
     * Takes a single multipart part, which ChatRepository names file. The reply is the
     * ChatAttachment to put into SendMessage.
     */
    @Multipart
    @POST("api/m/v1/chat/{id}/lampiran")
    suspend fun upload(@Path("id") id: String, @Part file: MultipartBody.Part): ChatAttachment

    /**
     * Returns the updated Conversation, so a list can replace its entry from the reply.
     */
    @POST("api/m/v1/chat/{id}/tahap")
    suspend fun setChatStatus(@Path("id") id: String, @Body body: StatusChange): Conversation

    /**
     * A DELETE on the messages path removes the messages. The stage set by setChatStatus is left
     * as it is.
     */
    @DELETE("api/m/v1/chat/{id}/pesan")
    suspend fun clearChat(@Path("id") id: String): OkResponse
}
