package com.dralelix.app.ui.dashboard

// Maps an index of the strength items list to its key
private class StrengthItemsKeyByIndex(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items, and keys must be unique across rows.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
