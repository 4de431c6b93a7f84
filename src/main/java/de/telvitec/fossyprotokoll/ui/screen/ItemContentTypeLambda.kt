/*
 * Adapts an item-based content-type function to an index-based one by looking up items[index].
 */
package de.telvitec.fossyprotokoll.ui.screen

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
