/*
 * Renders one row of the profile-strength checklist as a Material ListItem, picking the
 * StrengthItem at the given index. The headline and leading slots come from
 * DashboardItemHeadlineLambda and DashboardItemLeadingLambda. Items not yet done also get their
 * hint as supporting text and a button whose click is built from the item, NavController, Context
 * and dashboard.
 */
package com.dralelix.app.ui.dashboard

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

import com.dralelix.app.core.model.StrengthItem
import com.dralelix.app.core.model.VendorDashboard
import com.dralelix.app.ui.theme.LocalExtra

// Row of the strength items list; hint and action are shown only for unfinished items
internal class StrengthItemContent(private val items: List<StrengthItem>, private val nav: NavController, private val context: Context, private val dashboard: VendorDashboard) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException, so the
        // list's item count has to equal items.size.
        val item = items[index]
        // For done items null is passed rather than an empty composable, so ListItem leaves the
        // supporting and trailing slots out.
        ListItem(headlineContent = DashboardItemHeadlineLambda(item), supportingContent = if (item.done) null else (@Composable {
            Text(item.hint, color = LocalExtra.current.text2, style = MaterialTheme.typography.bodySmall)
        }), leadingContent = DashboardItemLeadingLambda(item), trailingContent = if (item.done) null else (@Composable {
            TextButton(onClick = DashboardItemTrailingLambda(item, nav, context, dashboard)) { Text(item.action) }
        }))
    }
}
