/*
 * Argument names shared by the route templates and route builders in FossyDestination.
 */
package de.telvitec.fossyprotokoll.ui.navigation

object FossyArgs {
    const val DEFECT_ID = "defectId"
    const val EVENT_ID = "eventId"
    const val LANDLORD_ID = "landlordId"
    const val RENTAL_UNIT_ID = "rentalUnitId"
}
