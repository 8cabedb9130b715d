/*
 * Draws the outlined Material plus icon as a composable, with no accessibility label of its own.
 */
package com.dralelix.app.ui.packages

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object AddPackageIcon {

    @Composable
    fun Content() {
        // A null content description marks the icon as decorative, so screen readers skip it.
        Icon(
            imageVector = Icons.Outlined.Add,
            contentDescription = null,
        )
    }
}
