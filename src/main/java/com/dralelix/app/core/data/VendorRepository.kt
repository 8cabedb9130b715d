package com.dralelix.app.core.data

import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall

/** The vendor's own business: dashboard, visitors, profile and packages. */
class VendorRepository(private val api: ApiService) {
    suspend fun dashboard() = apiCall { api.dashboard() }
    suspend fun notifications() = apiCall { api.notifications() }
    suspend fun markNotificationsRead() = apiCall { api.markNotificationsRead() }
}
