package com.dralelix.app.core.data

import com.dralelix.app.core.model.Me
import com.dralelix.app.core.network.ApiError
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Who is signed in, as AppRoot routes on it. */
sealed interface MeState {
    data object Loading : MeState
    data class Failed(val error: ApiError) : MeState
    data class NotVendor(val me: Me) : MeState
    data class Vendor(val me: Me) : MeState
}

/** Holds [MeState] for the session; [refresh] asks the server again. */
class MeHolder(private val api: ApiService) {
    private val _state = MutableStateFlow<MeState>(MeState.Loading)
    val state: StateFlow<MeState> = _state

    /**
     * An account already shown stays shown while asking (the screen that asked keeps running the
     * call), and stays when the answer is an error; an error shown gives way to loading.
     */
    suspend fun refresh() {
        if (_state.value is MeState.Failed) _state.value = MeState.Loading
        when (val r = apiCall { api.me() }) {
            is ApiResult.Ok -> _state.value = if (r.value.vendor != null) MeState.Vendor(r.value) else MeState.NotVendor(r.value)
            is ApiResult.Err -> if (_state.value == MeState.Loading) _state.value = MeState.Failed(r.error)
        }
    }

    fun reset() { _state.value = MeState.Loading }
}
