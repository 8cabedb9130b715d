package com.dralelix.app.ui.cashbook

/**
 * Returns null for every item, whatever its value.
 */
internal object CashContentItemsKeyDefault : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
