package com.dralelix.app.ui.navigation

/** Navigation route strings. Bahasa names match the UI. */
object Routes {
    // Main tabs
    const val DASHBOARD = "dasbor"
    const val CHATS = "chat"
    const val CASHBOOK = "kas"
    const val ACCOUNT = "akun"

    // Operational
    const val INVOICES = "invoice"

    const val GRAZEA = "grazea"
    const val STUDIO_ITEM = "item/{id}"
    const val VISITORS = "pengunjung"

    // Detail / edit screens
    const val THREAD = "chat/{id}"
    const val PACKAGES = "paket"
    const val PACKAGE_EDIT = "paket/ubah?id={id}"
    const val PROFILE_EDIT = "akun/profil-usaha"

    // Invoice builder — optional `chat` argument links the invoice to a chat thread.
    const val INVOICE = "invoice/{id}"
    const val INVOICE_EDIT = "invoice-ubah?id={id}&chat={chat}"

    // Invoice payment account settings.
    const val INVOICE_SETTINGS = "invoice-rekening"

    fun thread(id: String) = "chat/$id"
    /**
     * Same empty-value rule as invoiceEdit, matching PACKAGE_EDIT.
     */
    fun packageEdit(id: String? = null) = "paket/ubah?id=${id ?: ""}"
    fun invoice(id: String) = "invoice/$id"
    fun studioItem(id: String) = "item/$id"
    /**
     * Both query keys are always emitted. A null id or chat becomes an empty value instead of
     * dropping the key, so the string keeps the shape of INVOICE_EDIT.
     */
    fun invoiceEdit(id: String? = null, chat: String? = null) = "invoice-ubah?id=${id ?: ""}&chat=${chat ?: ""}"
}
