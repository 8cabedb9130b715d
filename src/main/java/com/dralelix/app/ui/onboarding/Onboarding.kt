/*
 * Two onboarding screens for a user who cannot use the vendor app yet: a welcome screen that
 * starts login and shows any login error, and a screen for a signed-in account with no vendor
 * profile. Both get shared services from LocalContainer. WelcomeScreen observes
 * container.auth.error as state. NotVendorScreen launches container.me.refresh() or
 * container.auth.signOut() on a scope bound to its composition. Outside links go through
 * Browser.open with the Android context, and Feature is a private row layout used only by
 * WelcomeScreen.
 */
package com.dralelix.app.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.Inventory2
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dralelix.app.R
import com.dralelix.app.core.model.Me
import com.dralelix.app.core.util.Browser
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.theme.Brand
import com.dralelix.app.ui.theme.LocalExtra
import com.dralelix.app.ui.theme.eyebrow
import kotlinx.coroutines.launch

/** Marketing welcome with the login call to action and any login error. */
@Composable
fun WelcomeScreen() {
    val container = LocalContainer.current
    val context = LocalContext.current
    val error by container.auth.error.collectAsStateWithLifecycle()
    // The background comes before the inset paddings, so the peach tint also fills the area behind
    // the status and navigation bars. The scroll also comes before them, so the padded content
    // scrolls as one block on short screens.
    Column(
        Modifier
            .fillMaxSize()
            .background(Brand.peach.copy(alpha = 0.22f))
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Spacer(Modifier.height(24.dp))
        // The null content description marks the logo as decorative for accessibility services.
        Image(
            painterResource(R.drawable.app_logo),
            null,
            Modifier.size(64.dp).clip(RoundedCornerShape(16.dp)),
        )
        Text(
            "EVENTHUB VENDOR",
            style = eyebrow,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(
            "Kelola usaha acaramu dari genggaman.",
            style = MaterialTheme.typography.headlineLarge,
        )
        Text(
            "Balas chat klien lebih cepat, lihat siapa yang mengunjungi ruanganmu, dan perbarui pricelist kapan saja.",
            style = MaterialTheme.typography.bodyLarge,
            color = LocalExtra.current.muted,
        )
        Spacer(Modifier.height(4.dp))
        Feature(Icons.Outlined.ChatBubbleOutline, "Chat klien", "Pesan masuk, balasan cepat, dan tahap follow-up sampai deal.")
        Feature(Icons.Outlined.Visibility, "Pengunjung bernama", "Tahu siapa yang membuka profil & pricelist-mu.")
        Feature(Icons.Outlined.Inventory2, "Pricelist", "Tambah dan ubah paket, diskon, dan spesifikasi.")
        Feature(Icons.Outlined.Insights, "Statistik", "Kunjungan, chat, dan deal 30 hari terakhir.")
        Spacer(Modifier.height(8.dp))
        // The error text only appears when auth publishes a non-null message. It sits directly
        // above the login button, so a failed attempt is shown next to the way to retry.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
        // startLogin is called straight from the click and not in a coroutine, so this screen
        // learns of a failed login only through the observed auth.error above.
        Button(
            onClick = { container.auth.startLogin(context) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
        ) { Text("Masuk dengan Google") }
        Text(
            "Login memakai akun yang sama dengan eventhub.example (Google). Halaman masuk dibuka di peramban yang aman, lalu kembali ke aplikasi.",
            style = MaterialTheme.typography.bodySmall,
            color = LocalExtra.current.muted,
        )
        // This opens the vendor sign-up page outside the app, and it needs no signed-in state.
        TextButton(onClick = { Browser.open(context, "https://eventhub.example/masuk/vendor") }) {
            Text("Belum punya akun? Daftar di eventhub.example")
        }
    }
}

@Composable
private fun Feature(icon: ImageVector, title: String, body: String) {
    Row(verticalAlignment = Alignment.Top) {
        // A 40dp square with 12dp rounded corners puts the tinted icon on the surface colour. The
        // icon has a null description because the title text next to it carries the meaning.
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, tint = MaterialTheme.colorScheme.primary) }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, style = MaterialTheme.typography.titleSmall)
            Text(body, style = MaterialTheme.typography.bodySmall, color = LocalExtra.current.muted)
        }
    }
}

/** Signed in but no vendor profile yet. */
@Composable
fun NotVendorScreen(me: Me) {
    val container = LocalContainer.current
    val context = LocalContext.current
    // This scope is cancelled when NotVendorScreen leaves composition, so a refresh or sign-out
    // still running at that moment is cancelled with it.
    val scope = rememberCoroutineScope()
    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        // This greets the user by their first word only: "Ana Putri" gives "Ana". A name with no
        // space is used whole, and an empty name leaves just "Halo, ".
        Text("Halo, ${me.name.substringBefore(' ')}", style = MaterialTheme.typography.headlineMedium)
        // A null email becomes an empty string, which leaves two spaces after "Akun" instead of
        // crashing.
        Text(
            "Akun ${me.email ?: ""} belum punya profil vendor. Daftarkan usahamu di eventhub.example (gratis), lalu kembali ke sini dan tekan \"Periksa lagi\".",
            style = MaterialTheme.typography.bodyLarge,
            color = LocalExtra.current.muted,
        )
        Button(
            onClick = { Browser.open(context, "https://eventhub.example/vendor-saya") },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Buka pendaftaran vendor") }
        // The button only triggers container.me.refresh(). Because me is a parameter, this screen
        // changes after a refresh only if its caller recomposes with new input.
        OutlinedButton(onClick = { scope.launch { container.me.refresh() } }, modifier = Modifier.fillMaxWidth()) {
            Text("Periksa lagi")
        }
        // signOut runs in the same composition scope, so leaving the screen mid-call cancels it.
        TextButton(onClick = { scope.launch { container.auth.signOut() } }, modifier = Modifier.fillMaxWidth()) {
            Text("Keluar")
        }
    }
}
