package com.dralelix.app.ui.dashboard

// Maps an index of the strength items list to its content type
private class StrengthItemsContentTypeByIndex(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * Index must lie within items. Rows with equal types share compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
