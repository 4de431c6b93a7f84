package de.telvitec.fossyprotokoll.ui.screen

/**
 * Default content type for list items: none.
 */
object DefaultItemContentType : (Any?) -> Nothing? {

  /**
   * Every item gets null, so items are never told apart by content type.
   */
  override fun invoke(
    item: Any?,
  ): Nothing? = null
}
