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
    val invoices: MutableList<Inv> = mutableListOf(),
    val invoiceSettings: MutableMap<String, InvSettings> = mutableMapOf(),
    val cash: MutableList<Cash> = mutableListOf(),
) {
    /** Turns the seed's relative times into times. */
    fun settle(now: Instant) {
        notifications.forEach { it.at = now.minus(it.minutesAgo, ChronoUnit.MINUTES).toString() }
        conversations.forEach { c -> c.messages.forEach { it.at = now.minus(it.minutesAgo, ChronoUnit.MINUTES).toString() } }
        val today = java.time.LocalDate.now()
        invoices.forEach { i ->
            i.issueDaysAgo?.let { i.issueDate = today.minusDays(it).toString() }
            i.dueDaysAgo?.let { i.dueDate = today.minusDays(it).toString() }
            i.payments.forEach { p -> p.daysAgo?.let { p.date = today.minusDays(it).toString() } }
        }
        cash.forEach { c -> c.daysAgo?.let { c.date = today.minusDays(it).toString() } }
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
    /** Only categories that take bookings elsewhere (venues, hotels) have links; null for the rest. */
    var bookingLinks: List<String>? = null,
    var hasPhoto: Boolean = false,
    var portfolioCount: Int = 0,
    val ratingAvg: Double = 0.0,
    val reviewCount: Int = 0,
)

/** A signed-in user opened the vendor's profile, pricelist or portfolio. */
@Serializable
data class Visit(val vendorId: String, val kind: String, val daysAgo: Int)

@Serializable
data class Notif(
    val id: String,
    val vendorId: String,
    val type: String,
    val actorUserId: String,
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
    var active: Boolean = true,
)

@Serializable
data class Inv(
    val id: String,
    val vendorId: String,
    val number: String,
    var status: String,
    var clientName: String,
    var clientPhone: String = "",
    var items: List<Item> = emptyList(),
    var issueDate: String = "",
    var dueDate: String? = null,
    var notes: String = "",
    var conversationId: String? = null,
    val payments: MutableList<Pay> = mutableListOf(),
    val issueDaysAgo: Long? = null,
    val dueDaysAgo: Long? = null,
) {
    val total get() = items.sumOf { it.qty * it.price }
    val paid get() = payments.sumOf { it.amount }
}

@Serializable
data class Item(val description: String, val qty: Int, val price: Long)

@Serializable
data class Pay(val id: String, val amount: Long, var date: String = "", val daysAgo: Long? = null)

@Serializable
data class InvSettings(var businessName: String = "", var accounts: List<Account> = emptyList(), var footer: String = "")

@Serializable
data class Account(val bank: String, val number: String, val holder: String)

/** A cashbook line the vendor wrote (invoice payments are read from the invoices). */
@Serializable
data class Cash(
    val id: String,
    val vendorId: String,
    var kind: String,
    var amount: Long,
    var category: String,
    var note: String = "",
    var date: String = "",
    val daysAgo: Long? = null,
)
