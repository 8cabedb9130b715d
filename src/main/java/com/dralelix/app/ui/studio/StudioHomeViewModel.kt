/*
 * Loads a studio overview from the repository into a state flow and runs two studio actions, quick
 * fill and idea planning. Each action sets a busy message, calls the repository, turns the result
 * into a notice, clears busy and then reloads the overview. Loading starts at construction. An
 * error after data has loaded only sets a notice, so the data already on screen stays.
 */
package com.dralelix.app.ui.studio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.StudioRepository
import com.dralelix.app.core.model.StudioOverview
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class StudioHomeViewModel(private val repo: StudioRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<StudioOverview>>(Load.Loading)
    val state: StateFlow<Load<StudioOverview>> = _state

    var refreshing by mutableStateOf(false)
        private set

    /** Pesan langkah yang sedang jalan ("sedang menyusun ide…"). */
    var busy by mutableStateOf<String?>(null)
        private set

    var notice by mutableStateOf<String?>(null)

    init { load() }

    /**
     * With pull, only the refresh flag is raised. Without it, Loading replaces the state unless
     * data is already Ready, so the reload after an action does not blank the screen.
     */
    fun load(pull: Boolean = false) = viewModelScope.launch {
        if (pull) refreshing = true
        else if (_state.value !is Load.Ready) _state.value = Load.Loading
        when (val r = repo.overview()) {
            is ApiResult.Ok -> _state.value = Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value is Load.Ready) notice = r.error.message
            else _state.value = Load.Failed(r.error)
        }
        // This runs after both outcomes, so a pull refresh always ends.
        refreshing = false
    }

    /** Auto-isi Brand DNA dari profil. */
    fun quickFill() = viewModelScope.launch {
        busy = "Mengisi Brand DNA dari profil…"
        when (val r = repo.quickFill()) {
            is ApiResult.Ok -> notice = "⚡ Brand DNA terisi (${r.value.steps} bagian" +
                    (if (r.value.pillars) " + 5 pilar konten" else "") + ")."
            is ApiResult.Err -> notice = r.error.message
        }
        busy = null
        load()
    }

    /** Susun ide konten; mode ditentukan dari sisa kuota AI ([left]). */
    fun plan(horizon: Int, left: Int) = viewModelScope.launch {
        busy = if (left > 0) "AI sedang menyusun ide… (±20 detik)" else "Menyusun ide…"
        val mode = modeFor(left)
        // With no note, the count adds AI and template ideas, e.g. 3 + 2 gives "5 ide siap".
        when (val r = repo.plan(horizon, mode)) {
            is ApiResult.Ok -> notice = r.value.note
                ?: "✨ ${r.value.ai + r.value.template} ide siap — setujui yang cocok."
            is ApiResult.Err -> notice = r.error.message
        }
        busy = null
        load()
    }

}
