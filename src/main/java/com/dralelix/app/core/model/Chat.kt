/*
 * Defines the JSON shapes of the chat endpoints. Fields with defaults may be absent from a reply.
 * Fields without defaults must be present, or decoding throws a SerializationException that
 * apiCall reports as an unreadable answer.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** A chat between the vendor and one client; [status] is its follow-up stage. */
@Serializable
data class Conversation(
    val id: String,
    val status: String,
    val vendorUnread: Int = 0,
    val client: ChatClient? = null,
)

@Serializable
data class ChatClient(
    val name: String,
    val phone: String? = null,
    val email: String? = null,
    val instagram: String? = null,
)

/** A conversation opened, with the replies the vendor can start from. */
@Serializable
data class Thread(val conversation: Conversation, val templates: List<ChatTemplate> = emptyList())

@Serializable
data class ChatTemplate(val title: String, val body: String)

/**
 * The body defaults to empty, so a message carrying only an attachment still decodes. createdAt
 * stays the server's string.
 */
@Serializable
data class ChatMessage(
    val id: String,
    val senderRole: String,
    val body: String = "",
    val attachment: ChatAttachment? = null,
    val createdAt: String,
)

/**
 * The shape that upload returns and that send passes back inside SendMessage.
 */
@Serializable
data class ChatAttachment(val name: String, val url: String? = null)

@Serializable
data class ConversationList(val items: List<Conversation> = emptyList())

@Serializable
data class MessageList(val items: List<ChatMessage> = emptyList())

@Serializable
data class SendMessage(val body: String, val attachment: ChatAttachment? = null)

@Serializable
data class StatusChange(val status: String)

@Serializable
data class StartChat(val userId: String)
