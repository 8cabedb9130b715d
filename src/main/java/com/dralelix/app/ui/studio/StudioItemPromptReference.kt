/*
 * Wraps a StudioItemViewModel as a one-argument function that passes the mode string to prompt.
 */
package com.dralelix.app.ui.studio

internal class StudioItemPromptReference(private val receiver: StudioItemViewModel) : Function1<String, Unit> {
    public override fun invoke(mode: String) {
        receiver.prompt(mode)
    }
}
