/*
 * Maps an index to the key of the prompt at that position in items.
 */
package com.dralelix.app.ui.studio

import com.dralelix.app.core.model.StudioPrompt

class KeyByIndex(
    private val key: (StudioPrompt) -> Any,
    private val items: List<StudioPrompt>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
