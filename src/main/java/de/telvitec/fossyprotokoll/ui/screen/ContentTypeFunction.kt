package de.telvitec.fossyprotokoll.ui.screen

/**
 * Gets the content type for the item at the given index.
 */
internal class ContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Null means no content type, the same as the default.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
