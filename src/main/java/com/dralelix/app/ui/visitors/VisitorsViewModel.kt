/*
 * Fetches visitor notifications into a state flow for the screen, starting on construction, with a
 * separate pull-to-refresh flag; a failed fetch never replaces a list already shown.
 */
package com.dralelix.app.ui.visitors

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.VendorRepository
import com.dralelix.app.core.model.AppNotification
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Daftar notifikasi pengunjung. Saat dimuat, jika ada yang belum dibaca, semuanya ditandai
 *  dibaca. */
class VisitorsViewModel(private val repo: VendorRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<List<AppNotification>>>(Load.Loading)
    val state: StateFlow<Load<List<AppNotification>>> = _state
    var refreshing by mutableStateOf(false)
        private set

    init { load() }

    fun load(pull: Boolean = false) = viewModelScope.launch {
        // A pull leaves current content visible; otherwise Loading appears only while no list is
        // ready.
        if (pull) refreshing = true else if (_state.value !is Load.Ready) _state.value = Load.Loading
        when (val res = repo.notifications()) {
            is ApiResult.Ok -> {
                _state.value = Load.Ready(res.value.items)
                // Marking read happens only when some item is unread; the published list keeps its
                // unread items.
                if (res.value.items.any { it.readAt == null }) repo.markNotificationsRead()
            }
            is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(res.error)
        }
        // Cleared on either outcome, so the indicator stops after errors too.
        refreshing = false
    }
}
