/*
 * Builds the app's dependency graph from one Context. The database instance and a single
 * PhotoStorage are obtained eagerly when the container is constructed. Each repository is created
 * lazily on first access from a DAO of that database. The photo repository, the handover
 * repository and the backup manager all share the same PhotoStorage. Kotlin's lazy synchronizes
 * initialization by default, so each property is built at most once even under concurrent first
 * reads, and later reads return the cached object.
 */
package de.telvitec.fossyprotokoll.di

import android.content.Context
import de.telvitec.fossyprotokoll.data.backup.BackupManager
import de.telvitec.fossyprotokoll.data.local.MietmaengelDatabase
import de.telvitec.fossyprotokoll.data.photo.PhotoStorage
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.EventRepository
import de.telvitec.fossyprotokoll.data.repository.HandoverRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.data.repository.ProtocolRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.RoomDefectRepository
import de.telvitec.fossyprotokoll.data.repository.RoomDefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.RoomEventRepository
import de.telvitec.fossyprotokoll.data.repository.RoomHandoverRepository
import de.telvitec.fossyprotokoll.data.repository.RoomLandlordRepository
import de.telvitec.fossyprotokoll.data.repository.RoomPhotoRepository
import de.telvitec.fossyprotokoll.data.repository.RoomProtocolRepository
import de.telvitec.fossyprotokoll.data.repository.RoomRentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.RoomTenantProfileRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository

/**
 * [AppContainer] fuer den App-Betrieb: Room-Repositories ueber der App-Datenbank und dem
 * Foto-Speicher sowie der Backup-Manager, jeweils erst bei Bedarf erzeugt.
 */
class DefaultAppContainer(context: Context) : AppContainer {
    /**
     * Holding the application context rather than the passed one keeps these long-lived objects
     * from retaining a short-lived context such as an Activity.
     */
    private val appContext = context.applicationContext
    /**
     * getInstance receives the original context, not appContext, and runs at construction, before
     * any repository is requested.
     */
    private val database = MietmaengelDatabase.getInstance(context)
    /**
     * Created once and passed to three consumers, so they all work through one storage object.
     */
    private val photoStorage = PhotoStorage(appContext)

    override val tenantProfileRepository: TenantProfileRepository by lazy {
        RoomTenantProfileRepository(database.tenantProfileDao())
    }

    override val rentalUnitRepository: RentalUnitRepository by lazy {
        RoomRentalUnitRepository(database.rentalUnitDao())
    }

    override val landlordRepository: LandlordRepository by lazy {
        RoomLandlordRepository(database.landlordDao())
    }

    override val defectTypeRepository: DefectTypeRepository by lazy {
        RoomDefectTypeRepository(database.defectTypeDao())
    }

    override val defectRepository: DefectRepository by lazy {
        RoomDefectRepository(database.defectDao())
    }

    override val eventRepository: EventRepository by lazy {
        RoomEventRepository(database.eventDao())
    }

    override val protocolRepository: ProtocolRepository by lazy {
        // Unlike the other repositories, it receives the database object itself and the event DAO
        // in addition to its own DAO.
        RoomProtocolRepository(database, database.protocolDao(), database.eventDao())
    }

    override val photoRepository: PhotoRepository by lazy {
        // Takes the handover DAO as well as the photo DAO, and the same photoStorage as the
        // handover repository.
        RoomPhotoRepository(database.photoDao(), database.handoverDao(), photoStorage)
    }

    override val handoverRepository: HandoverRepository by lazy {
        RoomHandoverRepository(database.handoverDao(), photoStorage)
    }

    override val backupManager: BackupManager by lazy {
        // Receives appContext and the shared photoStorage but no database or DAO.
        BackupManager(appContext, photoStorage)
    }
}
