/*
 * Holds the vendor dashboard as a Load state that starts as Loading and is fetched once when the
 * ViewModel is created. load() runs in viewModelScope; a pull refresh only sets refreshing, while
 * other loads show Loading unless data is already Ready. A failed fetch replaces the state only
 * when nothing is Ready, so older data stays on screen.
 */
package com.dralelix.app.ui.dashboard

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dralelix.app.core.data.VendorRepository
import com.dralelix.app.core.model.VendorDashboard
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DashboardViewModel(private val repo: VendorRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<VendorDashboard>>(Load.Loading)
    val state: StateFlow<Load<VendorDashboard>> = _state
    var refreshing by mutableStateOf(false)
        private set

    init {
        load()
    }

    /** [pull] = tarik-untuk-refresh: tampilkan indikator tanpa mengosongkan layar. */
    fun load(pull: Boolean = false): Job = viewModelScope.launch {
        // A first load with no data shows Loading, but a later non-pull reload over Ready content
        // keeps that content visible.
        if (pull) refreshing = true else if (_state.value !is Load.Ready) _state.value = Load.Loading
        when (val r = repo.dashboard()) {
            is ApiResult.Ok -> _state.value = Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(r.error)
        }
        // This runs after either result, so the pull indicator clears whenever the repository call
        // returns.
        refreshing = false
    }
}
