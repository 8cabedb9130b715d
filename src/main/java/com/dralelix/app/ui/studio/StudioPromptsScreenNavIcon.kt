/*
 * Draws a back arrow button for the prompts screen that pops the navigation back stack.
 */
package com.dralelix.app.ui.studio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun StudioPromptsScreenNavIcon(nav: NavController) {
    // popBackStack returns false and leaves navigation unchanged when there is no entry to pop.
    IconButton(onClick = { nav.popBackStack() }) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali")
    }
}
