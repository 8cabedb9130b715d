package com.dralelix.app.ui.dashboard

// Maps an index of the dashboard's chat list to its content type
private class DashboardChatsContentTypeByIndex(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items. Rows with equal types share compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
