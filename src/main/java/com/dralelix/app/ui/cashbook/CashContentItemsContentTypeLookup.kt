/*
 * Maps a lazy-list index to a content type by passing the cash line at that index to contentType.
 */
package com.dralelix.app.ui.cashbook

import com.dralelix.app.core.model.CashLine

internal class CashContentItemsContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<CashLine>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
