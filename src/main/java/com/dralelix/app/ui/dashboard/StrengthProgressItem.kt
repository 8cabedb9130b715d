/*
 * Draws the vendor's profile strength as a linear progress bar. The bar fills the width inside
 * 16dp side padding, is 8dp tall, and has fully rounded ends over a track coloured with surface2.
 */
package com.dralelix.app.ui.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dralelix.app.core.model.DashVendor
import com.dralelix.app.ui.theme.LocalExtra

// Dashboard list item: progress bar of the profile strength
internal class StrengthProgressItem(private val vendor: DashVendor) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // percent is scaled to the 0–1 fraction the indicator expects, so 75 becomes 0.75f. The
        // lambda is remembered per vendor instance. RoundedCornerShape(50) means 50 percent, which
        // turns the ends into half-circles.
        LinearProgressIndicator(progress = remember<() -> Float>(vendor) { { (vendor.strength.percent / 100f) } }, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(8.dp).clip(RoundedCornerShape(50)), trackColor = LocalExtra.current.surface2)
    }
}
