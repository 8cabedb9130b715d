package com.dralelix.app.ui.studio

/**
 * Function adapter that forwards task id and done flag to receiver.task.
 */
internal class StudioItemTaskReference(private val receiver: StudioItemViewModel) : Function2<String, Boolean, Unit> {
    public override fun invoke(id: String, done: Boolean) {
        receiver.task(id, done)
    }
}
