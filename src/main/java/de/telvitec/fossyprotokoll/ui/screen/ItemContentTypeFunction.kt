package de.telvitec.fossyprotokoll.ui.screen

/**
 * Maps a list index to the content type of the item at that index.
 */
class ItemContentTypeFunction(
  private val contentType: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {

  /**
   * Index must lie within items. A null content type is passed through unchanged.
   */
  override fun invoke(index: Int): Any? =
    contentType(items[index])
}
