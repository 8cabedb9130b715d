/*
 * Wraps a StudioItemViewModel as a no-argument function that runs its checklist action.
 */
package com.dralelix.app.ui.studio

internal class StudioItemChecklistReference(private val receiver: StudioItemViewModel) : Function0<Unit> {
    public override fun invoke() {
        receiver.checklist()
    }
}
