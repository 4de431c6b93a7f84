/*
 * Declares the Room database over eleven entity tables and hands out one shared instance.
 * getInstance builds it lazily with the seed callback and the migrations; closeAndReset closes it
 * so the next getInstance call opens a new one. Room generates the DAO accessor implementations.
 */
package de.telvitec.fossyprotokoll.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import de.telvitec.fossyprotokoll.data.local.dao.DefectDao
import de.telvitec.fossyprotokoll.data.local.dao.DefectTypeDao
import de.telvitec.fossyprotokoll.data.local.dao.EventDao
import de.telvitec.fossyprotokoll.data.local.dao.HandoverDao
import de.telvitec.fossyprotokoll.data.local.dao.LandlordDao
import de.telvitec.fossyprotokoll.data.local.dao.PhotoDao
import de.telvitec.fossyprotokoll.data.local.dao.ProtocolDao
import de.telvitec.fossyprotokoll.data.local.dao.RentalUnitDao
import de.telvitec.fossyprotokoll.data.local.dao.TenantProfileDao
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import de.telvitec.fossyprotokoll.data.local.entity.Event
import de.telvitec.fossyprotokoll.data.local.entity.HandoverMeter
import de.telvitec.fossyprotokoll.data.local.entity.HandoverPhoto
import de.telvitec.fossyprotokoll.data.local.entity.HandoverProtocol
import de.telvitec.fossyprotokoll.data.local.entity.HandoverRoom
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.local.entity.RentalUnit
import de.telvitec.fossyprotokoll.data.local.entity.TenantProfile

/**
 * Version 3 must match the highest target in ALL_MIGRATIONS. With exportSchema false, the
 * migration SQL has to be kept in line with these entities by hand, or Room rejects the migrated
 * schema when the database opens.
 */
@Database(
    entities = [
        RentalUnit::class,
        Landlord::class,
        TenantProfile::class,
        Defect::class,
        Event::class,
        Photo::class,
        DefectType::class,
        HandoverProtocol::class,
        HandoverRoom::class,
        HandoverMeter::class,
        HandoverPhoto::class
    ],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class MietmaengelDatabase : RoomDatabase() {
    abstract fun rentalUnitDao(): RentalUnitDao
    abstract fun landlordDao(): LandlordDao
    abstract fun tenantProfileDao(): TenantProfileDao
    abstract fun defectDao(): DefectDao
    abstract fun eventDao(): EventDao
    abstract fun photoDao(): PhotoDao
    abstract fun defectTypeDao(): DefectTypeDao
    abstract fun protocolDao(): ProtocolDao
    abstract fun handoverDao(): HandoverDao

    companion object {
        const val DATABASE_NAME = "mietmaengel.db"

        /**
         * Volatile makes a write from one thread visible to the unlocked first check in
         * getInstance on other threads.
         */
        @Volatile
        private var instance: MietmaengelDatabase? = null

        /**
         * Double-checked locking: once built, the fast path skips the lock, and the second check
         * inside it stops two racing threads from building two databases. The application context
         * is kept so no Activity is held by the singleton.
         */
        fun getInstance(context: Context): MietmaengelDatabase {
            return instance ?: synchronized(this) {
                instance ?: build(context.applicationContext).also { instance = it }
            }
        }

        /** Verbindung schließen und Singleton freigeben. */
        fun closeAndReset() {
            // DAOs taken from the old instance stay bound to the closed database; only a later
            // getInstance call yields a working one.
            synchronized(this) {
                instance?.close()
                instance = null
            }
        }

        private fun build(context: Context): MietmaengelDatabase =
            Room.databaseBuilder(context, MietmaengelDatabase::class.java, DATABASE_NAME)
                .addCallback(SeedDefectTypesCallback)
                .addMigrations(*ALL_MIGRATIONS)
                .build()
    }
}
