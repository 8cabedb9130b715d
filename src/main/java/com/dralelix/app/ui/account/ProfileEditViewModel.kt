/*
 * Fetches the vendor profile as soon as the model is created and submits edits through the
 * repository. load turns the repository result into Load.Ready or Load.Failed on state. save
 * raises saving for the duration of the call, writes the success or error message to notice and
 * calls onDone only on success, leaving state unchanged.
 */
package com.dralelix.app.ui.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.VendorRepository
import com.dralelix.app.core.model.VendorProfileData
import com.dralelix.app.core.model.VendorProfileForm
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileEditViewModel(private val repo: VendorRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<VendorProfileData>>(Load.Loading)
    val state: StateFlow<Load<VendorProfileData>> = _state

    var saving by mutableStateOf(false); private set
    /**
     * Unlike saving, this is publicly writable, so the screen can clear the message once it has
     * been shown.
     */
    var notice by mutableStateOf<String?>(null)

    init { load() }

    fun load(): Job = viewModelScope.launch {
        _state.value = when (val r = repo.profile()) {
            is ApiResult.Ok -> Load.Ready(r.value)
            is ApiResult.Err -> Load.Failed(r.error)
        }
    }

    fun save(f: VendorProfileForm, onDone: () -> Unit): Job = viewModelScope.launch {
        saving = true
        when (val r = repo.saveProfile(f)) {
            is ApiResult.Ok -> { notice = r.value.message; onDone() }
            is ApiResult.Err -> notice = r.error.message
        }
        // Reached after either branch, so the flag drops whether the save succeeded or failed.
        saving = false
    }
}
