/*
 * Holds a fixed set of small composable UI fragments (mostly icons at set sizes, plus a status
 * dot, a spinner and two icon buttons). Each is built once as a property of a singleton object, so
 * every caller shares the same lambda instance instead of allocating a new one on each
 * recomposition. Each property wraps its body with composableLambdaInstance, passing an integer
 * key and false, then casts the result to the raw shape the Compose runtime invokes: (Composer,
 * Int) for plain content or (RowScope, Composer, Int) for row-scoped slots. The Int is the
 * changed-flags argument the runtime supplies, and the properties share no mutable state and need
 * no call order. The file-level suppression covers those unchecked casts and the non-standard
 * object and property names.
 */
@file:Suppress("UNCHECKED_CAST", "ClassName", "ObjectPropertyName")

package com.dralelix.app.ui.studio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the studio screens, created once and reused.
internal object `ComposableSingletons$StudioScreensKt` {

    /**
     * Gear glyph at 16 dp with a null content description, so accessibility services treat it as
     * decorative; the integer and false are the key and tracking flag composableLambdaInstance
     * takes.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        448134357,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Gear,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Same shape as lambda_1 with the X glyph; changing one property's icon or size affects only
     * the slots that reference that property.
     */
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        -1618712140,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.X,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Sparkle glyph at 14 dp, the size most entries here use; 16 dp is kept for the gear, close
     * and send glyphs.
     */
    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(
        -802593509,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Sparkle,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * First row-scoped entry: the rowScope receiver is accepted to match a RowScope slot signature
     * but is never read, so no row weight or alignment is applied to the icon.
     */
    internal val lambda_4: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -660088456,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.PaperPlaneRight,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Plus-circle glyph at 14 dp for a row-scoped slot; as in every RowScope entry here, the scope
     * parameter goes unused.
     */
    internal val lambda_5: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1291315502,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.PlusCircle,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Check-circle at 14 dp with no tint argument; lambda_26 draws the same glyph with an explicit
     * CyberGold tint for plain content slots.
     */
    internal val lambda_6: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1256978887,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.CheckCircle,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_7: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1212297374,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Code,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Caret-down at 12 dp, the smallest icon in the object; lambda_16 draws the same glyph at 14
     * dp, so pick the property by size rather than by glyph.
     */
    internal val lambda_8: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1329663375,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.CaretDown,
                contentDescription = null,
                size = 12.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Status dot with no glyph: an 8 dp box filled with StatusOnline, shaped to a circle by the
     * background's CircleShape.
     */
    internal val lambda_9: (Composer, Int) -> Unit = composableLambdaInstance(
        -1030501454,
        false,
        @Composable {
            // The trailing content lambda is empty, so contentAlignment has nothing to place; the
            // box draws only through its background modifier.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        color = StatusOnline,
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {}
        },
    ) as (Composer, Int) -> Unit

    /**
     * Terminal glyph at 18 dp, the largest icon size in the object; lambda_30 draws the same glyph
     * with a DarkGray tint.
     */
    internal val lambda_10: (Composer, Int) -> Unit = composableLambdaInstance(
        1444541939,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Terminal,
                contentDescription = null,
                size = 18.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Send glyph drawn the same way as lambda_4, lambda_22 and lambda_24; unlike lambda_4 it has
     * no RowScope receiver, so it fits plain content slots.
     */
    internal val lambda_11: (Composer, Int) -> Unit = composableLambdaInstance(
        1031752671,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.PaperPlaneRight,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Info glyph at 14 dp for a row-scoped slot, with null description and null tint like its
     * neighbours.
     */
    internal val lambda_12: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -664466934,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Info,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Horizontal-sliders glyph at 14 dp; row-scoped, scope unused.
     */
    internal val lambda_13: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1643041,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.SlidersHorizontal,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Brain glyph, also drawn by lambda_20 with identical arguments; the two remain distinct
     * instances with different keys, so editing one leaves the other unchanged.
     */
    internal val lambda_14: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        163833885,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Brain,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Caret-up at 14 dp, matching the 14 dp caret-down of lambda_16 rather than the 12 dp one of
     * lambda_8.
     */
    internal val lambda_15: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1412746166,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.CaretUp,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_16: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1732408628,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.CaretDown,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Plain Circle outline glyph at 14 dp, distinct from the filled StatusOnline dots of lambda_9
     * and lambda_28.
     */
    internal val lambda_17: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        2104016495,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Circle,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * ArrowsClockwise (plural) is a different glyph from the ArrowClockwise of lambda_21; the
     * names are close, so check which one a slot expects.
     */
    internal val lambda_18: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        865850010,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.ArrowsClockwise,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * At-sign glyph at 14 dp for a row-scoped slot.
     */
    internal val lambda_19: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1034363,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.At,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    internal val lambda_20: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1018515007,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Brain,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Single ArrowClockwise glyph at 14 dp; compare lambda_18 before swapping either.
     */
    internal val lambda_21: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1295795888,
        false,
        @Composable { rowScope: RowScope ->
            PhosphorIcon(
                icon = PhosphorIcons.Regular.ArrowClockwise,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Another plain-content send glyph at 16 dp, drawn the same as lambda_11 and lambda_24.
     */
    internal val lambda_22: (Composer, Int) -> Unit = composableLambdaInstance(
        335617451,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.PaperPlaneRight,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Stop glyph at 14 dp for plain content, two dp smaller than the send glyphs it sits
     * alongside.
     */
    internal val lambda_23: (Composer, Int) -> Unit = composableLambdaInstance(
        310816890,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Stop,
                contentDescription = null,
                size = 14.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    internal val lambda_24: (Composer, Int) -> Unit = composableLambdaInstance(
        -1572116701,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.PaperPlaneRight,
                contentDescription = null,
                size = 16.dp,
                tint = null,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Indeterminate spinner: no progress value is passed, so it keeps animating for as long as it
     * stays composed.
     */
    internal val lambda_25: (Composer, Int) -> Unit = composableLambdaInstance(
        -2006080382,
        false,
        @Composable {
            // Sized to 14 dp to match the neighbouring icons, with a 2 dp CyberGold stroke; the
            // track colour is left Unspecified and the Butt cap gives the arc flat ends.
            CircularProgressIndicator(
                modifier = Modifier.Companion.size(14.dp),
                color = CyberGold,
                strokeWidth = 2.dp,
                trackColor = androidx.compose.ui.graphics.Color.Companion.Unspecified,
                strokeCap = androidx.compose.ui.graphics.StrokeCap.Companion.Butt,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Passes an explicit CyberGold tint where most entries pass null, tying this check-circle to
     * the spinner's colour.
     */
    internal val lambda_26: (Composer, Int) -> Unit = composableLambdaInstance(
        1854923233,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.CheckCircle,
                contentDescription = null,
                size = 14.dp,
                tint = CyberGold,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * A send button that never reacts: enabled is false and onClick is empty, so taps are ignored.
     */
    internal val lambda_27: (Composer, Int) -> Unit = composableLambdaInstance(
        1420959552,
        false,
        @Composable {
            // The disabled colours repeat the enabled ones (DarkGray1 content on an Unspecified
            // container), so the button looks the same whether or not it is enabled.
            IconButton(onClick = {}, enabled = false, modifier = Modifier.Companion, colors = IconButtonDefaults.iconButtonColors(
                containerColor = androidx.compose.ui.graphics.Color.Companion.Unspecified,
                contentColor = DarkGray1,
                disabledContainerColor = androidx.compose.ui.graphics.Color.Companion.Unspecified,
                disabledContentColor = DarkGray1,
            ), interactionSource = null) {
                PhosphorIcon(
                    icon = PhosphorIcons.Regular.PaperPlaneRight,
                    contentDescription = null,
                    size = 16.dp,
                    tint = null,
                    modifier = Modifier,
                )
            }
        },
    ) as (Composer, Int) -> Unit

    /**
     * Same 8 dp StatusOnline dot as lambda_9, but with a RowScope receiver so it fits row-scoped
     * slots; the scope is unused.
     */
    internal val lambda_28: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        82130615,
        false,
        @Composable { rowScope: RowScope ->
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        color = StatusOnline,
                        shape = CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {}
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Uses the material3 Icon directly instead of PhosphorIcon, so size comes from the 14 dp
     * modifier and the DarkGray tint is applied as given; "Copy" is the text screen readers
     * announce.
     */
    internal val lambda_29: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        822419848,
        false,
        @Composable { rowScope: RowScope ->
            Icon(
                imageVector = PhosphorIcons.Regular.Copy,
                contentDescription = "Copy",
                tint = Color.DarkGray,
                modifier = Modifier.size(14.dp),
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Terminal glyph at 18 dp like lambda_10, but with a fixed DarkGray tint instead of null.
     */
    internal val lambda_30: (Composer, Int) -> Unit = composableLambdaInstance(
        -1061525571,
        false,
        @Composable {
            PhosphorIcon(
                icon = PhosphorIcons.Regular.Terminal,
                contentDescription = null,
                size = 18.dp,
                tint = Color.DarkGray,
                modifier = Modifier,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Enabled icon button whose onClick is empty, so a tap shows press feedback but runs nothing.
     */
    internal val lambda_31: (Composer, Int) -> Unit = composableLambdaInstance(
        -1834362242,
        false,
        @Composable {
            IconButton(
                onClick = {},
                modifier = Modifier.Companion,
                enabled = true,
                interactionSource = null,
            ) {
                // The gear glyph sits inside the button at 16 dp, the same size as the bare gear
                // in lambda_1.
                PhosphorIcon(
                    icon = PhosphorIcons.Regular.Gear,
                    contentDescription = null,
                    size = 16.dp,
                    tint = null,
                    modifier = Modifier,
                )
            }
        },
    ) as (Composer, Int) -> Unit

    /**
     * Draws the Copy vector but announces "Regenerate" to accessibility services; the description
     * is the only thing that sets it apart from lambda_29 and lambda_33.
     */
    internal val lambda_32: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1143708375,
        false,
        @Composable { rowScope: RowScope ->
            Icon(
                imageVector = PhosphorIcons.Regular.Copy,
                contentDescription = "Regenerate",
                tint = Color.DarkGray,
                modifier = Modifier.size(14.dp),
            )
        },
    ) as (RowScope, Composer, Int) -> Unit

    /**
     * Same Copy vector, DarkGray tint and 14 dp size as lambda_29; only the spoken description,
     * "Edit", differs.
     */
    internal val lambda_33: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -166834872,
        false,
        @Composable { rowScope: RowScope ->
            Icon(
                imageVector = PhosphorIcons.Regular.Copy,
                contentDescription = "Edit",
                tint = Color.DarkGray,
                modifier = Modifier.size(14.dp),
            )
        },
    ) as (RowScope, Composer, Int) -> Unit
}
