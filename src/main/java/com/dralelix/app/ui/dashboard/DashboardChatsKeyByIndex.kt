package com.dralelix.app.ui.dashboard

// Maps an index of the dashboard's chat list to its key
private class DashboardChatsKeyByIndex(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items, and keys must be unique across rows.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
