package com.dralelix.app.ui.dashboard

// Maps an index of a dashboard items list to its key
private class DashboardItemsDefault6(private val key: (Any?) -> Any?, private val items: java.util.List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items, and keys must be unique across rows.
     */
    override fun invoke(it: Int): Any? = key(items[it])
}
