package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The invoice list with the sender's settings. */
@Serializable
data class InvoiceList(
    val invoices: List<InvoiceSummary> = emptyList(),
    val settings: InvoiceSettings = InvoiceSettings(),
)

@Serializable
data class InvoiceSummary(
    val id: String,
    val number: String,
    val status: String,
    val clientName: String = "",
    val total: Long = 0,
    val balance: Long = 0,
    val dueDate: String? = null,
    val overdue: Boolean = false,
)

/** What the invoice prints about the sender: the business and where to pay. */
@Serializable
data class InvoiceSettings(
    val businessName: String = "",
    val accounts: List<BankAccount> = emptyList(),
    val footer: String = "",
)

@Serializable
data class BankAccount(val bank: String, val number: String, val holder: String)

@Serializable
data class InvoiceDetail(
    val id: String,
    val number: String,
    val status: String,
    val clientName: String = "",
    val clientPhone: String = "",
    val items: List<InvoiceItem> = emptyList(),
    val total: Long = 0,
    val paid: Long = 0,
    val balance: Long = 0,
    val issueDate: String = "",
    val dueDate: String? = null,
    val overdue: Boolean = false,
    val notes: String = "",
    val conversationId: String? = null,
    val payments: List<InvoicePayment> = emptyList(),
    /** How the server can send it: "whatsapp" (the text comes back), "email"… */
    val channels: List<String> = emptyList(),
)

@Serializable
data class InvoiceItem(val description: String, val qty: Int, val price: Long, val amount: Long = qty * price)

@Serializable
data class InvoicePayment(val amount: Long, val date: String)

/** An invoice as the editor sends it; [id] null for a new one. */
@Serializable
data class InvoiceSave(
    val id: String? = null,
    val status: String,
    val clientName: String,
    val clientPhone: String = "",
    val items: List<InvoiceItem> = emptyList(),
    val issueDate: String,
    val dueDate: String? = null,
    val notes: String = "",
    val conversationId: String? = null,
)

@Serializable
data class InvoiceSaved(val id: String)

@Serializable
data class InvoiceShared(val text: String? = null, val message: String? = null)

@Serializable
data class PaymentRequest(val amount: Long)

@Serializable
data class ShareRequest(val channel: String)
