package com.dralelix.app.core.util

import com.dralelix.app.core.model.InvoiceDetail
import com.dralelix.app.core.model.InvoiceItem
import com.dralelix.app.core.model.InvoiceSave

/** One line of the editor, as typed: quantity and price are digits. */
data class DraftItem(val description: String = "", val qty: String = "1", val price: String = "")

/** The invoice editor's state. */
data class InvoiceDraft(
    val clientName: String = "",
    val clientPhone: String = "",
    val items: List<DraftItem> = listOf(DraftItem()),
    val issueDate: String = "",
    val dueDate: String = "",
    val notes: String = "",
    /** The chat this invoice belongs to ("" for none). */
    val chatId: String = "",
) {
    /** The lines with a description or a price; a blank quantity counts as 1. */
    fun lines(): List<InvoiceItem> = items
        .filter { it.description.isNotBlank() || it.price.isNotBlank() }
        .map { InvoiceItem(it.description.trim(), it.qty.toIntOrNull()?.takeIf { q -> q > 0 } ?: 1, it.price.filter(Char::isDigit).toLongOrNull() ?: 0) }

    fun total(): Long = lines().sumOf { it.amount }

    /** The body that saves this draft as invoice [id] ("" for a new one) with [status]. */
    fun toSave(id: String, status: String) = InvoiceSave(
        id = id.ifEmpty { null },
        status = status,
        clientName = clientName.trim(),
        clientPhone = clientPhone.trim(),
        items = lines(),
        issueDate = issueDate,
        dueDate = dueDate.ifEmpty { null },
        notes = notes.trim(),
        conversationId = chatId.ifEmpty { null },
    )

    companion object {
        /** The editor's state for an invoice that exists. */
        fun of(d: InvoiceDetail) = InvoiceDraft(
            clientName = d.clientName,
            clientPhone = d.clientPhone,
            items = d.items.map { DraftItem(it.description, it.qty.toString(), it.price.toString()) }.ifEmpty { listOf(DraftItem()) },
            issueDate = d.issueDate,
            dueDate = d.dueDate.orEmpty(),
            notes = d.notes,
            chatId = d.conversationId.orEmpty(),
        )
    }
}
