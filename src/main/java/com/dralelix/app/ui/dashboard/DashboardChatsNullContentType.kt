package com.dralelix.app.ui.dashboard

// Default content type for the dashboard's chat list
private object DashboardChatsNullContentType : (Any?) -> Nothing? {
    /**
     * Null puts every row in one content type, so rows share compositions.
     */
    override fun invoke(item: Any?): Nothing? = null
}
