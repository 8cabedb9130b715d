package com.dralelix.app.ui.chat

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambda instances used by the chat screens' top bar and menu.
object ChatScreensLambdas {
    /**
     * Each lambda is built once and shared, so call sites pass the same object every time and
     * Compose can skip content that receives it.
     */
    internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Kembali") }

    internal val menuIcon: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, "Aksi lain") }

    internal val invoiceItemText: @Composable () -> Unit = { Text("Buat invoice untuk chat ini") }

    internal val invoiceItemIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Outlined.ReceiptLong, null) }

    internal val clearItemText: @Composable () -> Unit = { Text("Kosongkan chat") }

    internal val clearItemIcon: @Composable () -> Unit = { Icon(Icons.Outlined.DeleteSweep, null) }
}
