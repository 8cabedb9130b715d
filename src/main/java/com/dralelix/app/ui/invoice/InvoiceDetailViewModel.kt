/*
 * Backs the invoice detail screen for one fixed invoice id. load fetches the invoice into state as
 * Ready or Failed. pay, setStatus and share run through act, which raises busy, calls the
 * repository, and on success runs a result handler and reloads. On failure, act puts the error
 * message in notice. delete follows the same busy and notice pattern but calls onDone instead of
 * reloading.
 */
package com.dralelix.app.ui.invoice

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.InvoiceRepository
import com.dralelix.app.core.model.InvoiceDetail
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceDetailViewModel(private val repo: InvoiceRepository, private val id: String) : ViewModel() {
    /**
     * Stays Loading until load is called, because nothing here calls it at construction.
     */
    private val _state = MutableStateFlow<Load<InvoiceDetail>>(Load.Loading)
    val state: StateFlow<Load<InvoiceDetail>> = _state

    var notice by mutableStateOf<String?>(null)     // pesan singkat hasil aksi
    /**
     * Only act and delete change busy.
     */
    var busy by mutableStateOf(false); private set

    fun load() = viewModelScope.launch {
        _state.value = when (val r = repo.get(id)) {
            is ApiResult.Ok -> Load.Ready(r.value)
            is ApiResult.Err -> Load.Failed(r.error)
        }
    }

    /**
     * after runs before load. load launches its own coroutine, so busy turns false before the
     * refreshed invoice arrives.
     */
    private fun <T> act(block: suspend () -> ApiResult<T>, after: (T) -> Unit = {}) = viewModelScope.launch {
        busy = true
        when (val r = block()) {
            is ApiResult.Ok -> { after(r.value); load() }
            is ApiResult.Err -> notice = r.error.message
        }
        busy = false
    }

    /** Catat pembayaran. */
    fun pay(amount: Long) = act({ repo.recordPayment(id, amount) }) { notice = it.message }

    /** Ubah status invoice. */
    fun setStatus(s: String) = act({ repo.setStatus(id, s) }) { notice = it.message }

    /** WhatsApp: teks tagihan dikembalikan lewat callback; kanal lain menampilkan pesan. */
    fun share(channel: String, onText: (String) -> Unit) = act({ repo.share(id, channel) }) {
        // WhatsApp text goes only to onText, never to notice.
        if (channel == "whatsapp") it.text?.let(onText) else { notice = it.message }
    }

    /**
     * On success, the invoice is left unreloaded and onDone is called.
     */
    fun delete(onDone: () -> Unit) = viewModelScope.launch {
        busy = true
        when (val r = repo.delete(id)) {
            is ApiResult.Ok -> onDone()
            is ApiResult.Err -> notice = r.error.message
        }
        busy = false
    }
}
