package de.telvitec.fossyprotokoll.data.local.entity

/** Kind of meter recorded in a handover protocol. */
enum class MeterKind {
    /**
     * OTHER covers any meter that none of the named kinds fits.
     */
    ELECTRICITY, GAS, COLD_WATER, HOT_WATER, HEAT, HEAT_COST_ALLOCATOR, OTHER
}
