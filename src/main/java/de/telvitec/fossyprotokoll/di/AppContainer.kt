/*
 * Declares the dependencies the app reads: nine repositories and one backup manager. Each is a
 * read-only property, so an implementation decides how and when each object is built.
 */
package de.telvitec.fossyprotokoll.di

import de.telvitec.fossyprotokoll.data.backup.BackupManager
import de.telvitec.fossyprotokoll.data.repository.DefectRepository
import de.telvitec.fossyprotokoll.data.repository.DefectTypeRepository
import de.telvitec.fossyprotokoll.data.repository.EventRepository
import de.telvitec.fossyprotokoll.data.repository.HandoverRepository
import de.telvitec.fossyprotokoll.data.repository.LandlordRepository
import de.telvitec.fossyprotokoll.data.repository.PhotoRepository
import de.telvitec.fossyprotokoll.data.repository.ProtocolRepository
import de.telvitec.fossyprotokoll.data.repository.RentalUnitRepository
import de.telvitec.fossyprotokoll.data.repository.TenantProfileRepository

/**
 * Dependency-Injection-Vertrag: liefert die Repositories und den Backup-Manager der App.
 */
interface AppContainer {
    /**
     * Each property is a val, so callers cannot replace it. Whether repeated reads return the same
     * instance depends on the implementation, as with the lazy delegates in DefaultAppContainer.
     */
    val tenantProfileRepository: TenantProfileRepository
    val rentalUnitRepository: RentalUnitRepository
    val landlordRepository: LandlordRepository
    val defectTypeRepository: DefectTypeRepository
    val defectRepository: DefectRepository
    val eventRepository: EventRepository
    val protocolRepository: ProtocolRepository
    val photoRepository: PhotoRepository
    val handoverRepository: HandoverRepository
    val backupManager: BackupManager
}
