/*
 * Wraps a StudioItemViewModel as a one-argument function that passes the decision string to
 * decide.
 */
package com.dralelix.app.ui.studio

internal class StudioItemDecideReference(private val receiver: StudioItemViewModel) : Function1<String, Unit> {
    public override fun invoke(decision: String) {
        receiver.decide(decision)
    }
}
