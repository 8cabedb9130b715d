// Stand-in backend's data (stubs/seed.json, then kept in memory while the stub runs). Seed times
// are given as minutes or days before the stub starts, so the data is always recent.
package com.dralelix.stub

import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.Serializable

@Serializable
data class Db(
    val users: MutableList<User>,
    val visits: MutableList<Visit> = mutableListOf(),
    val notifications: MutableList<Notif> = mutableListOf(),
    val conversations: MutableList<Conv> = mutableListOf(),
    val templates: List<Template> = emptyList(),
    val packages: MutableList<Pkg> = mutableListOf(),
) {
    /** Turns the seed's relative times into times. */
    fun settle(now: Instant) {
        notifications.forEach { it.at = now.minus(it.minutesAgo, ChronoUnit.MINUTES).toString() }
        conversations.forEach { c -> c.messages.forEach { it.at = now.minus(it.minutesAgo, ChronoUnit.MINUTES).toString() } }
    }
    fun vendorOf(userId: String?) = users.firstOrNull { it.id == userId }?.vendor ?: throw Refusal(403, "Akun ini belum punya profil vendor.")
    fun userName(id: String) = users.firstOrNull { it.id == id }?.name ?: "Klien"
}

@Serializable
data class User(
    val id: String,
    var name: String,
    val email: String,
    var vendor: Vendor? = null,
    val phone: String? = null,
    val instagram: String? = null,
)

@Serializable
data class Vendor(
    val id: String,
    var name: String,
    val slug: String,
    var status: String,
    val plan: String,
    var rejectionReason: String? = null,
    val categoryName: String = "",
    var area: String = "",
    var about: String = "",
    var whatsapp: String = "",
    var instagram: String = "",
    var tiktok: String = "",
    var youtube: String = "",
    var google: String = "",
    var sinceYear: Int? = null,
    var tags: List<String> = emptyList(),
    var eventTypes: List<String> = emptyList(),
    var hasPhoto: Boolean = false,
    var portfolioCount: Int = 0,
    val ratingAvg: Double = 0.0,
    val reviewCount: Int = 0,
)

/** A signed-in user opened the vendor's profile, pricelist or portfolio. */
@Serializable
data class Visit(val vendorId: String, val userId: String, val kind: String, val daysAgo: Int)

@Serializable
data class Notif(
    val id: String,
    val vendorId: String,
    val type: String,
    val actorUserId: String,
    val preview: String = "",
    val minutesAgo: Long = 0,
    var at: String = "",
    var readAt: String? = null,
)

@Serializable
data class Conv(
    val id: String,
    val vendorId: String,
    val clientId: String,
    var status: String = "baru",
    var vendorUnread: Int = 0,
    val messages: MutableList<Msg> = mutableListOf(),
)

@Serializable
data class Msg(
    val id: String,
    val senderRole: String,
    val body: String = "",
    val attachment: Att? = null,
    val minutesAgo: Long = 0,
    var at: String = "",
)

@Serializable
data class Att(val name: String, val url: String? = null)

@Serializable
data class Template(val title: String, val body: String)

@Serializable
data class Pkg(
    val id: String,
    val vendorId: String,
    var name: String,
    var price: Long,
    var discount: Long? = null,
    var includes: List<String> = emptyList(),
)
