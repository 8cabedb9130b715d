/*
 * Wraps a StudioItemViewModel as a two-argument function that forwards a status and a note to
 * move.
 */
package com.dralelix.app.ui.studio

internal class StudioItemMoveReference(private val receiver: StudioItemViewModel) : Function2<String, String, Unit> {
    public override fun invoke(status: String, note: String) {
        receiver.move(status, note)
    }
}
