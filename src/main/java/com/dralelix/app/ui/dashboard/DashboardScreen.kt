/*
 * Renders the vendor dashboard in Compose. DashboardScreen gets a DashboardViewModel and collects
 * its Load state, then shows a loading box, an error box with retry, or the ready Dashboard.
 * Dashboard builds one LazyColumn whose sections come in a fixed order: header, optional status
 * banner, statistics, action cards, profile and menu links, business info, the profile-strength
 * checklist, and up to five recent chats. Taps on these sections go to NavController routes, and
 * some strength items open a browser page instead. Several row parts are built as lambdas per item
 * and invoked with the LazyItemScope receiver.
 */
package com.dralelix.app.ui.dashboard

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.AccountBalanceWallet
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.model.DailyPoint
import com.dralelix.app.core.model.DashChat
import com.dralelix.app.core.model.DashStats
import com.dralelix.app.core.model.DashVendor
import com.dralelix.app.core.model.StrengthItem
import com.dralelix.app.core.model.VendorDashboard
import com.dralelix.app.core.util.Browser
import com.dralelix.app.core.util.shortDate
import com.dralelix.app.ui.chat.STATUS
import com.dralelix.app.ui.components.Avatar
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.Pill
import com.dralelix.app.ui.components.SectionTitle
import com.dralelix.app.ui.components.clickableNoRipple
import com.dralelix.app.ui.components.friendlyTime
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.navigation.Routes
import com.dralelix.app.ui.theme.LocalExtra
import com.dralelix.app.ui.theme.eyebrow

/** Status label in Indonesian + a guidance message when the store isn't public. */
fun statusInfo(status: String): Pair<String, String?> = when (status) {
    "draft" -> "Draf" to "Profil belum diajukan. Lengkapi profil lalu ajukan tayang di situs."
    "pending_review" -> "Menunggu tinjauan" to "Profil sedang ditinjau tim Dralelix. Biasanya selesai dalam 1×24 jam."
    "active" -> "Tayang" to null
    "suspended" -> "Dinonaktifkan" to "Profil dinonaktifkan. Hubungi admin Dralelix."
    else -> status to null
}

/**
 * Entry composable for the dashboard route. It owns the view model and the pull-to-refresh
 * wrapper, and hands the loaded VendorDashboard to Dashboard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(nav: NavController) {
    val container = LocalContainer.current
    // The factory lambda runs only when no DashboardViewModel is stored for this owner yet. Later
    // recompositions reuse the same instance, so container.vendor is read once per view-model
    // lifetime.
    val vm: DashboardViewModel = viewModel { DashboardViewModel(container.vendor) }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The
    // screen therefore does no collection work while in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // The pull gesture calls load(true), while the error box's retry calls load() with its default
    // argument. The spinner follows vm.refreshing, not the Load state.
    PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(true) }, modifier = Modifier.fillMaxSize()) {
        // state is a delegated property, which Kotlin cannot smart-cast. Copying it into s lets
        // the is-branches read s.error and s.value.
        when (val s = state) {
            Load.Loading -> LoadingBox()
            is Load.Failed -> ErrorBox(s.error, { vm.load() })
            is Load.Ready -> Dashboard(s.value, nav)
        }
    }
}

/**
 * Lays out every dashboard section as separate LazyColumn items, so only the visible ones are
 * composed.
 */
@Composable
private fun Dashboard(d: VendorDashboard, nav: NavController) {
    val ctx = LocalContext.current
    val vendor = d.vendor
    // Both statusLabel and statusNote are derived from the status code. For example,
    // "pending_review" gives a label plus a note, while "active" gives a null note.
    val (statusLabel, statusNote) = statusInfo(vendor.status)

    LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
        item { DashboardHeader(vendor, nav, statusLabel) }

        // The banner appears if either text exists. An "active" vendor with a rejectionReason
        // still gets a banner, showing only the reason.
        if (statusNote != null || vendor.rejectionReason != null) {
            item { StatusBanner(statusNote, vendor) }
        }

        // When stats is null, the cards, chart and per-type totals are all left out instead of
        // showing zeros.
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
        // LazyColumn keys must be unique across the whole list, so each strength item's key must
        // differ from every other key here.
        items(items, key = { it.key }) { StrengthItemRow(it, nav, ctx, d) }

        if (d.chats.isNotEmpty()) {
            item { ChatsHeader(nav) }
            // Only the first five chats are listed; the "Semua" button in ChatsHeader opens the
            // full list. The "c-" prefix keeps chat keys from colliding with strength item keys.
            items(d.chats.take(5), key = { "c-${it.id}" }) { ChatRow(it, nav) }
        }
    }
}

/**
 * A bordered tile showing a number over a label. Callers give it a weight modifier so tiles in a
 * row share its width.
 */
@Composable
private fun Stat(label: String, value: Int, modifier: Modifier, suffix: String = "") {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        border = BorderStroke(1.dp, LocalExtra.current.line),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The suffix is appended with no space, e.g. value 12 and suffix "%" render as "12%".
            Text("$value$suffix", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.titleLarge)
            Text(label, color = LocalExtra.current.muted, maxLines = 2, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Daily vendor-visit bars. */
@Composable
private fun DailyChart(days: List<DailyPoint>) {
    // Each bar is one day's sum of the three counters. For example, profile 2, pricelist 1 and
    // portfolio 0 give a bar of 3.
    val totals = days.map { it.profile + it.pricelist + it.portfolio }
    val peak = totals.maxOrNull() ?: 0
    // Forcing the divisor to at least 1 keeps the height division below from dividing by zero.
    // When every day is 0, every bar height is 0 and only the tracks are drawn.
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
                // Each day gets an equal slot of the width, so days must not be empty; StatDetails
                // only calls this when daily is non-empty.
                val segment = size.width / totals.size
                // The bar is 2dp narrower than its slot to leave a gap, but never under 1px. For
                // example, a 300px canvas with 3 days gives 100px slots.
                val barWidth = (segment - 2.dp.toPx()).coerceAtLeast(1f)
                totals.forEachIndexed { i, v ->
                    val x = i * segment
                    // The full-height track is drawn first so the value bar painted afterwards
                    // sits on top of it.
                    drawRoundRect(track, topLeft = Offset(x, 0f), size = Size(barWidth, size.height), cornerRadius = CornerRadius(3.dp.toPx()))
                    // Height scales against the peak day. With totals [0, 3, 6] and a 96px-high
                    // canvas, the bars are 0, 48 and 96 px.
                    val h = size.height * v / max
                    if (h > 0f) drawRoundRect(barColor, topLeft = Offset(x, size.height - h), size = Size(barWidth, h), cornerRadius = CornerRadius(3.dp.toPx()))
                }
            }
            Row {
                // Only the first day's date is labelled; the right side shows the totals text or
                // the no-visits message.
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

/**
 * Top row of the list, with avatar, name and status pill. The bell opens the same visitors route
 * as the "Pengunjung" menu row.
 */
@Composable
internal fun DashboardHeader(vendor: DashVendor, nav: NavController, statusLabel: String) {
    // statusBarsPadding keeps the header from drawing under the system status bar, since the
    // column starts at the top of the screen.
    Row(Modifier.statusBarsPadding().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Avatar(null, vendor.name, size = 48.dp)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text("DASBOR", style = eyebrow, color = MaterialTheme.colorScheme.primary)
            Text(vendor.name, style = MaterialTheme.typography.titleLarge)
            Pill(statusLabel)
        }
        IconButton(onClick = { nav.navigate(Routes.VISITORS) }) { Icon(Icons.Outlined.Notifications, "Pengunjung") }
    }
}

/** The status's note, then the reason the profile was turned down, when there is one. */
@Composable
internal fun StatusBanner(note: String?, vendor: DashVendor) {
    // Drawn on the error container colour whichever status produced the note.
    Surface(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            note?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            vendor.rejectionReason?.let { Text("Alasan penolakan: $it", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold) }
        }
    }
}

@Composable
internal fun StatCards(stats: DashStats) {
    // Equal weights split the row into three same-width tiles, whatever the length of each number.
    Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Stat("Kunjungan 30 hari", stats.visits, Modifier.weight(1f))
        Stat("Chat 30 hari", stats.chats, Modifier.weight(1f))
        Stat("Deal 30 hari", stats.deals, Modifier.weight(1f))
    }
}

/** The daily chart (when there are days) and the visits by what was opened. */
@Composable
internal fun StatDetails(stats: DashStats) {
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The per-type totals below are still shown when daily is empty; each sum is then 0.
        if (stats.daily.isNotEmpty()) DailyChart(stats.daily)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // These three sums add up to the chart's total, because each day's bar is the sum of
            // the same three fields.
            Stat("Buka profil", stats.daily.sumOf { it.profile }, Modifier.weight(1f))
            Stat("Buka pricelist", stats.daily.sumOf { it.pricelist }, Modifier.weight(1f))
            Stat("Lihat portofolio", stats.daily.sumOf { it.portfolio }, Modifier.weight(1f))
        }
    }
}

/** The Kas and Invoice cards. */
@Composable
internal fun LazyItemScope.ActionButtons(ctx: Context, d: VendorDashboard, vendor: DashVendor, nav: NavController) {
    // The value returned for nav is called with this LazyItemScope as its receiver. That is why
    // ActionButtons is itself declared on LazyItemScope.
    KasActionItem(nav).invoke(this)
    // Spacer with top padding only gives an 8dp vertical gap between the two cards.
    Spacer(Modifier.padding(top = 8.dp))
    InvoiceActionItem(nav).invoke(this)
}

/** The Invoice card's content. */
internal val InvoiceCardContent: @Composable () -> Unit = {
    ActionCardContent(Icons.AutoMirrored.Outlined.ReceiptLong, "Invoice", "Buat, kirim, dan catat pembayaran invoice klien.")
}

/** The Kas card's content. */
internal val KasCardContent: @Composable () -> Unit = {
    ActionCardContent(Icons.Outlined.AccountBalanceWallet, "Kas", "Catat pemasukan & pengeluaran, lihat arus kas.")
}

@Composable
private fun ActionCardContent(icon: ImageVector, title: String, body: String) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description because the title text next to it already names the
        // card.
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, style = MaterialTheme.typography.titleSmall)
            Text(body, style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.muted)
        }
    }
}

/**
 * Two rows linking to the business-profile editor and to the packages screen.
 */
@Composable
internal fun ProfileSection(nav: NavController) {
    SectionTitle("Profil")
    MenuRow(Icons.Outlined.Edit, "Ubah profil usaha") { nav.navigate(Routes.PROFILE_EDIT) }
    MenuRow(Icons.Outlined.Inventory2, "Paket & pricelist") { nav.navigate(Routes.PACKAGES) }
}

/**
 * Links to visitors and to the marketing assistant screen.
 */
@Composable
internal fun MenuSection(nav: NavController) {
    SectionTitle("Menu")
    MenuRow(Icons.Outlined.Visibility, "Pengunjung") { nav.navigate(Routes.VISITORS) }
    MenuRow(Icons.Outlined.AutoAwesome, "Grazea · asisten marketing") { nav.navigate(Routes.GRAZEA) }
}

@Composable
private fun MenuRow(icon: ImageVector, title: String, onClick: () -> Unit) {
    // The modifier makes the whole list item the tap target, not just the icon or text.
    ListItem(
        headlineContent = { Text(title) },
        leadingContent = { Icon(icon, null, tint = MaterialTheme.colorScheme.primary) },
        modifier = Modifier.clickableNoRipple(onClick = onClick),
    )
}

@Composable
internal fun VendorInfo(vendor: DashVendor) {
    SectionTitle("Usaha")
    Column(Modifier.padding(horizontal = 16.dp)) {
        // Blank parts are dropped before joining so no stray separator shows. For example,
        // category "Foto" with a blank area renders as "Foto".
        Text(listOf(vendor.categoryName, vendor.area).filter { it.isNotBlank() }.joinToString(" · "), style = MaterialTheme.typography.bodyMedium)
        // The rating is shown only when there is at least one review. The %.1f format uses the
        // device's default locale, so the decimal mark can be a comma.
        Text(
            if (vendor.reviewCount > 0) "★ %.1f · %d ulasan".format(vendor.ratingAvg, vendor.reviewCount) else "Belum ada ulasan",
            style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.muted,
        )
    }
}

/** The business's details, then the profile strength's title and bar. */
@Composable
internal fun LazyItemScope.VendorDetails(vendor: DashVendor) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
        Text("Paket aktif: ${vendor.packageCount}", style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.text2)
        // ifBlank also covers a value of only spaces, not just an empty string.
        Text("WhatsApp: ${vendor.whatsapp.ifBlank { "belum diisi" }}", style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.text2)
        // Only the first character is upper-cased, e.g. "pro" becomes "Pro"; an empty plan stays
        // empty.
        Text("Paket langganan: ${vendor.plan.replaceFirstChar { it.uppercase() }}", style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.text2)
    }
    // Both strength parts take the same LazyItemScope receiver, so they render inside this one
    // list item after the details column.
    StrengthTitleItem(vendor).invoke(this)
    StrengthProgressItem(vendor).invoke(this)
}

@Composable
internal fun LazyItemScope.StrengthItemRow(item: StrengthItem, nav: NavController, ctx: Context, d: VendorDashboard) {
    val items = d.vendor.strength.items
    // indexOf compares by equality, so two equal items would both resolve to the first one's
    // index.
    StrengthItemContent(items, nav, ctx, d).invoke(this, items.indexOf(item))
}

/**
 * Builds a fresh headline lambda for the item each time it is called.
 */
internal fun DashboardItemHeadlineLambda(item: StrengthItem): @Composable () -> Unit = { Text(item.label) }

internal fun DashboardItemLeadingLambda(item: StrengthItem): @Composable () -> Unit = {
    Icon(
        if (item.done) Icons.Outlined.CheckCircle else Icons.Outlined.RadioButtonUnchecked, null,
        tint = if (item.done) MaterialTheme.colorScheme.primary else LocalExtra.current.muted,
    )
}

/** What a strength item's button does: a new package and the profile here, photos on the web. */
internal fun DashboardItemTrailingLambda(item: StrengthItem, nav: NavController, context: Context, dashboard: VendorDashboard): () -> Unit = {
    when (item.key) {
        "paket" -> nav.navigate(Routes.packageEdit())
        "foto" -> Browser.open(context, "https://vendor-hub.example/vendor-saya/profil")
        "portofolio" -> Browser.open(context, "https://vendor-hub.example/vendor-saya/portofolio")
        else -> nav.navigate(Routes.PROFILE_EDIT)
    }
}

/**
 * Section title with a trailing button that opens the full chat list.
 */
@Composable
internal fun ChatsHeader(nav: NavController) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) { SectionTitle("Chat terbaru") }
        // The top padding lines the button up with the title text, which sits lower inside
        // SectionTitle.
        TextButton(onClick = { nav.navigate(Routes.CHATS) }, modifier = Modifier.padding(end = 8.dp, top = 12.dp)) { Text("Semua") }
    }
}

@Composable
internal fun LazyItemScope.ChatRow(chat: DashChat, nav: NavController) {
    // The chat is wrapped in a one-element list so index 0 always refers to it.
    DashboardChatItem(listOf(chat), nav).invoke(this, 0)
}

/**
 * Opens the thread screen for this chat's id.
 */
internal fun DashboardChatClick(nav: NavController, chat: DashChat): () -> Unit = { nav.navigate(Routes.thread(chat.id)) }

@Composable
internal fun DashboardChatHeadline(chat: DashChat) {
    // Unread chats are bolded; a null weight falls back to the text style's own weight.
    Text(chat.clientName, fontWeight = if (chat.unread > 0) FontWeight.Bold else null)
}

@Composable
internal fun DashboardChatSupporting(chat: DashChat) {
    // The preview is cut to one line so every chat row keeps the same height.
    Text(chat.preview, maxLines = 1)
}

@Composable
internal fun DashboardChatLeading(chat: DashChat) {
    Avatar(null, chat.clientName)
}

@Composable
internal fun DashboardChatTrailing(chat: DashChat) {
    Column(horizontalAlignment = Alignment.End) {
        // Known status codes are shown through the STATUS lookup; unknown ones fall back to the
        // raw code.
        Pill(STATUS[chat.status] ?: chat.status)
        // The time line is left out entirely when lastAt is null.
        chat.lastAt?.let { Text(friendlyTime(it), style = MaterialTheme.typography.labelSmall, color = LocalExtra.current.muted) }
    }
}
