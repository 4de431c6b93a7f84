/*
 * Defines every navigation target as a route template whose {placeholders} carry the argument
 * names from FossyArgs, and pairs it with builder functions that fill those placeholders with real
 * ids. Each template must keep the same path shape and argument names as its builders, or built
 * routes will not match it. Form screens pass NEW_ENTITY_ID (-1) where no existing record applies,
 * and EventForm also builds deep links under DEEP_LINK_SCHEME.
 */
package de.telvitec.fossyprotokoll.ui.navigation

sealed interface FossyDestination {
    val route: String

    data object Home : FossyDestination {
        override val route = "home"
    }

    data object LandlordList : FossyDestination {
        override val route = "landlords"
    }

    data object LandlordForm : FossyDestination {
        /**
         * The landlord id is an optional query argument, so calling createRoute() with no id
         * yields "landlords/form?landlordId=-1".
         */
        override val route = "landlords/form?${FossyArgs.LANDLORD_ID}={${FossyArgs.LANDLORD_ID}}"

        fun createRoute(landlordId: Long = NEW_ENTITY_ID): String =
            "landlords/form?${FossyArgs.LANDLORD_ID}=$landlordId"
    }

    data object DefectList : FossyDestination {
        override val route = "rentalUnit/{${FossyArgs.RENTAL_UNIT_ID}}/defects"

        fun createRoute(rentalUnitId: Long): String = "rentalUnit/$rentalUnitId/defects"
    }

    data object DefectForm : FossyDestination {
        /**
         * The builders always fill both arguments, with one real id and one NEW_ENTITY_ID:
         * createRoute(7) gives "defects/form?rentalUnitId=7&defectId=-1", and editRoute(3) gives
         * "defects/form?rentalUnitId=-1&defectId=3".
         */
        override val route =
            "defects/form?${FossyArgs.RENTAL_UNIT_ID}={${FossyArgs.RENTAL_UNIT_ID}}" +
                "&${FossyArgs.DEFECT_ID}={${FossyArgs.DEFECT_ID}}"

        fun createRoute(rentalUnitId: Long): String =
            "defects/form?${FossyArgs.RENTAL_UNIT_ID}=$rentalUnitId&${FossyArgs.DEFECT_ID}=$NEW_ENTITY_ID"

        fun editRoute(defectId: Long): String =
            "defects/form?${FossyArgs.RENTAL_UNIT_ID}=$NEW_ENTITY_ID&${FossyArgs.DEFECT_ID}=$defectId"
    }

    data object EventForm : FossyDestination {
        /**
         * The defect id is a path segment, while the event id is a query argument that only
         * editRoute appends; createRoute leaves the query off entirely.
         */
        override val route =
            "defect/{${FossyArgs.DEFECT_ID}}/events/new?${FossyArgs.EVENT_ID}={${FossyArgs.EVENT_ID}}"
        val deepLinkPattern =
            "$DEEP_LINK_SCHEME://defect/{${FossyArgs.DEFECT_ID}}/events/new"

        fun createRoute(defectId: Long): String = "defect/$defectId/events/new"

        fun editRoute(defectId: Long, eventId: Long): String =
            "defect/$defectId/events/new?${FossyArgs.EVENT_ID}=$eventId"

        fun deepLink(defectId: Long): String = "$DEEP_LINK_SCHEME://${createRoute(defectId)}"
    }

    data object ProtocolList : FossyDestination {
        override val route = "defect/{${FossyArgs.DEFECT_ID}}/protocols"

        fun createRoute(defectId: Long): String = "defect/$defectId/protocols"
    }

    data object ProtocolForm : FossyDestination {
        override val route = "defect/{${FossyArgs.DEFECT_ID}}/protocols/new"

        fun createRoute(defectId: Long): String = "defect/$defectId/protocols/new"
    }

    data object ComplaintLetter : FossyDestination {
        override val route = "defect/{${FossyArgs.DEFECT_ID}}/letter"

        fun createRoute(defectId: Long): String = "defect/$defectId/letter"
    }

    data object HandoverList : FossyDestination {
        override val route = "rentalUnit/{${FossyArgs.RENTAL_UNIT_ID}}/handovers"

        fun createRoute(rentalUnitId: Long): String = "rentalUnit/$rentalUnitId/handovers"
    }

    data object Backup : FossyDestination {
        override val route = "backup"
    }

    data object Settings : FossyDestination {
        override val route = "settings"
    }
}
