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

    /** A vendor already shown stays shown while asking, and when the answer is an error. */
    suspend fun refresh() {
        if (_state.value !is MeState.Vendor) _state.value = MeState.Loading
        when (val r = apiCall { api.me() }) {
            is ApiResult.Ok -> _state.value = if (r.value.vendor != null) MeState.Vendor(r.value) else MeState.NotVendor(r.value)
            is ApiResult.Err -> if (_state.value !is MeState.Vendor) _state.value = MeState.Failed(r.error)
        }
    }

    fun reset() { _state.value = MeState.Loading }
}
