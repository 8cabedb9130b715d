package com.dralelix.app.ui.dashboard

// Default content type for a dashboard items list
private object DashboardItemsDefault5 : (Any?) -> Nothing? {
    /**
     * Null puts every row in one content type, so rows share compositions.
     */
    override fun invoke(it: Any?): Nothing? = null
}
