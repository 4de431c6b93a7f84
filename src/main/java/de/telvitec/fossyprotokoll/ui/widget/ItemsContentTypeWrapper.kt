/*
 * Maps a list index to the content type of the item there.
 */
package de.telvitec.fossyprotokoll.ui.widget

class ItemsContentTypeWrapper<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
