/*
 * Holds two row-scoped composable lambdas, each created once when this object is first used, so
 * callers share the same instances rather than building new ones.
 */
package com.dralelix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable row-content lambda instances used by the common components.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$CommonKt` {
    /**
     * Wraps the first row-content body with a fixed integer key and tracking off, then casts it to
     * a plain Function3 taking RowScope, Composer and Int.
     */
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1005059817, false, `ComposableSingletons$CommonKt$1`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Same wrapping for the second body, under a different key.
     */
    internal val lambda_2: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1763887828, false, `ComposableSingletons$CommonKt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
}
