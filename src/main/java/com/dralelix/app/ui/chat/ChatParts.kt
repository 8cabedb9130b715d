package com.dralelix.app.ui.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dralelix.app.core.util.Browser

/** "Budi Santoso" → "BS"; one word gives one letter. */
fun initials(name: String): String =
    name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }.ifEmpty { "?" }

@Composable
fun StatusBadge(label: String) {
    Text(
        label,
        Modifier.clip(RoundedCornerShape(50)).background(MaterialTheme.colorScheme.secondaryContainer).padding(horizontal = 8.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
    )
}

/** Opens a link, a phone number (tel:) or an address (mailto:) in the app that handles it. */
fun openUrl(context: Context, url: String) = Browser.open(context, url)

/** Only files on this phone (content: or file:) can be attached. */
fun refLocal(uri: Uri): Uri? = uri.takeIf { it.scheme == "content" || it.scheme == "file" }

/** Opens the phone's file picker at once; [select] decides which picked file is handed on. */
@Composable
fun FilePickerHost(onPicked: (Uri) -> Unit, onDismiss: () -> Unit, select: (Uri) -> Uri?) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(select)?.let(onPicked) ?: onDismiss()
    }
    LaunchedEffect(Unit) { launcher.launch("*/*") }
}
