package com.dralelix.app.ui.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Tampilkan angka ribuan pakai titik saat mengetik (25.000). Nilai yang
 * tersimpan tetap angka biasa (25000).
 *
 * Memetakan posisi kursor antara teks original-nya dan teks yang sudah
 * diformat, karena titik menambah panjang teks.
 */
object ThousandsTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val original = text.text
        val out = StringBuilder()
        // transformed[i] = index ke `out` untuk karakter ke-i dari `original`
        val transformed = IntArray(original.length + 1)
        // Counts characters from the right, including the current one. A dot goes before each one
        // whose count is a multiple of 3, so "25000" becomes "25.000".
        var posFromRight = original.length
        for ((i, ch) in original.withIndex()) {
            // Sisipkan titik sebelum setiap grup 3 digit (kecuali paling kiri).
            if (i > 0 && posFromRight % 3 == 0) out.append('.')
            transformed[i] = out.length
            out.append(ch)
            posFromRight--
        }
        // An extra slot so a cursor after the last character also maps.
        transformed[original.length] = out.length

        // back[j] = index ke `original` untuk posisi ke-j di `out` (invers mapping).
        val back = IntArray(out.length + 1)
        var i = 0
        for (pos in 0..out.length) {
            // Picks the largest original index whose transformed position is at or before pos. i
            // only moves forward because transformed always increases.
            while (i < original.length && transformed[i + 1] <= pos) i++
            back[pos] = i
        }

        return TransformedText(
            text = AnnotatedString(out.toString()),
            offsetMapping = object : OffsetMapping {
                override fun originalToTransformed(offset: Int): Int =
                    transformed[offset.coerceIn(0, original.length)]

                override fun transformedToOriginal(offset: Int): Int =
                    back[offset.coerceIn(0, out.length)]
            },
        )
    }
}
