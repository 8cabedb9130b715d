/*
 * Thin apiCall wrappers over the vendor's own endpoints, each returning an ApiResult. None keeps
 * state, so every call goes to the server.
 */
package com.dralelix.app.core.data

import com.dralelix.app.core.model.PackageSave
import com.dralelix.app.core.model.VendorProfileForm
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall

/** The vendor's own business: dashboard, visitors, profile and packages. */
class VendorRepository(private val api: ApiService) {
    suspend fun dashboard() = apiCall { api.dashboard() }
    suspend fun notifications() = apiCall { api.notifications() }
    suspend fun markNotificationsRead() = apiCall { api.markNotificationsRead() }
    suspend fun profile() = apiCall { api.profile() }
    suspend fun saveProfile(form: VendorProfileForm) = apiCall { api.saveProfile(form) }
    suspend fun packages() = apiCall { api.packages() }
    /**
     * Create and update share this POST. A PackageSave without an id makes a new package.
     */
    suspend fun savePackage(p: PackageSave) = apiCall { api.savePackage(p) }
    suspend fun deletePackage(id: String) = apiCall { api.deletePackage(id) }
}
