/*
 * Maps a list index to the key of the item there.
 */
package de.telvitec.fossyprotokoll.ui.widget

class ItemsKeyWrapper<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
