/*
 * Builds the ViewModel factories the screens use, and wires each ViewModel to the repositories it
 * needs. Every initializer calls container(), which reads the Application from the CreationExtras
 * and casts it to FossyProtokollApplication to reach its AppContainer. Factory serves every
 * ViewModel whose inputs come from repositories and, where used, the SavedStateHandle. The three
 * detail factories instead capture an id passed in by the caller, so a new factory is built for
 * each id.
 */
package de.telvitec.fossyprotokoll.presentation

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

/**
 * Provides Factory to create instances of ViewModel for the entire app
 */
object AppViewModelProvider {
    /**
     * viewModelFactory picks the initializer that matches the requested ViewModel class.
     * Requesting a class with no initializer here makes the factory throw, so each new ViewModel
     * needs its own entry.
     */
    val Factory = viewModelFactory {
        // Initializer for HomeViewModel
        initializer {
            // Only repositories are passed, with no SavedStateHandle, so this ViewModel does not
            // read saved state.
            HomeViewModel(
                tenantProfileRepository = container().tenantProfileRepository,
                rentalUnitRepository = container().rentalUnitRepository,
                defectRepository = container().defectRepository,
            )
        }
        // Initializer for DefectListViewModel
        initializer {
            // createSavedStateHandle() needs the SavedStateRegistryOwner and ViewModelStoreOwner
            // entries in the CreationExtras, or it throws. When the owner is a navigation entry,
            // the handle also carries that entry's arguments.
            DefectListViewModel(
                savedStateHandle = createSavedStateHandle(),
                rentalUnitRepository = container().rentalUnitRepository,
                defectRepository = container().defectRepository,
                defectTypeRepository = container().defectTypeRepository,
            )
        }
        // Initializer for DefectFormViewModel
        initializer {
            DefectFormViewModel(
                savedStateHandle = createSavedStateHandle(),
                defectRepository = container().defectRepository,
                defectTypeRepository = container().defectTypeRepository,
                landlordRepository = container().landlordRepository,
            )
        }
        // Initializer for ComplaintLetterViewModel
        initializer {
            // This ViewModel receives the most repositories of any in Factory: defects, types,
            // unit, tenant, landlord and photos.
            ComplaintLetterViewModel(
                savedStateHandle = createSavedStateHandle(),
                defectRepository = container().defectRepository,
                defectTypeRepository = container().defectTypeRepository,
                rentalUnitRepository = container().rentalUnitRepository,
                tenantProfileRepository = container().tenantProfileRepository,
                landlordRepository = container().landlordRepository,
                photoRepository = container().photoRepository,
            )
        }
        // Initializer for BackupViewModel
        initializer {
            // Only the backup manager is passed, and no repositories.
            BackupViewModel(backupManager = container().backupManager)
        }
        // Initializer for SettingsViewModel
        initializer {
            // Gets repository access much like HomeViewModel, plus landlords and photos.
            SettingsViewModel(
                tenantProfileRepository = container().tenantProfileRepository,
                rentalUnitRepository = container().rentalUnitRepository,
                landlordRepository = container().landlordRepository,
                defectRepository = container().defectRepository,
                photoRepository = container().photoRepository,
            )
        }
        // Initializer for LandlordListViewModel
        initializer {
            // Only the landlord repository is passed, with no SavedStateHandle.
            LandlordListViewModel(landlordRepository = container().landlordRepository)
        }
        // Initializer for LandlordFormViewModel
        initializer {
            LandlordFormViewModel(
                savedStateHandle = createSavedStateHandle(),
                landlordRepository = container().landlordRepository,
            )
        }
        // Initializer for EventFormViewModel
        initializer {
            // Both the event repository and the defect repository are passed.
            EventFormViewModel(
                savedStateHandle = createSavedStateHandle(),
                eventRepository = container().eventRepository,
                defectRepository = container().defectRepository,
            )
        }
        // Initializer for HandoverListViewModel
        initializer {
            // The handover repository and the defect repository are used together here.
            HandoverListViewModel(
                savedStateHandle = createSavedStateHandle(),
                handoverRepository = container().handoverRepository,
                defectRepository = container().defectRepository,
            )
        }
        // Initializer for ProtocolListViewModel
        initializer {
            ProtocolListViewModel(
                savedStateHandle = createSavedStateHandle(),
                protocolRepository = container().protocolRepository,
            )
        }
        // Initializer for ProtocolFormViewModel
        initializer {
            // ProtocolListViewModel also receives the protocol repository and a SavedStateHandle,
            // so both protocol screens share the same source.
            ProtocolFormViewModel(
                savedStateHandle = createSavedStateHandle(),
                protocolRepository = container().protocolRepository,
            )
        }
    }

    /** [DefectDetailViewModel] takes the defect id, so it gets its own factory. */
    fun defectDetailFactory(defectId: Long): ViewModelProvider.Factory = viewModelFactory {
        // The defectId parameter is captured by this lambda and fixed for the life of the returned
        // factory.
        initializer {
            // ViewModelProvider reuses a stored instance for the same owner and key. So this id
            // only takes effect when no DefectDetailViewModel exists yet in that store, for
            // example one per navigation entry.
            DefectDetailViewModel(
                defectId = defectId,
                defectRepository = container().defectRepository,
                defectTypeRepository = container().defectTypeRepository,
                landlordRepository = container().landlordRepository,
                eventRepository = container().eventRepository,
                photoRepository = container().photoRepository,
            )
        }
    }

    /** [HandoverDetailViewModel] takes the protocol id, so it gets its own factory. */
    fun handoverDetailFactory(protocolId: Long): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // protocolId is passed directly rather than through a SavedStateHandle, so a recreated
            // factory must be given the same id again.
            HandoverDetailViewModel(
                protocolId = protocolId,
                handoverRepository = container().handoverRepository,
                rentalUnitRepository = container().rentalUnitRepository,
                tenantProfileRepository = container().tenantProfileRepository,
                landlordRepository = container().landlordRepository,
            )
        }
    }

    /** [ProtocolDetailViewModel] takes the protocol id, so it gets its own factory. */
    fun protocolDetailFactory(protocolId: Long): ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // This factory captures protocolId the same way as the handover factory, but for a
            // ProtocolDetailViewModel. That ViewModel is given seven repositories.
            ProtocolDetailViewModel(
                protocolId = protocolId,
                protocolRepository = container().protocolRepository,
                photoRepository = container().photoRepository,
                defectRepository = container().defectRepository,
                defectTypeRepository = container().defectTypeRepository,
                rentalUnitRepository = container().rentalUnitRepository,
                tenantProfileRepository = container().tenantProfileRepository,
                landlordRepository = container().landlordRepository,
            )
        }
    }
}
