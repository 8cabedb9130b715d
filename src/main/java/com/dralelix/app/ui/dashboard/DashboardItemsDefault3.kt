package com.dralelix.app.ui.dashboard

// Maps an index of the strength items list to its content type
private class DashboardItemsDefault3(private val contentType: (Any?) -> Any?, private val items: java.util.List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items. Rows with equal types share compositions.
     */
    override fun invoke(it: Int): Any? = contentType(items[it])
}
