/*
 * Renders the studio home screen from a load state. Loading shows a spinner, a failure shows an
 * error box whose retry calls vm.load(), and a ready overview becomes a lazy list. The ready list
 * is the overview's items filtered by filter.value, so changing the filter recomposes and
 * refilters without reloading. The list runs header, an edit prompt and add button for editors,
 * the filter bar, an empty notice or the item cards, then the footer.
 */
package com.dralelix.app.ui.studio

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.dralelix.app.core.model.StudioOverview
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.components.Load

@Composable
internal fun BoxScope.StudioHomeScreenContent(
    vm: StudioHomeViewModel, ctx: Context, filter: MutableState<String>, state: State<Load<StudioOverview>>,
    nav: NavController,
) {
    when (val load = state.value) {
        Load.Loading -> LoadingBox()
        is Load.Failed -> ErrorBox(load.error, { vm.load() })
        is Load.Ready -> {
            val overview = load.value
            // Each filter key keeps one status group and any other value keeps every item;
            // "terbit" keeps both published and evaluated items.
            val list = overview.items.filter {
                when (filter.value) {
                    "produksi" -> it.status in PRODUCTION
                    "terbit" -> it.status == "published" || it.status == "evaluated"
                    "planned" -> it.status == "planned"
                    "idea" -> it.status == "idea"
                    else -> true
                }
            }
            LazyColumn(
                contentPadding = PaddingValues(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item { StudioHomeHeader(overview) }
                // The prompt appears only for editors while the brand percent is below 100, so 80
                // shows it and 100 hides it.
                if (overview.workspace.canEdit && overview.brand.percent < 100)
                    item { StudioHomeEditPrompt(overview = overview, vm = vm, ctx = ctx) }
                // The add button shares the canEdit gate, so read-only viewers see neither
                // control.
                if (overview.workspace.canEdit)
                    item {
                        StudioHomeAddButton(overview = overview, vm = vm)
                    }
                item { StudioHomeFilterBar(overview, filter) }

                // A filter that matches nothing also shows the empty notice, while the header and
                // filter bar stay so the filter can be changed.
                if (list.isEmpty()) {
                    item { StudioHomeEmpty(overview) }
                }
                // Item ids are the lazy keys, so they must be unique in the list; each card tap
                // navigates to that item's route.
                items(list, key = { it.id }) { item ->
                    StudioItemCard(item, onClick = { nav.navigate("item/${item.id}") })
                }
                item { StudioHomeFooter(nav) }
            }
        }
    }
}
