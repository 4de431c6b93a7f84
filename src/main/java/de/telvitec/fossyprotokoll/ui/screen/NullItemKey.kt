/*
 * A key function that returns null for every item it receives.
 */
package de.telvitec.fossyprotokoll.ui.screen

object NullItemKey : (Any) -> Nothing? {
    override fun invoke(item: Any) = null
}
