package de.telvitec.fossyprotokoll.ui.screen

/**
 * Maps a list index to the key of the item at that index.
 */
class ItemKeyFunction<T>(
  private val key: (T) -> Any,
  private val items: List<T>,
) : (Int) -> Any {

  /**
   * Index must lie within items, otherwise List.get throws IndexOutOfBoundsException. The key is
   * non-null.
   */
  override fun invoke(index: Int): Any =
    key(items[index])
}
