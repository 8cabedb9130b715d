/*
 * Keeps the package list screen's state. load fetches packages from the repository into a Load
 * state flow. save and delete call the repository, set notice from the result, and on success
 * reload the list and then run the caller's onDone. refreshing and saving are Compose-observable
 * flags, and the screen can read and clear notice.
 */
package com.dralelix.app.ui.packages

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dralelix.app.core.data.VendorRepository
import com.dralelix.app.core.model.PackageList
import com.dralelix.app.core.model.PackageSave
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PackagesViewModel(private val repo: VendorRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<PackageList>>(Load.Loading)
    val state: StateFlow<Load<PackageList>> = _state
    /**
     * Only a pull load sets this, so the first load and reloads after save or delete never show
     * the pull indicator.
     */
    var refreshing by mutableStateOf(false)
        private set
    var saving by mutableStateOf(false)
        private set
    var notice by mutableStateOf<String?>(null)

    init {
        load()
    }

    fun load(pull: Boolean = false): Job =
        viewModelScope.launch {
            // Keep already-shown data on screen; only show the loading state on first load.
            if (pull) refreshing = true else if (_state.value !is Load.Ready) _state.value = Load.Loading
            // A failed fetch while a list is shown keeps the old list instead of switching to
            // Failed.
            when (val r = repo.packages()) {
                is ApiResult.Ok -> _state.value = Load.Ready(r.value)
                is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(r.error)
            }
            refreshing = false
        }

    fun save(
        p: PackageSave,
        onDone: () -> Unit,
    ): Job = viewModelScope.launch {
        saving = true
        when (val r = repo.savePackage(p)) {
            is ApiResult.Ok -> {
                notice = r.value.message ?: "Tersimpan."
                // load starts its own coroutine and is not awaited, so onDone runs before the
                // refreshed list arrives.
                load()
                onDone()
            }
            is ApiResult.Err -> notice = r.error.message
        }
        // Reached after either result, so the flag clears on success and on error.
        saving = false
    }

    fun delete(
        id: String,
        onDone: () -> Unit,
    ): Job = viewModelScope.launch {
        saving = true
        when (val r = repo.deletePackage(id)) {
            is ApiResult.Ok -> {
                notice = r.value.message ?: "Paket dihapus."
                load()
                onDone()
            }
            is ApiResult.Err -> notice = r.error.message
        }
        saving = false
    }
}
