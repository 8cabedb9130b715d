package com.dralelix.app.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.model.DailyPoint
import com.dralelix.app.core.model.VendorDashboard
import com.dralelix.app.core.util.shortDate
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.theme.LocalExtra

/** Status label in Indonesian + a guidance message when the store isn't public. */
fun statusInfo(status: String): Pair<String, String?> = when (status) {
    "draft" -> "Draf" to "Profil belum diajukan. Lengkapi profil lalu ajukan tayang di situs."
    "pending_review" -> "Menunggu tinjauan" to "Profil sedang ditinjau tim Dralelix. Biasanya selesai dalam 1×24 jam."
    "active" -> "Tayang" to null
    "suspended" -> "Dinonaktifkan" to "Profil dinonaktifkan. Hubungi admin Dralelix."
    else -> status to null
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(nav: NavController) {
    val container = LocalContainer.current
    // The factory runs only when no DashboardViewModel exists yet for this owner, so recomposition
    // reuses the same instance.
    val vm: DashboardViewModel = viewModel { DashboardViewModel(container.vendor) }
    val state by vm.state.collectAsStateWithLifecycle()
    PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(true) }, modifier = Modifier.fillMaxSize()) {
        when (val s = state) {
            Load.Loading -> LoadingBox()
            is Load.Failed -> ErrorBox(s.error, { vm.load() })
            is Load.Ready -> Dashboard(s.value, nav)
        }
    }
}

@Composable
private fun Dashboard(d: VendorDashboard, nav: NavController) {
    val ctx = LocalContext.current
    val vendor = d.vendor
    val (statusLabel, statusNote) = statusInfo(vendor.status)

    LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
        item { DashboardHeader(vendor, nav, statusLabel) }

        // A rejection reason shows the banner even when the status itself has no note, as with
        // "active".
        if (statusNote != null || vendor.rejectionReason != null) {
            item { StatusBanner(statusNote, vendor) }
        }

        d.stats?.let { stats ->
            item { StatCards(stats) }
            item { StatDetails(stats) }
        }

        item { ActionButtons(ctx, d, vendor, nav) }

        item { ProfileSection(nav) }

        item { MenuSection(nav) }

        item { VendorInfo(vendor) }

        item { VendorDetails(vendor) }

        val items = vendor.strength.items
        // Keys must be unique within this list so rows keep their state when items reorder.
        items(items, key = { it.key }) { StrengthItemRow(it, nav, ctx, d) }

        if (d.chats.isNotEmpty()) {
            item { ChatsHeader(nav) }
            // The "c-" prefix keeps chat keys distinct from strength-item keys in the same
            // LazyColumn, and only the first five chats are shown.
            items(d.chats.take(5), key = { "c-${it.id}" }) { ChatRow(it, nav) }
        }
    }
}

@Composable
private fun Stat(label: String, value: Int, modifier: Modifier, suffix: String = "") {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        border = BorderStroke(1.dp, LocalExtra.current.line),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The suffix is appended with no space, e.g. 12 and "%" give "12%".
            Text("$value$suffix", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
            Text(label, color = LocalExtra.current.muted, maxLines = 2, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Daily vendor-visit bars. */
@Composable
private fun DailyChart(days: List<DailyPoint>) {
    // A day's visits are the sum of its three counts, e.g. 3 profile + 1 pricelist + 2 portfolio =
    // 6.
    val totals = days.map { it.profile + it.pricelist + it.portfolio }
    val peak = totals.maxOrNull() ?: 0
    // Clamped to 1 so the division below never divides by zero when every day is 0; the label
    // still reads the raw peak so it can show "belum ada kunjungan".
    val max = peak.coerceAtLeast(1)
    val barColor = MaterialTheme.colorScheme.primary
    val track = LocalExtra.current.surface2
    Surface(shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surfaceContainerLow, border = BorderStroke(1.dp, LocalExtra.current.line)) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Kunjungan per hari", color = LocalExtra.current.muted, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(8.dp))
            Canvas(
                Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .semantics {
                        // a chart is mute to screen readers without this
                        contentDescription = "Grafik kunjungan harian, total ${totals.sum()} kunjungan, " +
                            "puncak $peak per hari"
                    },
            ) {
                // Every day gets an equal share of the width, whatever its value.
                val segment = size.width / totals.size
                // Leaves a 2dp gap between bars. The width never goes below 1px, so bars stay
                // visible when there are many days.
                val barWidth = (segment - 2.dp.toPx()).coerceAtLeast(1f)
                totals.forEachIndexed { i, v ->
                    val x = i * segment
                    // The full-height track is drawn first so the bar paints over it.
                    drawRoundRect(track, topLeft = Offset(x, 0f), size = Size(barWidth, size.height), cornerRadius = CornerRadius(3.dp.toPx()))
                    // Bars scale against the busiest day, e.g. v = 3 and max = 6 on a 96dp canvas
                    // gives a 48dp bar. The Float height is multiplied first, so the result is not
                    // truncated to an integer.
                    val h = size.height * v / max
                    // A zero-visit day keeps only its empty track.
                    if (h > 0f) drawRoundRect(barColor, topLeft = Offset(x, size.height - h), size = Size(barWidth, h), cornerRadius = CornerRadius(3.dp.toPx()))
                }
            }
            Row {
                Text(shortDate(days.first().date), modifier = Modifier.weight(1f), color = LocalExtra.current.muted, style = MaterialTheme.typography.labelSmall)
                Text(
                    if (peak == 0) "belum ada kunjungan" else "total ${totals.sum()} · puncak $peak/hari",
                    color = LocalExtra.current.muted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
