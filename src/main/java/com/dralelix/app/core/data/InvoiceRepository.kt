/*
 * Wraps each invoice and cashbook endpoint in apiCall. Every method therefore returns an ApiResult
 * whose Err carries a message for the user, instead of throwing on HTTP, I/O or parse failures.
 */
package com.dralelix.app.core.data

import com.dralelix.app.core.model.CashEntrySave
import com.dralelix.app.core.model.InvoiceSave
import com.dralelix.app.core.model.InvoiceSettings
import com.dralelix.app.core.model.PaymentRequest
import com.dralelix.app.core.model.ShareRequest
import com.dralelix.app.core.model.StatusChange
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall

/** Invoices, their payments, and the cashbook they feed. */
class InvoiceRepository(private val api: ApiService) {
    suspend fun list() = apiCall { api.invoices() }
    suspend fun get(id: String) = apiCall { api.invoice(id) }
    /**
     * One call serves both create and edit. An InvoiceSave with a null id makes a new invoice, and
     * the reply gives its id.
     */
    suspend fun save(body: InvoiceSave) = apiCall { api.saveInvoice(body) }
    /**
     * The amount goes as a plain Long, like the money fields of InvoiceDetail.
     */
    suspend fun recordPayment(id: String, amount: Long) = apiCall { api.recordPayment(id, PaymentRequest(amount)) }
    suspend fun setStatus(id: String, status: String) = apiCall { api.setInvoiceStatus(id, StatusChange(status)) }
    /**
     * The channel should be one of InvoiceDetail.channels. InvoiceShared's text and message are
     * both optional in the reply.
     */
    suspend fun share(id: String, channel: String) = apiCall { api.shareInvoice(id, ShareRequest(channel)) }
    suspend fun delete(id: String) = apiCall { api.deleteInvoice(id) }
    suspend fun saveSettings(settings: InvoiceSettings) = apiCall { api.saveInvoiceSettings(settings) }

    /** The cashbook over [period] ("minggu", "bulan", "tahun"…, as the server's granularity). */
    suspend fun cashbook(period: String) = apiCall { api.cashbook(period) }
    suspend fun saveCash(entry: CashEntrySave) = apiCall { api.saveCash(entry) }
    suspend fun deleteCash(id: String) = apiCall { api.deleteCash(id) }
}
