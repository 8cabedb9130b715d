/*
 * Keeps one shared composable lambda that draws the back arrow, so every caller reuses the same
 * instance.
 */
package com.dralelix.app.ui.visitors

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Caches compose lambdas. */
@Suppress("ktlint")
object VisitorsScreenLambdas {
  /**
   * Exposed as a static field, with no getter.
   */
  @JvmField
  val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Kembali")
  }
}
