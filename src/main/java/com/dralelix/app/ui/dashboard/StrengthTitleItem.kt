/*
 * Shows the heading of the profile-strength section, with the vendor's percentage appended to the
 * label.
 */
package com.dralelix.app.ui.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dralelix.app.core.model.DashVendor
import com.dralelix.app.ui.components.SectionTitle

// Dashboard list item: section title with the profile strength percentage
internal class StrengthTitleItem(private val vendor: DashVendor) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Concatenation turns the number into text, so a percent of 80 reads "Kekuatan profil ·
        // 80%".
        SectionTitle("Kekuatan profil · " + vendor.strength.percent + "%")
    }
}
