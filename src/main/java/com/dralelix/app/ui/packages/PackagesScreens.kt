package com.dralelix.app.ui.packages

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.dralelix.app.core.model.PackageSave
import com.dralelix.app.core.model.VendorPackage
import com.dralelix.app.core.util.rupiah
import com.dralelix.app.ui.account.TopBarNavigationIcon
import com.dralelix.app.ui.components.EmptyBox
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.Notice
import com.dralelix.app.ui.components.ThousandsTransformation
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.navigation.Routes
import com.dralelix.app.ui.navigation.listViewModel
import com.dralelix.app.ui.navigation.routeArg
import com.dralelix.app.ui.theme.LocalExtra

@Composable
private fun packagesViewModel(nav: NavController): PackagesViewModel {
    val container = LocalContainer.current
    return listViewModel(nav, Routes.PACKAGES) { PackagesViewModel(container.vendor) }
}

@Composable
fun PaketScreen(nav: NavController) {
    val vm = packagesViewModel(nav)
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    Notice(vm.notice, { vm.notice = null }, snackbar)
    Scaffold(
        topBar = { TopAppBar(title = { Text("Paket & pricelist") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { nav.navigate(Routes.packageEdit()) }, Modifier.semantics { contentDescription = "Tambah paket" }) {
                AddPackageIcon.Content()
            }
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(true) }, modifier = Modifier.padding(pad).fillMaxSize()) {
            when (val s = state) {
                Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error, { vm.load() })
                is Load.Ready -> if (s.value.packages.isEmpty()) {
                    EmptyBox("Belum ada paket", "Tambahkan paket agar klien bisa melihat harga dan isi layananmu.")
                } else LazyColumn(Modifier.fillMaxSize()) {
                    items(s.value.packages, key = { it.id }) { p ->
                        ListItem(
                            headlineContent = { Text(p.name) },
                            supportingContent = { Text(priceText(p)) },
                            trailingContent = { Text(if (p.active) "Aktif" else "Disembunyikan", color = LocalExtra.current.muted) },
                            modifier = Modifier.clickable { nav.navigate(Routes.packageEdit(p.id)) },
                        )
                        HorizontalDivider()
                    }
                }
            }
        }
    }
}

/** "Rp3.500.000", or with a discount "Rp3.000.000 (dari Rp3.500.000)". */
internal fun priceText(p: VendorPackage): String =
    p.discount?.let { "${rupiah(it)} (dari ${rupiah(p.price)})" } ?: rupiah(p.price)

@Composable
fun PaketUbahScreen(nav: NavController) {
    val id = routeArg("id")
    val vm = packagesViewModel(nav)
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    Notice(vm.notice, { vm.notice = null }, snackbar)
    Scaffold(
        topBar = { TopAppBar(title = { Text(if (id.isEmpty()) "Paket baru" else "Ubah paket") }, navigationIcon = { TopBarNavigationIcon(nav) }) },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        Box(Modifier.padding(pad)) {
            when (val s = state) {
                Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error, { vm.load() })
                is Load.Ready -> PackageForm(s.value.packages.firstOrNull { it.id == id }, vm, nav)
            }
        }
    }
}

@Composable
private fun PackageForm(p: VendorPackage?, vm: PackagesViewModel, nav: NavController) {
    var name by rememberSaveable { mutableStateOf(p?.name ?: "") }
    var price by rememberSaveable { mutableStateOf(p?.price?.toString() ?: "") }
    var discount by rememberSaveable { mutableStateOf(p?.discount?.toString() ?: "") }
    var includes by rememberSaveable { mutableStateOf(p?.includes?.joinToString("\n") ?: "") }
    var active by rememberSaveable { mutableStateOf(p?.active ?: true) }
    var confirmDelete by remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        OutlinedTextField(name, { name = it.take(120) }, Modifier.fillMaxWidth(), label = { Text("Nama paket") }, singleLine = true)
        MoneyField(price, { price = it }, "Harga (Rp)")
        MoneyField(discount, { discount = it }, "Harga diskon (opsional)")
        OutlinedTextField(
            includes, { includes = it.take(3000) }, Modifier.fillMaxWidth(),
            label = { Text("Yang didapat klien") }, placeholder = { Text("Satu hal per baris") }, minLines = 3,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Tampilkan ke klien", Modifier.weight(1f))
            Switch(active, { active = it })
        }
        Button(
            onClick = {
                vm.save(PackageSave(p?.id, name.trim(), price, discount, includes.lines().map(String::trim).filter(String::isNotEmpty), active)) { nav.popBackStack() }
            },
            enabled = !vm.saving,
            modifier = Modifier.fillMaxWidth().height(50.dp),
        ) { Text(if (vm.saving) "Menyimpan…" else "Simpan paket") }
        if (p != null) OutlinedButton(onClick = { confirmDelete = true }, enabled = !vm.saving, modifier = Modifier.fillMaxWidth()) { Text("Hapus paket") }
    }
    if (confirmDelete && p != null) AlertDialog(
        onDismissRequest = { confirmDelete = false },
        title = { Text("Hapus paket?") },
        text = { Text("\"${p.name}\" tidak akan tampil lagi di pricelist.") },
        confirmButton = { TextButton(onClick = { confirmDelete = false; vm.delete(p.id) { nav.popBackStack() } }) { Text("Hapus") } },
        dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Batal") } },
    )
}

/** Digits only, shown with thousands dots. */
@Composable
internal fun MoneyField(value: String, onChange: (String) -> Unit, label: String, modifier: Modifier = Modifier.fillMaxWidth()) {
    OutlinedTextField(
        value, { onChange(it.filter(Char::isDigit).take(12)) }, modifier,
        label = { Text(label) }, singleLine = true,
        visualTransformation = ThousandsTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}
