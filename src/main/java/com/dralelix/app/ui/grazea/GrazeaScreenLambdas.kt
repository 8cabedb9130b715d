/*
 * Holds composable lambdas as vals of a single object, so callers reuse the same instances instead
 * of creating new lambdas.
 */
package com.dralelix.app.ui.grazea

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object GrazeaScreenLambdas {

  /**
   * Passes the item scope unchanged to FarmerReportingItem.
   */
  internal val lambda_4: @Composable (LazyItemScope) -> Unit = { item: LazyItemScope ->
    FarmerReportingItem(item)
  }

  internal val lambda_3: @Composable () -> Unit = {
    HistoryHeader()
  }

  internal val lambda_2: @Composable () -> Unit = {
    SummaryCard()
  }

  internal val lambda_1: @Composable () -> Unit = {
    BannerPanel()
  }
}
