/*
 * Builds the app's navigation graph as a Compose NavHost that starts at Home and maps each
 * FossyDestination route to its screen. Screen callbacks either push a new route, built with
 * createRoute or editRoute, or pop the back stack. All destinations share one NavHostController.
 * Each route declares its arguments as Long so Navigation parses them, and several arguments fall
 * back to NEW_ENTITY_ID when the route leaves them out. The protocol form returns a newly saved
 * protocol id to the protocol list through the list entry's SavedStateHandle, and the list
 * observes that value and clears it once the protocol is opened.
 */
package de.telvitec.fossyprotokoll.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import de.telvitec.fossyprotokoll.ui.screen.BackupScreen
import de.telvitec.fossyprotokoll.ui.screen.ComplaintLetterScreen
import de.telvitec.fossyprotokoll.ui.screen.DefectFormScreen
import de.telvitec.fossyprotokoll.ui.screen.DefectListDetailScreen
import de.telvitec.fossyprotokoll.ui.screen.EventFormScreen
import de.telvitec.fossyprotokoll.ui.screen.HandoverListDetailScreen
import de.telvitec.fossyprotokoll.ui.screen.HomeScreen
import de.telvitec.fossyprotokoll.ui.screen.LandlordFormScreen
import de.telvitec.fossyprotokoll.ui.screen.LandlordListScreen
import de.telvitec.fossyprotokoll.ui.screen.ProtocolFormScreen
import de.telvitec.fossyprotokoll.ui.screen.ProtocolListDetailScreen
import de.telvitec.fossyprotokoll.ui.screen.SettingsScreen

/**
 * The default rememberNavController keeps one controller across recompositions, and a caller can
 * pass its own controller to navigate from outside this graph.
 */
@Composable
fun FossyNavHost(
    modifier: Modifier = Modifier,
    controller: NavHostController = rememberNavController(),
) {
    // Home is the start destination and so the root of the back stack, which means popping from a
    // first-level screen such as Settings returns to Home.
    NavHost(
        navController = controller,
        startDestination = FossyDestination.Home.route,
        modifier = modifier,
    ) {
        // Home forwards the chosen rental unit id into the route, so the defect and handover lists
        // always receive a concrete RENTAL_UNIT_ID.
        composable(FossyDestination.Home.route) {
            HomeScreen(
                onDefectsClicked = { rentalUnitId ->
                    controller.navigate(FossyDestination.DefectList.createRoute(rentalUnitId))
                },
                onSettingsClicked = { controller.navigate(FossyDestination.Settings.route) },
                onHandoversClicked = { rentalUnitId ->
                    controller.navigate(FossyDestination.HandoverList.createRoute(rentalUnitId))
                },
            )
        }
        // DEFECT_ID has no default here, so the route must carry it, and the only shown entry
        // point is the defect list's onOpenLetter.
        composable(
            route = FossyDestination.ComplaintLetter.route,
            arguments = listOf(navArgument(FossyArgs.DEFECT_ID) { type = NavType.LongType }),
        ) {
            ComplaintLetterScreen(
                onBack = { controller.popBackStack() },
            )
        }
        // Landlords and backup are pushed on top of Settings, so their onBack pops return here
        // rather than to Home.
        composable(FossyDestination.Settings.route) {
            SettingsScreen(
                onBack = { controller.popBackStack() },
                onOpenLandlords = { controller.navigate(FossyDestination.LandlordList.route) },
                onOpenBackup = { controller.navigate(FossyDestination.Backup.route) },
            )
        }
        composable(FossyDestination.Backup.route) {
            BackupScreen(onBack = { controller.popBackStack() })
        }
        // Adding a landlord calls createRoute() with no id, which relies on the LANDLORD_ID
        // default declared below, while a click passes the landlord's id.
        composable(FossyDestination.LandlordList.route) {
            LandlordListScreen(
                onBack = { controller.popBackStack() },
                onAddLandlord = { controller.navigate(FossyDestination.LandlordForm.createRoute()) },
                onLandlordClick = { id ->
                    controller.navigate(FossyDestination.LandlordForm.createRoute(id))
                },
            )
        }
        // Both onBack and onSaved pop the form, so saving lands back on whichever screen opened
        // it, here the landlord list.
        composable(
            route = FossyDestination.LandlordForm.route,
            arguments = listOf(
                navArgument(FossyArgs.LANDLORD_ID) {
                    type = NavType.LongType
                    defaultValue = NEW_ENTITY_ID
                },
            ),
        ) {
            LandlordFormScreen(
                onBack = { controller.popBackStack() },
                onSaved = { controller.popBackStack() },
            )
        }
        // The defect list is the hub for the defect area: each callback takes an id supplied by
        // the screen and pushes the matching form, protocol list or letter route.
        composable(
            route = FossyDestination.DefectList.route,
            arguments = listOf(
                navArgument(FossyArgs.RENTAL_UNIT_ID) { type = NavType.LongType },
            ),
        ) {
            DefectListDetailScreen(
                onBack = { controller.popBackStack() },
                onAddDefect = { rentalUnitId ->
                    controller.navigate(FossyDestination.DefectForm.createRoute(rentalUnitId))
                },
                onEditDefect = { defectId ->
                    controller.navigate(FossyDestination.DefectForm.editRoute(defectId))
                },
                onAddEvent = { defectId ->
                    controller.navigate(FossyDestination.EventForm.createRoute(defectId))
                },
                onEditEvent = { defectId, eventId ->
                    controller.navigate(FossyDestination.EventForm.editRoute(defectId, eventId))
                },
                onOpenProtocols = { defectId ->
                    controller.navigate(FossyDestination.ProtocolList.createRoute(defectId))
                },
                onOpenLetter = { defectId ->
                    controller.navigate(FossyDestination.ComplaintLetter.createRoute(defectId))
                },
            )
        }
        // Both arguments are optional, because createRoute(rentalUnitId) fills only the rental
        // unit while editRoute(defectId) fills only the defect, and the missing one becomes
        // NEW_ENTITY_ID.
        composable(
            route = FossyDestination.DefectForm.route,
            arguments = listOf(
                navArgument(FossyArgs.RENTAL_UNIT_ID) {
                    type = NavType.LongType
                    defaultValue = NEW_ENTITY_ID
                },
                navArgument(FossyArgs.DEFECT_ID) {
                    type = NavType.LongType
                    defaultValue = NEW_ENTITY_ID
                },
            ),
        ) {
            DefectFormScreen(
                onBack = { controller.popBackStack() },
                onSaved = { controller.popBackStack() },
            )
        }
        // DEFECT_ID is required and EVENT_ID is optional, so createRoute(defectId) and
        // editRoute(defectId, eventId) share this route. The deep link reaches the same
        // destination, and the same argument types apply to values taken from the link URI.
        composable(
            route = FossyDestination.EventForm.route,
            arguments = listOf(
                navArgument(FossyArgs.DEFECT_ID) { type = NavType.LongType },
                navArgument(FossyArgs.EVENT_ID) {
                    type = NavType.LongType
                    defaultValue = NEW_ENTITY_ID
                },
            ),
            deepLinks = listOf(
                navDeepLink { uriPattern = FossyDestination.EventForm.deepLinkPattern },
            ),
        ) {
            EventFormScreen(
                onBack = { controller.popBackStack() },
                onSaved = { controller.popBackStack() },
            )
        }
        composable(
            route = FossyDestination.HandoverList.route,
            arguments = listOf(
                navArgument(FossyArgs.RENTAL_UNIT_ID) { type = NavType.LongType },
            ),
        ) {
            HandoverListDetailScreen(
                onBack = { controller.popBackStack() },
            )
        }
        // The result is read from this entry's own SavedStateHandle and starts as null, meaning
        // there is nothing to open. collectAsStateWithLifecycle only collects while the entry's
        // lifecycle is at least STARTED, so a value set by the form shows up once the form has
        // been popped and this list is visible again.
        composable(
            route = FossyDestination.ProtocolList.route,
            arguments = listOf(
                navArgument(FossyArgs.DEFECT_ID) { type = NavType.LongType },
            ),
        ) { backStackEntry ->
            val createdProtocolId by backStackEntry.savedStateHandle
                .getStateFlow<Long?>(FossyResults.CREATED_PROTOCOL_ID, null)
                .collectAsStateWithLifecycle()
            // onProtocolOpened resets the key to null. Without that reset, the same protocol would
            // be opened again on every later recomposition or return to this list.
            ProtocolListDetailScreen(
                onBack = { controller.popBackStack() },
                onAddProtocol = { defectId ->
                    controller.navigate(FossyDestination.ProtocolForm.createRoute(defectId))
                },
                protocolIdToOpen = createdProtocolId,
                onProtocolOpened = { backStackEntry.savedStateHandle[FossyResults.CREATED_PROTOCOL_ID] = null },
            )
        }
        composable(
            route = FossyDestination.ProtocolForm.route,
            arguments = listOf(
                navArgument(FossyArgs.DEFECT_ID) { type = NavType.LongType },
            ),
        ) {
            // The id must be written before popBackStack, because after the pop
            // previousBackStackEntry no longer refers to the protocol list entry. In this graph
            // ProtocolForm is only pushed from the protocol list, so the previous entry is that
            // list.
            ProtocolFormScreen(
                onBack = { controller.popBackStack() },
                onSaved = { protocolId ->
                    // Hand the new protocol's id back to the protocol list before leaving
                    controller.previousBackStackEntry?.savedStateHandle
                        ?.set(FossyResults.CREATED_PROTOCOL_ID, protocolId)
                    controller.popBackStack()
                },
            )
        }
    }
}
