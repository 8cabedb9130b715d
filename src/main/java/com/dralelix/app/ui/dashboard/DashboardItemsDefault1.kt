package com.dralelix.app.ui.dashboard

// Default content type for the strength items list
private object DashboardItemsDefault1 : (Any?) -> Nothing? {
    /**
     * Null puts every row in one content type, so rows share compositions.
     */
    override fun invoke(it: Any?): Nothing? = null
}
