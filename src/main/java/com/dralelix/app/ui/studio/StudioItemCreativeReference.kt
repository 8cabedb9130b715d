/*
 * Wraps a StudioItemViewModel as a one-argument function that passes the string to creative.
 */
package com.dralelix.app.ui.studio

internal class StudioItemCreativeReference(private val receiver: StudioItemViewModel) : Function1<String, Unit> {
    public override fun invoke(creative: String) {
        receiver.creative(creative)
    }
}
