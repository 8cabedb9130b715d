/*
 * Adds an edit icon to a top bar row, shown only when the item detail has loaded and its canEdit
 * flag is true.
 */
package com.dralelix.app.ui.studio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dralelix.app.core.model.StudioDetail
import com.dralelix.app.ui.components.Load

@Composable
internal fun RowScope.StudioItemScreenActions(detailState: State<Load<StudioDetail>>, editing: MutableState<Boolean>) {
    (detailState.value as? Load.Ready)?.value?.takeIf { it.canEdit }?.let {
        // Tapping sets editing to true; the button is absent while loading, after a failure, or
        // for read-only detail.
        IconButton(onClick = { editing.value = true }) { Icon(Icons.Default.Edit, "Edit item") }
    }
}
