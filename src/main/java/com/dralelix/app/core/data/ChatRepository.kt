package com.dralelix.app.core.data

import com.dralelix.app.core.model.ChatAttachment
import com.dralelix.app.core.model.SendMessage
import com.dralelix.app.core.model.StartChat
import com.dralelix.app.core.model.StatusChange
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** The vendor's side of the client chats. */
class ChatRepository(private val api: ApiService) {
    suspend fun list() = apiCall { api.conversations().items }
    suspend fun thread(id: String) = apiCall { api.thread(id) }
    /** The messages of [id], oldest first. */
    suspend fun messages(id: String) = apiCall { api.messages(id).items }
    suspend fun send(id: String, body: String, attachment: ChatAttachment?) = apiCall { api.send(id, SendMessage(body, attachment)) }
    suspend fun upload(id: String, name: String, mime: String?, bytes: ByteArray) = apiCall {
        api.upload(id, MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(mime?.toMediaTypeOrNull())))
    }
    suspend fun setStatus(id: String, status: String) = apiCall { api.setChatStatus(id, StatusChange(status)) }
    /** Deletes the messages; the stage stays. */
    suspend fun clear(id: String) = apiCall { api.clearChat(id) }
    /** The chat with the client [userId], started when there is none. */
    suspend fun start(userId: String) = apiCall { api.startChat(StartChat(userId)) }

    companion object {
        /** Who this app writes as. */
        const val ROLE = "vendor"
    }
}
