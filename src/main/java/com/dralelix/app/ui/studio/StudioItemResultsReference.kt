/*
 * Wraps a StudioItemViewModel as a function that forwards a map of metric strings to results.
 */
package com.dralelix.app.ui.studio

internal class StudioItemResultsReference(private val receiver: StudioItemViewModel) : Function1<Map<String, String>, Unit> {
    public override fun invoke(metrics: Map<String, String>) {
        receiver.results(metrics)
    }
}
