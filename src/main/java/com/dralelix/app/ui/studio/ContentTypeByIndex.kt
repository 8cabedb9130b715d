/*
 * Maps a list index to its prompt's content type; an out-of-range index throws.
 */
package com.dralelix.app.ui.studio

import com.dralelix.app.core.model.StudioPrompt

class ContentTypeByIndex(
    private val contentType: (StudioPrompt) -> Any?,
    private val items: List<StudioPrompt>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
