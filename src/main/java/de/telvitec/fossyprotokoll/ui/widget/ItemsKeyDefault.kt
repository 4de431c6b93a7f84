package de.telvitec.fossyprotokoll.ui.widget

// Default per-item lambda: yields no value for any item.
object ItemsKeyDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
