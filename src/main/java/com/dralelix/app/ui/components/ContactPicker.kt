package com.dralelix.app.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import kotlin.io.use

/**
 * TOMBOL "PILIH DARI KONTAK" — buka pemilih kontak BAWAAN ponsel lalu
 * KEMBALIKAN nama + nomor. Dipakai pilihan gaya OS (`ACTION_PICK`) yang
 * TIDAK MEMERLUKAN izin READ_CONTACTS — aplikasi hanya menerima 1 kontak
 * yang dipilih user.
 */
@Composable
fun ContactPickerButton(
    modifier: Modifier = Modifier,
    onPicked: (PickedContact) -> Unit,
) {
    val ctx = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { res ->
        val uri = res.data?.data ?: return@rememberLauncherForActivityResult
        // A cancelled pick has no data and returns early. A row that can't be read gives null, so
        // onPicked is not called then either.
        read(ctx, uri)?.let(onPicked)
    }
    TextButton(
        modifier = modifier,
        onClick = {
            // ACTION_PICK tidak butuh READ_CONTACTS (UI bawaan ponsel yang
            // memegang izinnya); kegagalan membuka pemilih diabaikan.
            runCatching {
                launcher.launch(
                    Intent(
                        Intent.ACTION_PICK,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ),
                )
            }
        },
    ) { Text("👥 Pilih nomor dari kontak") }
}

/**
 * Any failure while querying or reading the cursor becomes null instead of an exception.
 */
private fun read(ctx: Context, uri: Uri): PickedContact? = runCatching {
    ctx.contentResolver.query(
        uri,
        arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
        ),
        null, null, null,
    )?.use { c ->
        if (!c.moveToFirst()) return@use null
        // Nomor yang tidak bisa dinormalisasi tetap dipakai apa adanya (maks. 30 karakter).
        val phone = normalizePhoneId(c.getString(1) ?: "").ifBlank { (c.getString(1) ?: "").take(30) }
        // A missing name becomes an empty string, and long names are cut to 120 characters.
        PickedContact(name = (c.getString(0) ?: "").take(120), phone = phone)
    }
}.getOrNull()

/**
 * Normalisasi nomor ke format ANGKA-SAJA: strip non-digit; "0…" → "62…";
 * "8…" → "62…"; nomor yang sudah berkode negara tetap. Kosong kalau tidak
 * berawalan "62" atau panjangnya di luar 11–15 digit.
 */
internal fun normalizePhoneId(raw: String): String {
    // Example: "+62 812-3456-7890" becomes "6281234567890", which is 13 digits and passes the
    // check below.
    var d = raw.filter { it.isDigit() }
    d = when {
        // Example: "0812-3456-789" becomes "628123456789", which is 12 digits.
        d.startsWith("0") -> "62" + d.drop(1)
        d.startsWith("8") -> "62$d"
        else -> d
    }
    // Any other country code, or a length under 11 or over 15 digits, comes back empty.
    return d.takeIf { it.startsWith("62") && it.length in 11..15 } ?: ""
}
