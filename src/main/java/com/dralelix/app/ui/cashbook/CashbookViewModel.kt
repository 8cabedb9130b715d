/*
 * Keeps the cashbook for the selected period, starting at "bulan", in a Load flow, with Compose
 * flags for pull-to-refresh and for a save or delete in progress. Nothing is fetched until load or
 * choosePeriod runs. save and delete share mutate, which reloads the cashbook after a successful
 * change, and every request's message lands in notice.
 */
package com.dralelix.app.ui.cashbook

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.InvoiceRepository
import com.dralelix.app.core.model.CashEntrySave
import com.dralelix.app.core.model.Cashbook
import com.dralelix.app.core.model.OkResponse
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CashbookViewModel(private val repo: InvoiceRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<Cashbook>>(Load.Loading)
    val state: StateFlow<Load<Cashbook>> = _state

    var period by mutableStateOf("bulan"); private set
    var refreshing by mutableStateOf(false); private set
    var busy by mutableStateOf(false); private set
    var notice by mutableStateOf<String?>(null)
    private var loading: Job? = null

    fun load(pull: Boolean = false): Job = viewModelScope.launch {
        if (pull) refreshing = true
        // Loading is shown only when no data is on screen yet, so a refresh keeps the current list
        // visible.
        if (_state.value !is Load.Ready) _state.value = Load.Loading
        _state.value = when (val r = repo.cashbook(period)) {
            is ApiResult.Ok -> Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value is Load.Ready) {
                // A failure after data was shown keeps the old cashbook and only reports the
                // message.
                notice = r.error.message; _state.value
            } else Load.Failed(r.error)
        }
        refreshing = false
    }.also { loading?.cancel(); loading = it } // a newer load replaces an older one still waiting

    fun choosePeriod(p: String) {
        // Picking the period already shown sends no request.
        if (p == period) return
        period = p
        load()
    }

    private fun mutate(call: suspend () -> ApiResult<OkResponse>, onDone: () -> Unit) = viewModelScope.launch {
        busy = true
        when (val r = call()) {
            is ApiResult.Ok -> {
                notice = r.value.message
                // load launches its own job, so onDone runs without waiting for the new cashbook.
                load() // reload the cashbook
                onDone()
            }
            is ApiResult.Err -> notice = r.error.message
        }
        busy = false
    }

    fun save(e: CashEntrySave, onDone: () -> Unit) = mutate({ repo.saveCash(e) }, onDone)
    fun delete(id: String, onDone: () -> Unit) = mutate({ repo.deleteCash(id) }, onDone)
}
