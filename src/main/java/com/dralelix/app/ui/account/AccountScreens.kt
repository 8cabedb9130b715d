/*
 * Builds the vendor account screen and the business-profile edit screen in Compose. AccountScreen
 * reads the signed-in vendor from the container's `me` state, lists rows that navigate in-app or
 * open pages in the browser, and confirms logout through a dialog before calling `signOut`.
 * VendorProfileEditScreen gets a `ProfileEditViewModel` and switches between loading, error and
 * form on its `Load` state. ProfileForm keeps a local editable copy of the profile plus raw text
 * for tags, year and booking links, validates it on each recomposition, and hands a merged
 * `VendorProfileForm` to `save`. On that callback it starts `refreshVendor` and pops back.
 */
package com.dralelix.app.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.automirrored.outlined.OpenInNew
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.Policy
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.util.Browser
import com.dralelix.app.ui.components.Avatar
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.SectionTitle
import com.dralelix.app.ui.components.clickableNoRipple
import com.dralelix.app.ui.dashboard.statusInfo
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.theme.LocalExtra
import com.dralelix.app.core.data.MeState
import com.dralelix.app.core.model.VendorProfileData
import com.dralelix.app.core.model.VendorProfileForm
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

@Composable
fun AccountScreen(nav: NavController) {
    val container = LocalContainer.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The screen draws nothing unless `me` is in the `MeState.Vendor` state and carries a vendor.
    // Both checks use `return`, so the whole composable is skipped, not just part of it.
    val me = (container.me.state.collectAsStateWithLifecycle().value as? MeState.Vendor)?.me ?: return
    val vendor = me.vendor ?: return
    // Only this flag controls the logout dialog at the bottom. The logout row sets it to true, and
    // dismiss, cancel and confirm all set it back to false.
    var confirmLogout by remember { mutableStateOf(false) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).statusBarsPadding()
            .padding(bottom = 24.dp)
    ) {
        // Identity
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
            Avatar(null, vendor.name, size = 56.dp)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(vendor.name, style = MaterialTheme.typography.titleLarge)
                // Takes the first component of `statusInfo`'s result for the status label and
                // capitalises only the plan's first character, so a plan of "basic" shows as
                // "Basic".
                Text(
                    statusInfo(vendor.status).first + " · paket " + vendor.plan.replaceFirstChar { it.uppercase() },
                    color = LocalExtra.current.muted
                )
                // A null email becomes an empty string, so the line still renders as the name
                // followed by " · ".
                Text(me.name + " · " + (me.email ?: ""), color = LocalExtra.current.muted, style = MaterialTheme.typography.bodySmall)
            }
        }

        SectionTitle("Usaha")
        Row(Icons.Outlined.Edit, "Ubah profil usaha", "Nama, deskripsi, WhatsApp, media sosial, jenis acara") {
            nav.navigate("akun/profil-usaha")
        }
        Row(Icons.Outlined.AutoAwesome, "Grazea · asisten marketing", "Saran meningkatkan kunjungan & deal (AI)") {
            nav.navigate("grazea")
        }
        Row(Icons.AutoMirrored.Outlined.OpenInNew, "Lihat ruangan saya", "Tampilan profil seperti dilihat klien") {
            Browser.open(context, "https://vendor-hub.example/vendor/${vendor.slug}")
        }

        SectionTitle("Kelola di vendor-hub.example")
        Text(
            "Unggah foto, banner, portofolio, dan langganan dibuka di peramban dengan akun yang sama.",
            Modifier.padding(horizontal = 16.dp),
            color = LocalExtra.current.muted, style = MaterialTheme.typography.bodySmall
        )
        Row(Icons.Outlined.Image, "Foto profil & banner", null) {
            Browser.open(context, "https://vendor-hub.example/vendor-saya/profil")
        }
        Row(Icons.Outlined.Collections, "Portofolio", null) {
            Browser.open(context, "https://vendor-hub.example/vendor-saya/portofolio")
        }
        Row(Icons.Outlined.WorkspacePremium, "Langganan & invoice", null) {
            Browser.open(context, "https://vendor-hub.example/vendor-saya/langganan")
        }

        SectionTitle("Lainnya")
        Row(Icons.Outlined.Policy, "Kebijakan privasi", null) { Browser.open(context, "https://vendor-hub.example/privasi") }
        Row(Icons.Outlined.Policy, "Syarat & ketentuan", null) { Browser.open(context, "https://vendor-hub.example/syarat") }
        Row(Icons.AutoMirrored.Outlined.Logout, "Keluar", "Hanya sesi di aplikasi ini; login di peramban tetap") {
            confirmLogout = true
        }
        Text(
            "Dralelix Vendor 1.2.1",
            Modifier.padding(16.dp), color = LocalExtra.current.muted,
            style = MaterialTheme.typography.labelSmall,
        )
    }

    if (confirmLogout) AlertDialog(
        onDismissRequest = { confirmLogout = false },
        confirmButton = {
            TextButton(onClick = { confirmLogout = false; scope.launch { signOut(container) } }) {
                Text("Keluar")
            }
        },
        dismissButton = {
            TextButton(onClick = { confirmLogout = false }) { Text("Batal") }
        },
        title = { Text("Keluar dari akun?") },
    )
}

@Composable
private fun Row(icon: ImageVector, title: String, subtitle: String?, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = subtitle?.let { { Text(it) } },
        leadingContent = { Icon(icon, null, tint = MaterialTheme.colorScheme.primary) },
        modifier = Modifier.clickableNoRipple(onClick = onClick),
    )
}

// ── Profil usaha ─────────────────────────
@Composable
fun VendorProfileEditScreen(nav: NavController) {
    val container = LocalContainer.current
    // The factory lambda runs only when no `ProfileEditViewModel` exists yet for the current
    // owner. Later recompositions reuse the same instance and its state.
    val vm = viewModel { ProfileEditViewModel(container.vendor) }
    val load by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()

    // The effect is keyed on the notice's current value. A non-null notice is shown and stays
    // until the snackbar finishes, then it is cleared to null. The restart that clearing causes
    // finds nothing to show.
    LaunchedEffect(vm.notice) {
        vm.notice?.let { snackbar.showSnackbar(it); vm.notice = null }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Profil usaha") },
                navigationIcon = { TopBarNavigationIcon(nav) },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        Box(Modifier.padding(pad)) {
            // `load` is a delegated property, so it is copied into `l` to allow the smart casts in
            // the branches.
            when (val l = load) {
                Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(l.error, vm::load)
                is Load.Ready -> ProfileForm(
                    data = l.value,
                    saving = vm.saving,
                    onSave = { form -> vm.save(form) { scope.launch(start = CoroutineStart.UNDISPATCHED) { refreshVendor(container) }; nav.popBackStack() } },
                )
            }
        }
    }
}

@Composable
private fun ProfileForm(data: VendorProfileData, saving: Boolean, onSave: (VendorProfileForm) -> Unit) {
    // These states are remembered without a key, so they take the profile only on first
    // composition. Edits then live here until the form leaves composition.
    var form by remember { mutableStateOf(data.profile) }
    // Tags are edited as one comma-separated string and split back into a list only when saving.
    var tagsText by remember { mutableStateOf(data.profile.tags.joinToString(", ")) }
    var sinceText by remember { mutableStateOf(data.profile.sinceYear?.toString() ?: "") }
    // A null `bookingLinks` hides the booking section entirely. An empty list still shows it, with
    // an empty field.
    var bookingText by remember {
        mutableStateOf(data.profile.bookingLinks?.joinToString("\n") ?: "")
    }

    Column(
        Modifier.fillMaxSize().imePadding().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            "Kategori: ${form.categoryName} (ubah kategori lewat admin Dralelix)",
            color = LocalExtra.current.muted, style = MaterialTheme.typography.bodySmall,
        )

        OutlinedTextField(
            form.name, { form = form.copy(name = it.take(120)) },
            Modifier.fillMaxWidth(), label = { Text("Nama usaha / ruangan") }, singleLine = true,
        )

        Text("Wilayah", style = MaterialTheme.typography.titleSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Areas are single-select. Tapping the chip that is already selected assigns the same
            // area again, so there is no way to clear the choice.
            data.areas.forEach { a ->
                FilterChip(selected = form.area == a, onClick = { form = form.copy(area = a) },
                    label = { AreaChipLabel(a) })
            }
        }

        OutlinedTextField(
            form.about, { form = form.copy(about = it.take(4000)) },
            Modifier.fillMaxWidth(), label = { Text("Deskripsi usaha") },
            supportingText = { Text("Gaya, pengalaman, layanan unggulan. ${form.about.length}/4000") },
            minLines = 4,
        )

        OutlinedTextField(
            form.whatsapp, { form = form.copy(whatsapp = it.take(20)) },
            Modifier.fillMaxWidth(), label = { Text("WhatsApp usaha") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), singleLine = true,
        )
        OutlinedTextField(
            sinceText, { sinceText = it.filter(Char::isDigit).take(4) },
            Modifier.fillMaxWidth(), label = { Text("Berdiri sejak (opsional)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true,
        )

        Text("Jenis acara yang dilayani", style = MaterialTheme.typography.titleSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            data.eventTypes.forEach { et ->
                val on = et.slug in form.eventTypes
                FilterChip(selected = on, onClick = {
                    form = form.copy(eventTypes = if (on) form.eventTypes - et.slug else form.eventTypes + et.slug)
                }, label = { EventTypeChipLabel(et) })
            }
        }

        OutlinedTextField(
            tagsText, { tagsText = it.take(400) },
            Modifier.fillMaxWidth(), label = { Text("Tag khas (pisah koma) · ruang indoor, outdoor…") },
        )

        OutlinedTextField(
            form.instagram, { form = form.copy(instagram = it.take(80)) },
            Modifier.fillMaxWidth(), label = { Text("Instagram") },
            placeholder = { Text("@namaakun atau URL") }, singleLine = true,
        )
        OutlinedTextField(
            form.tiktok, { form = form.copy(tiktok = it.take(80)) },
            Modifier.fillMaxWidth(), label = { Text("TikTok") },
            placeholder = { Text("@namaakun atau URL") }, singleLine = true,
        )
        OutlinedTextField(
            form.youtube, { form = form.copy(youtube = it.take(120)) },
            Modifier.fillMaxWidth(), label = { Text("YouTube") },
            placeholder = { Text("URL kanal YouTube") }, singleLine = true,
        )
        OutlinedTextField(
            form.google, { form = form.copy(google = it.take(400)) },
            Modifier.fillMaxWidth(), label = { Text("Link Google (Maps / Ulasan)") },
            supportingText = { Text("Klien bisa membuka Google Maps lalu menulis ulasan.") },
        )

        // This is keyed on the loaded profile, not the edited form, so the section's visibility
        // never changes while editing.
        if (data.profile.bookingLinks != null) {
            Text("Tautan booking hotel/venue", style = MaterialTheme.typography.titleSmall)
            OutlinedTextField(
                bookingText, { bookingText = it.take(3000) },
                Modifier.fillMaxWidth(), label = { Text("Link reservasi (agoda, tiket, airbnb…)") },
                placeholder = { Text("Satu URL per baris") },
                supportingText = { Text("Klien tanpa info harga diarahkan ke sini") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                minLines = 3,
            )
        }

        // Only the first failing check is reported, and it becomes the button label. For example,
        // a WhatsApp entry of "+62 812-345" has 8 digits, so it fails the 9-digit minimum.
        val problem = when {
            form.name.trim().length < 2 -> "Isi nama usaha"
            form.area.isBlank() -> "Pilih wilayah"
            form.whatsapp.filter(Char::isDigit).length < 9 -> "Isi WhatsApp usaha"
            form.eventTypes.isEmpty() -> "Pilih minimal satu jenis acara"
            else -> null
        }
        // Numbers and lists are parsed from their raw text only here. An empty year field gives a
        // null `sinceYear`, and "2015" gives 2015.
        Button(
            onClick = {
                onSave(
                    form.copy(
                        sinceYear = sinceText.toIntOrNull(),
                        tags = tagsText.split(',').map(String::trim).filter(String::isNotEmpty).take(10),
                        bookingLinks = if (data.profile.bookingLinks != null)
                            bookingText.lines().map(String::trim).filter(String::isNotEmpty)
                        else null,
                    ),
                )
            },
            enabled = problem == null && !saving,
            modifier = Modifier.fillMaxWidth().height(50.dp),
        ) {
            // The label gives the saving text first, then the validation problem, and only then
            // the normal save text.
            Text(if (saving) "Menyimpan…" else (problem ?: "Simpan profil"))
        }
    }
}
