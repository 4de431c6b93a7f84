package de.telvitec.fossyprotokoll.ui.screen

/**
 * Gets the key for the item at the given index.
 */
internal class ItemKeyFunction<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * index must be within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
