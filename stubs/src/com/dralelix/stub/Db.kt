// Stand-in backend's data (stubs/seed.json, then kept in memory while the stub runs).
package com.dralelix.stub

import kotlinx.serialization.Serializable

@Serializable
data class Db(val users: MutableList<User>)

@Serializable
data class User(val id: String, var name: String, val email: String, var vendor: Vendor? = null)

@Serializable
data class Vendor(val id: String, var name: String, val slug: String, var status: String, val plan: String)
