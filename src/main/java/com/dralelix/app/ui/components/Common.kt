package com.dralelix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.withStarted
import com.dralelix.app.core.network.ApiError
import com.dralelix.app.core.util.clock
import com.dralelix.app.core.util.shortDate
import com.dralelix.app.ui.theme.Brand
import com.dralelix.app.ui.theme.LocalExtra
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import kotlinx.coroutines.launch

/** A screen's data while it loads. */
sealed interface Load<out T> {
    data object Loading : Load<Nothing>
    data class Ready<out T>(val value: T) : Load<T>
    data class Failed(val error: ApiError) : Load<Nothing>
}

/** A contact chosen in the phone's contact picker. */
data class PickedContact(val name: String, val phone: String)

@Composable
fun LoadingBox() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

@Composable
fun ErrorBox(error: ApiError, onRetry: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(error.message, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.error)
        OutlinedButton(onClick = onRetry) { Text("Coba lagi") }
    }
}

@Composable
fun EmptyBox(title: String, body: String) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(body, style = MaterialTheme.typography.bodyMedium, color = LocalExtra.current.muted, textAlign = TextAlign.Center)
    }
}

/** A round badge with the name's first letter ([url] is not fetched: the app loads no images). */
@Composable
fun Avatar(url: String?, name: String, size: Dp = 40.dp) {
    Box(Modifier.size(size).clip(CircleShape).background(Brand.peach), contentAlignment = Alignment.Center) {
        Text(name.trim().take(1).uppercase(), color = Brand.ink, fontSize = (size.value * 0.42f).sp)
    }
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 6.dp),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
    )
}

@Composable
fun Pill(text: String) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(50)).background(LocalExtra.current.surface2).padding(horizontal = 10.dp, vertical = 3.dp),
        style = MaterialTheme.typography.labelSmall,
        color = LocalExtra.current.text2,
    )
}

/** Shows a view model's [notice] once as a snackbar: the screen in view takes and [clear]s it. */
@Composable
fun Notice(notice: String?, clear: () -> Unit, host: SnackbarHostState) {
    val scope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(notice) { notice?.let { lifecycle.withStarted(clear); scope.launch { host.showSnackbar(it) } } }
}

/** A click without the ripple, for whole rows. */
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier = composed {
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}

/** An ISO time as "baru saja", "5 menit lalu", "3 jam lalu", "kemarin 09:30" or "16 Des". */
fun friendlyTime(iso: String, now: Instant = Instant.now()): String {
    val at = runCatching { OffsetDateTime.parse(iso).toInstant() }.getOrNull() ?: return iso
    val d = Duration.between(at, now)
    return when {
        d.toMinutes() < 1 -> "baru saja"
        d.toHours() < 1 -> "${d.toMinutes()} menit lalu"
        d.toHours() < 24 -> "${d.toHours()} jam lalu"
        d.toHours() < 48 -> "kemarin ${clock(iso)}"
        else -> shortDate(iso)
    }
}
