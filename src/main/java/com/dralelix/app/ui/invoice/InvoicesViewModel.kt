/*
 * Backs the invoices screen. The list lives in a StateFlow of Load states, while refreshing, busy
 * and notice are Compose state that the screen reads. Loading starts at construction. save and
 * saveSettings call the repository, start a fresh load on success and run their callback without
 * waiting for that load to finish.
 */
package com.dralelix.app.ui.invoice

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dralelix.app.core.data.InvoiceRepository
import com.dralelix.app.core.model.InvoiceList
import com.dralelix.app.core.model.InvoiceSettings
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.core.util.InvoiceDraft
import com.dralelix.app.ui.components.Load

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State + calls for the Invoices screen: the invoice list and the sender settings.
 */
class InvoicesViewModel(private val repo: InvoiceRepository) : ViewModel() {

    private val _state = MutableStateFlow<Load<InvoiceList>>(Load.Loading)
    val state: StateFlow<Load<InvoiceList>> = _state
    var refreshing by mutableStateOf(false)
        private set
    var busy by mutableStateOf(false)
        private set
    /** Transient error/notice, surfaced by the screen then dismissed. */
    var notice by mutableStateOf<String?>(null)

    init { load() }

    fun load(pull: Boolean = false): Job = viewModelScope.launch {
        // A pull keeps the current content and only raises the refresh flag. A plain load shows
        // Loading only when no list is ready yet, so reloads after saving never blank a list
        // already shown.
        if (pull) refreshing = true else if (_state.value !is Load.Ready) _state.value = Load.Loading
        when (val r = repo.list()) {
            is ApiResult.Ok -> _state.value = Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(r.error)
                                else notice = r.error.message
        }
        // Reset on every outcome, even for plain loads that never set it.
        refreshing = false
    }

    /** Saves a draft (create/update) with the given [status]. */
    fun save(draft: InvoiceDraft, id: String, status: String, onSaved: (String) -> Unit): Job = viewModelScope.launch {
        busy = true
        // busy covers only repo.save. The reload started on success runs in its own job and does
        // not hold busy.
        when (val r = repo.save(draft.toSave(id, status))) {
            is ApiResult.Ok -> { load(); onSaved(r.value.id) }   // refresh the list, then hand back the saved id.
            is ApiResult.Err -> notice = r.error.message
        }
        busy = false
    }

    /** Saves the sender settings, then reloads the list. */
    fun saveSettings(s: InvoiceSettings, onDone: () -> Unit): Job = viewModelScope.launch {
        busy = true
        // On success the server message becomes the notice, and onDone runs before the reloaded
        // list arrives.
        when (val r = repo.saveSettings(s)) {
            is ApiResult.Ok -> { notice = r.value.message; load(); onDone() }
            is ApiResult.Err -> notice = r.error.message
        }
        busy = false
    }

}
