package de.telvitec.fossyprotokoll.data.local

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Spielt die Werks-Mangeltypen in eine frische Datenbank ein.
 *
 * INSERT OR IGNORE, damit ein erneutes Seeding keine Duplikate anlegt.
 */
object SeedDefectTypesCallback : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // Values are bound as parameters, so quotes in labels or descriptions need no escaping.
        DefaultDefectTypes.ALL.forEach { type ->
            db.execSQL(
                "INSERT OR IGNORE INTO defect_types (code, label, description) VALUES (?, ?, ?)",
                arrayOf(type.code, type.label, type.description)
            )
        }
    }
}
