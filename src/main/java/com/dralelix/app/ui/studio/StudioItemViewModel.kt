package com.dralelix.app.ui.studio

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.StudioRepository
import com.dralelix.app.core.model.StudioDetail
import com.dralelix.app.core.model.StudioItemPatch
import com.dralelix.app.core.model.StudioPrompt
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** State of one studio item, plus every mutation on it. */
class StudioItemViewModel(private val repo: StudioRepository, private val id: String) : ViewModel() {

    private val _state = MutableStateFlow<Load<StudioDetail>>(Load.Loading)
    val state: StateFlow<Load<StudioDetail>> = _state
    var busy by mutableStateOf<String?>(null); private set
    /** Inline message: a success confirmation or a mutation / reload error. */
    var notice by mutableStateOf<String?>(null)
    /** A freshly created prompt, surfaced so the user can copy it. */
    var fresh by mutableStateOf<StudioPrompt?>(null)

    init { load() }

    /** Remaining AI quota; 0 while the item isn't loaded. */
    private val left: Int get() = (_state.value as? Load.Ready)?.value?.quota?.left ?: 0

    /** First a full-screen load error, then only an inline notice once loaded. */
    fun load() = viewModelScope.launch {
        when (val r = repo.item(id)) {
            is ApiResult.Ok -> _state.value = Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(r.error) else notice = r.error.message
        }
    }

    /** Shows [label] while [call] runs; Ok replaces the detail and shows [done], Err shows the error. */
    private fun run(label: String, done: String? = null, call: suspend () -> ApiResult<StudioDetail>) = viewModelScope.launch {
        // busy holds one label. A second call overwrites it, and whichever call finishes first
        // clears it.
        busy = label
        when (val r = call()) {
            is ApiResult.Ok -> { _state.value = Load.Ready(r.value); if (done != null) notice = done }
            is ApiResult.Err -> notice = r.error.message
        }
        busy = null
    }

    /**
     * Only "approve" gets a success notice. Other decisions just replace the detail quietly.
     */
    fun decide(d: String) = run("Menyimpan…", if (d == "approve") "Ide disetujui ✓" else null) { repo.decide(id, d) }
    fun move(to: String, label: String) = run("Memindahkan…", "Tahap: $label") { repo.move(id, to) }
    fun edit(p: StudioItemPatch) = run("Menyimpan…", "Tersimpan") { repo.edit(id, p) }
    /**
     * The label and the mode both read the quota when the call starts. Before the item has loaded,
     * left is 0, so the non-AI label is shown.
     */
    fun creative(kind: String) = run(if (left > 0) "AI sedang menulis… (±15–20 detik)" else "Membuat…", "Selesai — tinggal salin") { repo.creative(id, kind, modeFor(left)) }
    fun checklist() = run("Menyiapkan checklist…") { repo.checklist(id) }
    fun results(values: Map<String, String>) = run("Menyimpan hasil…", "Hasil tersimpan") { repo.results(id, values) }

    fun refine(creativeId: String, op: String) = viewModelScope.launch {
        busy = "Memperpendek…"
        // refine doesn't return the detail, so the whole item is reloaded. A failed reload then
        // shows only as a notice.
        when (val r = repo.refine(creativeId, op)) { is ApiResult.Ok -> load(); is ApiResult.Err -> notice = r.error.message }
        busy = null
    }
    fun task(taskId: String, done: Boolean) = viewModelScope.launch {
        // No busy label is set here. The list changes only after the reload succeeds.
        when (val r = repo.task(taskId, done)) { is ApiResult.Ok -> load(); is ApiResult.Err -> notice = r.error.message }
    }

    /** Only populates [fresh]; copying is left to the user. */
    fun prompt(target: String) = viewModelScope.launch {
        busy = if (left > 0) "AI menajamkan prompt… (±15 detik)" else "Menyusun prompt…"
        when (val r = repo.prompt(id, target, modeFor(left))) {
            is ApiResult.Ok -> { fresh = r.value.prompt; if (r.value.note != null) notice = r.value.note; load() }
            is ApiResult.Err -> notice = r.error.message
        }
        busy = null
    }
}
