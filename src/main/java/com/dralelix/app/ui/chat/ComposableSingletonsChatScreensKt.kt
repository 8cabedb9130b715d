package com.dralelix.app.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the chat screens, each under a fixed group key.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$ChatScreensKt` {
    /**
     * Each lambda is built once and shared, so call sites pass the same object every time and
     * Compose can skip content that receives it. The first argument is the group key: keep it
     * fixed and distinct, since a new key drops state remembered inside. False records no
     * recompose scopes, which suits blocks never replaced.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(244555821, false, `ComposableSingletons$ChatScreensKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The backing class suffix does not follow the property number ($8 here, $2 for lambda_10), so
     * pair them by reference, not order.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1355960930, false, `ComposableSingletons$ChatScreensKt$8`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-439858065, false, `ComposableSingletons$ChatScreensKt$9`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1738708071, false, `ComposableSingletons$ChatScreensKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1013616132, false, `ComposableSingletons$ChatScreensKt$11`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_6: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1300148016, false, `ComposableSingletons$ChatScreensKt$12`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1966167853, false, `ComposableSingletons$ChatScreensKt$13`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_8: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1091057764, false, `ComposableSingletons$ChatScreensKt$14`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1905346240, false, `ComposableSingletons$ChatScreensKt$15`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_10: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1049347653, false, `ComposableSingletons$ChatScreensKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The block takes a RowScope receiver, so it fits slots that lay out their content in a row.
     */
    internal val lambda_11: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-1625704941, false, `ComposableSingletons$ChatScreensKt$3`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(-678667055, false, `ComposableSingletons$ChatScreensKt$4`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    internal val lambda_13: Function2<Composer, Int, Unit> =
        composableLambdaInstance(952746284, false, `ComposableSingletons$ChatScreensKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_14: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1426265227, false, `ComposableSingletons$ChatScreensKt$6`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val lambda_15: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1182302958, false, `ComposableSingletons$ChatScreensKt$7`.INSTANCE) as Function2<Composer, Int, Unit>
}
