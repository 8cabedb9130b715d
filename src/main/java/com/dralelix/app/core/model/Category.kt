/*
 * Serializable category with a slug and a name; the group defaults to empty when absent.
 */
package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(val slug: String, val name: String, val group: String = "")
