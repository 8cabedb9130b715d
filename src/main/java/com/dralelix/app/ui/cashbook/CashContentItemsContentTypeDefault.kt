package com.dralelix.app.ui.cashbook

/**
 * Returns null for every item, whatever its value.
 */
internal object CashContentItemsContentTypeDefault : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
