package de.telvitec.fossyprotokoll.ui.screen

/**
 * Maps a list index to the key of the item at that index.
 */
class ItemKeyFunction(
  private val key: (Any?) -> Any,
  private val items: List<Any?>,
) : (Int) -> Any {

  /**
   * Index must lie within items, otherwise List.get throws. The key is non-null.
   */
  override fun invoke(index: Int): Any =
    key(items[index])
}
