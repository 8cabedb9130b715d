/*
 * Maps a lazy-list index to an item key by applying key to the cash line at that index.
 */
package com.dralelix.app.ui.cashbook

import com.dralelix.app.core.model.CashLine

internal class CashContentItemsKeyLookup(
    private val key: (CashLine) -> Any,
    private val items: List<CashLine>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
