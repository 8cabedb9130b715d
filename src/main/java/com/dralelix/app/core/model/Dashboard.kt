package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The vendor's home: the business, 30 days of numbers and the latest chats. */
@Serializable
data class VendorDashboard(
    val vendor: DashVendor,
    val stats: DashStats? = null,
    val chats: List<DashChat> = emptyList(),
)

@Serializable
data class DashVendor(
    val name: String,
    val status: String,
    val rejectionReason: String? = null,
    val plan: String = "",
    val categoryName: String = "",
    val area: String = "",
    val ratingAvg: Double = 0.0,
    val reviewCount: Int = 0,
    val packageCount: Int = 0,
    val whatsapp: String = "",
    val strength: Strength = Strength(),
)

/** How complete the profile is, and what is left to do. */
@Serializable
data class Strength(val percent: Int = 0, val items: List<StrengthItem> = emptyList())

@Serializable
data class StrengthItem(
    val key: String,
    val label: String,
    val done: Boolean,
    val hint: String = "",
    /** The button's word: "Ubah profil", "Tambah paket", "Unggah foto"… */
    val action: String = "",
)

/** The last 30 days. */
@Serializable
data class DashStats(
    val visits: Int = 0,
    val chats: Int = 0,
    val deals: Int = 0,
    val daily: List<DailyPoint> = emptyList(),
)

/** One day's visits by what was opened. */
@Serializable
data class DailyPoint(val date: String, val profile: Int = 0, val pricelist: Int = 0, val portfolio: Int = 0)

@Serializable
data class DashChat(
    val id: String,
    val clientName: String,
    val status: String,
    val preview: String = "",
    val unread: Int = 0,
    val lastAt: String? = null,
)

/** One entry of the visitors feed. */
@Serializable
data class AppNotification(
    val id: String,
    val type: String,
    val actorName: String = "",
    val actorUserId: String = "",
    val createdAt: String? = null,
    val readAt: String? = null,
)

@Serializable
data class NotificationList(val items: List<AppNotification> = emptyList())
