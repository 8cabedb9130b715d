/*
 * Sets up the app's light Material colour scheme and one small bold heading style, and wraps
 * content in a MaterialTheme that uses that scheme. Colours that Material has no slot for go
 * through the LocalExtra composition local. DralelixTheme provides no value for it, so anything
 * that reads it gets the default ExtraColors built in its factory.
 */
package com.dralelix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The brand's colours. */
object Brand {
    val peach = Color(0xFFF29E7A)
    val ink = Color(0xFF2B211D)
    val clay = Color(0xFFB4532E)
}

/** Colours that Material's scheme has no slot for. */
@Immutable
data class ExtraColors(val muted: Color, val text2: Color, val surface2: Color, val line: Color)

/**
 * Compose tracks no reads of a static local, so a new provided value recomposes the whole subtree
 * under its provider. The factory supplies the value wherever no provider sets one.
 */
val LocalExtra = staticCompositionLocalOf {
    ExtraColors(muted = Color(0xFF7A6A62), text2 = Color(0xFF4E423C), surface2 = Color(0xFFF7EDE7), line = Color(0xFFEADBD2))
}

/** Small capitals over a heading. */
val eyebrow = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.6.sp)

/**
 * Only the listed slots are set; every other slot keeps lightColorScheme's default.
 */
private val scheme = lightColorScheme(
    primary = Brand.clay,
    onPrimary = Color.White,
    // Dark cards (the cashbook's net) carry peach and white text.
    secondary = Brand.ink,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFF7DCCF),
    background = Color(0xFFFFFBF8),
    onBackground = Brand.ink,
    surface = Color.White,
    onSurface = Brand.ink,
)

@Composable
fun DralelixTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = scheme, content = content)
}
