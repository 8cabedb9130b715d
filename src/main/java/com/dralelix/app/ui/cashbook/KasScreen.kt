package com.dralelix.app.ui.cashbook

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.model.CashBucket
import com.dralelix.app.core.model.CashEntrySave
import com.dralelix.app.core.model.CashLine
import com.dralelix.app.core.model.Cashbook
import com.dralelix.app.core.util.CashMath
import com.dralelix.app.core.util.rupiah
import com.dralelix.app.core.util.shortDate
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.Notice
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.navigation.Routes
import com.dralelix.app.ui.packages.MoneyField
import com.dralelix.app.ui.theme.Brand
import com.dralelix.app.ui.theme.LocalExtra

/** The periods that the server's granularity knows, the default first. */
val PERIODS = linkedMapOf("bulan" to "Bulanan", "minggu" to "Mingguan", "tahun" to "Tahunan")

@Composable
fun KasScreen(nav: NavController) {
    val container = LocalContainer.current
    val vm = viewModel { CashbookViewModel(container.invoices) }
    val state by vm.state.collectAsStateWithLifecycle()
    val filter = remember { mutableStateOf("semua") }
    val catKind = remember { mutableStateOf("keluar") }
    var editing by remember { mutableStateOf<CashEntrySave?>(null) }
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(Unit) { vm.load() }
    Notice(vm.notice, { vm.notice = null }, snackbar)
    val choose = remember(vm) { ChoosePeriodAction(vm) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Kas") }, navigationIcon = { CashbookBackButton(nav)() }, actions = { CashbookInvoiceButton(nav)(this) }) },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(true) }, modifier = Modifier.padding(pad).fillMaxSize()) {
            when (val s = state) {
                Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error, { vm.load() })
                is Load.Ready -> {
                    val cb = s.value
                    val lines = CashMath.filter(cb.lines, filter.value)
                    val onLine: (CashLine) -> Unit = { l ->
                        if (l.source == "invoice" && l.invoiceId != null) nav.navigate(Routes.invoice(l.invoiceId))
                        else editing = CashEntrySave(l.id, l.kind, l.amount.toString(), l.category, l.note, l.date)
                    }
                    val list = rememberLazyListState()
                    LaunchedEffect(editing) { if (editing != null) list.animateScrollToItem(0) }
                    LazyColumn(state = list, contentPadding = PaddingValues(bottom = 24.dp)) {
                        editing?.let { e -> item(key = "form") { EntryForm(e, cb, vm, onClose = { editing = null }) } }
                        item {
                            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                PERIODS.forEach { (k, label) -> FilterChip(selected = vm.period == k, onClick = { choose(k) }, label = { Text(label) }) }
                            }
                        }
                        item { CashItem(cb.summary) { kind -> editing = CashEntrySave(kind = kind, amount = "", category = "", date = cb.today) } }
                        item { SummaryTiles(cb) { nav.navigate(Routes.INVOICES) } }
                        item { CashChart(cb.summary.buckets) }
                        item { CategoryFilters(catKind) }
                        items(cb.summary.byCategory.filter { it.kind == catKind.value }, key = { "cat-${it.kind}-${it.category}" }) { c ->
                            ListItem(
                                headlineContent = { Text(c.category) },
                                supportingContent = { LinearProgressIndicator(progress = { (c.percent / 100).toFloat() }, Modifier.fillMaxWidth()) },
                                trailingContent = { Text("${rupiah(c.amount)} · ${c.percent}%") },
                            )
                        }
                        item { CashContentFilterItem(filter).invoke(this) }
                        if (lines.isEmpty()) item { Text("Belum ada transaksi di periode ini.", Modifier.padding(16.dp), color = LocalExtra.current.muted) }
                        items(lines.size, key = CashContentItemsKeyLookup({ it.id }, lines), contentType = CashContentItemsContentTypeLookup(CashContentItemsContentTypeDefault, lines)) { CashContentItemsContent(lines, onLine).invoke(this, it) }
                    }
                }
            }
        }
    }
}

/** A tile inside the net card that opens a new entry of its kind. */
@Composable
internal fun MiniStat(label: String, amount: Long, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(18.dp), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.16f)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, null, tint = Brand.peach)
                Spacer(Modifier.width(6.dp))
                Text(label, color = MaterialTheme.colorScheme.onSecondary, style = MaterialTheme.typography.labelMedium)
            }
            Text(rupiah(amount), color = MaterialTheme.colorScheme.onSecondary, fontWeight = FontWeight.SemiBold)
            Text("+ Catat", color = Brand.peach, style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
internal fun Tile(label: String, value: String, sub: String, modifier: Modifier, warn: Boolean, onClick: (() -> Unit)?) {
    val content: @Composable () -> Unit = {
        Column(Modifier.padding(12.dp)) {
            Text(label, color = LocalExtra.current.muted, style = MaterialTheme.typography.labelMedium)
            Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(sub, color = if (warn) MaterialTheme.colorScheme.error else LocalExtra.current.muted, style = MaterialTheme.typography.labelSmall)
        }
    }
    val border = BorderStroke(1.dp, if (warn) MaterialTheme.colorScheme.error else LocalExtra.current.line)
    if (onClick != null) Surface(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(18.dp), border = border, content = content)
    else Surface(modifier = modifier, shape = RoundedCornerShape(18.dp), border = border, content = content)
}

/** Income and expense bars per bucket, on an axis rounded up by [CashMath.axisMax]. */
@Composable
internal fun CashChart(buckets: List<CashBucket>) {
    if (buckets.isEmpty()) return
    val max = CashMath.axisMax(buckets)
    val income = MaterialTheme.colorScheme.primary
    val expense = Brand.peach
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), shape = RoundedCornerShape(18.dp), border = BorderStroke(1.dp, LocalExtra.current.line)) {
        Column(Modifier.padding(12.dp)) {
            Text("Masuk vs keluar · sumbu ${rupiah(max)}", color = LocalExtra.current.muted, style = MaterialTheme.typography.labelMedium)
            Canvas(
                Modifier.fillMaxWidth().height(110.dp).padding(top = 8.dp)
                    .semantics { contentDescription = "Grafik masuk dan keluar, ${buckets.size} periode" },
            ) {
                val slot = size.width / buckets.size
                val bar = (slot / 2 - 3.dp.toPx()).coerceAtLeast(1f)
                buckets.forEachIndexed { i, b ->
                    val hIn = size.height * b.income / max
                    val hOut = size.height * b.expense / max
                    drawRect(income, Offset(i * slot + 2.dp.toPx(), size.height - hIn), Size(bar, hIn))
                    drawRect(expense, Offset(i * slot + slot / 2, size.height - hOut), Size(bar, hOut))
                }
            }
            Row {
                buckets.forEachIndexed { i, b ->
                    Text(if (CashMath.showLabel(i, buckets.size)) b.label else "", Modifier.weight(1f), style = MaterialTheme.typography.labelSmall, color = LocalExtra.current.muted)
                }
            }
        }
    }
}

@Composable
internal fun LineRow(line: CashLine, onClick: () -> Unit) {
    val invoice = line.source == "invoice"
    ListItem(
        headlineContent = { Text(if (invoice) "Invoice ${line.invoiceNumber.orEmpty()}" else line.category) },
        supportingContent = {
            Text(listOfNotNull(shortDate(line.date), line.clientName, line.note.takeIf { it.isNotBlank() }).joinToString(" · "))
        },
        trailingContent = {
            Text(
                (if (line.kind == "masuk") "+" else "−") + rupiah(line.amount),
                color = if (line.kind == "masuk") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.SemiBold,
            )
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** A new entry (no id) or one to change, atop the list; the server checks it and the form stays on a refusal. */
@Composable
private fun EntryForm(initial: CashEntrySave, cb: Cashbook, vm: CashbookViewModel, onClose: () -> Unit) {
    var e by remember(initial) { mutableStateOf(initial) }
    Surface(Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(18.dp), border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(if (e.id == null) "Catat transaksi" else "Ubah transaksi", style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf("masuk" to "Pemasukan", "keluar" to "Pengeluaran").forEach { (k, label) ->
                    FilterChip(selected = e.kind == k, onClick = { if (e.kind != k) e = e.copy(kind = k, category = "") }, label = { Text(label) })
                }
            }
            MoneyField(e.amount, { e = e.copy(amount = it) }, "Jumlah (Rp)")
            Text("Kategori", style = MaterialTheme.typography.labelMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                cb.categories[e.kind].orEmpty().forEach { c -> FilterChip(selected = e.category == c, onClick = { e = e.copy(category = c) }, label = { Text(c) }) }
            }
            OutlinedTextField(e.note, { e = e.copy(note = it.take(200)) }, Modifier.fillMaxWidth(), label = { Text("Catatan") })
            OutlinedTextField(e.date, { e = e.copy(date = it.take(10)) }, Modifier.fillMaxWidth(), label = { Text("Tanggal (TTTT-BB-HH)") }, singleLine = true)
            Row {
                TextButton(onClick = { vm.save(e, onClose) }, enabled = !vm.busy) { Text("Simpan") }
                e.id?.let { id -> TextButton(onClick = { vm.delete(id, onClose) }, enabled = !vm.busy) { Text("Hapus") } }
                TextButton(onClick = onClose) { Text("Batal") }
            }
        }
    }
}
